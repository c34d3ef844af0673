/*
 * Desaturates to 60% and cuts green and blue a little; vig(1.0) is 0 at the corners, so they go
 * black.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Dark and muted with purple-brown tones and a heavy vignette. The context is not used. */
public class IFSutroFilter extends IFFilter {
	public IFSutroFilter(Context context) {
		super("c = sat(c, 0.6) * vec3(1.0, 0.85, 0.95) * vig(1.0);");
	}
}

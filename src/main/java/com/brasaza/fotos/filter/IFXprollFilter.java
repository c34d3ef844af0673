/*
 * Raises contrast on red and green only, maps blue into 0.15..0.85, and multiplies by a vignette
 * that reaches 0.3 at the corners.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Cross-processed: strong contrast, yellow-green highlights, blue shadows, vignette. The context is not used. */
public class IFXprollFilter extends IFFilter {
	public IFXprollFilter(Context context) {
		super("c = vec3(con(c, 1.35).rg, c.b * 0.7 + 0.15) * vig(0.7);");
	}
}

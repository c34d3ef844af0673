/*
 * Saturation 1.3 and contrast 1.2. vig(1.2) is -0.2 at the corners, so the corners clamp to black.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Saturated, contrasty, with a dark vignette. The context is not used. */
public class IFLomoFilter extends IFFilter {
	public IFLomoFilter(Context context) {
		super("c = con(sat(c, 1.3), 1.2) * vig(1.2);");
	}
}

/*
 * Saturation 0.85, contrast 0.8, a small warm offset, and a vignette that reaches 0.65 at the
 * corners.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Faded and soft, slightly warm, with a light vignette. The context is not used. */
public class IFSierraFilter extends IFFilter {
	public IFSierraFilter(Context context) {
		super("c = (con(sat(c, 0.85), 0.8) + vec3(0.05, 0.03, 0.0)) * vig(0.35);");
	}
}

/*
 * Brightens by 1.1, softens contrast to 0.9, adds a green-leaning offset, then applies a vignette
 * that reaches 0.8 at the corners.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Bright and airy: lifted shadows, slight green-yellow tint, soft vignette. The context is not used. */
public class IFAmaroFilter extends IFFilter {
	public IFAmaroFilter(Context context) {
		super("c = (con(c * 1.1, 0.9) + vec3(0.02, 0.04, 0.0)) * vig(0.2);");
	}
}

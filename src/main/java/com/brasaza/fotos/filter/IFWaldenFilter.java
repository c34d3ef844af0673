/*
 * Squeezes each channel into a narrower band: black becomes 0.14, 0.13, 0.1 and white becomes
 * 0.99, 0.98, about 0.82.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Washed out and bright with a yellow cast. The context is not used. */
public class IFWaldenFilter extends IFFilter {
	public IFWaldenFilter(Context context) {
		super("c = c * vec3(1.0, 1.0, 0.85) * 0.85 + vec3(0.14, 0.13, 0.1);");
	}
}

/*
 * Applies a warm tint, lowers contrast to 0.85, then lifts every channel by 0.05, so black becomes
 * 0.125.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Soft warm glow: brighter, lower contrast. The context is not used. */
public class IFRiseFilter extends IFFilter {
	public IFRiseFilter(Context context) {
		super("c = con(c * vec3(1.1, 1.05, 0.95), 0.85) + 0.05;");
	}
}

/*
 * Blends 35% of a warm-tinted grey into the colour, lowers contrast, lifts by 0.04, and applies a
 * vignette that falls to 0.5 at the corners.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Warm sepia-leaning, faded, with a vignette. The context is not used. */
public class IFEarlybirdFilter extends IFFilter {
	public IFEarlybirdFilter(Context context) {
		super("c = mix(c, vec3(lum(c)) * vec3(1.15, 1.0, 0.75), 0.35); c = (con(c, 0.9) + 0.04) * vig(0.5);");
	}
}

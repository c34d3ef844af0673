/*
 * Computes the vignette once. The tint is scaled by v and the orange glow by v squared, so both
 * vanish at the corners, where v is 0.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Burnt orange: warm, glowing centre, dark edges. The context is not used. */
public class IFToasterFilter extends IFFilter {
	public IFToasterFilter(Context context) {
		super("float v = vig(1.0); c = c * vec3(1.15, 0.95, 0.8) * v + vec3(0.12, 0.05, 0.0) * v * v;");
	}
}

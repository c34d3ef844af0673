/*
 * Applies warm channel gains, eases contrast to 0.9, and afterwards adds a small offset to red and
 * green.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Faded warm yellow, reduced contrast. The context is not used. */
public class IFValenciaFilter extends IFFilter {
	public IFValenciaFilter(Context context) {
		super("c = con(c * vec3(1.08, 1.03, 0.9), 0.9) + vec3(0.03, 0.02, 0.0);");
	}
}

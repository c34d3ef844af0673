/*
 * Multiplies by a warm tint and by 0.9, then adds an offset. Black becomes 0.12, 0.06, 0.14, and
 * white becomes about 1.02, 0.87, 0.88 before clamping.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Faded pastel: pink-peach tint and lifted, bluish blacks. The context is not used. */
public class IFNashvilleFilter extends IFFilter {
	public IFNashvilleFilter(Context context) {
		super("c = c * vec3(1.0, 0.9, 0.82) * 0.9 + vec3(0.12, 0.06, 0.14);");
	}
}

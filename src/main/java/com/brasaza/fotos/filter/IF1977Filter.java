/*
 * Pulls each channel toward 0.5 by 0.85 and then adds an offset, so black becomes about 0.175,
 * 0.095, 0.115.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Faded, pink-red tint with lifted blacks. The context is not used. */
public class IF1977Filter extends IFFilter {
	public IF1977Filter(Context context) {
		super("c = con(c, 0.85) + vec3(0.10, 0.02, 0.04);");
	}
}

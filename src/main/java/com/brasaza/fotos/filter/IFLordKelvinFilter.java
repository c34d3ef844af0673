/*
 * Scales red up by 1.2 and blue down to 0.75, eases contrast to 0.95, then adds a small lift to
 * red and green.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Strong warm orange cast, slightly faded. The context is not used. */
public class IFLordKelvinFilter extends IFFilter {
	public IFLordKelvinFilter(Context context) {
		super("c = con(c * vec3(1.2, 1.0, 0.75), 0.95) + vec3(0.05, 0.03, 0.0);");
	}
}

/*
 * Scales red to 0.9 and blue to 1.15, raises contrast by 1.1, then lifts every channel by 0.04.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Cool blue cast, bright, a bit more contrast. The context is not used. */
public class IFHudsonFilter extends IFFilter {
	public IFHudsonFilter(Context context) {
		super("c = con(c * vec3(0.9, 1.0, 1.15), 1.1) + 0.04;");
	}
}

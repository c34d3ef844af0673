/*
 * Desaturates to 70%, raises contrast by 1.3 around mid-grey, then cuts blue to 0.88 and lifts red
 * and green slightly.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** High contrast, low saturation, metallic yellow-green cast. The context is not used. */
public class IFBrannanFilter extends IFFilter {
	public IFBrannanFilter(Context context) {
		super("c = con(sat(c, 0.7), 1.3) * vec3(1.05, 1.03, 0.88);");
	}
}

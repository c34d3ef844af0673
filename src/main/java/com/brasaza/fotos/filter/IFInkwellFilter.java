/*
 * Sets all three channels to the pixel's luma, then raises contrast by 1.1 around 0.5.
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Black and white with a little extra contrast. The context is not used. */
public class IFInkwellFilter extends IFFilter {
	public IFInkwellFilter(Context context) {
		super("c = con(vec3(lum(c)), 1.1);");
	}
}

/*
 * Raises saturation by 1.3 and contrast by 1.25, cuts blue to 0.88, and darkens the corners to 0.4
 * with vig(0.6).
 */
package com.brasaza.fotos.filter;

import android.content.Context;

/** Strong contrast and saturation, warm, with a vignette. The context is not used. */
public class IFHefeFilter extends IFFilter {
	public IFHefeFilter(Context context) {
		super("c = con(sat(c, 1.3), 1.25) * vec3(1.08, 1.0, 0.88) * vig(0.6);");
	}
}

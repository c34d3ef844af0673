/*
 * Joins a fixed GLSL prelude, the body from the subclass and a closing line into one fragment
 * shader. GPUImageFilter gets that shader with GPUImage's pass-through vertex shader. The prelude
 * already declares the inputs and the helpers and opens main, so a body holds only statements on c
 * and must not close main itself.
 */
package com.brasaza.fotos.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Base of the IF colour filters. The subclass gives a GLSL body that changes vec3 c, the colour
 * of the current pixel; it may call lum (luma), sat (saturation), con (contrast) and vig (1 at the
 * centre, 1 - s in the corners). The result is clamped. Nothing touches GL until init().
 */
abstract class IFFilter extends GPUImageFilter {

	private static final String HEAD = "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
			+ "vec3 sat(vec3 c, float s) { return mix(vec3(lum(c)), c, s); }\n"
			+ "vec3 con(vec3 c, float k) { return (c - 0.5) * k + 0.5; }\n"
			+ "float vig(float s) {\n"
			+ "\tvec2 d = textureCoordinate - 0.5;\n"
			+ "\treturn 1.0 - s * 2.0 * dot(d, d);\n"
			+ "}\n"
			+ "void main() {\n"
			+ "\tvec4 t = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "\tvec3 c = t.rgb;\n";

	IFFilter(String body) {
		// Only rgb is clamped to 0..1; the texel's alpha passes through unchanged.
		super(NO_FILTER_VERTEX_SHADER, HEAD + body + "\ngl_FragColor = vec4(clamp(c, 0.0, 1.0), t.a);\n}\n");
	}
}

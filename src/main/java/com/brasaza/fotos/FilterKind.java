/*
 * A plain holder whose two fields start null and change only through the setters. The nested
 * FilterType lists the filter choices with NONE first, so NONE has ordinal 0.
 */
package com.brasaza.fotos;

/**
 * Pairs a display name from the string arrays with the filter type that switchFilterTo
 * applies.
 */
public class FilterKind {
	private String name;
	private FilterType ftype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FilterType getFtype() {
		return ftype;
	}

	public void setFtype(FilterType ftype) {
		this.ftype = ftype;
	}

	/** The filters the editors offer; switchFilterTo maps each to a GPUImage filter. */
	public enum FilterType {
		NONE, I_XPROII, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO,
		I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN,
		I_1977, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, MONOCHROME, EMBOSS, SATURATION, EDGE,
		GRAYSCALE, SHARPEN, INVERT, SEPIA
	}
}

/*
 * Maps a number to a new view. Only 0 is handled, so a caller gets null for any other value and
 * must check for it before adding the result.
 */
package com.brasaza.fotos.touch;

import android.content.Context;
import android.view.View;

/**
 * Builds the touch views the editing screens place on the canvas.
 */
public class ComponentFactory {

	/** Type 0 gives a new PhotoView. Any other type gives null. */
	public static View create(int type, Context context) {
		if (type == 0) {
			return new PhotoView(context);
		}
		return null;
	}
}

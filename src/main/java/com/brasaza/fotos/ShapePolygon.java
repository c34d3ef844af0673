/*
 * Adds one helper to RelativeLayout: setXY writes the pixel offsets as left and top margins and
 * sets the params again, so a new layout pass runs. The margins place the cell only in a parent
 * that honours them.
 */
package com.brasaza.fotos;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One collage cell on the canvas. It holds the plus icon until a photo is picked, then the
 * photo's ImageView.
 */
public class ShapePolygon extends RelativeLayout {

	public ShapePolygon(Context context) {
		super(context);
	}

	/**
	 * Places the cell at x, y px from its parent's top left corner. The cell must already have
	 * RelativeLayout.LayoutParams (its size), as the templates set them before this call.
	 */
	public void setXY(int x, int y) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.setMargins(x, y, 0, 0);
		setLayoutParams(params);
	}
}

/*
 * Each result is a new ARGB_8888 bitmap the size of the first argument. The source is copied in
 * first, then a colour or a second image is drawn over it with the paint's alpha, so the output
 * size always follows that first bitmap.
 */
package com.brasaza.fotos.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Colour effects that draw into a new bitmap, so the source can be used again.
 */
public class BitmapProcessing {

	/**
	 * Returns a copy of src tinted with color at alpha (0 to 255). recycleSource recycles src
	 * afterwards; the collage passes false because it re-tints the same src later.
	 */
	public static Bitmap overlaybitmap(Bitmap src, int color, int alpha, boolean recycleSource) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAlpha(alpha);
		// setAlpha replaces color's own alpha; at 128, each channel moves about halfway toward
		// color's RGB.
		canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
		if (recycleSource) {
			src.recycle();
		}
		return result;
	}

	/**
	 * Returns base with overlay, stretched to base's size, screen-blended over it at alpha (0 to
	 * 255). Both inputs are left as they are.
	 */
	public static Bitmap screenBitmap(Bitmap base, Bitmap overlay, int alpha) {
		Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(base, 0, 0, null);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// SCREEN only lightens: each channel becomes a + b - a*b, so black in the overlay leaves
		// the base as it was.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		paint.setAlpha(alpha);
		canvas.drawBitmap(overlay, null, new Rect(0, 0, base.getWidth(), base.getHeight()), paint);
		return result;
	}
}

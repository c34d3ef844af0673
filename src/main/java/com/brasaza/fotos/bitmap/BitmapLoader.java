/*
 * Both loaders decode in two passes. The first pass reads only the bounds into a shared options
 * object. fit then computes the final size and a power-of-two sample size. The second pass decodes
 * with that sample, and scale shrinks the result exactly. Each pass opens a fresh stream, since
 * decode closes the one it is given.
 */
package com.brasaza.fotos.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than the given {maxWidth, maxHeight}, aspect ratio kept. Smaller
 * images keep their own size. A missing or undecodable image gives null.
 */
public class BitmapLoader {

	/** Loads the image file at path. */
	public static Bitmap load(Context context, int[] maxSize, String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(new FileInputStream(path), options);
			int[] target = fit(options, maxSize);
			// A null target means the bounds pass found no image; the real decode can still give
			// null, which scale returns as it is.
			return target == null ? null : scale(decode(new FileInputStream(path), options), target);
		} catch (IOException | NullPointerException e) {
			// A missing file, or no path at all.
			return null;
		}
	}

	/** Loads the image at assetPath in the app's assets. */
	public static Bitmap loadFromAsset(Context context, int[] maxSize, String assetPath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context.getAssets().open(assetPath), options);
			int[] target = fit(options, maxSize);
			return target == null ? null
					: scale(decode(context.getAssets().open(assetPath), options), target);
		} catch (IOException e) {
			return null;
		}
	}

	/** Decodes in with options, then closes it. */
	private static Bitmap decode(InputStream in, BitmapFactory.Options options) throws IOException {
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Takes the bounds decoded into options and returns the final {width, height}, or null when
	 * nothing was decoded. Sets options up for the real decode, with the largest power of two
	 * sample size that still decodes at least the final size.
	 */
	private static int[] fit(BitmapFactory.Options options, int[] maxSize) {
		int w = options.outWidth, h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return null;
		}
		// The ratio is capped at 1, so small images are never enlarged. For example, 4000x3000
		// into {100, 100} gives a ratio of 0.025 and a target of 100x75. The sample doubles while
		// 4000/(2s) >= 100 and 3000/(2s) >= 75, and stops at 32, which decodes about 125x94 for
		// scale to reduce.
		float ratio = Math.min(1f, Math.min((float) maxSize[0] / w, (float) maxSize[1] / h));
		int tw = Math.max(1, Math.round(w * ratio)), th = Math.max(1, Math.round(h * ratio));
		int sample = 1;
		while (w / (sample * 2) >= tw && h / (sample * 2) >= th) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return new int[] { tw, th };
	}

	/** Scales a decode still larger than target down to exactly target. */
	private static Bitmap scale(Bitmap bitmap, int[] target) {
		if (bitmap == null || (bitmap.getWidth() <= target[0] && bitmap.getHeight() <= target[1])) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, target[0], target[1], true);
		// createScaledBitmap can return the same object, so the source is recycled only when a new
		// bitmap was made.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}

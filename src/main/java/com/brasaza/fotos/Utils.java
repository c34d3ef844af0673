/*
 * Keeps static fields that one screen sets and the next reads for as long as the process lives,
 * plus stateless helpers for density, text bitmaps, fonts, recycling, recolouring and resizing.
 * startBackgroundJob pairs a worker thread with a MonitoredActivity listener. The end of the job
 * and the destruction of the activity both run one cleanup, which drops the listener and dismisses
 * the dialog.
 */
package com.brasaza.fotos;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.fotos.touch.PhotoView;

/**
 * State shared by the screens and small view and bitmap helpers.
 */
public class Utils {
	/** Name of the album folder the screens save into. */
	public static final String FolderSaved = "Fotos";
	/** The temp photo the camera and the picker write and the crop screen overwrites. */
	public static String mOriginalPhotoPath;
	/** Full path of the album folder. */
	public static String targetPath;
	/** The editing area: screen width, and screen height less 110dp of controls. */
	public static int width, height;
	/** Size of the collage cell being filled, for the crop ratio. */
	public static int widthtmp, heighttmp;
	/** Crop mode, set by the home screen for the editor it opens (see CropImageActivity). */
	public static int kindPress;
	/** True hides the crop screen's ratio buttons. */
	public static boolean isBackground;
	/** Set once a picture has been saved to the album. */
	public static boolean isSave;

	public static int convertDpToPixel(int dp, Context context) {
		// Rounds to the nearest pixel; for example, 100 dp at density 2.75 gives 275 and at
		// density 1.5 gives 150.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Draws text in color and typeface on a transparent bitmap just big enough for it. */
	public static Bitmap convertStringtoBitmap(String text, int color, Typeface typeface) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setTextSize(100);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int w = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		// The height runs from ascent to descent; ascent is negative, so -ascent is the baseline y
		// used below. max(1, ...) keeps createBitmap from getting a zero width for empty text.
		int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
		return bitmap;
	}

	/** Sets typeface on view if it is a TextView, or on every TextView under it. */
	public static void overrideFonts(Context context, View view, Typeface typeface) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				overrideFonts(context, group.getChildAt(i), typeface);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		}
	}

	/**
	 * Recycles the bitmaps shown under view before the caller clears it: the image of each
	 * ImageView and the image of each sticker. A sticker's only child, the shared border view, is
	 * taken off it and not recycled, as its resource image is still needed on the next sticker.
	 */
	public static void recycleImagesFromView(View view) {
		// This branch must come before the ViewGroup branch: PhotoView is a ViewGroup whose image
		// is its background, which that branch would never reach.
		if (view instanceof PhotoView) {
			((PhotoView) view).removeAllViews();
			Drawable image = view.getBackground();
			view.setBackground(null);
			recycle(image);
		} else if (view instanceof ImageView) {
			Drawable image = ((ImageView) view).getDrawable();
			((ImageView) view).setImageDrawable(null);
			recycle(image);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleImagesFromView(group.getChildAt(i));
			}
		}
	}

	/**
	 * Takes the children of the canvas view tagged tag off it and recycles their images; the
	 * border view comes off them too, so it can go onto another sticker.
	 */
	public static void recycleImagesFromView(View view, String tag) {
		ViewGroup canvas = (ViewGroup) view;
		// Walks backwards so that removing a child does not shift the index of children still to
		// visit; a child whose tag is null never equals tag.
		for (int i = canvas.getChildCount() - 1; i >= 0; i--) {
			View child = canvas.getChildAt(i);
			if (tag.equals(child.getTag())) {
				canvas.removeViewAt(i);
				recycleImagesFromView(child);
			}
		}
	}

	/** Hides the plus icon of every cell that exists, so a capture does not show it. */
	public static void hidePlusIcons(ShapePolygon... cells) {
		setPlusIconsVisibility(cells, View.INVISIBLE);
	}

	/** Shows the plus icons again after the capture. */
	public static void showPlusIcons(ShapePolygon... cells) {
		setPlusIconsVisibility(cells, View.VISIBLE);
	}

	private static void setPlusIconsVisibility(ShapePolygon[] cells, int visibility) {
		for (ShapePolygon cell : cells) {
			View icon = cell == null ? null : cell.findViewWithTag("iconplus");
			if (icon != null) {
				icon.setVisibility(visibility);
			}
		}
	}

	/**
	 * Only the bitmap of a BitmapDrawable is recycled, and only if it is present and live, so null
	 * or colour drawables and a second call are ignored.
	 */
	private static void recycle(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/** Returns a copy of bitmap with every pixel of colour from set to colour to. */
	public static Bitmap replaceColor(Bitmap bitmap, int from, int to) {
		// copy gives a mutable ARGB_8888 bitmap, so the source is left untouched and setPixels is
		// allowed on the result.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = result.getWidth(), h = result.getHeight();
		// Holds every pixel in one int array; a 1000x1000 image needs 4,000,000 bytes here besides
		// the bitmap itself. A match must equal the exact ARGB value, alpha included.
		int[] pixels = new int[w * h];
		result.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == from) {
				pixels[i] = to;
			}
		}
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Returns a w x h copy of bitmap, smoothed when filter is true. A zero size throws
	 * IllegalArgumentException.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h, Bitmap.Config config,
			boolean filter) {
		// A null config falls back to ARGB_8888. The source is stretched over the whole rect, so
		// 400x300 into 100x100 squashes the width more than the height.
		Bitmap result = Bitmap.createBitmap(w, h, config != null ? config : Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, w, h),
				filter ? new Paint(Paint.FILTER_BITMAP_FLAG) : null);
		return result;
	}

	/**
	 * Runs job on its own thread behind a progress dialog. The dialog is dismissed through
	 * handler when the job ends, or when the activity is destroyed first.
	 */
	public static void startBackgroundJob(MonitoredActivity activity, String title,
			String message, Runnable job, Handler handler) {
		// The dialog is indeterminate and cannot be cancelled, so it stays until the cleanup
		// dismisses it.
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		// The constructor registers the listener before the thread starts, so a destroy during the
		// job is seen.
		new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
	}

	private static class BackgroundJob implements Runnable, MonitoredActivity.LifeCycleListener {
		private final MonitoredActivity mActivity;
		private final Runnable mJob;
		private final ProgressDialog mDialog;
		private final Handler mHandler;
		/**
		 * This one cleanup serves both endings. When it runs a second time, isShowing skips the
		 * dismiss, and removing the absent listener changes nothing.
		 */
		private final Runnable mCleanup = new Runnable() {
			public void run() {
				mActivity.removeLifeCycleListener(BackgroundJob.this);
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		BackgroundJob(MonitoredActivity activity, Runnable job, ProgressDialog dialog,
				Handler handler) {
			mActivity = activity;
			mJob = job;
			mDialog = dialog;
			mHandler = handler;
			activity.addLifeCycleListener(this);
		}

		public void run() {
			try {
				mJob.run();
			} finally {
				// In finally, so the dialog also closes when the job throws; the post moves the
				// cleanup off the worker and onto the handler's thread.
				mHandler.post(mCleanup);
			}
		}

		/**
		 * Runs from onDestroy: it cleans up at once and drops a pending cleanup post. The job
		 * itself keeps running, and its later post repeats the cleanup without effect.
		 */
		public void onActivityDestroyed(MonitoredActivity activity) {
			mCleanup.run();
			mHandler.removeCallbacks(mCleanup);
		}
	}
}

// Stand-in for GPUImage's OpenGL view, which cannot render under Robolectric. The 1.3.0 view
// also lacks getCurrent() and EmptyBitmap(), which the screens call. This one shows the photo
// as a plain ImageView and applies no filter.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
	private Bitmap mBitmap;
	private volatile GPUImageFilter mFilter;

	public GPUImageView(Context context) {
		super(context);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the photo. */
	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
	}

	/** Keeps the filter without drawing it. Safe to call from any thread. */
	public void setFilter(GPUImageFilter filter) {
		// GPUImage's setFilter also requests a render; here no redraw follows, so the photo always
		// shows unfiltered.
		mFilter = filter;
	}

	public GPUImageFilter getFilter() {
		return mFilter;
	}

	/** Redraws. Called from background threads too. */
	public void requestRender() {
		postInvalidate();
	}

	/** Returns the bitmap shown now, or null after EmptyBitmap. */
	public Bitmap getCurrent() {
		return mBitmap;
	}

	/** Clears the shown photo. */
	public void EmptyBitmap() {
		mBitmap = null;
		setImageDrawable(null);
	}
}

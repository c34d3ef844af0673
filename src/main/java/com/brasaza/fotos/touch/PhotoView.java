/*
 * Moves, turns and scales itself through view transforms, driven by the step methods or by its own
 * touch handling. The first touch selects it: the shared border ImageView moves here from any
 * sticker that held it, the four panels toggle, and the listener is told. A drag adds the finger's
 * raw screen movement to the translation it had at touch start. A second finger switches the rest
 * of the gesture to pinch scaling.
 */
package com.brasaza.fotos.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A sticker or text overlay. The image is the view's background, so setBackgroundDrawable(null)
 * clears it. The selected sticker is the one holding the shared border view as its only child.
 * Position, rotation and scale are view transforms (translation, rotation, scale), so replacing
 * the layout params, as the screens do when text is redrawn, keeps where the sticker is.
 */
public class PhotoView extends RelativeLayout {

	/** Told when the user touches a sticker. */
	public interface OnPhotoListener {
		void onModifyPhoto(PhotoView view);
	}

	private OnPhotoListener listener;
	private View rlcontrol, rltext, rladjust, rlstickercontrol;
	private ImageView ivBoder;
	// Touch start: raw finger position, translation, pinch distance on screen and scale.
	private float downX, downY, startTx, startTy, startDist, startScale;
	private boolean pinching;

	public PhotoView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public void setImage(Bitmap bitmap) {
		setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	/**
	 * Touching selects this sticker: it takes the border, the sticker controls show and the
	 * other panels (any may be null) hide.
	 */
	public void setListener(OnPhotoListener listener, RelativeLayout rlcontrol,
			RelativeLayout rltext, RelativeLayout rladjust,
			RelativeLayout rlstickercontrol, ImageView ivBoder) {
		this.listener = listener;
		this.rlcontrol = rlcontrol;
		this.rltext = rltext;
		this.rladjust = rladjust;
		this.rlstickercontrol = rlstickercontrol;
		this.ivBoder = ivBoder;
	}

	/** Places the sticker at x, y px from its parent's top left corner. */
	public void setXY(int x, int y) {
		setTranslationX(x);
		setTranslationY(y);
	}

	public void RotateView(float degrees) {
		setRotation(getRotation() + degrees);
	}

	/**
	 * The step is added, not multiplied: 0.1 takes scale 1 to 1.1 and scale 2 to 2.1.
	 */
	public void ZoomView(float step) {
		setScaleX(getScaleX() + step);
		setScaleY(getScaleY() + step);
	}

	public void MoveViewHorizontal(int px) {
		setTranslationX(getTranslationX() + px);
	}

	public void MoveViewVertical(int px) {
		setTranslationY(getTranslationY() + px);
	}

	/** One finger drags the sticker, two fingers pinch to scale it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			select();
			pinching = false;
			// Raw coordinates are in screen space, so the drag does not feed back through this
			// view's own movement and rotation.
			downX = event.getRawX();
			downY = event.getRawY();
			startTx = getTranslationX();
			startTy = getTranslationY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Stays set until the next ACTION_DOWN, so lifting one finger does not resume the drag
			// from the old start point and make the sticker jump.
			pinching = true;
			startDist = distance(event);
			startScale = getScaleX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The pointer count is checked again because a MOVE can come after a finger has
			// lifted; with one finger left, nothing changes.
			if (pinching && event.getPointerCount() > 1) {
				if (startDist > 0) {
					// For example, fingers 200 px apart at scale 1.5 that are now 300 px apart
					// give 1.5 * 300 / 200 = 2.25.
					float s = startScale * distance(event) / startDist;
					setScaleX(s);
					setScaleY(s);
				}
			} else if (!pinching) {
				setTranslationX(startTx + event.getRawX() - downX);
				setTranslationY(startTy + event.getRawY() - downY);
			}
			break;
		}
		return true;
	}

	/** Distance between the first two fingers in screen px (local distance times the scale). */
	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		// getX and getY are local coordinates, which shrink as the view scales up, so multiplying
		// by scaleX gives screen px and keeps the pinch ratio true as the sticker grows.
		return (float) Math.sqrt(dx * dx + dy * dy) * getScaleX();
	}

	private void select() {
		// A view can have only one parent, so the border leaves the old sticker first; addView
		// would throw otherwise.
		if (ivBoder != null && ivBoder.getParent() != this) {
			if (ivBoder.getParent() != null) {
				((ViewGroup) ivBoder.getParent()).removeView(ivBoder);
			}
			addView(ivBoder, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		show(rlstickercontrol, VISIBLE);
		show(rlcontrol, GONE);
		show(rltext, GONE);
		show(rladjust, GONE);
		if (listener != null) {
			listener.onModifyPhoto(this);
		}
	}

	private static void show(View v, int visibility) {
		if (v != null) {
			v.setVisibility(visibility);
		}
	}
}

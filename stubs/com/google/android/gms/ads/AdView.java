// Stand-in for the Google Mobile Ads banner, which is not available here. It is an empty view
// that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends a plain View, whereas the real AdView is a ViewGroup.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Does nothing: no ad is loaded. */
	public void loadAd(AdRequest request) {
	}
}

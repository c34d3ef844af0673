// Stand-in for the Google Mobile Ads interstitial, which is not available here. It never loads,
// so isLoaded() is always false and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The real loadAd throws when no ad unit id was set.
	 */
	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** Does nothing: there is never an ad to show. */
	public void show() {
	}
}

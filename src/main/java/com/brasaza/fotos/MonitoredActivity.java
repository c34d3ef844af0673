/*
 * Listeners are called after super.onDestroy, in the order they were added. Adding one that is
 * already present is ignored, removing one that is absent changes nothing, and the list is not
 * cleared afterwards.
 */
package com.brasaza.fotos;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An Activity that tells its listeners when it is destroyed, so a background job started by
 * Utils.startBackgroundJob can close its progress dialog in time.
 */
public class MonitoredActivity extends Activity {

	/** Told once the activity is destroyed. */
	public interface LifeCycleListener {
		void onActivityDestroyed(MonitoredActivity activity);
	}

	/**
	 * Holds each listener at most once, compared with equals.
	 */
	private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();

	public void addLifeCycleListener(LifeCycleListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		mListeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A copy, because a listener may remove itself while it is told.
		for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(mListeners)) {
			listener.onActivityDestroyed(this);
		}
	}
}

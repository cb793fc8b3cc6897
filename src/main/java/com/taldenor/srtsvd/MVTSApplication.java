package com.taldenor.srtsvd;

import android.app.Application;

import com.taldenor.srtsvd.getter.DataGetter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MVTSApplication extends Application {

	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// The getters keep their last good result here and serve it when a download fails.
		DataGetter.mCacheDir = getCacheDir();
	}

	/**
	 * synchronized so concurrent first callers still share a single tracker.
	 */
	public synchronized Tracker getTracker() {
		if (mTracker == null)
			mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.tracking_id));
		return mTracker;
	}
}

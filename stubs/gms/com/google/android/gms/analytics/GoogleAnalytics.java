// Stand-in for Google Analytics' GoogleAnalytics (the tracking service needs Google Play services):
// hands out Trackers that record their hits on this device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        // A new instance on every call in this stub, unlike Google Analytics, where getInstance
        // returns one shared instance.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

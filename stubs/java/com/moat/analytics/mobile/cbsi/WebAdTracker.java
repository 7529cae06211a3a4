// Stand-in for the Moat SDK's web ad tracker (not served by the registry).
package com.moat.analytics.mobile.cbsi;

import android.view.View;

public class WebAdTracker {
    private final View adView;
    private boolean tracking;

    WebAdTracker(View adView) {
        this.adView = adView;
    }

    public void startTracking() {
        tracking = MoatAnalytics.getInstance().isStarted();
    }

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}

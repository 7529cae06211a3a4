// Stand-in for the Moat SDK's native display tracker (not served by the registry).
package com.moat.analytics.mobile.cbsi;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class NativeDisplayTracker {
    private final View adView;
    private final Map<String, String> adIds;
    private boolean tracking;

    NativeDisplayTracker(View adView, Map<String, String> adIds) {
        this.adView = adView;
        this.adIds = new HashMap<>(adIds);
    }

    /**
     * Just flags tracking if Moat started; the SDK measures viewability.
     */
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

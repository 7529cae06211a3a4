// Stand-in for Airship's analytics (urbanairship-core is not served by the registry): screens and
// events are logged, not sent.
package com.urbanairship.analytics;

import android.util.Log;

public class Analytics {
    private static final String TAG = "AirshipAnalytics";

    public void trackScreen(String screen) {
        Log.d(TAG, "trackScreen " + screen);
    }

    public void addEvent(CustomEvent event) {
        Log.d(TAG, "addEvent " + event);
    }
}

/*
 * Starts and stops Moat viewability trackers for native and web ads, each depending on a consent
 * setting. Native trackers are built from the shared adIds map, started, and kept in trackersList
 * until stopActivity stops and clears them all. A web tracker is returned to the caller, who has
 * to pass it back to stopWebAdTracker. Native tracking checks the analytics consent and web
 * tracking checks the Moat consent.
 */
package com.obrirel.apps.caldelin.util;

import android.view.View;

import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.cbsi.MoatFactory;
import com.moat.analytics.mobile.cbsi.NativeDisplayTracker;
import com.moat.analytics.mobile.cbsi.WebAdTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoatTrackingHelper {
    private static final String TAG = MoatTrackingHelper.class.getSimpleName();

    /**
     * Static map filled only by the constructor. Static calls made before any instance exists send
     * a map without the client level and slicer1 keys. Each startNativeTracking call overwrites
     * moatClientSlicer2.
     */
    private static HashMap<String, String> adIds = new HashMap<String, String>();
    private static String partnerCode = "MOAT_PARTNER_CODE";
    /**
     * Native trackers started since the last stopActivity.
     */
    private static List<NativeDisplayTracker> trackersList = new ArrayList<NativeDisplayTracker>();

    public MoatTrackingHelper() {
        adIds.put("moatClientLevel1", "");
        adIds.put("moatClientLevel2", "");
        adIds.put("moatClientLevel3", "");
        adIds.put("moatClientLevel4", "");
        adIds.put("moatClientSlicer1", "CaldeLin");
    }

    public static void startActivity(android.app.Activity activity) {
        CaldeLinLogs.d(TAG, "startActivity " + activity.getClass().getSimpleName());
    }

    public static void stopActivity() {
        CaldeLinLogs.d(TAG, "stopActivity");

        for (NativeDisplayTracker tracker : trackersList) {
            tracker.stopTracking();
        }
        trackersList.clear();
    }

     public static void startNativeTracking(View adView, String placementID) {
         // 0 = consent not given
         if (ConsentSettings.getConsentAnalytics() == 0) {
             CaldeLinLogs.d(TAG, "startNativeTracking: CONSENT_NOT_GIVEN, No tracking");
             return;
         }

        CaldeLinLogs.d(TAG, "startNativeTracking: placementID=" + placementID);

        adIds.put("moatClientSlicer2", placementID);
        NativeDisplayTracker moatTracker = MoatFactory
                .create()
                .createNativeDisplayTracker(adView, adIds);

        CaldeLinLogs.d("  -- moatTracker startTracking");
        moatTracker.startTracking();
        trackersList.add(moatTracker);
    }

    public static WebAdTracker startWebAdTracker(PublisherAdView publisherAdView) {
        CaldeLinLogs.d(TAG, "startWebAdTracker");
        WebAdTracker webAdTracker;

        // 0 = consent not given
        if (ConsentSettings.getConsentMoat() == 0) {
            CaldeLinLogs.d(TAG, "   -- CONSENT_NOT_GIVEN, not starting");
            webAdTracker = null;
            return webAdTracker;
        }

        webAdTracker = MoatFactory.create().createWebAdTracker(publisherAdView);
        CaldeLinLogs.d(TAG, "  -- webAdTracker startTracking");
        webAdTracker.startTracking();
        return webAdTracker;
    }

    public static void stopWebAdTracker(WebAdTracker webAdTracker) {
        CaldeLinLogs.d(TAG, "stopWebAdTracker");
        if (webAdTracker != null) {
            CaldeLinLogs.d(TAG, "  -- webAdTracker stopTracking");
            webAdTracker.stopTracking();
        } else {
            CaldeLinLogs.d(TAG, "  -- webAdTracker is null");
        }
    }
}

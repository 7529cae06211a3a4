/*
 * Sends cast events to Adobe Mobile Analytics as a "trackCast" action. Each castActionTracking
 * call starts from a fresh map of fixed site values from initGeneralContextData. It adds fixed
 * screen, section, hierarchy and page type values through initActionContextData, then the caller's
 * site type and cast state. The three-argument form also adds the cast type and sender platform.
 * The tracking keys from TrackingConfig are attached only when non-null, and the finished map is
 * logged before being sent.
 */
package com.caldelin.uvpplayer.cast.utils;

import com.adobe.mobile.Analytics;
import com.caldelin.uvpplayer.tracking.TrackingConfig;
import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.util.HashMap;

/**
 * A utility class to handle basic Omniture analytics tracking
 */
@SuppressWarnings("unused")
public class OmnitureTracking {
    private static final String TAG = "OmnitureTracking";

    /**
     * Values meant for the castState argument of castActionTracking, sent unchanged.
     */
    public static String CAST_STATE_DROP = "drop";
    public static String CAST_STATE_RECIEVER_DETECTED = "receiver detected";
    public static String CAST_STATE_TAP_ICON = "tap icon";
    public static String CAST_STATE_SELECT_DEVICE = "select device";
    public static String CAST_STATE_CONNECT = "connect";
    public static String CAST_STATE_VIDEO_START = "video start";
    public static String CAST_STATE_DISCONNECT = "disconnect";

    /**
     * Values for the siteType argument; the OTT form is the mobile value with "|ott" appended.
     */
    public static String CAST_SITE_TYPE_OTT = "native app|ott";
    public static String CAST_SITE_TYPE_MOBILE = "native app";

    /**
     * Keys of the context data map sent with each action.
     */
    private static final String BRAND_PLATFORM_ID = "brandPlatformId";

    private static final String SCREEN_NAME = "screenName";
	private static final String PAGE_TYPE = "pageType";
    private static final String SITE_SECTION = "siteSection";
    private static final String SITE_HIER = "siteHier";

    private static final String SITE_CODE = "siteCode";
    private static final String SITE_EDITION = "siteEdition";
    private static final String SITE_TYPE = "siteType";
    private static final String SITE_PRIMARY_RSID= "sitePrimaryRsid";

    /**
     * Builds a new map with the general context data
     */
    protected static HashMap<String, Object> initGeneralContextData() {
        // A new map is built on each call, so callers can add entries without affecting other
        // events.
        HashMap<String, Object> context = new HashMap<String, Object>();

        context.put(SITE_CODE, "caldelin");
        context.put(SITE_EDITION, "us");
        context.put(SITE_PRIMARY_RSID, "YOUR_REPORT_SUITE_ID");
        context.put(BRAND_PLATFORM_ID, "caldelin_app_and");

        return context;
    }

    /**
     * Builds the general context data map extended with the action context data
     */
    protected static HashMap<String, Object> initActionContextData(String screenName, String siteSection, String siteHier, String pageType) {

		// Starts from the general map, so every action carries the site code, edition, primary
		// report suite and platform id alongside the four screen fields.
		HashMap<String, Object> context = initGeneralContextData();

        context.put(SCREEN_NAME, screenName);
		context.put(PAGE_TYPE, pageType);
        context.put(SITE_SECTION, siteSection);
        context.put(SITE_HIER, siteHier);

		return context;
    }

    public static void castActionTracking(String siteType, String castState) {
        CaldeLinLogs.d("OmnitureTracking castActionTracking: " + "castState=" + castState + ", trackingKeys=" + TrackingConfig.getOptimizelyTrackingKeys());
        HashMap<String, Object> params = initActionContextData("/cbsn", "cbs news digital channel", "cbs news digital channel", "live_streaming_player");
        params.put(SITE_TYPE, siteType);
        params.put("castState", castState);
        // When the keys are null, the entry is left out of the map rather than sent with a null
        // value.
        if (TrackingConfig.getOptimizelyTrackingKeys() != null)
        {
            params.put("optimizelyExp", TrackingConfig.getOptimizelyTrackingKeys());
        }
        CaldeLinLogs.d(TAG, "trackCast: " + params.toString());
        Analytics.trackAction("trackCast", params);
    }

    /**
     * Sends the same event as the two-argument form, with castType and a fixed castSenderApp of
     * "android" added. Unlike that form, its first log line omits the tracking keys.
     */
    public static void castActionTracking(String siteType, String castState, String castType) {
        CaldeLinLogs.d("OmnitureTracking castActionTracking: " + "castState=" + castState + ", castType=" + castType);
        HashMap<String, Object> params = initActionContextData("/cbsn", "cbs news digital channel", "cbs news digital channel", "live_streaming_player");
        params.put(SITE_TYPE, siteType);
        params.put("castState", castState);
        params.put("castType", castType);
        params.put("castSenderApp", "android");
        if (TrackingConfig.getOptimizelyTrackingKeys() != null)
        {
            params.put("optimizelyExp", TrackingConfig.getOptimizelyTrackingKeys());
        }
        CaldeLinLogs.d(TAG, "trackCast: " + params.toString());
        Analytics.trackAction("trackCast", params);
    }
}

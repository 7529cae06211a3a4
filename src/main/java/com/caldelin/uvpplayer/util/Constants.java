/*
 * Holds shared string and number constants for the player: video type tags, preference keys,
 * analytics identifiers, player ids, ad media ids and tracking-feed locations. Most are public
 * static final. The preference keys, ADS_TIMEOUT and the tracking URLs are plain static fields
 * that any code can reassign.
 */
package com.caldelin.uvpplayer.util;

/**
 * This class define the Constants for the Project<br> Static Constants you can call directly.
 */
public final class Constants {

    /**
     * These tags are compared case-insensitively against the typeVideo argument of
     * CommonUtils.getVASTURL, where only TYPE_DVR changes the result.
     */
    public static final String TYPE_DVR = "TYPE_DVR";
    public static final String TYPE_VOD = "TYPE_VOD";
    public static final String TYPE_LIVE = "TYPE_LIVE";
    public static final String TYPE_VAST = "TYPE_VAST";

    // ClosedCaptionPrefs
    public static String PREF_LAST_PLAY_PID = "cbsPlayerLastPlayedPid";
    /**
     * These are keys that values are saved under and read back by name. Changing one leaves
     * whatever was stored under the old key unread.
     */
    public static String PREF_LAST_PLAY_TIME = "cbsPlayerLastPlayedPidTimestamp";
    public static String PREF_LAST_PLAY_POSITION = "cbsPlayerLastPlayedPidPosition";
    public static String PREF_LAST_PLAY_CAPTION_ON = "cbsPlayerLastPlayedCaptionOn";

    // Mux.
    public static final String MUX_SUB_PROPERTY_ID_PHONE = "caldelin_android_phone_app";
    /**
     * These hold the same strings as the device names that CommonUtils.getPartner returns.
     */
    public static final String MUX_SUB_PROPERTY_ID_TABLET = "caldelin_android_tablet_app";
    public static final String MUX_PLAYER_NAME = "AndroidMobile";

    public static final String LIVE_DVR_PLAYER_ID = "1";
    public static final String VOD_PLAYER_ID = "2";
    public static final int NORMAL_PLAYER = 1;
    public static final int VR_PLAYER = 2;

    // Omniture.
    public static final String SERVER = "om.galsavio.com";
    public static final String RSID = "cbsicbsnewsapp";
    public static final int SUCCESSFUL = 0;
    public static final int FAILED = 1;

    // Ad
    public static int ADS_TIMEOUT = 16;
    public static final String MPXREFERENCEID_LIVE = "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2";
    public static final String MPXREFERENCEID_DVR = "78eBaFekjDhTV_FhUjN_WA0joE9eelco";
    public static final String MPXREFERENCEID_NYLOCAL = "96f01sXml4PZAxm_JwMrS_WJcYHdKZ4F";
    public static final String MPXREFERENCEID_ET = "PIeTZr_epWoWAPvJ6p1bP0KG8l2XzCai";
    /**
     * The CommonUtils URL builders use this when no media id is supplied, and it holds the same
     * value as MPXREFERENCEID_DVR.
     */
    public static final String MPXREFID_DEFAULT = "78eBaFekjDhTV_FhUjN_WA0joE9eelco"; //mpx video id used for DVR.
    public static final String MPXREFERENCEID_SPORTS = "Ml_8xlr__D9RFI3OY8uXQmUK8c_Dfj2o";

    /**
     * Both CommonUtils.getComscoreTrackingURL and getComscoreTrackingFile return one of these two,
     * chosen by isTablet.
     */
    public static String COMSCORE_TRACKING_URL_PHONE = "https://mobile-feeds.caldelin.com/common/video/appsv2/androidCaldeLinTracking_Phone.xml";
    public static String COMSCORE_TRACKING_URL_TABLET = "https://mobile-feeds.caldelin.com/common/video/appsv2/androidCaldeLinTracking_Tablet.xml";

}

/*
 * Holds video-view constants and picks the tracking config URL or file name by device type, using
 * PlayerSupportMethodsAndConstants.isTablet. A static, mutable flag also records whether to skip
 * the preroll ad.
 */
package com.galsavio.cbsplayer.util;

import android.content.Context;

/**
 * A collection of additional constants specific for the video view
 *
 */
public class ConstantsVideo {
    /**
     * Compile-time constant, so code guarded by it is left out of the build while it is false.
     */
    public static final boolean DEBUGGABLE_VIDEO = false;

    // intent extra keys for sharing
    public static final String SHARE_INTENT_LINK = "INTENT_LINK";
    public static final String SHARE_INTENT_TITLE = "INTENT_TITLE";
    public static final String SHARE_INTENT_DESCRIPTION = "SHARE_INTENT_DESCRIPTION";
    public static final String SHARE_INTENT_IMAGE_URL = "INTENT_IMAGE_URL";

    public static final String VIDEOTYPE = "videoType";

    /**
     * The tablet and phone values are chosen by getComscoreTrackingURL and
     * getComscoreTrackingFile.
     */
    private static String COMSCORE_TRACKING_URL_PHONE = "http://www.samplemedia.example/common/video/appsv2/uvpConfig_SampleMediaAndroidPhone.xml";
    private static String COMSCORE_TRACKING_URL_TABLET = "http://www.samplemedia.example/common/video/appsv2/uvpConfig_SampleMediaAndroidTablet.xml";
    private static String COMSCORE_TRACKING_FILE_PHONE = "uvpConfig_Phone.xml";
    private static String COMSCORE_TRACKING_FILE_TABLET = "uvpConfig_Tablet.xml";

    /**
     * Static and mutable: one setting shared app-wide, false until setSkipPrerollAd changes it.
     */
    private static boolean skipPrerollAd = false;

    /**
     * Returns the tablet URL when isTablet is true and the phone URL otherwise.
     */
    public static String getComscoreTrackingURL(Context mContext){
        if (PlayerSupportMethodsAndConstants.isTablet(mContext))
            return COMSCORE_TRACKING_URL_TABLET;
        else
            return COMSCORE_TRACKING_URL_PHONE;
    }

    /**
     * Uses the same tablet test as the URL method, so the file name and URL always match the same
     * device type.
     */
    public static String getComscoreTrackingFile(Context mContext){
        if (PlayerSupportMethodsAndConstants.isTablet(mContext))
            return COMSCORE_TRACKING_FILE_TABLET;
        else
            return COMSCORE_TRACKING_FILE_PHONE;
    }

    public static boolean isSkipPrerollAd() {
        return skipPrerollAd;
    }

    public static void setSkipPrerollAd(boolean skipPrerollAd) {
        ConstantsVideo.skipPrerollAd = skipPrerollAd;
    }
}

// Stand-in for the Amazon Publisher Services ads SDK (not served by the registry): records the
// settings it is given; it serves no bids.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;
    private static boolean testMode;
    private static boolean logging;
    private static boolean consentGiven = true;

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void enableTesting(boolean enable) {
        testMode = enable;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void useGeoLocation(boolean enable) {
    }

    public static void setConsentStatus(boolean given) {
        consentGiven = given;
    }

    public static boolean isConsentGiven() {
        return consentGiven;
    }
}

// Stand-in for the AdMarvel SDK's AdMarvelUtils (the SDK is not served by the registry).
package com.admarvel.android.ads;

import android.app.Activity;

import java.util.Map;

public class AdMarvelUtils {

    public enum SDKAdNetwork {
        ADMARVEL
    }

    public enum ErrorReason {
        SITE_ID_OR_PARTNER_ID_NOT_PRESENT,
        NO_AD_FOUND,
        UNKNOWN
    }

    private static boolean initialized;

    /**
     * Only sets the flag; the activity and target parameters are ignored.
     */
    public static void initialize(Activity activity, Map<String, String> targetParams) {
        initialized = true;
    }

    public static ErrorReason getErrorReason(int errorCode) {
        switch (errorCode) {
            case 201:
                return ErrorReason.SITE_ID_OR_PARTNER_ID_NOT_PRESENT;
            case 204:
                return ErrorReason.NO_AD_FOUND;
            default:
                return ErrorReason.UNKNOWN;
        }
    }
}

// Stand-in for the Amazon Publisher Services ads SDK (not served by the registry): keeps its one
// instance; it serves no bids.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;

    private AdRegistration() {
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static void useGeoLocation(boolean enable) {
    }

    public static void setConsentStatus(boolean given) {
    }
}

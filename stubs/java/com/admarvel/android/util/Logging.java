// Stand-in for the AdMarvel SDK's Logging (the SDK is not served by the registry).
package com.admarvel.android.util;

import android.util.Log;

public class Logging {
    public static void log(String message) {
        Log.d("AdMarvel", message);
    }
}

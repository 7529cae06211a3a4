// Stand-in for Adobe Experience Platform Mobile SDK 1.x core (not served by the registry): keeps
// its configuration and privacy status and logs the states and actions it is given (tag
// "AdobeMobileCore"); nothing is sent. Hits are dropped while the privacy status is OPT_OUT.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public final class MobileCore {
    private static final String TAG = "AdobeMobileCore";

    private static Application application;
    private static LoggingMode logLevel = LoggingMode.ERROR;
    private static String appId;
    private static boolean started;
    private static MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static LoggingMode getLogLevel() {
        return logLevel;
    }

    public static void start(AdobeCallback<?> completion) {
        started = true;
        if (completion != null) completion.call(null);
    }

    public static void configureWithAppID(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        privacyStatus = status;
        Log.d(TAG, "setPrivacyStatus " + status);
    }

    public static void getPrivacyStatus(AdobeCallback<MobilePrivacyStatus> callback) {
        callback.call(privacyStatus);
    }

    public static void trackState(String state, Map<String, String> contextData) {
        if (privacyStatus == MobilePrivacyStatus.OPT_OUT) return;
        Log.d(TAG, "trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        if (privacyStatus == MobilePrivacyStatus.OPT_OUT) return;
        Log.d(TAG, "trackAction " + action + " " + contextData);
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        Log.d(TAG, "lifecycleStart");
    }

    public static void lifecyclePause() {
        Log.d(TAG, "lifecyclePause");
    }
}

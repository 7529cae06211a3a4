// Stand-in for Adobe Experience Platform Mobile SDK 1.x core (not served by the registry): keeps
// its configuration and privacy status and logs the states and actions it is given (tag
// "AdobeMobileCore"); when the system property "standin.collector.url" names a local collector, each
// hit is also POSTed there as JSON ({url}/adobe-analytics). Hits are dropped while the privacy
// status is OPT_OUT.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class MobileCore {
    private static final String TAG = "AdobeMobileCore";

    private static Application application;
    private static LoggingMode logLevel = LoggingMode.ERROR;
    private static String appId;
    private static boolean started;
    /**
     * Hits go out while the status is UNKNOWN, unlike the Adobe SDK, which holds them until the
     * status is set.
     */
    private static MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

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

    /**
     * Only sets a flag and calls the completion at once on the caller's thread; no extension is
     * started.
     */
    public static void start(AdobeCallback<?> completion) {
        started = true;
        if (completion != null) completion.call(null);
    }

    /**
     * The id is only stored; no remote configuration is fetched.
     */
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
        send("state", state, contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        if (privacyStatus == MobilePrivacyStatus.OPT_OUT) return;
        Log.d(TAG, "trackAction " + action + " " + contextData);
        send("action", action, contextData);
    }

    /**
     * Lifecycle calls only log here; nothing is sent to the collector.
     */
    public static void lifecycleStart(Map<String, String> additionalContextData) {
        Log.d(TAG, "lifecycleStart");
    }

    public static void lifecyclePause() {
        Log.d(TAG, "lifecyclePause");
    }

    private static void send(String type, String name, Map<String, String> contextData) {
        final String collector = System.getProperty(Media.COLLECTOR_PROPERTY);
        if (collector == null || collector.isEmpty()) return;
        final JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put("name", name);
            body.put("contextData", new JSONObject(contextData == null ? new java.util.HashMap<>() : contextData));
        } catch (Exception e) {
            return;
        }
        sender.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(collector + "/adobe-analytics").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
            } catch (Exception ignored) {
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }
}

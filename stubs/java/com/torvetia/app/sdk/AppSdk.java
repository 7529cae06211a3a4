// Stand-in for the Nielsen App SDK (here com.torvetia.app.sdk), which Maven Central doesn't serve: only the members its callers use.
// Each call is recorded with the SDK's configuration and posted to the stand-in collector named by
// the system property "standin.collector.url" (POST {url}/nielsen); without it nothing is sent.
package com.torvetia.app.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppSdk {
    public static final String COLLECTOR_PROPERTY = "standin.collector.url";

    /** Event code sent to the notifier once the SDK has started. */
    public static final int EVENT_STARTUP = 2000;
    /** Event code sent to the notifier when the SDK is closed. */
    public static final int EVENT_SHUTDOWN = 2001;

    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private final JSONObject config;
    private final IAppNotifier notifier;
    private final String sessionId = UUID.randomUUID().toString();
    private boolean valid;
    private long playhead;

    /**
     * The configuration must name an "appid"; without one the SDK is not valid and ignores calls.
     */
    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.config = config == null ? new JSONObject() : config;
        this.notifier = notifier;
        this.valid = this.config.optString("appid").length() > 0;
        if (valid && notifier != null) {
            notifier.onAppSdkEvent(System.currentTimeMillis(), EVENT_STARTUP, "AppSdk started");
        }
    }

    public boolean isValid() {
        return valid;
    }

    public String userOptOutURLString() {
        return valid ? "about:blank" : null;
    }

    public void play(JSONObject channelInfo) {
        send("play", channelInfo);
    }

    public void loadMetadata(JSONObject metadata) {
        send("loadMetadata", metadata);
    }

    /**
     * Playhead in seconds (the content position, or the UTC time for live streams)
     */
    public void setPlayheadPosition(long position) {
        playhead = position;
        send("setPlayheadPosition", null);
    }

    public void stop() {
        send("stop", null);
    }

    public void end() {
        send("end", null);
    }

    public void close() {
        if (!valid) {
            return;
        }
        send("close", null);
        valid = false;
        if (notifier != null) {
            notifier.onAppSdkEvent(System.currentTimeMillis(), EVENT_SHUTDOWN, "AppSdk closed");
        }
    }

    public static void appInForeground(Context context) {
    }

    public static void appInBackground(Context context) {
    }

    private void send(String call, JSONObject data) {
        if (!valid) {
            return;
        }
        final String collector = System.getProperty(COLLECTOR_PROPERTY);
        if (collector == null || collector.isEmpty()) {
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("call", call);
            body.put("sessionId", sessionId);
            body.put("appid", config.optString("appid"));
            body.put("sfcode", config.optString("sfcode"));
            body.put("playhead", playhead);
            body.put("timestamp", System.currentTimeMillis());
            if (data != null) {
                body.put("data", new JSONObject(data.toString()));
            }
        } catch (Exception e) {
            return;
        }
        sender.execute(() -> post(collector + "/nielsen", body.toString()));
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

// Stand-in for Akamai's media analytics plugin (com.akamai.android.analytics), which Maven Central doesn't serve:
// it follows the session state (started, playing, paused, seeking, ended) and sends nothing.
package com.akamai.android.analytics;

import android.content.Context;

public class AnalyticsPlugin {
    private final String configurationUrl;
    private PluginCallBacks callBacks;
    private String state = "idle";
    private String lastError;

    public AnalyticsPlugin(Context context, String configurationUrl) {
        this.configurationUrl = configurationUrl;
    }

    public void handleSessionInit(PluginCallBacks callBacks, boolean isSessionResume) {
        this.callBacks = callBacks;
        state = "init";
    }

    public void handleEnterBackground() {
        state = "background";
    }

    public void handlePlay() {
        state = "playing";
    }

    public void handlePause() {
        state = "paused";
    }

    public void handleResume(boolean isRebuffering) {
        state = "playing";
    }

    public void handleSeekStart(float position) {
        state = "seeking";
    }

    public void handleSeekEnd(float position) {
        state = "playing";
    }

    public void handleError(String error) {
        lastError = error;
        state = "error";
    }

    public void handlePlayEnd(String endReason) {
        state = "ended";
    }

    public static void handleApplicationClose() {
        // nothing is pending in the stand-in
    }

    public String getState() {
        return state;
    }
}

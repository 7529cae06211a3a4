/*
 * Wraps one shared analytics plugin instance behind static calls that report player events:
 * session start, play, pause, resume, seeks, errors, play end and moving to the background.
 * akamaiInitialize must run first to build the plugin from a context and the configuration
 * address. Until then every event method skips the plugin and only writes a debug log. Application
 * close is reported through a static plugin call, so it works whether or not a plugin was created.
 */
package com.caldelin.uvpplayer.util;

import android.content.Context;

import com.akamai.android.analytics.AnalyticsPlugin;
import com.akamai.android.analytics.PluginCallBacks;

public class AkamaiTracking {

    /**
     * Set by akamaiInitialize and replaced on each call; while it is null the event methods only
     * log.
     */
    private static AnalyticsPlugin akaPlugin;
    /**
     * Configuration address handed to the plugin constructor.
     */
    private static String xmlLocation = "http://79423.analytics.edgesuite.net/analyticsplugin/configuration/AnalyticsConfiguration.xml/";

    public static void akamaiInitialize(Context cont) {
        akaPlugin = new AnalyticsPlugin(cont, xmlLocation);
        PlayerLogs.d("AkamaiTracking akamaiInitialize");
    }

    public static void akamaiInitSession(PluginCallBacks cb) {
        if (akaPlugin != null) {
            akaPlugin.handleSessionInit(cb, false);
        }
        PlayerLogs.d("AkamaiTracking akamaiInitSession");
    }

    public static void akamaiEnterBackground() {
        if (akaPlugin != null) {
            akaPlugin.handleEnterBackground();
        }
        PlayerLogs.d("AkamaiTracking akamaiEnterBackground");
    }
    public static void akamaiStartPlay() {
        if (akaPlugin != null) {
            akaPlugin.handlePlay();
        }
        PlayerLogs.d("AkamaiTracking akamaiStartPlay");
    }

    public static void akamaiPause() {
        if (akaPlugin != null) {
            akaPlugin.handlePause();
        }
        PlayerLogs.d("AkamaiTracking akamaiPause");
    }

    public static void akamaiResume() {
        if (akaPlugin != null) {
            akaPlugin.handleResume(false);
        }
        // Unlike its siblings, this logs with a separate tag and message through the two-argument
        // overload.
        PlayerLogs.d("AkamaiTracking", "akamaiResume");
    }

    public static void akamaiSeekStart(float seek_point) {
        if (akaPlugin != null) {
            akaPlugin.handleSeekStart(seek_point);
        }
        PlayerLogs.d("AkamaiTracking akamaiSeekStart");
    }

    public static void akamaiSeekEnd(float seek_point) {
        if (akaPlugin != null) {
            akaPlugin.handleSeekEnd(seek_point);
        }
        PlayerLogs.d("AkamaiTracking akamaiSeekEnd");
    }

    public static void akamaiError(String errorMsg) {
        if (akaPlugin != null) {
            akaPlugin.handleError(errorMsg);
        }
        PlayerLogs.d("AkamaiTracking akamaiError");
    }

    public static void akamaiPlayEnd() {
        if (akaPlugin != null) {
            akaPlugin.handlePlayEnd("");
        }
        PlayerLogs.d("AkamaiTracking akamaiPlayEnd");
    }

    public static void akamaiApplicationClose() {
        AnalyticsPlugin.handleApplicationClose();
        PlayerLogs.d("AkamaiTracking akamaiApplicationClose");
    }
}

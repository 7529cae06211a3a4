/*
 * Hands the video player plugin the heartbeat tracker's current video, ad break, ad, chapter and
 * QoS info. Each of the five getters forwards to the matching method of the tracker given at
 * construction, so the plugin sees whatever that tracker holds at the moment it asks. Errors are
 * only logged.
 */
package com.telvinex.OSMPAdTracking;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginDelegate;

import android.util.Log;

/**
 * Answers the video player plugin's questions from the heartbeat tracker's current period and
 * event.
 */
public class VOOSMPVideoPlayerPluginDelegate extends VideoPlayerPluginDelegate {
    private final static String LOG_TAG = "[HeartbeatSample]::" + VOOSMPVideoPlayerPluginDelegate.class.getSimpleName();

    /**
     * The single source for every answer; the delegate keeps no state of its own.
     */
    private final VOOSMPOmnitureHBTracking mTracking;

    public VOOSMPVideoPlayerPluginDelegate(VOOSMPOmnitureHBTracking tracking) {
        mTracking = tracking;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return mTracking.getVideoInfo();
    }

    @Override
    public AdBreakInfo getAdBreakInfo() {
        return mTracking.getAdBreakInfo();
    }

    @Override
    public AdInfo getAdInfo() {
        return mTracking.getAdInfo();
    }

    @Override
    public ChapterInfo getChapterInfo() {
        return mTracking.getChapterInfo();
    }

    @Override
    public QoSInfo getQoSInfo() {
        // Forwards to getQosInfo, spelled differently on the tracker.
        return mTracking.getQosInfo();
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Only logged at debug level; nothing is rethrown or retried.
        Log.d(LOG_TAG, "ERROR: " + errorInfo.getMessage() + " | " + errorInfo.getDetails());
    }
}

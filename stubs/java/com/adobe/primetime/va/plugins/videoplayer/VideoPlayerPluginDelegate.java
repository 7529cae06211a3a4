// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry): what the video player plugin asks the player.
package com.adobe.primetime.va.plugins.videoplayer;

import com.adobe.primetime.va.ErrorInfo;

public abstract class VideoPlayerPluginDelegate {
    public abstract VideoInfo getVideoInfo();

    public AdBreakInfo getAdBreakInfo() {
        return null;
    }

    public AdInfo getAdInfo() {
        return null;
    }

    public ChapterInfo getChapterInfo() {
        return null;
    }

    public QoSInfo getQoSInfo() {
        return null;
    }

    public void onError(ErrorInfo errorInfo) {
    }
}

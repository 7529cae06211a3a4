// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry): each tracking call reads the player's state from the
// delegate, as the plugin does, and is written to the log; there is no heartbeat service behind it, so
// nothing is sent.
package com.adobe.primetime.va.plugins.videoplayer;

import android.util.Log;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;

public class VideoPlayerPlugin implements IPlugin {
    private final VideoPlayerPluginDelegate delegate;
    private VideoPlayerPluginConfig config = new VideoPlayerPluginConfig();

    public VideoPlayerPlugin(VideoPlayerPluginDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return "player";
    }

    public void configure(VideoPlayerPluginConfig config) {
        this.config = config;
    }

    private void track(String call, Object info) {
        if (config.debugLogging) {
            Log.d("VideoPlayerPlugin", call + (info != null ? " " + info : ""));
        }
    }

    public void trackVideoLoad() {
        track("trackVideoLoad", delegate.getVideoInfo());
    }

    public void trackVideoUnload() {
        track("trackVideoUnload", null);
    }

    public void trackPlay() {
        track("trackPlay", delegate.getVideoInfo());
    }

    public void trackPause() {
        track("trackPause", delegate.getVideoInfo());
    }

    public void trackBufferStart() {
        track("trackBufferStart", delegate.getVideoInfo());
    }

    public void trackBufferComplete() {
        track("trackBufferComplete", delegate.getVideoInfo());
    }

    public void trackSeekStart() {
        track("trackSeekStart", delegate.getVideoInfo());
    }

    public void trackSeekComplete() {
        track("trackSeekComplete", delegate.getVideoInfo());
    }

    public void trackAdStart() {
        delegate.getAdBreakInfo();
        track("trackAdStart", delegate.getAdInfo());
    }

    public void trackAdComplete() {
        track("trackAdComplete", delegate.getAdInfo());
    }

    public void trackChapterStart() {
        track("trackChapterStart", delegate.getChapterInfo());
    }

    public void trackChapterComplete() {
        track("trackChapterComplete", delegate.getChapterInfo());
    }

    public void trackComplete(ICallback callback) {
        track("trackComplete", delegate.getVideoInfo());
        if (callback != null) {
            callback.call(null);
        }
    }
}

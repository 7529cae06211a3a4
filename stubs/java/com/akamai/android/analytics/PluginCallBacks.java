// Stand-in for Akamai's media analytics plugin (com.akamai.android.analytics), which Maven Central doesn't serve:
// what the plugin asks the player about the stream.
package com.akamai.android.analytics;

public interface PluginCallBacks {
    float streamHeadPosition();

    float streamLength();

    float getFps();

    String streamURL();

    boolean isLive();

    String videoSize();

    String viewSize();

    long bytesLoaded();

    String serverIP();

    float playBackRate();

    int droppedFrames();

    boolean isPlaying();
}

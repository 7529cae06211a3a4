// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va.plugins.videoplayer;

public class VideoInfo {
    public String id = null;
    public String name = null;
    public String playerName = null;
    public String streamType = null;
    public double length = 0;
    public double playhead = 0;
}

// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va.plugins.videoplayer;

public class QoSInfo {
    public long bitrate = 0;
    public double fps = 0;
    public long droppedFrames = 0;
    public double startupTime = 0;
}

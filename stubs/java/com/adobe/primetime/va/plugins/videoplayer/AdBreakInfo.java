// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va.plugins.videoplayer;

public class AdBreakInfo {
    public String name = null;
    public String playerName = null;
    public long position = 0;
}

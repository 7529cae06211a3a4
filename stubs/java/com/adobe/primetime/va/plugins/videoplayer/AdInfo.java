// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va.plugins.videoplayer;

public class AdInfo {
    public String id = null;
    public String name = null;
    public double length = 0;
    public long position = 0;
}

// Stand-in for Adobe's Media SDK 2.x (com.adobe.primetime.va.simple), which Maven Central doesn't serve:
// the tracking configuration of a MediaHeartbeat.
package com.adobe.primetime.va.simple;

public class MediaHeartbeatConfig {
    public String trackingServer;
    public String channel;
    public String appVersion;
    public String playerName;
    public Boolean ssl;
    public Boolean debugLogging;
}

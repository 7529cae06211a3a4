// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va;

public class HeartbeatConfig {
    public boolean debugLogging = false;
}

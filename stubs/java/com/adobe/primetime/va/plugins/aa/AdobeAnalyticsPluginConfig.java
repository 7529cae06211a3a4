// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va.plugins.aa;

public class AdobeAnalyticsPluginConfig {
    public String channel = null;
    public boolean debugLogging = false;
}

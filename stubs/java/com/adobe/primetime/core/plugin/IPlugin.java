// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry): a plugin registered with the Heartbeat.
package com.adobe.primetime.core.plugin;

public interface IPlugin {
    String getName();
}

// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va.plugins.ah;

import com.adobe.primetime.core.plugin.IPlugin;

public class AdobeHeartbeatPlugin implements IPlugin {
    private final AdobeHeartbeatPluginDelegate delegate;
    private AdobeHeartbeatPluginConfig config;

    public AdobeHeartbeatPlugin(AdobeHeartbeatPluginDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return "adobe-heartbeat";
    }

    public void configure(AdobeHeartbeatPluginConfig config) {
        this.config = config;
    }
}

// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry): holds its plugins; there is no heartbeat service behind it,
// so nothing is sent.
package com.adobe.primetime.va;

import android.util.Log;

import com.adobe.primetime.core.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;

public class Heartbeat {
    private final HeartbeatDelegate delegate;
    private final List<IPlugin> plugins;
    private HeartbeatConfig config = new HeartbeatConfig();
    private boolean destroyed = false;

    public Heartbeat(HeartbeatDelegate delegate, List<IPlugin> plugins) {
        this.delegate = delegate;
        this.plugins = plugins != null ? new ArrayList<IPlugin>(plugins) : new ArrayList<IPlugin>();
    }

    public void configure(HeartbeatConfig config) {
        if (config == null) {
            delegate.onError(new ErrorInfo("Invalid configuration", "config is null"));
            return;
        }
        this.config = config;
        if (config.debugLogging) {
            Log.d("Heartbeat", "configured with " + plugins.size() + " plugins");
        }
    }

    public void destroy() {
        destroyed = true;
        plugins.clear();
    }
}

// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va.plugins.ah;

import com.adobe.primetime.va.ErrorInfo;

public abstract class AdobeHeartbeatPluginDelegate {
    public void onError(ErrorInfo errorInfo) {
    }
}

// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.va.plugins.aa;

import com.adobe.primetime.va.ErrorInfo;

public abstract class AdobeAnalyticsPluginDelegate {
    public void onError(ErrorInfo errorInfo) {
    }
}

package com.telvinex.OSMPAdTracking;

import android.util.Log;

import com.adobe.primetime.va.ErrorInfo;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginDelegate;

public class VOOSMPAdobeHeartbeatPluginDelegate extends AdobeHeartbeatPluginDelegate {
    private final static String LOG_TAG = "[HeartbeatSample]::" + VOOSMPAdobeHeartbeatPluginDelegate.class.getSimpleName();

    /**
     * Only logs the error message and details at debug level; nothing is rethrown or retried.
     */
    @Override
    public void onError(ErrorInfo errorInfo) {
        Log.d(LOG_TAG, "ERROR: " + errorInfo.getMessage() + " | " + errorInfo.getDetails());
    }
}

package com.obrirel.apps.caldelin.customtabs;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * An interface to be implemented by the Activity so it can be notified about the Custom Tabs
 * Service connection status.
 */
public interface ServiceConnectionCallback {
    /**
     * Called when the service is connected.
     * @param client a CustomTabsClient
     */
    void onServiceConnected(CustomTabsClient client);
    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();
}

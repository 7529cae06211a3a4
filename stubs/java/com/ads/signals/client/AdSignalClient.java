// Stand-in for the ad-signals client library (not served by the registry): the client a URL builder
// collects ad signals with.
package com.ads.signals.client;

import android.content.Context;

public class AdSignalClient {

    private final String clientName;

    private AdSignalClient(String clientName) {
        this.clientName = clientName;
    }

    public static AdSignalClient create(String clientName, Context context) {
        return new AdSignalClient(clientName);
    }

    public String getClientName() {
        return clientName;
    }
}

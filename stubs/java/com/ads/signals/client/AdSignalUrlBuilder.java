// Stand-in for the ad-signals client library's AdSignalUrlBuilder (not served by the registry): there is
// no signal service behind it, so adding signals always fails and callers go on without them.
package com.ads.signals.client;

import android.content.Context;
import android.net.Uri;

public class AdSignalUrlBuilder {

    private final AdSignalClient client;

    public AdSignalUrlBuilder(AdSignalClient client) {
        this.client = client;
    }

    public Uri addSignals(Uri uri, Context context) throws AdSignalException {
        throw new AdSignalException("No ad signals available for " + client.getClientName());
    }
}

// Stand-in for Google Play services' old App Indexing API (play-services-appindexing, not served by the registry):
// an API with no client behind it, for GoogleApiClient.Builder.addApi.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<Api.Client>());

    private AppIndex() {
    }
}

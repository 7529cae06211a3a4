// Stand-in for Google Play services' old App Indexing API (play-services-appindexing, not served by the registry):
// an API with no client behind it, for GoogleApiClient.Builder.addApi.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                // a client that never connects: every call answers false, 0 or null
                @Override
                public Api.Client buildClient(android.content.Context context, android.os.Looper looper,
                        com.google.android.gms.common.internal.ClientSettings settings, Api.ApiOptions.NoOptions options,
                        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks,
                        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener listener) {
                    return (Api.Client) java.lang.reflect.Proxy.newProxyInstance(Api.Client.class.getClassLoader(),
                            new Class<?>[] {Api.Client.class}, (proxy, method, args) -> method.getReturnType() == boolean.class
                                    ? Boolean.FALSE : method.getReturnType() == int.class ? (Object) 0 : null);
                }
            }, new Api.ClientKey<Api.Client>());

    private AppIndex() {
    }
}

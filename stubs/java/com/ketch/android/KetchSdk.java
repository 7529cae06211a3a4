// Stand-in for the Ketch consent SDK factory (com.ketch.android), not served by the registry.
package com.ketch.android;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

public final class KetchSdk {
    public static final KetchSdk INSTANCE = new KetchSdk();

    private KetchSdk() {
    }

    /**
     * ketchUrl is ignored by both overloads; this one passes a null fragment manager.
     */
    public Ketch create(Context context, String organization, String property, String environment,
                        Ketch.Listener listener, String ketchUrl, Ketch.LogLevel logLevel) {
        return new Ketch(context, null, organization, property, environment, listener, logLevel);
    }

    public Ketch create(Context context, FragmentManager fragmentManager, String organization, String property,
                        String environment, Ketch.Listener listener, String ketchUrl, Ketch.LogLevel logLevel) {
        return new Ketch(context, fragmentManager, organization, property, environment, listener, logLevel);
    }
}

// Stand-in for Firebase Analytics (its classes ship in play-services-measurement-api, which the registry doesn't
// serve at a usable version): collects nothing, so the collection switch the app sets from consent has no effect.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}

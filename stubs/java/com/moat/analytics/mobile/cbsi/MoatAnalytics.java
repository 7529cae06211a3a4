// Stand-in for the Moat SDK's entry point (not served by the registry): records that it was started.
package com.moat.analytics.mobile.cbsi;

import android.app.Application;

public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();

    private boolean started;
    private MoatOptions options;

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    public void start(MoatOptions options, Application application) {
        this.options = options;
        this.started = true;
    }

    public void start(Application application) {
        start(new MoatOptions(), application);
    }

    boolean isStarted() {
        return started;
    }
}

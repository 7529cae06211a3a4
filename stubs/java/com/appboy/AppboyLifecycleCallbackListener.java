// Stand-in for the old Appboy lifecycle listener (com.appboy, not served by the registry; Braze 25 no longer
// carries it): opens a Braze session when an activity starts and closes it when the activity stops.
package com.appboy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.braze.Braze;

public class AppboyLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {
    private final boolean sessionHandlingEnabled;
    private final boolean registerInAppMessageManager;

    public AppboyLifecycleCallbackListener(boolean sessionHandlingEnabled, boolean registerInAppMessageManager) {
        this.sessionHandlingEnabled = sessionHandlingEnabled;
        this.registerInAppMessageManager = registerInAppMessageManager;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (sessionHandlingEnabled) Braze.getInstance(activity).openSession(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sessionHandlingEnabled) Braze.getInstance(activity).closeSession(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

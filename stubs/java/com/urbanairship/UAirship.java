// Stand-in for Airship's UAirship (urbanairship-core is not served by the registry): keeps the
// channel (tags, attributes), analytics and push manager in memory; nothing is sent to a server.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

public class UAirship {
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public interface DeepLinkListener {
        boolean onDeepLink(String deepLink);
    }

    private static volatile UAirship sharedAirship;
    private static volatile boolean takingOff;
    private static Application application;

    private final AirshipChannel channel = new AirshipChannel();
    private final Analytics analytics = new Analytics();
    private final PushManager pushManager = new PushManager();

    private UAirship() {
    }

    public static synchronized void takeOff(Application app, AirshipConfigOptions options, OnReadyCallback callback) {
        // Once a process; a new Application is a new process (Robolectric starts one per test), which takes off again
        if (sharedAirship != null && app == application) return;
        takingOff = true;
        application = app;
        sharedAirship = new UAirship();
        takingOff = false;
        if (callback != null) callback.onAirshipReady(sharedAirship);
    }

    public static boolean isFlying() {
        return sharedAirship != null;
    }

    public static boolean isTakingOff() {
        return takingOff;
    }

    /**
     * The shared instance; takes off through the Autopilot when the app has not yet done so.
     */
    public static UAirship shared() {
        if (sharedAirship == null && application != null) {
            Autopilot.automaticTakeOff(application);
        }
        if (sharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        if (application == null) {
            throw new IllegalStateException("TakeOff must be called first.");
        }
        return application.getApplicationContext();
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public void setDeepLinkListener(DeepLinkListener listener) {
    }
}

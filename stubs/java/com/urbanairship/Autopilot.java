// Stand-in for Airship's Autopilot (urbanairship-core is not served by the registry): the class
// named by the manifest meta-data "com.urbanairship.autopilot" is made and takes off Airship.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Autopilot implements UAirship.OnReadyCallback {
    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    public static synchronized void automaticTakeOff(Context context) {
        // Once a process (a new Application, as Robolectric makes for each test, is a new process)
        if (UAirship.isTakingOff() || (UAirship.isFlying() && UAirship.getApplicationContext() == context.getApplicationContext())) return;
        Application application = (Application) context.getApplicationContext();
        Autopilot autopilot = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData != null ? metaData.getString(AUTOPILOT_MANIFEST_KEY) : null;
            if (className != null) {
                autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            Log.e("Airship", "Unable to load autopilot", e);
        }
        if (autopilot == null) return;
        AirshipConfigOptions options = autopilot.createAirshipConfigOptions(application);
        UAirship.takeOff(application, options, autopilot);
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    @Override
    public void onAirshipReady(UAirship airship) {
    }
}

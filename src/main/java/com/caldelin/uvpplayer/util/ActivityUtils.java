/*
 * Static helpers that open Android's share chooser for a title and URL, and report whether Google
 * Play services can be used on this device. The Play services check answers false without querying
 * anything when AppSettings.isBelsarioEnabled() is true.
 */
package com.caldelin.uvpplayer.util;

import android.content.Context;
import android.content.Intent;

import com.caldelin.uvpplayer._settings.AppSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    public static void startShareChooserActivity(final Context context, final String title, final String videoUrl) {

        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        // The body is the title, a space, the URL and a trailing space. For example, title "Clip"
        // and URL "u" give "Clip u ".
        String shareBody = title + " " + videoUrl + " ";
        i.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        i.putExtra(Intent.EXTRA_SUBJECT, title);

        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the chooser.
        context.startActivity(Intent.createChooser(i, "Share item...").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean isGPServiceAvailable(Context context) {
        if (AppSettings.isBelsarioEnabled())  //Belsario
            return false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        if (googleAPI == null) return false;
        try {
            int result = googleAPI.isGooglePlayServicesAvailable(context);
            return (result == ConnectionResult.SUCCESS);
        } catch (NullPointerException e) {
            CaldeLinLogs.e("ERROR", "Null pointer exception on isGooglePlayServicesAvailable:" + e.getMessage(), e);
        }
        return false;
    }

}

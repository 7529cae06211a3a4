/*
 * Shows the installed app's version name in a fixed settings row, read once when the row is built
 * from its attributes.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The settings row that shows the app's version name (as its summary).
 */
public class VersionPreference extends Preference {

    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the summary is left empty.
            versionName = "";
        }
        setTitle("Version");
        setSummary(versionName);
    }
}

package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the older app's settings from the default shared preferences: the text size check boxes
 * of SettingPrefsFragment ("small", "medium", "large"), its push switch ("notificationOnly"),
 * the widget's category and frequency ("widgetCategory", "widgetFrequency") and the quick view.
 */
public class SettingsHelper {

    private SettingsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** "small", "medium" (the default) or "large". */
    public static String getTextSize(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getBoolean("small", false)) return "small";
        if (p.getBoolean("large", false)) return "large";
        return "medium";
    }

    /** The CSS class of the article body for a text size. */
    public static String getTextSizeClass(String textSize) {
        if ("small".equals(textSize)) return "fontsize_small";
        if ("large".equals(textSize)) return "fontsize_large";
        return "fontsize_medium";
    }

    /** "notificationOff" when the push switch is off, else "notificationOn". */
    public static String getPushNotificationSetting(Context context) {
        return prefs(context).getBoolean("notificationOnly", true) ? "notificationOn" : "notificationOff";
    }

    public static boolean getQuickViewOn(Context context) {
        return prefs(context).getBoolean("quickViewOn", false);
    }

    /** The widget's news category; "latest" by default. */
    public static String getWidgetCategory(Context context) {
        return prefs(context).getString("widgetCategory", "latest");
    }

    /** The widget's refresh period in seconds: 0 (manual), 15*60, 30*60 or 60*60. */
    public static int getWidgetFrequency(Context context) {
        String value = prefs(context).getString("widgetFrequency", "15_minutes");
        switch (value) {
            case "manual":
                return 0;
            case "30_minutes":
                return 30 * 60;
            case "1_hour":
                return 60 * 60;
            case "15_minutes":
            default:
                return 15 * 60;
        }
    }
}

package com.obrirel.apps.caldelin.util;

import android.util.Log;

/**
 * Logger to use for logging data to the console. Debug, info, verbose and
 * warning output is suppressed; only errors reach the log.
 */
public class CaldeLinLogs {
    private static final String DEBUG_TAG = "CaldeLinDEBUG";

    /**
     * The body is empty, as are the other d, w, i and v overloads, so these calls never produce
     * output.
     */
    public static void d(String tag, String message) {
    }

    public static void d(String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String message) {
        e(DEBUG_TAG, message);
    }

    public static void e(String message, String message2, Exception e) {
        Log.e(DEBUG_TAG, message + "  " + message2, e);
    }

    public static void e(String message, Exception e) {
        // This resolves to the three-argument overload, so the text logged under DEBUG_TAG reads
        // "CaldeLinDEBUG  " followed by message.
        e(DEBUG_TAG, message, e);
    }

    public static void i(String tag, String message) {
    }

    public static void i(String message) {
    }

    public static void v(String tag, String message) {
    }
}

/*
 * Wraps android.util.Log so that every message goes out under one fixed tag, prefixed with a
 * caller-supplied class name. The i, d, w and v calls and logMethodName are dropped when
 * DEBUGGABLE is false, which setDebugMode controls. e always logs. The single-argument overloads
 * pass an empty class name, so the message appears as ": text".
 */
package com.caldelin.uvpplayer.util;

import android.util.Log;

/**
 * This is a wrapper for the original Android Log class. Use this to control the debug messages based on the debug flag.
 */

public class CaldeLinLogs {

    private static final String DEBUG_TAG = "CaldeLinDEBUG";
    /**
     * Defaults to true, so debug output appears until setDebugMode(false) is called.
     */
    private static boolean DEBUGGABLE = true;

    public static void i(String className, String message) {
        if (DEBUGGABLE)
            Log.i(DEBUG_TAG, className + ": " + message);
    }

    public static void d(String className, String message) {
        if (DEBUGGABLE)
            Log.d(DEBUG_TAG, className + ": " + message);
    }

    /**
     * Error logging ignores DEBUGGABLE.
     */
    public static void e(String className, String message) {
        Log.e(DEBUG_TAG, className + ": " + message);
    }

    public static void e(String className, String message, Exception ex) {
        Log.e(DEBUG_TAG, className + ": " + message, ex);
    }

    public static void w(String className, String message) {
        if (DEBUGGABLE)
            Log.w(DEBUG_TAG, className + ": " + message);
    }

    public static void v(String className, String message) {
        if (DEBUGGABLE)
            Log.v(DEBUG_TAG, className + ": " + message);
    }

    /**
     * For example, i("x") logs ": x" under the fixed tag.
     */
    public static void i(String message) {
        i("", message);
    }

    public static void d(String message) {
        d("", message);
    }

    public static void e(String message) {
        e("", message);
    }

    public static void e(String message, Exception ex) {
        e("", message, ex);
    }

    public static void setDebugMode(boolean debugMode) {
        DEBUGGABLE = debugMode;
    }

    public static void logMethodName(String tag) {
        if (DEBUGGABLE) {
            // The fixed indexes 3 and 4 log two consecutive frames above this method. Which
            // callers they name depends on how many platform frames getStackTrace puts at the top.
            StackTraceElement se = Thread.currentThread().getStackTrace()[3];
            Log.d(DEBUG_TAG, tag + "  :: " + se.getClassName() + " :: " + se.getMethodName());
            se = Thread.currentThread().getStackTrace()[4];
            Log.d(DEBUG_TAG, tag + "  :: " + se.getClassName() + " :: " + se.getMethodName());
        }
    }

}

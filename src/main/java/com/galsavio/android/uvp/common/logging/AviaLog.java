/*
 * Sends every log line to logcat under the single tag AVIA. Each level method turns a null message
 * into text first.
 */
package com.galsavio.android.uvp.common.logging;

import android.util.Log;

/**
 * Log front of the UVP SDK and its extensions; everything goes to logcat under one tag.
 */
public final class AviaLog {

    private static final String TAG = "AVIA";

    private AviaLog() {
    }

    public static void d(String message) {
        // String.valueOf turns a null message into the text "null", so a null message never
        // reaches Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        // With a null throwable, the message logged is "null" and no stack trace is added.
        Log.e(TAG, String.valueOf(throwable == null ? null : throwable.getMessage()), throwable);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}

/*
 * Singleton wrapper over the Android log that checks UVPAPI's debug flag on each debug and info
 * call. It counts every line it actually writes, and getLineCount and reset let a caller measure
 * the output between two points.
 */
package com.galsavio.android.uvp.player.logger;

import android.util.Log;

import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

/**
 * Logger of the UVP SDK. Debug and info lines are written only in debug mode
 * (UVPAPI.setDebugMode); warnings and errors always.
 */
public final class LogManager {

    private static final LogManager instance = new LogManager();

    /**
     * Incremented only when a line reaches Log, so debug and info calls suppressed outside debug
     * mode are not counted.
     */
    private int lineCount;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return instance;
    }

    public void debug(String tag, String message) {
        if (UVPAPI.getInstance().isDebugMode()) {
            lineCount++;
            // String.valueOf turns a null message into the text "null" instead of handing null to
            // Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public void info(String tag, String message) {
        if (UVPAPI.getInstance().isDebugMode()) {
            lineCount++;
            Log.i(tag, String.valueOf(message));
        }
    }

    public void warn(String tag, String message) {
        lineCount++;
        Log.w(tag, String.valueOf(message));
    }

    public void error(String tag, String message) {
        lineCount++;
        Log.e(tag, String.valueOf(message));
    }

    public int getLineCount() {
        return lineCount;
    }

    public void reset() {
        lineCount = 0;
    }
}

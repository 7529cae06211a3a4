// Stand-in for the VisualOn OSMP player SDK's voLog (the player engine is not served by the registry):
// printf-style logging to the Android log.
package com.telvinex.OSMPUtils;

import android.util.Log;

public class voLog {

    private static boolean printLog = false;

    public static boolean enablePrintLog() {
        return printLog;
    }

    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    public static void v(String tag, String message, Object... args) {
        Log.v(tag, format(message, args));
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void i(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void e(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }
}

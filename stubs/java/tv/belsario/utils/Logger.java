// Stand-in for the Belsario sender SDK's Logger (the SDK package is not in the tree): writes to the
// Android log.
package tv.belsario.utils;

import android.util.Log;

public class Logger {

    public enum TYPE {
        VERBOSE, DEBUG, INFO, WARNING
    }

    public static void log(String tag, String message, TYPE type) {
        switch (type) {
            case VERBOSE:
                Log.v(tag, message);
                break;
            case DEBUG:
                Log.d(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case WARNING:
                Log.w(tag, message);
                break;
            default:
                Log.e(tag, message);
                break;
        }
    }

    public static void v(String tag, String message) {
        log(tag, message, TYPE.VERBOSE);
    }

    public static void d(String tag, String message) {
        log(tag, message, TYPE.DEBUG);
    }

    public static void i(String tag, String message) {
        log(tag, message, TYPE.INFO);
    }

    public static void w(String tag, String message) {
        log(tag, message, TYPE.WARNING);
    }
}

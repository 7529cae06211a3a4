// Stand-in for the old Appboy logger switch (com.appboy, not served by the registry).
package com.appboy.support;

public final class AppboyLogger {
    private static int logLevel = android.util.Log.INFO;

    private AppboyLogger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}

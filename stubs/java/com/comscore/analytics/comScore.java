// Stand-in for the comScore v3 application tag (com.comscore.analytics.comScore; the registry serves only 6.x,
// which no longer has it): counts the foreground and user-experience sessions the app reports.
package com.comscore.analytics;

public final class comScore {
    private static int foregroundCount;
    private static int uxActiveCount;

    private comScore() {
    }

    public static synchronized void onEnterForeground() {
        foregroundCount++;
    }

    public static synchronized void onExitForeground() {
        if (foregroundCount > 0) foregroundCount--;
    }

    public static synchronized void onUxActive() {
        uxActiveCount++;
    }

    public static synchronized void onUxInactive() {
        if (uxActiveCount > 0) uxActiveCount--;
    }

    public static synchronized boolean isInForeground() {
        return foregroundCount > 0;
    }
}

package com.obrirel.apps.caldelin;

/**
 * Process-wide state of the older app's screens. It is not the manifest's Application: the older
 * activities only report here when they come to the foreground (onResume) and leave it (onPause),
 * so that the app knows whether any of its screens is visible.
 */
public class CBSApplication {
    private static int foregroundCount = 0;

    /** Whether the gallery screens show an interstitial between slides. */
    public static boolean showGalleryIntersticial = true;

    private CBSApplication() {
    }

    public static synchronized void setForeground() {
        foregroundCount++;
    }

    public static synchronized void setBackground() {
        if (foregroundCount > 0) {
            foregroundCount--;
        }
    }

    public static synchronized boolean isForeground() {
        return foregroundCount > 0;
    }
}

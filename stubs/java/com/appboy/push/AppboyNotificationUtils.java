// Stand-in for the old Appboy push helpers (com.appboy, not served by the registry).
package com.appboy.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

public final class AppboyNotificationUtils {
    private AppboyNotificationUtils() {
    }

    /** The push's notification id: its "nid" extra, else the hash of its text. */
    public static int getNotificationId(Bundle notificationExtras) {
        if (notificationExtras == null) return 0;
        String nid = notificationExtras.getString("nid");
        if (nid != null) {
            try {
                return Integer.parseInt(nid);
            } catch (NumberFormatException e) {
                return nid.hashCode();
            }
        }
        String text = notificationExtras.getString("a", "") + notificationExtras.getString("t", "");
        return text.hashCode();
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(notificationId);
    }
}

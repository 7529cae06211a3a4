// Stand-in for Airship's PushManager (urbanairship-core is not served by the registry): a received
// push, with user notifications on, is posted to the notification listener; opening it is left to
// openNotification.
package com.urbanairship.push;

import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
    private final AtomicInteger nextNotificationId = new AtomicInteger(1000);
    private NotificationListener notificationListener;
    private boolean userNotificationsEnabled;

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void setPushToken(String token) {
    }

    /** Delivers a push; returns the notification posted for it, or null. */
    public NotificationInfo deliverPush(PushMessage message) {
        NotificationInfo info = null;
        if (userNotificationsEnabled && message.getAlert() != null) {
            info = new NotificationInfo(message, nextNotificationId.getAndIncrement());
        }
        if (info != null && notificationListener != null) {
            notificationListener.onNotificationPosted(info);
        }
        return info;
    }

    /** The user opened the notification; true when the listener handled it. */
    public boolean openNotification(NotificationInfo info) {
        return notificationListener != null && notificationListener.onNotificationOpened(info);
    }
}

// Stand-in for Airship's PushManager (urbanairship-core is not served by the registry): a received
// push goes to the push listeners and, with user notifications on, is posted to the notification
// listener; opening it is left to openNotification.
package com.urbanairship.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
    private final List<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextNotificationId = new AtomicInteger(1000);
    private NotificationListener notificationListener;
    private boolean userNotificationsEnabled;
    private String pushToken;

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

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    public void removePushListener(PushListener listener) {
        pushListeners.remove(listener);
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String token) {
        this.pushToken = token;
    }

    /** Delivers a push; returns the notification posted for it, or null. */
    public NotificationInfo deliverPush(PushMessage message) {
        NotificationInfo info = null;
        if (userNotificationsEnabled && message.getAlert() != null) {
            info = new NotificationInfo(message, nextNotificationId.getAndIncrement());
        }
        for (PushListener listener : pushListeners) {
            listener.onPushReceived(message, info != null);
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

// Stand-in for the Google Cast SDK (play-services-cast-framework is not served by the registry).
package com.google.android.gms.cast.framework.media;

/**
 * Carries the media intent receiver class name, the notification options and the expanded
 * controller activity name. Each is null until set on the builder.
 */
public class CastMediaOptions {
    private final String mediaIntentReceiverClassName;
    private final NotificationOptions notificationOptions;
    private final String expandedControllerActivityClassName;

    private CastMediaOptions(Builder b) {
        mediaIntentReceiverClassName = b.mediaIntentReceiverClassName;
        notificationOptions = b.notificationOptions;
        expandedControllerActivityClassName = b.expandedControllerActivityClassName;
    }

    public String getMediaIntentReceiverClassName() {
        return mediaIntentReceiverClassName;
    }

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public static class Builder {
        private String mediaIntentReceiverClassName;
        private NotificationOptions notificationOptions;
        private String expandedControllerActivityClassName;

        public Builder setMediaIntentReceiverClassName(String name) {
            mediaIntentReceiverClassName = name;
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions options) {
            notificationOptions = options;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String name) {
            expandedControllerActivityClassName = name;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(this);
        }
    }
}

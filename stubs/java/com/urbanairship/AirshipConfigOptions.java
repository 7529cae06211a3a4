// Stand-in for Airship's AirshipConfigOptions (urbanairship-core is not served by the registry).
package com.urbanairship;

public class AirshipConfigOptions {
    public final String appKey;
    public final String appSecret;
    public final String site;
    public final int notificationIcon;
    public final int notificationAccentColor;
    public final String notificationChannel;
    public final boolean isPromptForPermissionOnUserNotificationsEnabled;
    public final String[] urlAllowList;

    private AirshipConfigOptions(Builder b) {
        appKey = b.appKey;
        appSecret = b.appSecret;
        site = b.site;
        notificationIcon = b.notificationIcon;
        notificationAccentColor = b.notificationAccentColor;
        notificationChannel = b.notificationChannel;
        isPromptForPermissionOnUserNotificationsEnabled = b.promptForPermission;
        urlAllowList = b.urlAllowList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private String site = "US";
        private int notificationIcon;
        private int notificationAccentColor;
        private String notificationChannel;
        private boolean promptForPermission = true;
        private String[] urlAllowList = new String[0];

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setSite(String site) {
            this.site = site;
            return this;
        }

        public Builder setNotificationIcon(int icon) {
            this.notificationIcon = icon;
            return this;
        }

        public Builder setNotificationAccentColor(int color) {
            this.notificationAccentColor = color;
            return this;
        }

        public Builder setNotificationChannel(String channel) {
            this.notificationChannel = channel;
            return this;
        }

        public Builder setIsPromptForPermissionOnUserNotificationsEnabled(boolean enabled) {
            this.promptForPermission = enabled;
            return this;
        }

        public Builder setUrlAllowList(String[] urlAllowList) {
            this.urlAllowList = urlAllowList;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}

// Stand-in for Airship's NotificationActionButtonInfo (urbanairship-core is not served by the registry).
package com.urbanairship.push;

public class NotificationActionButtonInfo {
    private final String buttonId;
    private final boolean foreground;

    public NotificationActionButtonInfo(String buttonId, boolean foreground) {
        this.buttonId = buttonId;
        this.foreground = foreground;
    }

    public String getButtonId() {
        return buttonId;
    }

    public boolean isForeground() {
        return foreground;
    }
}

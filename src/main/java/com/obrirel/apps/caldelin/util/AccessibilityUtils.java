/*
 * Posts a text announcement to accessibility services, such as a screen reader, by sending a
 * TYPE_ANNOUNCEMENT event tagged with the app's package; nothing is sent when there is no manager
 * or accessibility is off.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtils {

    public static void sendEvent(Context context, CharSequence textToAnnounce) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // sendAccessibilityEvent throws IllegalStateException when accessibility is disabled, so
        // isEnabled must be checked before the event is built and sent.
        if (null != am && am.isEnabled()) {
            AccessibilityEvent e = AccessibilityEvent.obtain();
            e.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            e.setPackageName(context.getPackageName());
            e.getText().add(textToAnnounce);
            am.sendAccessibilityEvent(e);
        }
    }

    /**
     * Private constructor to prevent this Utility class from being instantiated.
     */
    private AccessibilityUtils() {

    }
}

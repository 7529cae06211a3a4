/*
 * Maps a stored boolean preference onto one of two string constants describing the push
 * notification mode.
 */
package com.obrirel.apps.caldelin._settings

import android.content.Context

object NotificationSettings {

    const val NOTIFICATION_OFF = "notificationOff"

    const val NOTIFICATION_SOUND = "notificationSound"

    // Returns the push notification setting
    fun getPushNotificationSetting(context: Context): String {
        // A missing "notificationOnly" key counts as true, so NOTIFICATION_SOUND is returned until
        // that preference is saved as false.
        return if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("notificationOnly", true)
        )
            NOTIFICATION_SOUND
        else NOTIFICATION_OFF
    }
}

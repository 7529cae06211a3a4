package com.obrirel.apps.caldelin.ui.service

import android.content.Context
import androidx.core.content.ContextCompat
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship

/**
 * Airship builds its config through this autopilot at takeoff; the app key and secret come from
 * AppSettings.
 */
class AirshipAutopilot : Autopilot() {

    private val TAG = javaClass.simpleName

    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {

        val builder = AirshipConfigOptions.newBuilder()

        builder.setAppKey(AppSettings.getAirshipAppKey())
                .setAppSecret(AppSettings.getAirshipAppSecret())

        // Airship will not ask for notification permission on its own, so the app decides when the
        // user is prompted.
        builder.setIsPromptForPermissionOnUserNotificationsEnabled(false)


        builder.setSite("US")

        builder.setNotificationAccentColor(ContextCompat.getColor(context, R.color.accent))
                .setNotificationIcon(R.drawable.ic_notification)
                .setNotificationChannel("com.urbanairship.default")


        // Only the app's own site is trusted for loading and the native bridge
        builder.setUrlAllowList(arrayOf("https://*.caldelin.com"))

        return builder.build()
    }

    override fun onAirshipReady(airship: UAirship) {
        Logging.d(TAG, "onAirshipReady channelId=" + UAirship.shared().channel.id)

        // Enable user notifications
        airship.pushManager.userNotificationsEnabled = true

        airship.pushManager.notificationListener = AirshipNotificationListener()

        // Returning false leaves every deep link to Airship's default deep link action; this
        // listener only logs it.
        airship.setDeepLinkListener { deepLink ->
            Logging.d(TAG, "Deeplink listener, it=" + deepLink)
            // Return true if you want to handle the deep link, or false to have it handled by the default deep link action.
            false
        }
    }

}

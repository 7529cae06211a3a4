/*
 * Builds the Cast framework configuration. It sets the receiver application ID from CastSettings
 * and a media notification with rewind, play/pause, forward and stop-casting buttons. The
 * notification uses a ten-second skip step. ExpandedControlsActivity serves as both the
 * notification's target and the expanded controller, and CastMediaIntentReceiver handles media
 * intents. No session providers beyond Cast's own are supplied.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast

import android.content.Context
import com.obrirel.apps.caldelin.utils.Logging
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastMediaIntentReceiver
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings

class CastOptionsProvider : OptionsProvider {
    private val TAG: String = "CastSessionManagerListener"
    /**
     * Seconds, converted to milliseconds for the notification: 10 becomes 10000 ms per rewind or
     * forward press.
     */
    private val SKIP_IN_SECONDS = 10L
    override fun getCastOptions(context: Context): CastOptions {
        Logging.d(TAG, "CastOptionsProvider getCastOptions")
        val buttonActions: MutableList<String> = ArrayList()
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND)
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD)
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING)
        // These are indices into buttonActions for the compact notification view: 1 is
        // ACTION_TOGGLE_PLAYBACK and 3 is ACTION_STOP_CASTING. Reordering or shortening the list
        // changes which buttons appear, and an index past its end is invalid.
        val compatButtonActionsIndicies = intArrayOf(1, 3)
        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndicies)
            .setSkipStepMs(SKIP_IN_SECONDS * 1000)
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        // custom message namespace list (not passed to the options)
        val namespaces: MutableList<String> = ArrayList()
        namespaces.add("urn:x-cast:com.caldelin:cast")
        Logging.d(TAG, "  -- cast name space=urn:x-cast:com.caldelin:cast")
        val customDataConfig = CastMediaOptions.Builder()
            .setMediaIntentReceiverClassName(CastMediaIntentReceiver::class.java.name)
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        // The receiver ID is read from CastSettings when the framework asks for options, so it
        // must already hold its final value by then.
        Logging.d(TAG, "castAppID = ${CastSettings.castAppId}")
        return CastOptions.Builder()
            .setReceiverApplicationId(CastSettings.castAppId)
            .setCastMediaOptions(customDataConfig)
            .build()
    }
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null tells the framework there are no extra session providers.
        return null
    }
}

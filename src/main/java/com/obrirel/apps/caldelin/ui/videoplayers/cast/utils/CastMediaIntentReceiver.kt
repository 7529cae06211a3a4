/*
 * Receives Cast media notification intents, logs the toggle-playback and media-button actions, and
 * then hands each one to the default MediaIntentReceiver handling, so playback behaviour stays
 * that of the base class.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast.utils

import android.content.Intent

import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.obrirel.apps.caldelin.utils.Logging

class CastMediaIntentReceiver : MediaIntentReceiver() {
    private val TAG = "CastMediaIntentReceiver"
    override fun onReceiveActionTogglePlayback(currentSession: Session) {
        Logging.d(TAG, "onReceiveActionTogglePlayback")
        super.onReceiveActionTogglePlayback(currentSession)
    }

    override fun onReceiveActionMediaButton(currentSession: Session, intent: Intent) {
        Logging.d(TAG, "onReceiveActionMediaButton")
        // Passing the intent on keeps the framework's own media button handling.
        super.onReceiveActionMediaButton(currentSession, intent)
    }
}

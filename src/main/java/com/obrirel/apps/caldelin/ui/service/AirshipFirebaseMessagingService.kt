package com.obrirel.apps.caldelin.ui.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship
import com.urbanairship.push.fcm.AirshipFirebaseIntegration

/**
 * Passes FCM tokens and messages on to Airship, which handles them on this service's thread.
 */
class AirshipFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when a new token is generated; the token is passed on to Airship.
     *
     * @param token The new token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        AirshipFirebaseIntegration.processNewToken(UAirship.getApplicationContext(), token)
    }

    /**
     * Called when the application receives a message from Firebase; the message is forwarded to Airship.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The notification part is null for data-only messages, so this can log "null".
        Logging.d("AirshipFirebaseMessagingService", "onMessageReceived message=" + remoteMessage.notification?.title)

        AirshipFirebaseIntegration.processMessageSync(UAirship.getApplicationContext(), remoteMessage)
    }

}

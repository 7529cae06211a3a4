/*
 * Receives Airship push-received callbacks and does no work with the message.
 */
package com.obrirel.apps.caldelin.ui.service

import com.urbanairship.push.PushListener
import com.urbanairship.push.PushMessage

class AirshipPushListener : PushListener {

    override fun onPushReceived(pushMessage: PushMessage, notificationPosted: Boolean) {
        print("")
    }
}

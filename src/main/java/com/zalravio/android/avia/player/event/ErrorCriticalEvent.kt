package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.error.AviaError

/**
 * An error that ended playback. The payload is the message of the error's cause, if any.
 */
class ErrorCriticalEvent(override val error: AviaError?) : AviaEvent<String>(error?.exceptionMessage()) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ErrorCriticalEvent"
    }
}

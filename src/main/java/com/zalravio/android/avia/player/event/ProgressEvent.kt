package com.zalravio.android.avia.player.event

/**
 * Regular progress report; the payload is the content position in ms.
 */
class ProgressEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ProgressEvent"
    }
}

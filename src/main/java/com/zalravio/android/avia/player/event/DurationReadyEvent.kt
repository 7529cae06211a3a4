package com.zalravio.android.avia.player.event

/**
 * The content duration in ms became known.
 */
class DurationReadyEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "DurationReadyEvent"
    }
}

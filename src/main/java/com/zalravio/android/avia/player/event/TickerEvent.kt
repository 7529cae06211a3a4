package com.zalravio.android.avia.player.event

/**
 * Fires every second while the player is active; the payload is the wall-clock time in ms.
 */
class TickerEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "TickerEvent"
    }
}

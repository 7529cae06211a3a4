package com.zalravio.android.avia.player.event

/**
 * The base player's state changed (Player.STATE_*).
 */
class PlaybackStateChangedEvent(data: Int?) : AviaEvent<Int>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "PlaybackStateChangedEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The base player started (true) or stopped (false) playing.
 */
class IsPlayingEvent(data: Boolean?) : AviaEvent<Boolean>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "IsPlayingEvent"
    }
}

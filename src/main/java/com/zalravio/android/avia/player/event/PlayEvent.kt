package com.zalravio.android.avia.player.event

/**
 * Playback was started or resumed by a call to play.
 */
class PlayEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "PlayEvent"
    }
}

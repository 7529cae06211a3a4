/*
 * An event with no payload, posted by AviaPlayer.postPause. Listeners pick it out by TOPIC.
 */
package com.zalravio.android.avia.player.event

/**
 * Playback was paused.
 */
class PauseEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "PauseEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The available video, audio and caption tracks are known.
 */
class TracksReadyEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "TracksReadyEvent"
    }
}

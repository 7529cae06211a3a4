package com.zalravio.android.avia.player.event

/**
 * The session is over: the provider ended or playback stopped.
 */
class DoneEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "DoneEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * Playback reached (true) or left (false) the live edge.
 */
class LiveEdgeChangeEvent(data: Boolean?) : AviaEvent<Boolean>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "LiveEdgeChangeEvent"
    }
}

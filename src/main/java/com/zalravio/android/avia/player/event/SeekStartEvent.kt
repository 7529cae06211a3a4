package com.zalravio.android.avia.player.event

/**
 * A seek to this position (ms, -1 for the live edge) started.
 */
class SeekStartEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "SeekStartEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * A seek ended at this position, in ms.
 */
class SeekEndEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "SeekEndEvent"
    }
}

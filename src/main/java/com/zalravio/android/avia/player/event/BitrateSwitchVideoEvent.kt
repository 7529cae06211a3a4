package com.zalravio.android.avia.player.event

/**
 * The selected video bitrate changed, in bps.
 */
class BitrateSwitchVideoEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "BitrateSwitchVideoEvent"
    }
}

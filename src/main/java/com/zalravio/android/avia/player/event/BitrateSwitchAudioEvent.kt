package com.zalravio.android.avia.player.event

/**
 * The selected audio bitrate changed, in bps.
 */
class BitrateSwitchAudioEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "BitrateSwitchAudioEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The volume changed; the payload is a percentage from 0 to 100.
 */
class VolumeEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "VolumeEvent"
    }
}

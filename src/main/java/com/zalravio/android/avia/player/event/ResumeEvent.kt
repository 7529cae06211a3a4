package com.zalravio.android.avia.player.event

/**
 * Playback will resume at this content position, in ms.
 */
class ResumeEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ResumeEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The first frame was rendered; the payload is the time in ms since buffering started, or -1.
 */
class LoadFirstFrameEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "LoadFirstFrameEvent"
    }
}

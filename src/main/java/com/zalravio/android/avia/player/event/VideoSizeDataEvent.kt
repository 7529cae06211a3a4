/*
 * Carries the decoded frame size from AviaPlayer.postVideoSizeData to listeners subscribed to
 * TOPIC.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaFrameSize

/**
 * The decoded video size changed.
 */
class VideoSizeDataEvent(data: AviaFrameSize?) : AviaEvent<AviaFrameSize>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "VideoSizeDataEvent"
    }
}

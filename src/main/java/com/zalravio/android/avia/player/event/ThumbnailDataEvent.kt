/*
 * Carries one AviaThumbnail through AviaPlayer.postThumbnailData, answering getThumbnail requests.
 * Listeners subscribe by TOPIC.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaThumbnail

/**
 * A requested thumbnail image.
 */
class ThumbnailDataEvent(data: AviaThumbnail?) : AviaEvent<AviaThumbnail>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ThumbnailDataEvent"
    }
}

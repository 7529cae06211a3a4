package com.zalravio.android.avia.player.event

/**
 * Thumbnail loading started for this manifest or track.
 */
class ThumbnailStartEvent(data: String?) : AviaEvent<String>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ThumbnailStartEvent"
    }
}

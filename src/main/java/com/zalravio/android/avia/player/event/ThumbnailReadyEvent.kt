package com.zalravio.android.avia.player.event

/**
 * Thumbnails are ready; the payload is their number.
 */
class ThumbnailReadyEvent(data: Int?) : AviaEvent<Int>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ThumbnailReadyEvent"
    }
}

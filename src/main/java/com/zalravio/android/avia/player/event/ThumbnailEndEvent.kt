/*
 * An event with no payload, from AviaPlayer.postThumbnailEnd. Listeners pick it out by TOPIC.
 */
package com.zalravio.android.avia.player.event

/**
 * Thumbnail loading finished.
 */
class ThumbnailEndEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ThumbnailEndEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * A thumbnail could not be loaded.
 */
class ThumbnailErrorEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ThumbnailErrorEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The app went to the background; the payload tells whether playback was paused.
 */
class BackgroundEvent(data: Boolean?) : AviaEvent<Boolean>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "BackgroundEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The app came back to the foreground; the payload tells whether playback resumes.
 */
class ForegroundEvent(data: Boolean?) : AviaEvent<Boolean>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ForegroundEvent"
    }
}

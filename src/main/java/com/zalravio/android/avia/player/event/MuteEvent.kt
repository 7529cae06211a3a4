package com.zalravio.android.avia.player.event

/**
 * The player was muted (true) or unmuted (false).
 */
class MuteEvent(data: Boolean?) : AviaEvent<Boolean>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "MuteEvent"
    }
}

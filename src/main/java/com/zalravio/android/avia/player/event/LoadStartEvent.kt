/*
 * An event with no payload, posted by AviaPlayer.postLoadStart. Listeners match it by TOPIC.
 */
package com.zalravio.android.avia.player.event

/**
 * Buffering started.
 */
class LoadStartEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "LoadStartEvent"
    }
}

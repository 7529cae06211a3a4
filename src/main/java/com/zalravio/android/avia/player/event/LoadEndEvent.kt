/*
 * An event with no payload, posted by AviaPlayer.postLoadEnd. Listeners match it by TOPIC.
 */
package com.zalravio.android.avia.player.event

/**
 * Buffering ended.
 */
class LoadEndEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "LoadEndEvent"
    }
}

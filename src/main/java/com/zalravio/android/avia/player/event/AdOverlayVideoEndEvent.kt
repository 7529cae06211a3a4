/*
 * Signals that an overlay ad's video finished; its payload is always Unit, under topic
 * AdOverlayVideoEndEvent.
 */
package com.zalravio.android.avia.player.event

/**
 * The overlay ad's video ended.
 */
class AdOverlayVideoEndEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdOverlayVideoEndEvent"
    }
}

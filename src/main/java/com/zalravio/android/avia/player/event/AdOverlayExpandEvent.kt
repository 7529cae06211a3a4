/*
 * Signals that an overlay ad expanded; its payload is always Unit, under topic
 * AdOverlayExpandEvent.
 */
package com.zalravio.android.avia.player.event

/**
 * The overlay ad expanded.
 */
class AdOverlayExpandEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdOverlayExpandEvent"
    }
}

/*
 * Signals that an overlay ad collapsed; its payload is always Unit, under topic
 * AdOverlayCollapseEvent.
 */
package com.zalravio.android.avia.player.event

/**
 * The overlay ad collapsed.
 */
class AdOverlayCollapseEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdOverlayCollapseEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The overlay ad was closed.
 */
class AdOverlayEndEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdOverlayEndEvent"
    }
}

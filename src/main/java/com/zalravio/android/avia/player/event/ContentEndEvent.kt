package com.zalravio.android.avia.player.event

/**
 * Content stops, at its end or for an ad break.
 */
class ContentEndEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ContentEndEvent"
    }
}

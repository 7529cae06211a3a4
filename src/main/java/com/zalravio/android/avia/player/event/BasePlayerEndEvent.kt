package com.zalravio.android.avia.player.event

/**
 * The base player left an item (content or ad).
 */
class BasePlayerEndEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "BasePlayerEndEvent"
    }
}

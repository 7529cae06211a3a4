package com.zalravio.android.avia.player.event

/**
 * The base player started an item (content or ad).
 */
class BasePlayerStartEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "BasePlayerStartEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The base player reached the end of its item.
 */
class InternalPlayerEndEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "InternalPlayerEndEvent"
    }
}

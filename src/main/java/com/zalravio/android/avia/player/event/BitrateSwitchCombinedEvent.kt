/*
 * Event carrying a Long payload, published under its own fixed topic name.
 */
package com.zalravio.android.avia.player.event

class BitrateSwitchCombinedEvent(data: Long) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "BitrateSwitchCombinedEvent"
    }
}

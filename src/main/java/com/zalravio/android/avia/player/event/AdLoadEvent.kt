package com.zalravio.android.avia.player.event

/**
 * An ad loaded; the payload is the load time in ms.
 */
class AdLoadEvent(data: Long?) : AviaEvent<Long>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdLoadEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * A media or manifest download ended.
 */
class UriLoadEndEvent(data: String?) : AviaEvent<String>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "UriLoadEndEvent"
    }
}

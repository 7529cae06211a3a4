package com.zalravio.android.avia.player.event

/**
 * A media or manifest download started.
 */
class UriLoadStartEvent(data: String?) : AviaEvent<String>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "UriLoadStartEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The resource provider of the given name started.
 */
class ResourceProviderStartEvent(data: String?) : AviaEvent<String>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ResourceProviderStartEvent"
    }
}

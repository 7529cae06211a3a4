/*
 * An event with no payload, posted by AviaPlayer.postResourceProviderEnd. Listeners select it by
 * TOPIC.
 */
package com.zalravio.android.avia.player.event

/**
 * The resource provider finished.
 */
class ResourceProviderEndEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ResourceProviderEndEvent"
    }
}

package com.zalravio.android.avia.player.event

/**
 * The manifest was loaded or refreshed.
 */
class ManifestUpdateEvent : AviaEvent<Unit>(Unit) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ManifestUpdateEvent"
    }
}

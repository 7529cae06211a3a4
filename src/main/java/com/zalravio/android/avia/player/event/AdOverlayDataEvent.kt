package com.zalravio.android.avia.player.event

/**
 * A message from the overlay ad.
 */
class AdOverlayDataEvent(data: String?) : AviaEvent<String>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdOverlayDataEvent"
    }
}

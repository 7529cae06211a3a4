package com.zalravio.android.avia.player.event

/**
 * An ad fetched with fetchAd failed; the payload is the ad URI.
 */
class AdFetchErrorEvent(data: String?) : AviaEvent<String>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdFetchErrorEvent"
    }
}

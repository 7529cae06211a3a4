/*
 * Carries the parsed VAST node of an ad requested through fetchAd, under the AdFetchDataEvent
 * topic. The payload may be null.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.player.extension.dao.AviaVastBaseNode

/**
 * An ad fetched with fetchAd was parsed.
 */
class AdFetchDataEvent(data: AviaVastBaseNode?) : AviaEvent<AviaVastBaseNode>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdFetchDataEvent"
    }
}

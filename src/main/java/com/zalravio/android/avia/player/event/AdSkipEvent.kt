/*
 * Posted under the AdSkipEvent topic when an ad is skipped, carrying the skipped AviaAd, possibly
 * null.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.ad.AviaAd

/**
 * An ad was skipped.
 */
class AdSkipEvent(data: AviaAd?) : AviaEvent<AviaAd>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdSkipEvent"
    }
}

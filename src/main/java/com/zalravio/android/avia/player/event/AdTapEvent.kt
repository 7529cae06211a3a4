/*
 * Posted under the AdTapEvent topic when the ad surface is tapped, carrying that AviaAd, possibly
 * null.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.ad.AviaAd

/**
 * The ad was tapped.
 */
class AdTapEvent(data: AviaAd?) : AviaEvent<AviaAd>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdTapEvent"
    }
}

/*
 * Posted under the AdQuartileFirstEvent topic when an ad passes one quarter, carrying that AviaAd,
 * possibly null.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.ad.AviaAd

/**
 * An ad reached its first quartile.
 */
class AdQuartileFirstEvent(data: AviaAd?) : AviaEvent<AviaAd>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdQuartileFirstEvent"
    }
}

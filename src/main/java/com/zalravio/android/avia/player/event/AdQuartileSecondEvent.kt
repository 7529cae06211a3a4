/*
 * Posted under the AdQuartileSecondEvent topic at an ad's midpoint, carrying that AviaAd, which
 * may be null.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.ad.AviaAd

/**
 * An ad reached its midpoint.
 */
class AdQuartileSecondEvent(data: AviaAd?) : AviaEvent<AviaAd>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdQuartileSecondEvent"
    }
}

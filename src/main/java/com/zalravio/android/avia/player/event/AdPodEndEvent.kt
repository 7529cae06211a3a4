/*
 * Posted under the AdPodEndEvent topic when a break ends, carrying its AviaAdPod, which may be
 * null.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.ad.AviaAdPod

/**
 * An ad break ended.
 */
class AdPodEndEvent(data: AviaAdPod?) : AviaEvent<AviaAdPod>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdPodEndEvent"
    }
}

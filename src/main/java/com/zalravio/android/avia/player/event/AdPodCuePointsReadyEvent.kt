package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.ad.AviaAdPod

/**
 * The ad pods of the content and their start times are known.
 */
class AdPodCuePointsReadyEvent(data: List<AviaAdPod>?) : AviaEvent<List<AviaAdPod>>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdPodCuePointsReadyEvent"
    }
}

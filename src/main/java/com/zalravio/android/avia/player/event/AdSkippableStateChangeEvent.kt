/*
 * Posted under the AdSkippableStateChangeEvent topic when the current ad becomes skippable,
 * carrying that AviaAd, possibly null.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.ad.AviaAd

/**
 * The current ad became skippable.
 */
class AdSkippableStateChangeEvent(data: AviaAd?) : AviaEvent<AviaAd>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdSkippableStateChangeEvent"
    }
}

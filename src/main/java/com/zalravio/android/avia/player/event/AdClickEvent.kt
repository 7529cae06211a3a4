package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.ad.AviaAd

/**
 * The ad's click-through (learn more) was clicked.
 */
class AdClickEvent(data: AviaAd?) : AviaEvent<AviaAd>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "AdClickEvent"
    }
}

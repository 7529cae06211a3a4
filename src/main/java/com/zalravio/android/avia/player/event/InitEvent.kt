/*
 * Posted by AviaPlayer.postInit with the configuration. Listeners subscribed to TOPIC receive it
 * with a player-info snapshot.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration

/**
 * A resource provider started with this configuration.
 */
class InitEvent(data: AviaBaseResourceConfiguration?) : AviaEvent<AviaBaseResourceConfiguration>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "InitEvent"
    }
}

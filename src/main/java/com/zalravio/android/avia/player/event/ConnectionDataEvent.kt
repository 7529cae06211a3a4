/*
 * Wraps an AviaConnectionState change. Listeners whose topics include this TOPIC receive it
 * through AviaPlayer's dispatch.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaConnectionState

/**
 * A device connection (HDMI, headset, network) changed.
 */
class ConnectionDataEvent(data: AviaConnectionState?) : AviaEvent<AviaConnectionState>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "ConnectionDataEvent"
    }
}

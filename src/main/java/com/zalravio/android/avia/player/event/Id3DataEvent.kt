package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.common.dao.AviaID3

/**
 * One timed-metadata frame (ID3 TXXX or PRIV, or a DASH event message).
 */
class Id3DataEvent(data: AviaID3<*>?) : AviaEvent<AviaID3<*>>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "Id3DataEvent"
    }
}

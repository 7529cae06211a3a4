/*
 * Carries an AviaPositionDiscontinuity from AviaPlayer.postPositionDiscontinuity. Dispatch
 * delivers it to listeners whose topics include TOPIC.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaPositionDiscontinuity

/**
 * The playback position jumped.
 */
class PositionDiscontinuityEvent(data: AviaPositionDiscontinuity?) : AviaEvent<AviaPositionDiscontinuity>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "PositionDiscontinuityEvent"
    }
}

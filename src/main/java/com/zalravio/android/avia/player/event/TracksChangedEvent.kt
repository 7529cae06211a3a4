package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaFormat
import com.zalravio.android.avia.player.dao.AviaTrackSelection

/**
 * The selected track of [trackType] changed to this format; null means no track of that type is
 * selected any more.
 */
class TracksChangedEvent(
    val trackType: AviaTrackSelection.TrackSelectionTypeEnum,
    data: AviaFormat?
) : AviaEvent<AviaFormat>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "TracksChangedEvent"
    }
}

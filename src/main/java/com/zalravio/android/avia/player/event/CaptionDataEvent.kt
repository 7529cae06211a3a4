package com.zalravio.android.avia.player.event

import com.google.android.exoplayer2.text.CueGroup

/**
 * Caption cues to show now; null or an empty group clears them.
 */
class CaptionDataEvent(data: CueGroup?) : AviaEvent<CueGroup>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "CaptionDataEvent"
    }
}

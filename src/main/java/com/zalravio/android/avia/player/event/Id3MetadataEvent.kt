package com.zalravio.android.avia.player.event

import com.google.android.exoplayer2.metadata.Metadata

/**
 * A timed-metadata block as delivered by the base player.
 */
class Id3MetadataEvent(data: Metadata?) : AviaEvent<Metadata>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "Id3MetadataEvent"
    }
}

package com.zalravio.android.avia.player.player.extension.dao

/**
 * A VAST Creative. A LINEAR creative has [media] files and a duration, a NON_LINEAR one has
 * static resources as [media], a COMPANION one has [companions]. [trackings] are its
 * TrackingEvents.
 */
data class AviaVastCreative(
    val id: String?,
    val type: CreativeTypeEnum,
    val duration: Long,
    val clickThroughUri: String?,
    val media: List<AviaVastMedia>?,
    val companions: List<AviaVastCompanion>?,
    val trackings: List<AviaVastTracking>
) {
    enum class CreativeTypeEnum {
        LINEAR,
        NON_LINEAR,
        COMPANION
    }
}

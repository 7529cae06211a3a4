package com.zalravio.android.avia.player.player.extension.dao

/**
 * A companion banner with its resources and click-through.
 */
data class AviaVastCompanion(
    val id: String?,
    val width: Int,
    val height: Int,
    val apiFramework: String?,
    val clickThroughUri: String?,
    val resources: List<AviaVastCompanionResource>,
    val trackings: List<AviaVastTracking>
)

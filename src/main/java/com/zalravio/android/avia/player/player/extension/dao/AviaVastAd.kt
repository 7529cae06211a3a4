package com.zalravio.android.avia.player.player.extension.dao

/**
 * One VAST Ad (InLine or Wrapper): its ids, the impression pings and the creatives.
 */
data class AviaVastAd(
    val id: String?,
    val sequence: Int?,
    val adSystem: String?,
    val title: String?,
    val isWrapper: Boolean,
    val wrapperUri: String?,
    val impressions: List<AviaVastTracking>,
    val creatives: List<AviaVastCreative>
)

package com.zalravio.android.avia.player.player.extension.dao

/**
 * A VAST document: its version, its ads and the error URIs to ping when nothing can be played.
 */
class AviaVastNode(
    override val version: String?,
    val ads: List<AviaVastAd>,
    val errors: List<String> = emptyList()
) : AviaVastBaseNode() {
    override fun toString(): String = "AviaVastNode(version=$version, ads=$ads)"
}

package com.zalravio.android.avia.player.player.extension.dao

/**
 * Parsed VAST ad response. [AviaVastNode] is the document; other node kinds may be added as
 * subclasses.
 */
abstract class AviaVastBaseNode {
    abstract val version: String?
}

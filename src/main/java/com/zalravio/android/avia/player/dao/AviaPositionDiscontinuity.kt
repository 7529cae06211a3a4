package com.zalravio.android.avia.player.dao

import com.google.android.exoplayer2.Player

/**
 * A jump in the playback position (Player.DISCONTINUITY_REASON_*), with the positions before and
 * after.
 */
class AviaPositionDiscontinuity(
    val reason: Int,
    val oldPosition: Player.PositionInfo,
    val newPosition: Player.PositionInfo
) {
    val oldPositionMs: Long
        get() = oldPosition.positionMs

    val newPositionMs: Long
        get() = newPosition.positionMs

    override fun toString(): String = "AviaPositionDiscontinuity(reason=$reason, from=$oldPositionMs, to=$newPositionMs)"
}

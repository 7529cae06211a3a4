/*
 * Holds the tileset, or pair of tilesets plus a tween ratio, that a frame is drawn with; a
 * non-null time2 marks tweening.
 */
package com.weather.pangea.mapbox.grid

import com.weather.pangea.source.Tileset

internal class RenderTimes(
    internal val time1: Tileset?,
    internal val time2: Tileset? = null,
    internal val tweenRatio: Double = 0.0
) {
    internal fun isTweening() = time2 != null

    /**
     * Value equality over all three fields, so two instances built from the same tilesets and
     * ratio compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RenderTimes

        if (tweenRatio != other.tweenRatio) return false
        if (time1 != other.time1) return false
        if (time2 != other.time2) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tweenRatio.hashCode()
        result = 31 * result + (time1?.hashCode() ?: 0)
        result = 31 * result + (time2?.hashCode() ?: 0)
        return result
    }
}

package com.weather.pangea.mapbox.grid

import com.weather.pangea.data.DataTile
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.internal.graphics.Texture
import kotlinx.datetime.Instant

/**
 * The tiles bound to a packed rendering host. A new wrapper is made for each bind, so a
 * [com.weather.pangea.mapbox.internal.ThreadedReference] sees every bind as a change even when the
 * same set instance is bound again.
 */
internal class TilesWrapper(internal val tiles: Set<DataTile<SunPackedData>>)

/**
 * The times a packed rendering host draws: [tweenTime] is set only while tweening and then takes
 * precedence over [displayTime].
 */
internal data class RenderTime(internal val displayTime: Instant?, internal val tweenTime: Instant?)

/**
 * The result of looking up a tween in a tile's texture cache: [texture1] is the frame at or before
 * the tween time (starting at [startTime], meaningful only while [texture1] is set); [texture2], [nextTime] and [tweenRatio] are set only
 * when a later frame exists and the tween time falls strictly between the two.
 */
internal class PackedTweenTexture {
    internal var texture1: Texture? = null
    internal var texture2: Texture? = null
    internal var startTime: Instant = Instant.DISTANT_PAST
    internal var nextTime: Instant? = null
    internal var tweenRatio: Double = 0.0

    internal fun reset() {
        texture1 = null
        texture2 = null
        startTime = Instant.DISTANT_PAST
        nextTime = null
        tweenRatio = 0.0
    }
}

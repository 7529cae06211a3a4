/*
 * Controls the map's attribution control: it can be switched on or off and placed by an anchor
 * plus an offset.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor

public interface MapboxAttributionPlugin {

    public var enabled: Boolean

    public fun move(anchor: Anchor, offset: Point)

    public val anchor: Anchor

    public val offset: Point
}

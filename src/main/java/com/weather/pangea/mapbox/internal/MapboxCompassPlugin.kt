/*
 * Controls the map's compass: it can be switched on or off, hidden when north is up, and placed by
 * an anchor plus an offset.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor

public interface MapboxCompassPlugin {

    public fun move(anchor: Anchor, offset: Point)

    public var enabled: Boolean

    public var hideOnNorth: Boolean

    public val anchor: Anchor

    public val offset: Point
}

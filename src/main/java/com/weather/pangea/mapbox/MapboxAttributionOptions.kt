/*
 * Mutable attribution settings whose with-methods return the same instance so calls can be
 * chained. A null anchor or offset is what export writes for a value equal to its default.
 * Attribution starts enabled.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor

public class MapboxAttributionOptions {

    public var anchor: Anchor? = null
    public var offset: Point? = null
    public var isEnabled: Boolean = true

    public fun withIsEnabled(isEnabled: Boolean): MapboxAttributionOptions {
        this.isEnabled = isEnabled
        return this
    }

    public fun withAnchor(anchor: Anchor?): MapboxAttributionOptions {
        this.anchor = anchor
        return this
    }

    public fun withOffset(offset: Point?): MapboxAttributionOptions {
        this.offset = offset
        return this
    }
}

/*
 * Declares the internal contract behind a LocationLayer: event sources for location and bearing,
 * each carried in Maybe, a visibility flag, and refreshLocation.
 */
package com.weather.pangea.layer.location

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.layer.LayerAdapter

@InternalPangeaApi
public interface LocationAdapter : LayerAdapter {
    public val layer: LocationLayer
    public val locationEvents: EventSource<Maybe<GeoPoint>>
    public val bearingEvents: EventSource<Maybe<Double>>
    public var isVisible: Boolean

    public fun refreshLocation()
}

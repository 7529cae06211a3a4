/*
 * Describes a layer made of named basemap style layers, with the usual Layer opacity, zoom range,
 * time range and sliding settings. The secondary constructors generate a "geo-layer" id when none
 * is supplied. The adapter is assigned from inside the module and released in dispose.
 */
package com.weather.pangea.mapbox.geo

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.nextId
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerAdapter
import kotlinx.datetime.Instant

public class MapboxGeoLayer(
    public val basemapLayerIds: List<String>,
    id: String,
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true
) : Layer(
   id = id,
   opacity = opacity,
   zoomRange = zoomRange,
   timeRange = timeRange,
   slidingEnabled = slidingEnabled
) {

    public constructor(basemapLayerIds: List<String>) : this(
        basemapLayerIds = basemapLayerIds,
        id = nextId("geo-layer")
    )

    /**
     * Copies every option field, and a null options.id falls back to a generated id.
     */
    public constructor(
        basemapLayerIds: List<String>,
        options: MapboxGeoLayerOptions
    ) : this(
        basemapLayerIds = basemapLayerIds,
        id = options.id ?: nextId("geo-layer"),
        opacity = options.opacity,
        zoomRange = options.zoomRange,
        timeRange = options.timeRange,
        slidingEnabled = options.slidingEnabled
    )

    @InternalPangeaApi
    override var adapter: LayerAdapter? = null
        internal set

    /**
     * Disposes the adapter and drops the reference before Layer runs its own disposal.
     */
    override fun dispose() {
        adapter?.dispose()
        adapter = null
        super.dispose()
    }
}

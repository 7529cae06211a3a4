/*
 * Draws the prime meridian at longitude 0 and the antimeridian at 180 from one fixed GeoJSON
 * source. Two line layers in one group filter that source on the meridianType property and are
 * styled separately from the layer's prime and anti settings. Attaching a style adds the source
 * and creates both layers; detaching clears them. Because the geometry never changes, only style
 * events are subscribed.
 */
package com.weather.pangea.mapbox.debug

import com.mapbox.maps.Style
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.merge
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.layer.debug.MeridianAdapter
import com.weather.pangea.layer.debug.MeridianLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.internal.addGeoJsonSource
import com.weather.pangea.mapbox.internal.eq
import com.weather.pangea.mapbox.internal.removeSource

/**
 * Implements [MeridianAdapter] for Mapbox.
 */
internal class MapboxMeridianAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: MeridianLayer
) : MeridianAdapter, MapboxAdapter {
    private val layerGroup = LayerGroup()
    private val sourceId: String = layer.id + "_source"
    /**
     * The filter keeps only the feature whose meridianType is "prime"; indices 0 and 1 set the
     * order of the two layers within the group.
     */
    private val primeLayer = OptionalPatternLineLayer(
        layerGroup, 0, layer.id + "_prime", sourceId, eq("meridianType", "prime")
    )
    private val antiLayer = OptionalPatternLineLayer(
        layerGroup, 1, layer.id + "_anti", sourceId, eq("meridianType", "anti")
    )

    @Suppress("EXPERIMENTAL_API_USAGE")
    override var mapboxStyle: Style? by PropertyDelegates.onChanged(null) { newStyle ->
        if (newStyle == null) {
            primeLayer.clear()
            antiLayer.clear()
            layerGroup.clear()
        } else {
            // The geometry is constant and independent of the viewport, so it is written once per
            // style and never updated; the meridianType values here must match the filters on the
            // two layers.
            newStyle.addGeoJsonSource(sourceId, """ {
    "type": "FeatureCollection",
    "features": [
        {
            "type": "Feature",
            "properties": {
                "meridianType": "prime"
            },            
            "geometry": {
                "type" : "LineString",
                "coordinates": [ [0.0, -90.0], [0.0, 90.0] ]
            }
        },
        {
            "type": "Feature",
            "properties": {
                "meridianType": "anti"
            },
            "geometry": {
                "type" : "LineString",
                "coordinates": [ [180.0, -90.0], [180.0, 90.0] ]
            }
        }        
    ]
}""")

            primeLayer.createLayer()
            antiLayer.createLayer()
            layerGroup.updateStyle()
        }
    }

    override var isVisible: Boolean = true
        set(value) {
            field = value
            primeLayer.isVisible = value
            antiLayer.isVisible = value
        }

    override val layerNode: LayerNode
        get() = layerGroup

    /**
     * The setter always gives both layers the same slot, so the prime layer's slot stands for
     * both.
     */
    override var layerSlot: String?
        get() = primeLayer.slot
        set(value) {
            primeLayer.slot = value
            antiLayer.slot = value
            layerGroup.updateStyle()
        }

    /**
     * Applies the starting styles; later changes arrive through updateStyle.
     */
    init {
        primeLayer.style(layer.prime, layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)
        antiLayer.style(layer.anti, layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)
    }

    /**
     * Only style events are subscribed, because nothing changes the geometry.
     */
    private val disposables: Disposable = styleEvents().subscribe { updateStyle() }

    override val isDisposed: Boolean
        get() = disposables.isDisposed

    private fun styleEvents(): EventSource<Any> = merge(
        layer.primeChanged,
        layer.antiChanged,
        layer.effectiveOpacityChanged,
        layer.fadeInChanged,
        layer.fadeOutChanged
    )

    private fun updateStyle() {
        primeLayer.style(layer.prime, layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)
        antiLayer.style(layer.anti, layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)
        layerGroup.updateStyle()
    }

    override fun dispose() {
        disposables.dispose()

        mapboxStyle?.removeSource(sourceId)
    }
}

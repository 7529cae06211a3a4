/*
 * Keeps a Mapbox heatmap layer in sync with a HeatmapLayer's points and style settings. Points
 * passed to render are stored and written as GeoJSON into a source, but only while a Mapbox Style
 * is attached; otherwise they wait for the next style. Setting mapboxStyle adds that source from
 * the stored points, then creates and styles the layer inside a LayerGroup. A subscription made at
 * construction restyles the layer whenever a palette, intensity, radius, opacity, visibility or
 * fade setting changes. dispose ends that subscription, clears the group and removes the source.
 */
package com.weather.pangea.mapbox.heatmap

import com.mapbox.maps.Style
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PropertyDelegates.onChanged
import com.weather.pangea.core.merge
import com.weather.pangea.data.HeatPoint
import com.weather.pangea.layer.heatmap.HeatmapAdapter
import com.weather.pangea.layer.heatmap.HeatmapLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.createOpacityExpression
import com.weather.pangea.mapbox.toHeatmapDensityExpression
import com.weather.pangea.mapbox.toZoomExpression
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.addGeoJsonSource
import com.weather.pangea.mapbox.internal.get
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.mapbox.internal.updateGeoJson
import com.weather.pangea.mapbox.overlay.JsonObjectDsl
import com.weather.pangea.mapbox.overlay.appendEndArray
import com.weather.pangea.mapbox.overlay.appendEndObject
import com.weather.pangea.mapbox.overlay.appendStartArray
import com.weather.pangea.mapbox.overlay.appendStartObject
import com.weather.pangea.visual.BLACK

/**
 * An implementation of [HeatmapAdapter] for Mapbox. See [HeatmapAdapter] for a description of the
 * class and expected behaviour.
 */
public class MapboxHeatmapAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: HeatmapLayer
) : HeatmapAdapter, MapboxAdapter {

    /**
     * The slot is pushed onto an existing layer right away; if no layer exists yet, createLayer
     * reads layerSlot when it builds one.
     */
    override var layerSlot: String? by onChanged(null) { slot ->
        heatmapLayer?.let { layer ->
            layer.slot = slot
            layerGroup.updateStyle()
        }
    }

    /**
     * A null style only clears the group, while a new style gets a fresh source and layer.
     */
    override var mapboxStyle: Style? by onChanged(null) { style ->
        if (style == null) {
            layerGroup.clear()
        } else {
            // The source is added before createLayer because the new layer refers to it by
            // sourceId.
            style.addGeoJsonSource(sourceId, convertToGeoJson(currentHeatPoints))
            createLayer()
            layerGroup.updateStyle()
        }
    }

    private val layerGroup = LayerGroup()

    /**
     * For a layer id of "rain" this gives "rain_source", and createLayer names the layer
     * "rain_layer".
     */
    private val sourceId = layer.id + "_source"

    private var heatmapLayer: com.weather.pangea.mapbox.internal.HeatmapLayer? = null

    /**
     * Holds the last rendered points so that a style attached later can seed its source with them.
     */
    private var currentHeatPoints: List<HeatPoint> = emptyList()

    /**
     * Any of the merged events triggers updateStyle, which does nothing to the layer until one
     * exists.
     */
    private val disposables = styleEvents().subscribe { updateStyle() }

    override val isDisposed: Boolean
        get() = disposables.isDisposed

    override val layerNode: LayerNode
        get() = layerGroup

    public override fun render(heatPoints: List<HeatPoint>) {
        currentHeatPoints = heatPoints
        // With no style attached the points are only stored; the mapboxStyle setter writes them
        // later.
        mapboxStyle?.updateGeoJson(sourceId, convertToGeoJson(heatPoints))
    }

    /**
     * Create the heatmap layer.
     */
    private fun createLayer() {
        // The slot is set before the layer is styled and added to the group, so it is placed in
        // the current slot from the start.
        val newLayer = mapboxFactory.createHeatmapLayer("${layer.id}_layer", sourceId).apply {
            slot = layerSlot
        }
        newLayer.style()
        layerGroup.addLayer(newLayer)
        heatmapLayer = newLayer
    }

    /**
     * Apply the current settings to this layer.
     */
    private fun com.weather.pangea.mapbox.internal.HeatmapLayer.style() {
        // One transition object is shared by the intensity, radius and opacity transitions.
        val styleTransition = MapboxTransition(0L, 0L)
        color(layer.palette.toHeatmapDensityExpression(BLACK))

        // 1.0 fills the same argument that DEFAULT_RADIUS fills for the radius expression below.
        intensity(layer.intensity.toZoomExpression(1.0))
        intensityTransition(styleTransition)

        radius(layer.radius.toZoomExpression(DEFAULT_RADIUS))
        radiusTransition(styleTransition)

        opacity(createOpacityExpression(layer.effectiveOpacity, layer.fadeIn, layer.fadeOut, null))
        opacityTransition(styleTransition)

        // Each point's weight is read from its feature property under WEIGHT_KEY, the key
        // convertToGeoJson writes, so both must stay the same.
        weight(get(WEIGHT_KEY))
        visible(layer.isVisible)
    }

    /**
     * Convert a [List] of [HeatPoint] to a GeoJson [String].
     */
    private fun convertToGeoJson(heatPoints: List<HeatPoint>): String {
        // Builds a FeatureCollection with one Point feature per HeatPoint; a point at longitude
        // 10, latitude 50 with value 3 becomes coordinates [10, 50] and properties holding its id
        // and weight 3. An empty list gives an empty features array.
        val dsl = JsonObjectDsl()
        dsl.with("type", "FeatureCollection")
        dsl.appendFieldName("features").appendStartArray()
        val featuresDsl = dsl.arrayDsl
        for (heatPoint in heatPoints) {
            featuresDsl.resultBuilder.appendStartObject()
            val featureDsl = featuresDsl.objectDsl
            featureDsl.with("type", "Feature")
            featureDsl.appendFieldName("geometry").appendStartObject()
            featureDsl.with("type", "Point")
            featureDsl.appendFieldName("coordinates").appendStartArray()
            val coordinatesDsl = featureDsl.arrayDsl
            // GeoJSON puts longitude before latitude.
            coordinatesDsl.append(heatPoint.feature.geometry.longitude)
            coordinatesDsl.append(heatPoint.feature.geometry.latitude)
            featureDsl.resultBuilder.appendEndArray().append(',')
            featureDsl.resultBuilder.appendEndObject().append(',')
            featureDsl.appendFieldName("properties").appendStartObject()
            featureDsl.with("id", heatPoint.feature.id)
            featureDsl.with(WEIGHT_KEY, heatPoint.value)
            featureDsl.resultBuilder.appendEndObject().append(',')
            featuresDsl.resultBuilder.appendEndObject().append(",")
        }
        dsl.resultBuilder.appendEndArray().append(',')
        return dsl.create()
    }

    /**
     * Return the [EventSource] merging all events that could change the style of this layer.
     */
    private fun styleEvents() = merge(
        layer.paletteChanged,
        layer.intensityChanged,
        layer.radiusChanged,
        layer.effectiveOpacityChanged,
        layer.isVisibleChanged,
        layer.fadeInChanged,
        layer.fadeOutChanged
    )

    /**
     * Apply the style to the [heatmapLayer], if the latter is set, and update it in the [layerGroup].
     */
    private fun updateStyle() {
        // Before a style is attached, heatmapLayer is null and only the group is updated.
        heatmapLayer?.style()
        layerGroup.updateStyle()
    }

    /**
     * The subscription stops first so that no restyle runs during teardown, and the source is
     * removed after the group is cleared, because Mapbox does not remove a source that a layer
     * still uses.
     */
    override fun dispose() {
        disposables.dispose()
        layerGroup.clear()
        mapboxStyle?.removeSource(sourceId)
    }

    public companion object {
        // Fallback radius for the zoom expression.
        private const val DEFAULT_RADIUS = 30.0
        private const val WEIGHT_KEY = "weight"
    }
}

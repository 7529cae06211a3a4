/*
 * Keeps a GeoJSON source and a single line layer in a Mapbox style matching a GraticuleLayer and
 * the current viewport. When a style is attached, it recomputes the grid, adds the source and
 * creates the line layer; when the style goes away, it clears the layers. Style-related layer
 * events restyle the line layer. Interval changes and map moves rebuild the Graticule, and new
 * GeoJSON is pushed only when the lines actually differ.
 */
package com.weather.pangea.mapbox.debug

import com.mapbox.maps.Style
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DisposableGroup
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.merge
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.layer.debug.GraticuleAdapter
import com.weather.pangea.layer.debug.GraticuleLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.internal.addGeoJsonSource
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.mapbox.internal.updateGeoJson

/**
 * Implements [GraticuleAdapter] for Mapbox.
 */
internal class MapboxGraticuleAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: GraticuleLayer
) : GraticuleAdapter, MapboxAdapter {
    private val layerGroup = LayerGroup()
    private val sourceId: String = layer.id + "_source"
    /**
     * The null filter lets this one layer draw every feature in the source, parallels and
     * meridians alike.
     */
    private val lineLayer = OptionalPatternLineLayer(layerGroup, 0, layer.id + "_lines", sourceId, null)

    override var mapboxStyle: Style? by PropertyDelegates.onChanged(null) { newStyle ->
        if (newStyle == null) {
            lineLayer.clear()
            layerGroup.clear()
        } else {
            // Recomputes first so the new source reflects the current bounds and zoom; the
            // returned flag is ignored because the source is freshly added either way.
            updateGraticule()
            newStyle.addGeoJsonSource(sourceId, graticule.generateGeoJson())
            lineLayer.createLayer()
            layerGroup.updateStyle()
        }
    }

    override var isVisible: Boolean = true
        set(value) {
            field = value
            // Geometry events are skipped while hidden, so becoming visible pushes any lines that
            // changed in the meantime.
            if (updateGraticule()) {
                mapboxStyle?.updateGeoJson(sourceId, graticule.generateGeoJson())
            }
            lineLayer.isVisible = value
        }

    override val layerNode: LayerNode
        get() = layerGroup

    override var layerSlot: String?
        get() = lineLayer.slot
        set(value) {
            lineLayer.slot = value
            layerGroup.updateStyle()
        }

    /**
     * Built at construction from the current bounds and zoom, so updateGraticule always has a
     * previous grid to compare against.
     */
    private var graticule: Graticule = createGraticule()

    init {
        lineLayer.style(layer.lines, layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)
    }

    private val disposables: Disposable = DisposableGroup(
        listOf(
            styleEvents().subscribe { updateStyle() },
            geometryEvents().subscribe {
                // Recomputes only while shown and attached to a style, and sends GeoJSON only when
                // the new grid differs.
                if (isVisible && mapboxStyle != null && updateGraticule()) {
                    mapboxStyle?.updateGeoJson(sourceId, graticule.generateGeoJson())
                }
            }
        )
    )

    override val isDisposed: Boolean
        get() = disposables.isDisposed

    private fun styleEvents(): EventSource<Any> = merge(
        layer.linesChanged,
        layer.effectiveOpacityChanged,
        layer.fadeInChanged,
        layer.fadeOutChanged
    )

    private fun geometryEvents(): EventSource<Any> = merge(
        layer.parallelsChanged,
        layer.meridiansChanged,
        map.moved
    )

    /**
     * Updates the graticule using current viewport bounds and interval.
     * If there is a change, it will return true.
     */
    private fun updateGraticule(): Boolean {
        val newGraticule = createGraticule()
        if (newGraticule.isSame(graticule)) {
            return false
        }
        graticule = newGraticule
        return true
    }

    private fun createGraticule(): Graticule =
        Graticule(
            map.bounds,
            layer.parallels.resolve(map.zoomLevel),
            layer.meridians.resolve(map.zoomLevel)
        )

    private fun updateStyle() {
        lineLayer.style(layer.lines, layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)
        layerGroup.updateStyle()
    }

    override fun dispose() {
        disposables.dispose()

        mapboxStyle?.removeSource(sourceId)
    }
}

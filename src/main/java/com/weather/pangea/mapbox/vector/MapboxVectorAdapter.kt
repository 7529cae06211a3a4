/*
 * Renders a VectorLayer in a Mapbox style. A bound tileset becomes a vector source keyed by the
 * layer id, and the layer's JSON style is parsed into Mapbox layers held in an opacity-managing
 * group. Layers are rebuilt when the tileset, the attached Mapbox style or the layer style
 * changes, and nothing is added until both a tileset and a Mapbox style are present. Slot, opacity
 * and fade changes are applied to the existing layers, and findVectors queries the map only
 * against the group's layers.
 */
package com.weather.pangea.mapbox.vector

import com.mapbox.maps.Style
import com.weather.pangea.core.Bounds
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.core.merge
import com.weather.pangea.data.Feature
import com.weather.pangea.data.parseFeature
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.layer.vector.VectorAdapter
import com.weather.pangea.layer.vector.VectorLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.internal.LayerOpacityLayerGroup
import com.weather.pangea.mapbox.internal.MapboxLayer
import com.weather.pangea.mapbox.internal.addVectorSource
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.mapbox.parseLayersFromJson
import com.weather.pangea.source.Tileset

internal class MapboxVectorAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: VectorLayer
) : VectorAdapter, MapboxAdapter {

    private val layerGroup = LayerOpacityLayerGroup()

    // Layers parsed without a slot get the adapter's slot assigned manually,
    // so they are kept here to follow later slot changes.
    private val layersNeedingSlots = mutableListOf<MapboxLayer>()

    private val updateDisposable = CompositeDisposable()

    private var currentTileset: Tileset? = null

    override var isDisposed = false
        private set

    /**
     * Attaching a style replays the current tileset into it, while detaching only drops the local
     * layer tracking and removes nothing from a style.
     */
    override var mapboxStyle: Style? = null
        set(value) {
            field = value
            if (value != null) {
                currentTileset?.let { addToStyle(value, it) }
            } else {
                layersNeedingSlots.clear()
                layerGroup.clear()
            }
        }

    /**
     * Only layers parsed without a slot follow this value, and layers whose JSON named a slot keep
     * their own.
     */
    override var layerSlot: String? by PropertyDelegates.onChanged(null) { newValue ->
        layersNeedingSlots.forEach { it.slot = newValue }
    }

    init {
        updateDisposable += layer.styleChanged.subscribe { style ->
            // Layers are only rebuilt once a Mapbox style is attached.
            if (mapboxStyle != null) updateStyleLayers(style)
        }

        // Any one of the three events reapplies all three current values together.
        updateDisposable += merge(layer.effectiveOpacityChanged, layer.fadeInChanged, layer.fadeOutChanged)
            .subscribe { layerGroup.adjustOpacity(layer.effectiveOpacity, layer.fadeIn, layer.fadeOut) }
    }

    override val layerNode: LayerNode get() = layerGroup.layerNode

    override fun bind(tileset: Tileset?) {
        // Binding the same tileset again is a no-op, so the source is not removed and re-added.
        if (currentTileset == tileset) return
        if (tileset?.tileScheme == TileScheme.QUADKEY) {
            Logger.error(TAG) { "TileScheme.QUADKEY is not supported." }
            // Falls back to unbinding, which clears the layers and removes any source added
            // earlier.
            bind(null)
            return
        }
        currentTileset = tileset
        if (tileset == null) {
            layerGroup.clear()
            layersNeedingSlots.clear()
            mapboxStyle?.removeSource(layer.id)
        } else mapboxStyle?.let { addToStyle(it, tileset) }
    }

    private fun addToStyle(style: Style, tileset: Tileset) {
        // Layers are cleared and the old source is removed before the new layers are parsed, and
        // the source is added again only after that.
        updateStyleLayers(layer.style) { style.removeSource(layer.id) }
        style.addVectorSource(layer.id, tileset)
    }

    override fun setLayersVisibility(isVisible: Boolean) {
        layerGroup.setLayersVisibility(isVisible)
    }

    /**
     * Features whose JSON is missing or fails to parse are dropped, so the list can be shorter
     * than the raw query result.
     */
    override fun findVectors(bounds: Bounds, callback: (List<Feature>) -> Unit): Disposable {
        return map.queryVisibleFeatures(
            bounds,
            layerGroup.layers.map { it.identifier }
        ) { features ->
            callback(features.asSequence().mapNotNull { it.toJson()?.let { json -> parseFeature(json) } }.toList())
        }
    }

    private fun updateStyleLayers(style: String, block: () -> Unit = {}) {
        layerGroup.clear()
        layersNeedingSlots.clear()
        block()
        parseLayersFromJson(style, layer.id).forEach {
            layerGroup.addLayer(it)
            // Null and empty slots both count as unassigned.
            if (it.slot.isNullOrEmpty()) {
                it.slot = layerSlot
                layersNeedingSlots.add(it)
            }
        }
        // Newly parsed layers get the current opacity and fades at once instead of waiting for the
        // next change event.
        layerGroup.adjustOpacity(layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)
    }

    override fun dispose() {
        isDisposed = true
        layerGroup.clear()
        // The source can only be removed while a style is attached, and without one only the local
        // layers are cleared.
        mapboxStyle?.removeSource(layer.id)
        updateDisposable.dispose()
    }

    private companion object {
        private const val TAG = "MapboxVectorAdapter"
    }
}

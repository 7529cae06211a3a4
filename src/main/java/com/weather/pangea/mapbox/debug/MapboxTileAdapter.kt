/*
 * Draws a debug TileLayer on a Mapbox map: tile boundary lines through an OptionalPatternLineLayer
 * and tile labels through a symbol layer. Both layers sit in one LayerGroup and read one source,
 * split by a "type" feature property. A TileLayerSourceManager, picked by the layer's source
 * setting, builds and refreshes that source. The Mapbox layers exist only while mapboxStyle is
 * set, and are rebuilt when the source kind changes or an update needs a fresh source.
 * Subscriptions made in init route layer and map events to restyling or source updates, and
 * getTextPosition turns a tile and anchor into the geographic point for its label.
 */
package com.weather.pangea.mapbox.debug

import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.merge
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.core.Tile
import com.weather.pangea.layer.debug.TileAdapter
import com.weather.pangea.layer.debug.TileLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.createOpacityExpression
import com.weather.pangea.mapbox.internal.SymbolLayer
import com.weather.pangea.mapbox.internal.eq
import com.weather.pangea.mapbox.internal.get
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.SYMBOL_PLACEMENT_POINT
import com.weather.pangea.mapbox.internal.SYMBOL_Z_ORDER_SOURCE
import com.weather.pangea.visual.Anchor
import kotlin.coroutines.CoroutineContext

internal class MapboxTileAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: TileLayer,
    private val mainCoroutineContext: CoroutineContext,
) : TileAdapter, MapboxAdapter {

    private val layerGroup = LayerGroup()
    /**
     * Kept at index 0 of the group and reading the source named layer.id, this layer shows only
     * features whose type equals TILE_BOUND_TYPE.
     */
    private val lineLayer =
        OptionalPatternLineLayer(layerGroup, 0, "${layer.id}_lines", layer.id, eq(TYPE_KEY, TILE_BOUND_TYPE))
    override var layerSlot: String?
        get() = lineLayer.slot
        set(value) {
            lineLayer.slot = value
            // By now layerSlot reads back the value just stored in lineLayer, so the labels layer
            // gets the same slot.
            labelsLayer?.slot = layerSlot
            layerGroup.updateStyle()
        }

    override val layerNode: LayerNode
        get() = layerGroup

    /**
     * Any new value clears the group first; null forgets both Mapbox layers and tells the source
     * manager the style is gone, while a non-null style gets a fresh source and layers.
     */
    override var mapboxStyle: Style? = null
        set(value) {
            field = value
            layerGroup.clear()
            if (value == null) {
                lineLayer.clear()
                labelsLayer = null
                sourceManager.onStyleGone()
            } else {
                createLayers(value)
            }
        }

    override var isVisible: Boolean = true
        set(value) {
            field = value
            lineLayer.isVisible = value
            // Labels stay hidden whenever the tile layer has no labels configured, even if the
            // adapter is visible.
            labelsLayer?.visible(value && layer.labels != null)
            layerGroup.updateStyle()
        }

    private val disposables = CompositeDisposable()
    override var isDisposed = false
        private set

    private var sourceManager: TileLayerSourceManager = createSourceManager()
    private var labelsLayer: SymbolLayer? = null

    init {
        // A source change may swap between the map-based and zoom-based managers, so the old
        // manager is disposed and layers rebuilt at once if a style is present; otherwise they are
        // built when a style is set.
        disposables += layer.sourceChanged.subscribe {
            layerGroup.clear()
            sourceManager.dispose()
            sourceManager = createSourceManager()
            mapboxStyle?.let {
                createLayers(it)
            }
        }

        disposables += layer.linesChanged.subscribe {
            updateStyle()
        }
        disposables += layer.labelsChanged.subscribe {
            updateStyle()
        }
        // Position, size and scheme go through updateSource, which rebuilds layers only when the
        // manager says updates recreate its source.
        disposables += layer.positionChanged.subscribe {
            updateSource()
        }
        disposables += layer.sizeChanged.subscribe {
            updateSource()
        }
        disposables += layer.schemeChanged.subscribe {
            updateSource()
        }
        // Each camera move lets the manager refresh the tiles in its source.
        disposables += map.moved.subscribe {
            sourceManager.update()
        }

        // Opacity and fade changes reapply line style and label opacities only, without restyling
        // label fonts or visibility.
        disposables += merge(
            layer.effectiveOpacityChanged,
            layer.fadeInChanged,
            layer.fadeOutChanged
        ).subscribe {
            lineLayer.style(layer.lines, layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)

            labelsLayer?.let { l ->
                layer.labels?.let { labels ->
                    l.textContentOpacity(createOpacityExpression(labels.opacity * layer.effectiveOpacity, layer.fadeIn, layer.fadeOut, null))
                    // With no background the factor is 1.0; e.g. effective opacity 0.8 and label
                    // opacity 0.5 give text opacity 0.4 and image opacity 0.8.
                    l.imageOpacity(createOpacityExpression((labels.background?.opacity ?: 1.0) * layer.effectiveOpacity, layer.fadeIn, layer.fadeOut, null))
                }
            }

            layerGroup.updateStyle()
        }
    }

    /**
     * The flag is set first, then the source manager, Mapbox layers and event subscriptions are
     * released.
     */
    override fun dispose() {
        isDisposed = true
        sourceManager.dispose()
        layerGroup.clear()
        disposables.dispose()
    }

    /**
     * Labels are restyled with the map's fonts and "Open Sans"; when the tile layer has no labels
     * the label layer is hidden rather than removed.
     */
    private fun updateStyle() {
        lineLayer.style(layer.lines, layer.effectiveOpacity, layer.fadeIn, layer.fadeOut)

        (layer.labels to labelsLayer)
            .let { (l, lay) ->
                if (l != null) {
                    lay?.style(l, layer.effectiveOpacity, map.fonts, "Open Sans", layer.fadeIn, layer.fadeOut)
                    lay?.visible(isVisible)
                } else {
                    lay?.visible(false)
                }
            }
        layerGroup.updateStyle()
    }

    /**
     * The MAP source uses the main coroutine context; every other source kind gets a zoom-based
     * manager tied to the viewport.
     */
    private fun createSourceManager(): TileLayerSourceManager =
        if (layer.source == TileLayer.TileSource.MAP) {
            MapTileLayerSourceManager(layer, mainCoroutineContext)
        } else {
            ZoomTileLayerSourceManager(map, layer)
        }

    /**
     * Callers clear the group first; the source is created before the layers that name it, and
     * updateStyle at the end applies the current line and label styles.
     */
    private fun createLayers(style: Style) {
        sourceManager.createSource(style)

        lineLayer.createLayer()

        // Only features typed TILE_LABEL_TYPE are drawn, each placed at a point and labelled with
        // its TEXT_FIELD_KEY property.
        labelsLayer = mapboxFactory.createSymbolLayer("${layer.id}_labels", layer.id).apply {
            this.slot = layerSlot
            textContentEmissiveStrength(1.0.toLiteral())
            setFilter(eq(TYPE_KEY, TILE_LABEL_TYPE))
            placement(SYMBOL_PLACEMENT_POINT)
            zOrder(SYMBOL_Z_ORDER_SOURCE)
            text(get(TEXT_FIELD_KEY))
            visible(isVisible)
        }
        labelsLayer?.let { l -> layerGroup.addLayer(l) }
        updateStyle()
    }

    private fun updateSource() {
        // A manager whose updates recreate the source needs its layers rebuilt as well; without a
        // style nothing is rebuilt.
        if (sourceManager.updateRecreatesSource) {
            layerGroup.clear()
            mapboxStyle?.let { createLayers(it) }
        } else {
            sourceManager.update()
        }
    }

    /**
     * The two type values split source features between the line and label layers; TEXT_FIELD_KEY
     * names the property holding label text.
     */
    companion object {
        const val TILE_BOUND_TYPE = "tile-bounds"
        const val TILE_LABEL_TYPE = "tile-label"
        const val TEXT_FIELD_KEY = "text-field"

        private const val TYPE_KEY = "type"
    }
}

/**
 * Returns the geographic point within this tile at which a label anchored at [layerPosition] is placed.
 */
fun Tile.getTextPosition(layerPosition: Anchor): GeoPoint {
    val tileY = y.toDouble()
    val tileX = x.toDouble()
    // Anchors map to fractional tile coordinates; e.g. tile x=3, y=5 with CENTER gives 3.5, 5.5,
    // and TOP uses y itself while BOTTOM uses y+1, before conversion at zoom z.
    val (longitudeTile, latitudeTile) = when (layerPosition) {
        Anchor.CENTER -> tileX + 0.5 to tileY + 0.5
        Anchor.LEFT -> tileX to tileY + 0.5
        Anchor.RIGHT -> tileX + 1.0 to tileY + 0.5
        Anchor.BOTTOM -> tileX + 0.5 to tileY + 1.0
        Anchor.TOP -> tileX + 0.5 to tileY
        Anchor.TOP_LEFT -> tileX to tileY
        Anchor.TOP_RIGHT -> tileX + 1.0 to tileY
        Anchor.BOTTOM_LEFT -> tileX to tileY + 1.0
        Anchor.BOTTOM_RIGHT -> tileX + 1.0 to tileY + 1.0
    }
    return GeoPoint(
        MercatorProjection.tileToLongitude(longitudeTile, z),
        MercatorProjection.tileToLatitude(latitudeTile, z)
    )
}

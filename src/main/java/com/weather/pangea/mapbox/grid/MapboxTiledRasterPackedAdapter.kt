/*
 * Connects a packed grid layer to a Mapbox map through a custom raster source and one Mapbox
 * raster layer that reads from it. The subscriptions made in init forward style, opacity, fade and
 * filter changes into the source and request a repaint. The Mapbox layer is created only once the
 * source reports that it exists, and this is checked both after initialize and whenever a non-null
 * style is set, so either call may come first. render hands the tiles and times to the source, and
 * dispose ends the subscriptions and marks the adapter disposed.
 */
package com.weather.pangea.mapbox.grid

import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.nextId
import com.weather.pangea.core.nullableSubscribe
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.layer.grid.PackedAdapter
import com.weather.pangea.layer.grid.PackedLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.RasterLayer
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.toMapboxRaster
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.SunPackedProduct
import com.weather.pangea.visual.PackedRasterStyle
import kotlinx.datetime.Instant

internal class MapboxTiledRasterPackedAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: PackedLayer<PackedRasterStyle>
) : PackedAdapter<PackedRasterStyle>, MapboxAdapter {

    /**
     * The same id is passed to createRasterLayer, which is how the Mapbox layer is tied to this
     * source.
     */
    private val sourceId = nextId("${layer.id}_source")
    private val customSource = RasterPackedCustomRasterSource(
        sourceId,
        layer.style.grid,
        layer.effectiveOpacity,
        layer.fadeIn,
        layer.fadeOut,
        layer.filter
    )

    private var mapboxLayer: RasterLayer? = null
    private val layerGroup = LayerGroup()
    private var displayTime: Instant? = null
    /**
     * When a Mapbox layer already exists it is moved into the new slot and the group is refreshed;
     * otherwise createLayer applies the stored slot when the layer is built.
     */
    override var layerSlot: String? by PropertyDelegates.onChanged(null) {
        mapboxLayer?.run {
            this.slot = it
            layerGroup.updateStyle()
        }
    }

    private val disposables = CompositeDisposable()

    override var isDisposed: Boolean = false
        private set

    init {
        disposables += layer.styleChanged
            .subscribe {
                // The source is restyled first, then contrast, hue and interpolation are reapplied
                // to the Mapbox layer, because both read the new grid style.
                customSource.restyle(it.grid)
                mapboxLayer?.run { style(this) }
                layerGroup.updateStyle()
                map.triggerRepaint()
            }
        disposables += layer.effectiveOpacityChanged
            .subscribe {
                customSource.changeOpacity(it)
                map.triggerRepaint()
            }
        disposables += layer.fadeInChanged
            .nullableSubscribe { fadeIn ->
                customSource.changeFadeIn(fadeIn)
                map.triggerRepaint()
            }
        disposables += layer.fadeOutChanged
            .nullableSubscribe { fadeOut ->
                customSource.changeFadeOut(fadeOut)
                map.triggerRepaint()
            }
        disposables += layer.filterChanged
            .subscribe { filter ->
                customSource.changeFilter(filter)
                map.triggerRepaint()
            }
    }

    override val layerNode: LayerNode
        get() = layerGroup

    override var mapboxStyle: Style? = null
        set(style) {
            // Assigning the same style again returns here, so the source is not updated and no
            // layer is rebuilt.
            if (field == style) return
            field = style
            customSource.updateMapboxStyle(style)
            style?.run {
                updateMapboxLayer()
            } ?: run {
                mapboxLayer = null
                layerGroup.clear()
            }
        }

    override fun initialize(product: SunPackedProduct, tileset: Tileset) {
        customSource.initialize(product, tileset)
        updateMapboxLayer()
    }

    override fun render(tiles: Set<DataTile<SunPackedData>>, displayTime: Instant?, tweenTime: Instant?) {
        this.displayTime = displayTime
        customSource.bind(tiles, displayTime, tweenTime)

        map.triggerRepaint()
    }

    /**
     * The null check on mapboxLayer stops a second call, from initialize or the style setter, from
     * adding a duplicate layer.
     */
    private fun updateMapboxLayer() {
        // Create the layer if [mapboxLayer] is missing and the source exists.
        mapboxLayer ?: customSource.takeIf { it.sourceExists }
            ?.run { createLayer() }
    }

    private fun createLayer() {
        // Each new layer gets a fresh id, so a layer rebuilt after a style swap does not reuse the
        // old one.
        val newLayerId = nextId("${layer.id}_layer")
        mapboxLayer = mapboxFactory.createRasterLayer(newLayerId, sourceId).also {
            it.emissiveStrength(1.0)
            style(it)
            it.slot = layerSlot
            layerGroup.addLayer(it)
        }
    }

    private fun style(it: RasterLayer) {
        // A transition built from two zero values is applied to contrast only; hue and
        // interpolation are set without one.
        val transition = MapboxTransition(0L, 0L)
        with(it) {
            contrast(layer.style.grid.contrast.toLiteral())
            contrastTransition(transition)
            hue(layer.style.grid.hue.toLiteral())
            interpolation(layer.style.grid.interpolation.toMapboxRaster())
        }
    }

    override fun dispose() {
        // Ending the subscriptions stops later layer changes from reaching the source or
        // triggering repaints.
        disposables.dispose()
        isDisposed = true
    }
}

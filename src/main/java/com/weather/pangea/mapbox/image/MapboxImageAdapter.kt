/*
 * Keeps a Mapbox raster layer in sync with an ImageLayer's current GeoImage and its image
 * settings. render stores the image, pushes a non-null image into the image source when a style is
 * attached, and shows or hides the layer depending on whether an image is present. Setting
 * mapboxStyle adds the image source from the stored image and builds the layer; setting it to null
 * drops the layer and clears the group. Brightness, contrast, hue, interpolation, saturation,
 * opacity and fade changes restyle the layer through a subscription made at construction.
 * Visibility is not one of those events, because render controls it.
 */
package com.weather.pangea.mapbox.image

import com.mapbox.maps.Style
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PropertyDelegates.onChanged
import com.weather.pangea.core.merge
import com.weather.pangea.data.GeoImage
import com.weather.pangea.layer.image.ImageAdapter
import com.weather.pangea.layer.image.ImageLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.createOpacityExpression
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.RasterLayer
import com.weather.pangea.mapbox.internal.addImageSource
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.toMapboxRaster
import com.weather.pangea.mapbox.internal.updateImageSource

/**
 * An implementation of [ImageAdapter] for Mapbox. See [ImageAdapter] for a description of the
 * class and expected behaviour.
 */
public class MapboxImageAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: ImageLayer
) : ImageAdapter, MapboxAdapter {

    /**
     * The slot is pushed onto an existing layer right away; otherwise createLayer reads it.
     */
    override var layerSlot: String? by onChanged(null) { slot ->
        rasterLayer?.let {
            it.slot = slot
            layerGroup.updateStyle()
        }
    }

    /**
     * The source is added before createLayer because the raster layer refers to it by sourceId;
     * currentImage may still be null here.
     */
    override var mapboxStyle: Style? = null
        set(value) {
            field = value
            if (value == null) {
                rasterLayer = null
                layerGroup.clear()
            } else {
                value.addImageSource(sourceId, currentImage)
                createLayer()
            }
        }

    private var rasterLayer: RasterLayer? = null

    private val layerGroup = LayerGroup()

    private val sourceId = layer.id + "_source"

    private val disposables = styleEvents().subscribe { updateStyle() }

    override val isDisposed: Boolean
        get() = disposables.isDisposed

    override val layerNode: LayerNode
        get() = layerGroup

    private var currentImage: GeoImage? = null

    override fun render(geoImage: GeoImage?) {
        currentImage = geoImage
        // A null image leaves the source as it is and only hides the layer below.
        geoImage?.let { mapboxStyle?.updateImageSource(sourceId, it) }
        rasterLayer?.let {
            val isVisible = geoImage != null
            // The layer is toggled only when its visibility differs from the image's presence: a
            // visible layer given null is hidden, a hidden layer given an image is shown, and the
            // other two cases skip the group update.
            if ((!isVisible && it.isVisible) || (isVisible && !it.isVisible)) {
                it.visible(isVisible)
                layerGroup.updateStyle()
            }
        }
    }

    private fun createLayer() {
        // The visibility is taken from currentImage, so a layer built before any image arrives
        // starts hidden.
        rasterLayer = mapboxFactory.createRasterLayer(layer.id + "_layer", sourceId).apply {
            slot = layerSlot
            emissiveStrength(1.0)
            style()
            visible(currentImage != null)
            layerGroup.addLayer(this)
        }
    }

    /**
     * Apply the current settings to this layer.
     */
    private fun RasterLayer.style() {
        val styleTransition = MapboxTransition(0L, 0L)

        // The two ends of the brightness range become the raster's minimum and maximum brightness.
        brightnessMin(layer.brightness.first.toLiteral())
        brightnessMinTransition(styleTransition)

        brightnessMax(layer.brightness.last.toLiteral())
        brightnessMaxTransition(styleTransition)

        contrast(layer.contrast.toLiteral())
        contrastTransition(styleTransition)

        hue(layer.hue.toLiteral())
        hueTransition(styleTransition)

        interpolation(layer.interpolation.toMapboxRaster())

        saturation(layer.saturation.toLiteral())
        saturationTransition(styleTransition)

        // The opacity expression combines the effective opacity with the fade in and fade out
        // settings.
        opacity(createOpacityExpression(layer.effectiveOpacity, layer.fadeIn, layer.fadeOut, null))
    }

    /**
     * Return the [EventSource] merging all events that could change the style of this layer.
     */
    private fun styleEvents() = merge(
        layer.brightnessChanged,
        layer.contrastChanged,
        layer.hueChanged,
        layer.interpolationChanged,
        layer.saturationChanged,
        layer.effectiveOpacityChanged,
        layer.fadeInChanged,
        layer.fadeOutChanged
    )

    /**
     * Apply the style to the [rasterLayer], if the latter is set, and update it in the [layerGroup].
     */
    private fun updateStyle() {
        rasterLayer?.style()
        layerGroup.updateStyle()
    }

    /**
     * The subscription stops first, then the group is cleared before the source is removed,
     * because Mapbox does not remove a source that a layer still uses.
     */
    override fun dispose() {
        disposables.dispose()
        layerGroup.clear()
        mapboxStyle?.removeSource(sourceId)
    }
}

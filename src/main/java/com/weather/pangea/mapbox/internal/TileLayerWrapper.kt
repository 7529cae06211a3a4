/*
 * Forwards tile settings from RendererTileLayer to a native tile layer, converting ranges and
 * bounding boxes into native types; it keeps no state beyond that layer.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.renderer.GeodeticBoundingBox
import com.weather.pangea.renderer.TileLayer
import com.weather.pangea.renderer.ZoomRange

/**
 * Maps the tile settings of a native tile layer onto [RendererTileLayer].
 */
internal class TileLayerWrapper(private val tileLayer: TileLayer) : RendererTileLayer {
    override var timeMs: Long
        get() = tileLayer.time
        set(value) {
            tileLayer.time = value
        }

    override var placeholdersEnabled: Boolean
        get() = tileLayer.enablePlaceholders
        set(value) {
            tileLayer.enablePlaceholders = value
        }

    override var zoomOffset: Int
        get() = tileLayer.zoomOffset
        set(value) {
            tileLayer.zoomOffset = value
        }

    override fun changeZoomRange(minimum: Double, maximum: Double) {
        tileLayer.zoomRange = ZoomRange(minimum, maximum)
    }

    /**
     * A null range turns the fade off.
     */
    override fun setFadeIn(fadeIn: DoubleRange?) {
        // With a null range, both bounds are sent as 0.0 with the enabled flag false; a range of
        // 2.0..5.0 sends 2.0, 5.0 and true.
        tileLayer.setFadeInMinMax(fadeIn?.first ?: 0.0, fadeIn?.last ?: 0.0, fadeIn != null)
    }

    override fun setFadeOut(fadeOut: DoubleRange?) {
        tileLayer.setFadeOutMinMax(fadeOut?.first ?: 0.0, fadeOut?.last ?: 0.0, fadeOut != null)
    }

    override fun changeBoundingBox(west: Double, south: Double, east: Double, north: Double) {
        // The native constructor takes west, east, north, south, so the arguments are reordered
        // from this method's west, south, east, north.
        tileLayer.boundingBox = GeodeticBoundingBox(west, east, north, south)
    }
}

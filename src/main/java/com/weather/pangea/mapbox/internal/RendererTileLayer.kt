package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange

/**
 * Tile settings for the grid, multi-palette and raster wrappers. The multi-palette wrapper maps
 * timeMs to the host's first product time. changeBoundingBox takes its bounds as west, south,
 * east, north, which is not the order of its parameter docs. setFadeIn and setFadeOut accept null
 * ranges.
 */
public interface RendererTileLayer {
    /**
     * The time associated with this layer, in milliseconds since the beginning of the epoch.
     */
    var timeMs: Long

    /**
     * Controls the use of placeholder tiles.
     * A placeholder tile can be used to cover an area that would otherwise be blank.
     */
    var placeholdersEnabled: Boolean

    /**
     * Amount by which this layer's zoom levels are offset from the Mapbox zoom levels used as context.
     */
    var zoomOffset: Int

    /**
     * Minimum and maximum zoom levels at which this layer can be rendered, beyond which the
     * data will be fully transparent.
     */
    fun changeZoomRange(minimum: Double, maximum: Double)

    /**
     * Minimum and maximum zoom levels at which this image should be faded in away from the minimum and
     * maximum of the configured zoom range.
     * This adjusts a linear scaler for the alpha value which is distributed across the
     * given fade-in/fade-out amount in regards to its proximity to the minimum or maximum
     * specified by zoomRange.
     */
    fun setFadeIn(fadeIn: DoubleRange?)

    /**
     * Minimum and maximum zoom levels at which this image should be faded out away from the minimum and
     * maximum of the configured zoom range.
     * This adjusts a linear scaler for the alpha value which is distributed across the
     * given fade-in/fade-out amount in regards to its proximity to the minimum or maximum
     * specified by zoomRange.
     * The curve will be similar for fading out, except that this y-axis will be inverted
     * from when fading in.
     */
    fun setFadeOut(fadeOut: DoubleRange?)

    /**
     * Sets the bounding box of this layer.
     *
     * @param north the north bound
     * @param south the south bound
     * @param east the east bound
     * @param west the west bound
     */
    fun changeBoundingBox(west: Double, south: Double, east: Double, north: Double)
}

/*
 * Holds location layer settings decoded with kotlinx.serialization. Custom serializers read the
 * images, shape style, color, ranges, slot and bearing source, and constructor defaults fill in
 * any field missing from the input. createLayer turns these values into a LocationLayer: most of
 * them go into a fresh LocationLayerOptions before the layer is built, and the two fade ranges are
 * set on the layer afterwards. All fields are private vals, and each createLayer call builds a new
 * layer from them.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.location.LocationLayer
import com.weather.pangea.layer.location.LocationLayerOptions
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ShapeStyle
import com.weather.pangea.visual.colorOfInt
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * This is an internal class that allows to serialize [LocationLayerOptions].
 */
@Serializable
internal class LocationLayerOptionsDto(
    @Serializable(ImageStyleSerializer::class)
    private val puckImage: ImageStyle? = null,
    private val puckEnabled: Boolean = true,
    @Serializable(ImageStyleSerializer::class)
    private val bearingImage: ImageStyle? = null,
    private val bearingEnabled: Boolean = false,
    @Serializable(BearingSourceSerializer::class)
    private val bearingSource: LocationLayer.BearingSource = LocationLayer.BearingSource.COURSE,
    @Serializable(ShapeStyleSerializer::class)
    private val accuracyRing: ShapeStyle? = null,
    private val accuracyEnabled: Boolean = true,
    @Serializable(ColorSerializer::class)
    private val pulseColor: Int? = colorOfInt(-11890462),
    @Serializable(ZoomRangeSerializer::class)
    private val fadeIn: DoubleRange? = null,
    @Serializable(ZoomRangeSerializer::class)
    private val fadeOut: DoubleRange? = null,
    private val id: NullForUndefined<String> = NullForUndefined(null),
    @Serializable(OpacitySerializer::class)
    private val opacity: Double = 1.0,
    private val slidingEnabled: Boolean = true,
    @Serializable(LayerSlotSerializer::class)
    private val slot: LayerSlot = LayerSlot.TOP,
    @Serializable(LayerTimeRangeSerializer::class)
    private val timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    @Serializable(ZoomRangeSerializer::class)
    private val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
) {
    /**
     * Every call returns a new LocationLayer, and the DTO keeps no reference to it.
     */
    internal fun createLayer(): LocationLayer = LocationLayer(
        options = LocationLayerOptions().also {
            it.puckImage = puckImage
            it.puckEnabled = puckEnabled
            it.bearingImage = bearingImage
            it.bearingEnabled = bearingEnabled
            it.bearingSource = bearingSource
            it.accuracyRing = accuracyRing
            it.accuracyEnabled = accuracyEnabled
            it.pulseColor = pulseColor
            // The wrapped id is unwrapped here, so the options get a plain nullable String rather
            // than the wrapper.
            it.id = id.value
            it.opacity = opacity
            it.slidingEnabled = slidingEnabled
            it.slot = slot
            it.timeRange = timeRange
            it.zoomRange = zoomRange
        },
    ).also {
        // Fade ranges are set on the constructed layer rather than in the options, so they apply
        // only after construction, and a null range passes through as null.
        it.fadeIn = fadeIn
        it.fadeOut = fadeOut
    }
}

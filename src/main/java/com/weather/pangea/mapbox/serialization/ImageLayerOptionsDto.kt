/*
 * A serializable carrier for image layer settings that converts decoded input into
 * ImageLayerOptions. Every constructor parameter has a default, so input may omit any key. Ranges,
 * interpolation, opacity, slot and time range are read and written through the named custom
 * serializers instead of the default ones. toOptions then copies all fourteen fields onto a new
 * options object.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.image.ImageLayerOptions
import com.weather.pangea.visual.Interpolation
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * fadeIn and fadeOut are the only nullable fields, and both default to null; the other fields
 * always hold a value.
 */
@Serializable
public class ImageLayerOptionsDto(
    @Serializable(with = NonEmptyRangeSerializer::class)
    val brightness: DoubleRange = DoubleRange(0.0, 1.0),
    val contrast: Double = 0.0,
    val hue: Double = 0.0,
    @Serializable(with = InterpolationSerializer::class)
    val interpolation: Interpolation = Interpolation.LINEAR,
    val saturation: Double = 0.0,
    val isAnimate: Boolean = true,
    @Serializable(with = ZoomRangeSerializer::class)
    val fadeIn: DoubleRange? = null,
    @Serializable(with = ZoomRangeSerializer::class)
    val fadeOut: DoubleRange? = null,
    val id: NullForUndefined<String> = NullForUndefined(null),
    @Serializable(with = OpacitySerializer::class)
    val opacity: Double = 1.0,
    val slidingEnabled: Boolean = true,
    @Serializable(with = LayerSlotSerializer::class)
    val slot: LayerSlot = LayerSlot.TOP,
    @Serializable(with = LayerTimeRangeSerializer::class)
    val timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    @Serializable(with = ZoomRangeSerializer::class)
    val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
) {

    internal fun toOptions(): ImageLayerOptions {
        // A new ImageLayerOptions is created on each call, so repeated calls return separate
        // objects.
        val options = ImageLayerOptions()
        options.brightness = brightness
        options.contrast = contrast
        options.hue = hue
        options.interpolation = interpolation
        options.saturation = saturation
        options.isAnimate = isAnimate
        options.fadeIn = fadeIn
        options.fadeOut = fadeOut
        // Only the wrapped value is passed on; the NullForUndefined wrapper itself never reaches
        // the options.
        options.id = id.value
        options.opacity = opacity
        options.slidingEnabled = slidingEnabled
        options.slot = slot
        options.timeRange = timeRange
        options.zoomRange = zoomRange
        return options
    }
}

/*
 * Holds background layer settings in serializable form, giving each field a default so missing
 * JSON keys decode to the layer defaults. toOptions then copies every field onto a fresh
 * BackgroundLayerOptions in a single pass.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.background.BackgroundLayerOptions
import com.weather.pangea.visual.TRANSPARENT
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Several fields use their own serializers (color, zoom ranges, opacity, slot and time range), so
 * those serializers set their JSON form rather than the default for the Kotlin type.
 */
@Serializable
public class BackgroundLayerOptionsDto(
    @Serializable(ColorSerializer::class)
    val color: Int = TRANSPARENT,
    val pattern: String? = null,
    @Serializable(ZoomRangeSerializer::class)
    val fadeIn: DoubleRange? = null,
    @Serializable(ZoomRangeSerializer::class)
    val fadeOut: DoubleRange? = null,
    val id: NullForUndefined<String> = NullForUndefined(null),
    @Serializable(OpacitySerializer::class)
    val opacity: Double = 1.0,
    val slidingEnabled: Boolean = true,
    @Serializable(LayerSlotSerializer::class)
    val slot: LayerSlot = LayerSlot.TOP,
    @Serializable(LayerTimeRangeSerializer::class)
    val timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    @Serializable(ZoomRangeSerializer::class)
    val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
) {

    /**
     * Builds a new options object on each call and keeps no reference to it, so later changes to
     * the result do not reach this DTO.
     */
    internal fun toOptions(): BackgroundLayerOptions {
        val options = BackgroundLayerOptions()
        options.color = color
        options.pattern = pattern
        options.fadeIn = fadeIn
        options.fadeOut = fadeOut
        // Only the wrapped value is passed on, so the NullForUndefined wrapper never reaches the
        // options.
        options.id = id.value
        options.opacity = opacity
        options.slidingEnabled = slidingEnabled
        options.slot = slot
        options.timeRange = timeRange
        options.zoomRange = zoomRange
        return options
    }
}

/*
 * Decodes meridian layer settings with kotlinx.serialization and turns them into a
 * MeridianLayerOptions instance. Custom serializers decode the fields, and any key missing from
 * the input takes the constructor default. toOptions then copies every field onto a fresh options
 * object.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.debug.MeridianLayerOptions
import com.weather.pangea.visual.GREEN
import com.weather.pangea.visual.LineStyle
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * When prime or anti is absent, it becomes a green LineStyle. When fadeIn or fadeOut is absent, it
 * stays null.
 */
@Serializable
public class MeridianLayerOptionsDto(
    @Serializable(LineStyleSerializer::class)
    private val prime: LineStyle? = LineStyle(GREEN),
    @Serializable(LineStyleSerializer::class)
    private val anti: LineStyle? = LineStyle(GREEN),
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
     * Each call builds a new options object and overwrites its properties, so the DTO is left
     * unchanged.
     */
    internal fun toOptions(): MeridianLayerOptions {
        return MeridianLayerOptions().also {
            it.prime = prime
            it.anti = anti
            it.fadeIn = fadeIn
            it.fadeOut = fadeOut
            // The id arrives wrapped in NullForUndefined, so its value is unwrapped here. A
            // missing id yields null.
            it.id = id.value
            it.opacity = opacity
            it.slidingEnabled = slidingEnabled
            it.slot = slot
            it.timeRange = timeRange
            it.zoomRange = zoomRange
        }
    }
}

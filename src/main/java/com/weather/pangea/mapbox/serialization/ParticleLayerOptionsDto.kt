/*
 * Holds particle layer settings in a form kotlinx.serialization can decode, with custom
 * serializers on the range, opacity and slot properties. Every constructor parameter has a
 * default, so any property missing from the input takes that default. toOptions then copies each
 * value onto a new ParticleLayerOptions.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.particle.ParticleLayerOptions
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * [ParticleLayerOptions] serialization data transfer object.
 *
 * Properties that need custom handling are annotated with their matching serializer.
 */
@Serializable
public class ParticleLayerOptionsDto(
    private val isAnimate: Boolean = true,
    @Serializable(with = ZoomRangeSerializer::class)
    private val fadeIn: DoubleRange? = null,
    @Serializable(with = ZoomRangeSerializer::class)
    private val fadeOut: DoubleRange? = null,
    private val id: NullForUndefined<String> = NullForUndefined(null),
    @Serializable(with = OpacitySerializer::class)
    private val opacity: Double = 1.0,
    private val slidingEnabled: Boolean = true,
    @Serializable(with = LayerSlotSerializer::class)
    private val slot: LayerSlot = LayerSlot.TOP,
    @Serializable(with = LayerTimeRangeSerializer::class)
    private val timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    @Serializable(with = ZoomRangeSerializer::class)
    private val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
) {

    /**
     * Creates particle layer options object from this DTO.
     */
    internal fun toOptions(): ParticleLayerOptions {
        // Each call builds a new options object, and the properties set below replace whatever
        // values it starts with.
        val options = ParticleLayerOptions()
        options.isAnimate = isAnimate
        // fadeIn and fadeOut default to null, so input without them passes null through to the
        // options.
        options.fadeIn = fadeIn
        options.fadeOut = fadeOut
        // The id is unwrapped from its NullForUndefined holder, and the options receive its value,
        // which may be null.
        options.id = id.value
        options.opacity = opacity
        options.slidingEnabled = slidingEnabled
        options.slot = slot
        // Absent time and zoom ranges arrive here as Layer's default ranges.
        options.timeRange = timeRange
        options.zoomRange = zoomRange
        return options
    }
}

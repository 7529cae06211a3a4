/*
 * Holds vector layer settings decoded with kotlinx.serialization and turns them into a
 * VectorLayerOptions through toOptions. Any property missing from the input keeps its constructor
 * default, and the custom serializers named on the fields decode those values first.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.vector.VectorLayerOptions
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
@Suppress("unused") // we can't see when this class is constructed by kotlinx.serialization
internal class VectorLayerOptionsDto(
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
    private val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
) {
    /**
     * Builds a new VectorLayerOptions on each call and copies every field onto it. The id is
     * unwrapped through its value, and the fade ranges stay null unless the input sets them, while
     * zoomRange and timeRange fall back to the Layer defaults.
     */
    internal fun toOptions(): VectorLayerOptions = VectorLayerOptions().also {
        it.fadeIn = fadeIn
        it.fadeOut = fadeOut
        it.id = id.value
        it.opacity = opacity
        it.slidingEnabled = slidingEnabled
        it.slot = slot
        it.timeRange = timeRange
        it.zoomRange = zoomRange
    }
}

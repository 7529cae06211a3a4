/*
 * Holds grid layer settings read through kotlinx serialization, and builds a GridLayer from them.
 * createLayer copies every field into a new GridLayerOptions, first resolving the optional palette
 * source through a factory the caller supplies. It then pairs those options with the given source
 * and style.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.layer.grid.GridLayerOptions
import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.visual.GridStyle
import kotlinx.datetime.Instant
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Fields missing from the input take the defaults below, and several use custom serializers for
 * ranges, opacity, slot and source.
 */
@Serializable
public class GridLayerOptionsDto(
    private val blendingEnabled: Boolean = true,
    private val tweeningEnabled: Boolean = false,
    private val isAnimate: Boolean = true,
    @Serializable(with = LayerSourceSerializer::class) private val paletteSource: SourceDto? = null,
    @Serializable(with = ZoomRangeSerializer::class) private val fadeIn: DoubleRange? = null,
    @Serializable(with = ZoomRangeSerializer::class) private val fadeOut: DoubleRange? = null,
    // An undefined id is never written out
    @EncodeDefault(EncodeDefault.Mode.NEVER) private val id: NullForUndefined<String> = NullForUndefined(null),
    @Serializable(with = OpacitySerializer::class) private val opacity: Double = 1.0,
    private val slidingEnabled: Boolean = true,
    @Serializable(with = LayerSlotSerializer::class) private val slot: LayerSlot = LayerSlot.TOP,
    @Serializable(with = LayerTimeRangeSerializer::class) private val timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    @Serializable(with = ZoomRangeSerializer::class) private val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
) {
    /**
     * Returns null only when a palette source is set but the factory can't build it.
     */
    internal fun createLayer(
        source: GridSource,
        style: GridStyle,
        sourceFactory: (SourceDto) -> GridSource?
    ): GridLayer<GridStyle>? {
        val options = GridLayerOptions().also {
            // A null from sourceFactory leaves createLayer at once, so no layer is made; with no
            // paletteSource, the palette stays null.
            it.paletteSource = paletteSource?.run { sourceFactory(paletteSource) ?: return null }
            it.blendingEnabled = blendingEnabled
            it.tweeningEnabled = tweeningEnabled
            it.isAnimate = isAnimate
            it.fadeIn = fadeIn
            it.fadeOut = fadeOut
            // Unwraps the id; the default wrapper holds null.
            it.id = id.value
            it.opacity = opacity
            it.slidingEnabled = slidingEnabled
            it.slot = slot
            it.timeRange = timeRange
            it.zoomRange = zoomRange
        }

        return GridLayer(source, style, options)
    }
}

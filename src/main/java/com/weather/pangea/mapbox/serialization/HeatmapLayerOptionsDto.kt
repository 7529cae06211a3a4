/*
 * Holds heatmap layer settings in a serializable form and turns them into a HeatmapLayer. Custom
 * serializers decode the zoom-based intensity and radius, the palette, the zoom and time ranges,
 * the opacity and the slot. Every parameter has a default, so keys missing from the input fall
 * back to the layer defaults or to null. createLayer copies each field into fresh
 * HeatmapLayerOptions and binds them to the given FeatureSource.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.heatmap.HeatmapLayer
import com.weather.pangea.layer.heatmap.HeatmapLayerOptions
import com.weather.pangea.source.feature.FeatureSource
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.Palette
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
class HeatmapLayerOptionsDto(
    private val blendingEnabled: Boolean = true,
    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    private val intensity: CalculatedDouble = DoubleLiteral(1.0),
    @Serializable(with = PaletteSerializer::class)
    private val palette: Palette = HeatmapLayer.DEFAULT_PALETTE,
    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    private val radius: CalculatedDouble = HeatmapLayer.DEFAULT_RADIUS,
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
    private val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    private val isAnimate: Boolean = true
) {
    internal fun createLayer(source: FeatureSource): HeatmapLayer {
        // Inside apply, unqualified names resolve to the HeatmapLayerOptions receiver, so each
        // source value needs the this@HeatmapLayerOptionsDto label; without it every line would
        // assign a property to itself.
        val options = HeatmapLayerOptions().apply {
            blendingEnabled = this@HeatmapLayerOptionsDto.blendingEnabled
            intensity = this@HeatmapLayerOptionsDto.intensity
            palette = this@HeatmapLayerOptionsDto.palette
            radius = this@HeatmapLayerOptionsDto.radius
            fadeIn = this@HeatmapLayerOptionsDto.fadeIn
            fadeOut = this@HeatmapLayerOptionsDto.fadeOut
            // The wrapper's default holds null, so an input without an id passes null here.
            id = this@HeatmapLayerOptionsDto.id.value
            opacity = this@HeatmapLayerOptionsDto.opacity
            slidingEnabled = this@HeatmapLayerOptionsDto.slidingEnabled
            slot = this@HeatmapLayerOptionsDto.slot
            timeRange = this@HeatmapLayerOptionsDto.timeRange
            zoomRange = this@HeatmapLayerOptionsDto.zoomRange
            isAnimate = this@HeatmapLayerOptionsDto.isAnimate
        }
        // Each call builds new options and a new layer, so two calls give separate layers that
        // share one source.
        return HeatmapLayer(source, options)
    }
}

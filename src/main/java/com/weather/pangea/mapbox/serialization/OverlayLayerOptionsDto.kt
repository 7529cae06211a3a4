/*
 * Describes an overlay layer as serializable options and turns them into an OverlayLayer bound to
 * a caller-supplied source. Any property missing from the input takes the default shown in the
 * constructor, and the annotated serializers convert surfaces, scales, ranges, slot and opacity.
 * createLayer builds the layer from the constructor-level values, then applyShapeProperties
 * applies shape order and the text and image settings to that same instance. The instance is never
 * modified, so each call returns a separate layer.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.nextId
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.overlay.OverlayLayer
import com.weather.pangea.map.Surface
import com.weather.pangea.overlay.ShapeType
import com.weather.pangea.source.overlay.OverlaySource
import com.weather.pangea.visual.CircleScale
import com.weather.pangea.visual.ImageScale
import com.weather.pangea.visual.LineScale
import com.weather.pangea.visual.PolygonScale
import com.weather.pangea.visual.TextScale
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Only the value inside order and id is read; when that value is null, the layer gets generated or
 * default behaviour instead.
 */
@Suppress("UnnecessaryAbstractClass", "MissingKDocForPublicAPI")
@Serializable
public class OverlayLayerOptionsDto internal constructor(
    private val order: NullForUndefined<List<@Serializable(ShapeTypeSerializer::class) ShapeType>> =
        NullForUndefined(null),

    private val imageCollisionPadding: Double = 2.0,
    private val imageOverlapEnabled: Boolean = true,
    @Serializable(SurfaceSerializer::class)
    private val pitchAlignment: Surface = Surface.MAP,
    private val pitchScale: Boolean = true,
    @Serializable(SurfaceSerializer::class)
    private val rotationAlignment: Surface = Surface.MAP,
    private val textCollisionPadding: Double = 2.0,
    private val textLineRepeat: Double = 250.0,
    private val textLineUpright: Boolean = true,
    private val textOverlapEnabled: Boolean = true,
    @Serializable(CircleScaleSerializer::class)
    private val circleScale: CircleScale = CircleScale.DEFAULT,
    @Serializable(LineScaleSerializer::class)
    private val lineScale: LineScale = LineScale.DEFAULT,
    @Serializable(ImageScaleSerializer::class)
    private val imageScale: ImageScale = ImageScale.DEFAULT,
    @Serializable(TextScaleSerializer::class)
    private val textScale: TextScale = TextScale.DEFAULT,
    @Serializable(PolygonScaleSerializer::class)
    private val polygonScale: PolygonScale = PolygonScale.DEFAULT,

    private val textLineCentered: Boolean = false,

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

    // The layer is built in two steps because only some options are constructor parameters; the
    // rest are assigned afterwards.
    internal fun createLayer(source: OverlaySource): OverlayLayer {
        // When no id was supplied, each call asks nextId for a new overlay-layer id, so repeated
        // calls on one options object do not reuse a fixed id.
        val layer = OverlayLayer(
            source = source,
            id = id.value ?: nextId("overlay-layer"),
            opacity = opacity,
            zoomRange = zoomRange,
            timeRange = timeRange,
            slidingEnabled = slidingEnabled,
            fadeIn = fadeIn,
            fadeOut = fadeOut,
            slot = slot,
            circleScale = circleScale,
            lineScale = lineScale,
            imageScale = imageScale,
            textScale = textScale,
            polygonScale = polygonScale,
        )

        // This must run after construction because it mutates the finished layer.
        applyShapeProperties(layer)

        // The returned layer already has shape order and text and image settings applied.
        return layer
    }

    private fun applyShapeProperties(layer: OverlayLayer) {
        // Each shape is arranged at its list position, so a two-item list places the first shape
        // at index 0 and the second at index 1. A null or empty list skips arranging entirely and
        // leaves the layer's own order.
        order.value?.takeIf { it.isNotEmpty() }?.let { order ->
            order.forEachIndexed { index, shape -> layer.arrange(shape, index) }
        }

        // These assignments always run, so omitted fields still overwrite the layer's values with
        // the defaults, such as 2.0 padding and 250.0 line repeat.
        layer.imageCollisionPadding = imageCollisionPadding
        layer.imageOverlapEnabled = imageOverlapEnabled
        layer.pitchAlignment = pitchAlignment
        layer.pitchScale = pitchScale
        layer.rotationAlignment = rotationAlignment
        layer.textCollisionPadding = textCollisionPadding
        layer.textLineRepeat = textLineRepeat
        layer.textLineUpright = textLineUpright
        layer.textOverlapEnabled = textOverlapEnabled
        layer.textLineCentered = textLineCentered
    }
}

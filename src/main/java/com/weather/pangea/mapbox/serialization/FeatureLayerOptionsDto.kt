/*
 * Holds the serialized options for a feature layer, with a default for every field, and turns them
 * into a FeatureLayer bound to a given FeatureSource. createLayer resolves the named callbacks for
 * styling, filtering, sorting and cluster styling through the lookups carried by ImportContext,
 * and falls back to built-in behaviour where a callback is absent. It passes the constructor-level
 * settings in one call. It then copies shape ordering and text and image placement settings onto
 * the finished layer as mutable properties, so construction must come before that second step.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Feature
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.feature.DefaultClusterStyler
import com.weather.pangea.layer.feature.DefaultFeatureStyler
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.map.Surface
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.overlay.ShapeType
import com.weather.pangea.source.feature.FeatureSource
import com.weather.pangea.visual.CircleScale
import com.weather.pangea.visual.ImageScale
import com.weather.pangea.visual.LineScale
import com.weather.pangea.visual.PolygonScale
import com.weather.pangea.visual.TextScale
import kotlinx.datetime.Instant
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Fields wrapped in NullForUndefined are marked EncodeDefault NEVER, so they are left out of
 * encoded output while they hold their default; createLayer reads them through value, where null
 * selects a fallback.
 */
@Serializable
public class FeatureLayerOptionsDto(
    private val blendingEnabled: Boolean = true,
    private val clusterEnabled: Boolean = false,
    private val clusterMaximumZoomLevel: Double = 25.0,
    private val clusterMinimumPoints: Int = 2,
    private val clusterSpread: Double = 50.0,
    private val declutterer: DecluttererDto? = null,
    private val dedupingEnabled: Boolean = true,
    @EncodeDefault(EncodeDefault.Mode.NEVER) private val styleFeature: NullForUndefined<CallbackDto> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER) private val sortFeatures: NullForUndefined<CallbackDto> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER) private val styleCluster: NullForUndefined<CallbackDto> = NullForUndefined(null),
    private val filterFeatures: CallbackDto? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER) private val order: NullForUndefined<List<@Serializable(with = ShapeTypeSerializer::class) ShapeType>> = NullForUndefined(null),
    private val imageCollisionPadding: Double = 2.0,
    private val imageOverlapEnabled: Boolean = true,
    @Serializable(with = SurfaceSerializer::class) private val pitchAlignment: Surface = Surface.MAP,
    private val pitchScale: Boolean = true,
    @Serializable(with = SurfaceSerializer::class) private val rotationAlignment: Surface = Surface.MAP,
    private val textCollisionPadding: Double = 2.0,
    private val textLineRepeat: Double = 250.0,
    private val textLineUpright: Boolean = true,
    private val textOverlapEnabled: Boolean = true,
    @Serializable(with = CircleScaleSerializer::class) private val circleScale: CircleScale = CircleScale.DEFAULT,
    @Serializable(with = LineScaleSerializer::class) private val lineScale: LineScale = LineScale.DEFAULT,
    @Serializable(with = ImageScaleSerializer::class) private val imageScale: ImageScale = ImageScale.DEFAULT,
    @Serializable(with = TextScaleSerializer::class) private val textScale: TextScale = TextScale.DEFAULT,
    @Serializable(with = PolygonScaleSerializer::class) private val polygonScale: PolygonScale = PolygonScale.DEFAULT,
    private val textLineCentered: Boolean = false,
    @Serializable(with = ZoomRangeSerializer::class) private val fadeIn: DoubleRange? = null,
    @Serializable(with = ZoomRangeSerializer::class) private val fadeOut: DoubleRange? = null,
    @EncodeDefault(EncodeDefault.Mode.NEVER) private val id: NullForUndefined<String> = NullForUndefined(null),
    @Serializable(with = OpacitySerializer::class) private val opacity: Double = 1.0,
    private val slidingEnabled: Boolean = true,
    @Serializable(with = LayerSlotSerializer::class) private val slot: LayerSlot = LayerSlot.TOP,
    @Serializable(with = LayerTimeRangeSerializer::class) private val timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    @Serializable(with = ZoomRangeSerializer::class) private val zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    private val isAnimate: Boolean = true
) {

    // Each callback is resolved by findCallback, which receives the label FeatureLayerImport, the
    // option's name and the matching lookup from context. Callers supply the source; this method
    // does not create or share one.
    internal fun createLayer(source: FeatureSource, context: ImportContext): FeatureLayer {
        // The fallbacks differ by option. With no styleFeature the layer gets
        // DefaultFeatureStyler, and with no styleCluster it gets DefaultClusterStyler. With no
        // sortFeatures, features are compared by descending weight, so weights 3, 1 and 2 are
        // ordered 3, 2, 1. A missing filterFeatures stays null. clusterMaximumZoomLevel is
        // truncated by toInt, so 25.9 becomes 25. A missing id is replaced by a fresh value from
        // nextId with the prefix feature-layer.
        val layer = FeatureLayer(
            source = source,
            featureStyler = styleFeature.value?.findCallback(
                "FeatureLayerImport",
                "styleFeature",
                context.featureStylerLookup
            ) ?: DefaultFeatureStyler,
            featureFilterer = filterFeatures?.findCallback(
                "FeatureLayerImport",
                "filterFeatures",
                context.featureFiltererLookup
            ),
            featureComparator = sortFeatures.value?.findCallback(
                "FeatureLayerImport",
                "sortFeatures",
                context.featureComparatorLookup
            ) ?: compareByDescending<Feature> { it.weight },
            featureDeclutterer = declutterer?.toDeclutterer(),
            clusterEnabled = clusterEnabled,
            clusterSpread = clusterSpread,
            clusterStyler = styleCluster.value?.findCallback(
                "FeatureLayerImport",
                "styleCluster",
                context.clusterStylerLookup
            ) ?: DefaultClusterStyler,
            clusterMinimumPoints = clusterMinimumPoints,
            clusterMaximumZoomLevel = clusterMaximumZoomLevel.toInt(),
            dedupingEnabled = dedupingEnabled,
            blendingEnabled = blendingEnabled,
            id = id.value ?: nextId("feature-layer"),
            opacity = opacity,
            zoomRange = zoomRange,
            timeRange = timeRange,
            slidingEnabled = slidingEnabled,
            isAnimate = isAnimate,
            fadeIn = fadeIn,
            fadeOut = fadeOut,
            slot = slot,
            circleScale = circleScale,
            lineScale = lineScale,
            imageScale = imageScale,
            textScale = textScale,
            polygonScale = polygonScale
        )
        // These settings are not constructor parameters, so they can only be assigned once the
        // layer object exists.
        layer.applyShapeProperties()
        return layer
    }

    // Runs with the new FeatureLayer as receiver. The DTO's own fields are reached through the
    // qualified this@FeatureLayerOptionsDto.
    private fun FeatureLayer.applyShapeProperties() {
        // Ordering is applied only when order was given and has entries. Each shape type is
        // arranged at its position in the list, so a two-entry list arranges the first type at
        // index 0 and the second at index 1.
        this@FeatureLayerOptionsDto.order.value?.let { order ->
            if (order.isNotEmpty()) {
                order.forEachIndexed { index, type -> arrange(type, index) }
            }
        }
        // The qualifier matters because the extension receiver's properties shadow the DTO's
        // fields of the same name. Without it, each of these lines would assign the layer's
        // property to itself.
        imageCollisionPadding = this@FeatureLayerOptionsDto.imageCollisionPadding
        imageOverlapEnabled = this@FeatureLayerOptionsDto.imageOverlapEnabled
        pitchAlignment = this@FeatureLayerOptionsDto.pitchAlignment
        pitchScale = this@FeatureLayerOptionsDto.pitchScale
        rotationAlignment = this@FeatureLayerOptionsDto.rotationAlignment
        textCollisionPadding = this@FeatureLayerOptionsDto.textCollisionPadding
        textLineRepeat = this@FeatureLayerOptionsDto.textLineRepeat
        textLineUpright = this@FeatureLayerOptionsDto.textLineUpright
        textOverlapEnabled = this@FeatureLayerOptionsDto.textOverlapEnabled
        // textLineCentered is copied like the other placement flags, and it defaults to false,
        // unlike most boolean options here, which default to true.
        textLineCentered = this@FeatureLayerOptionsDto.textLineCentered
    }
}

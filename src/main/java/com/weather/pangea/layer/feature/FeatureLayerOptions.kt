/*
 * Holds the mutable configuration of a feature layer, with defaults set in the field initializers
 * and one chainable infix setter per field. Each with* setter assigns a single field and returns
 * this same instance through apply, so calls such as options withId "a" withOpacity 0.5 fill one
 * object in sequence. No setter validates, clamps or copies its argument, and the last assignment
 * to a field wins.
 */
package com.weather.pangea.layer.feature

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.Declutterer
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.CircleScale
import com.weather.pangea.visual.ImageScale
import com.weather.pangea.visual.LineScale
import com.weather.pangea.visual.PolygonScale
import com.weather.pangea.visual.TextScale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Instant

/**
 * Configuration options for [FeatureLayer]s.
 */
@Suppress("TooManyFunctions")
class FeatureLayerOptions {
    /**
     * The styler for Features. Defaults to null.
     */
    var featureStyler: FeatureStyler? = null

    /**
     * The filterer for Features. Defaults to null.
     */
    var featureFilterer: FeatureFilterer? = null

    /**
     * The comparator for Features. Defaults to ordering by descending weight.
     */
    var featureComparator: Comparator<Feature>? = compareByDescending { it.weight }

    /**
     * The declutterer for the features of this layer. Defaults to null.
     */
    var featureDeclutterer: Declutterer? = null

    /**
     * The styler for clusters of PointFeatures. Defaults to null.
     */
    var clusterStyler: ClusterStyler? = null

    /**
     * The id used for this layer.
     */
    var id: String? = null

    /**
     * The [CoroutineContext] used for launching coroutines in this layer. Defaults to the UI
     * coroutine context.
     */
    var coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * The [CoroutineContext] used for launching background coroutines in this layer. Defaults to
     * null.
     */
    var backgroundContext: CoroutineContext? = null

    // Feature Fetch Params
    var clusterEnabled: Boolean = false
    /**
     * Cluster settings start at spread 50.0, minimum points 2 and maximum zoom level 25, while
     * clusterEnabled itself defaults to false.
     */
    var clusterSpread: Double = 50.0
    var clusterMinimumPoints: Int = 2
    var clusterMaximumZoomLevel: Int = 25
    /**
     * Unlike clustering, deduping and blending are on by default.
     */
    var dedupingEnabled: Boolean = true
    var blendingEnabled: Boolean = true

    /**
     * Full opacity by default; withOpacity stores any Double, including values outside 0.0 to 1.0.
     */
    var opacity: Double = 1.0

    /**
     * Zoom range in which the layer will be visible.
     */
    var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE

    /**
     * If present, define the zoom at which the layer animates in.
     */
    var fadeIn: DoubleRange? = null

    /**
     * If present, define the zoom at which the layer animates out.
     */
    var fadeOut: DoubleRange? = null

    /**
     * New layers go to LayerSlot.TOP unless withSlot picks another slot.
     */
    var slot: LayerSlot = LayerSlot.TOP

    var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE

    /**
     * Sliding and animation are both enabled by default.
     */
    var slidingEnabled: Boolean = true

    var isAnimate: Boolean = true

    /**
     * Each scale starts at its type's DEFAULT constant and has a matching setter at the end of the
     * class.
     */
    var circleScale: CircleScale = CircleScale.DEFAULT
    var lineScale: LineScale = LineScale.DEFAULT
    var imageScale: ImageScale = ImageScale.DEFAULT
    var textScale: TextScale = TextScale.DEFAULT
    var polygonScale: PolygonScale = PolygonScale.DEFAULT

    /**
     * Passing null clears the styler, matching the field's null default.
     */
    infix fun withFeatureStyler(featureStyler: FeatureStyler?) =
        apply {
            this.featureStyler = featureStyler
        }

    infix fun withFeatureFilterer(featureFilterer: FeatureFilterer?) =
        apply {
            this.featureFilterer = featureFilterer
        }

    /**
     * The field may hold null, but this setter only takes a non-null comparator, so clearing the
     * ordering means assigning featureComparator directly.
     */
    infix fun withFeatureComparator(featureComparator: Comparator<Feature>) =
        apply {
            this.featureComparator = featureComparator
        }

    infix fun withFeatureDeclutterer(featureDeclutterer: Declutterer?) =
        apply {
            this.featureDeclutterer = featureDeclutterer
        }

    infix fun withId(id: String?) =
        apply {
            this.id = id
        }

    /**
     * Sets coroutineContext, which otherwise defaults to Dispatchers.Main; the argument is stored
     * as given.
     */
    infix fun withScope(coroutineContext: CoroutineContext) =
        apply {
            this.coroutineContext = coroutineContext
        }

    /**
     * Null is accepted and equals the default, leaving the background context unset.
     */
    infix fun withBackgroundContext(backgroundContext: CoroutineContext?) =
        apply {
            this.backgroundContext = backgroundContext
        }

    infix fun withClusterStyler(clusterStyler: ClusterStyler?) =
        apply {
            this.clusterStyler = clusterStyler
        }

    /**
     * Only switches clustering on or off; the spread, minimum points and maximum zoom keep their
     * own values.
     */
    infix fun withClusterEnabled(clusterEnabled: Boolean) =
        apply {
            this.clusterEnabled = clusterEnabled
        }

    infix fun withClusterSpread(clusterSpread: Double) =
        apply {
            this.clusterSpread = clusterSpread
        }

    infix fun withClusterMinimumPoints(clusterMinimumPoints: Int) =
        apply {
            this.clusterMinimumPoints = clusterMinimumPoints
        }

    infix fun withClusterMaximumZoomLevel(clusterMaximumZoomLevel: Int) =
        apply {
            this.clusterMaximumZoomLevel = clusterMaximumZoomLevel
        }

    infix fun withDedupingEnabled(dedupingEnabled: Boolean) =
        apply {
            this.dedupingEnabled = dedupingEnabled
        }

    /**
     * Sets blendingEnabled, despite the shorter setter name.
     */
    infix fun withBlending(blendingEnabled: Boolean) =
        apply {
            this.blendingEnabled = blendingEnabled
        }

    infix fun withOpacity(opacity: Double) =
        apply {
            this.opacity = opacity
        }

    infix fun withZoomRange(zoomRange: DoubleRange) =
        apply {
            this.zoomRange = zoomRange
        }

    /**
     * Takes a non-null range, so fadeIn returns to null only by assigning the property;
     * withFadeOut below follows the same rule.
     */
    infix fun withFadeIn(fadeIn: DoubleRange) =
        apply {
            this.fadeIn = fadeIn
        }

    infix fun withFadeOut(fadeOut: DoubleRange) =
        apply {
            this.fadeOut = fadeOut
        }

    infix fun withSlot(slot: LayerSlot) =
        apply {
            this.slot = slot
        }

    /**
     * Replaces the whole range at once; there is no setter for a single bound.
     */
    infix fun withTimeRange(timeRange: ComparableRange<Instant>) =
        apply {
            this.timeRange = timeRange
        }

    infix fun withSlidingEnabled(slidingEnabled: Boolean) =
        apply {
            this.slidingEnabled = slidingEnabled
        }

    /**
     * Sets isAnimate, the flag whose default is true.
     */
    infix fun withIsAnimate(isAnimate: Boolean) =
        apply {
            this.isAnimate = isAnimate
        }

    infix fun withCircleScale(circleScale: CircleScale) =
        apply {
            this.circleScale = circleScale
        }

    infix fun withLineScale(lineScale: LineScale) =
        apply {
            this.lineScale = lineScale
        }

    infix fun withImageScale(imageScale: ImageScale) =
        apply {
            this.imageScale = imageScale
        }

    infix fun withTextScale(textScale: TextScale) =
        apply {
            this.textScale = textScale
        }

    /**
     * Last setter in the chain; like the other scale setters, it replaces the scale object
     * wholesale.
     */
    infix fun withPolygonScale(polygonScale: PolygonScale) =
        apply {
            this.polygonScale = polygonScale
        }
}

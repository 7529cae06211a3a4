/*
 * Holds the settings a map viewport starts from: basemap, behaviors, camera position, zoom and
 * pitch limits, projection, timeouts, sources, layers, animation and locale. Every with* method
 * assigns one property and returns the same instance, so calls can be chained. The properties
 * zoomRange, pitchRange and mapMoveIdleTimeout are assigned through precondition delegates whose
 * require checks throw IllegalArgumentException on bad values. normalize() clamps the ranges to
 * 0..25 and 0..85 and pulls zoomLevel and pitch inside them, and createAnimator() combines
 * animatorOptions with coroutineContext to build an Animator.
 */
package com.weather.pangea.map

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.layer.Layer
import com.weather.pangea.source.Source
import com.weather.pangea.time.Animator
import com.weather.pangea.time.AnimatorOptions
import com.weather.pangea.time.TimeSpan
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.datetime.Instant

class MapViewportOptions {

    var basemap: Any? = null

    var behaviors: MapBehaviorsOptions? = null

    /**
     * Defaults to 0 through 25, the same bounds normalize clamps to; the check rejects any range
     * that DoubleRange reports as empty, and its message names start <= endInclusive as the rule.
     */
    var zoomRange: DoubleRange by PropertyDelegates.precondition(DoubleRange(0.0, 25.0)) {
        require(!it.isEmpty()) { "$it must have start <= endInclusive" }
    }

    var maximumBounds: GeoBounds? = null

    /**
     * The default is TimeSpan(0, 0, 0, 0, 64); the check throws for a negative or infinite span,
     * so zero is allowed.
     */
    var mapMoveIdleTimeout: TimeSpan by PropertyDelegates.precondition(TimeSpan(0, 0, 0, 0, 64)) {
        require(!it.isNegative() && it.isFinite()) { "mapMoveIdleTimeout must be a finite non negative duration." }
    }

    /** The initial center location of this map, defaults to (0, 0).*/
    var geoCenter: GeoPoint = GeoPoint(0.0, 0.0)

    /** The initial zoom level for this map, defaults to 3.*/
    var zoomLevel: Double = 3.0

    /** The initial horizontal rotation of this map.*/
    var bearing: Double = 0.0

    /** The initial pitch angle of this map.*/
    var pitch: Double = 0.0

    /**
     * Defaults to 0 through 85, the bounds normalize clamps pitch to; it uses the same emptiness
     * check as zoomRange.
     */
    var pitchRange: DoubleRange by PropertyDelegates.precondition(DoubleRange(0.0, 85.0)) {
        require(!it.isEmpty()) { "$it must have start <= endInclusive" }
    }

    var projection: MapProjection = MapProjection.MERCATOR

    /**
     * Unlike mapMoveIdleTimeout, this has no delegate check, so any TimeSpan is accepted here.
     */
    var loadingTimeout: TimeSpan = TimeSpan(0, 0, 0, 5, 0)

    var sources: Map<String, Source> = emptyMap()

    var layers: List<Layer> = emptyList()

    var animator: Animator? = null

    var animatorOptions: AnimatorOptions? = null

    var locale: Locale? = null

    var worldView: WorldView? = null

    @ExperimentalPangeaApi
    var exported: Instant? = null

    @ExperimentalPangeaApi
    var automation: AutomationOptions? = null

    var coroutineContext: CoroutineContext? = null

    fun withBasemap(basemap: Any?): MapViewportOptions {
        this.basemap = basemap
        return this
    }

    fun withBehaviors(behaviors: MapBehaviorsOptions): MapViewportOptions {
        this.behaviors = behaviors
        return this
    }

    /**
     * Assigning through the property runs the zoomRange check, so an invalid range throws here
     * before this instance is returned.
     */
    fun withZoomRange(zoomRange: DoubleRange): MapViewportOptions {
        this.zoomRange = zoomRange
        return this
    }

    fun withMaximumBounds(maximumBounds: GeoBounds?): MapViewportOptions {
        this.maximumBounds = maximumBounds
        return this
    }

    fun withGeoCenter(geoCenter: GeoPoint): MapViewportOptions {
        this.geoCenter = geoCenter
        return this
    }

    fun withZoomLevel(zoomLevel: Double): MapViewportOptions {
        this.zoomLevel = zoomLevel
        return this
    }

    fun withBearing(bearing: Double): MapViewportOptions {
        this.bearing = bearing
        return this
    }

    fun withPitch(pitch: Double): MapViewportOptions {
        this.pitch = pitch
        return this
    }

    fun withPitchRange(pitchRange: DoubleRange): MapViewportOptions {
        this.pitchRange = pitchRange
        return this
    }

    fun withLoadingTimeout(loadingTimeout: TimeSpan): MapViewportOptions {
        this.loadingTimeout = loadingTimeout
        return this
    }

    fun withAnimator(animator: Animator?): MapViewportOptions {
        this.animator = animator
        return this
    }

    fun withAnimatorOptions(options: AnimatorOptions?): MapViewportOptions {
        animatorOptions = options
        return this
    }

    /**
     * Takes a non-null Locale even though the property is nullable; to clear it, assign locale
     * directly.
     */
    fun withLocale(locale: Locale): MapViewportOptions {
        this.locale = locale
        return this
    }

    fun withProjection(projection: MapProjection): MapViewportOptions {
        this.projection = projection
        return this
    }

    fun withWorldView(worldView: WorldView?): MapViewportOptions {
        this.worldView = worldView
        return this
    }

    fun withSources(sources: Map<String, Source>): MapViewportOptions {
        this.sources = sources
        return this
    }

    fun withLayers(layers: List<Layer>): MapViewportOptions {
        this.layers = layers
        return this
    }

    fun withCoroutineContext(coroutineContext: CoroutineContext?): MapViewportOptions {
        this.coroutineContext = coroutineContext
        return this
    }

    @ExperimentalPangeaApi
    fun withExported(exported: Instant?): MapViewportOptions {
        this.exported = exported
        return this
    }

    @ExperimentalPangeaApi
    fun withAutomation(automation: AutomationOptions?): MapViewportOptions {
        this.automation = automation
        return this
    }

    /**
     * Ranges are clamped before the values, so each value is coerced into the already-clamped
     * bounds. For example, zoomRange (-5, 30) with zoomLevel 40 becomes range (0, 25) with
     * zoomLevel 25. Clamping both ends to the same bounds keeps start <= end if it held before, so
     * the reassignment passes the range check.
     */
    fun normalize() {
        val zoomStart = zoomRange.start.toDouble().coerceIn(0.0, 25.0)
        val zoomEnd = zoomRange.endInclusive.toDouble().coerceIn(0.0, 25.0)
        zoomRange = DoubleRange(zoomStart, zoomEnd)
        zoomLevel = zoomLevel.coerceIn(zoomStart, zoomEnd)

        // Example: pitchRange (10, 90) with pitch 5 becomes range (10, 85) with pitch 10.
        val pitchStart = pitchRange.start.toDouble().coerceIn(0.0, 85.0)
        val pitchEnd = pitchRange.endInclusive.toDouble().coerceIn(0.0, 85.0)
        pitchRange = DoubleRange(pitchStart, pitchEnd)
        pitch = pitch.coerceIn(pitchStart, pitchEnd)

    }

    /**
     * @return an animator for this viewport, with correct coroutine context copied to the animator if needed
     */
    internal fun createAnimator() : Animator {
        // When animatorOptions is set, this local is that same object, so the context written
        // below changes the options this instance holds. When it is unset, a fresh AnimatorOptions
        // is used instead.
        val animatorOptions = animatorOptions ?: AnimatorOptions()
        coroutineContext?.let {
            // The context is filled in only when the animator options have none, so a context set
            // on AnimatorOptions takes precedence over this viewport's coroutineContext.
            if (animatorOptions.coroutineContext == null) animatorOptions.coroutineContext = it
        }
        // Builds a new Animator on each call; the animator property is not read here.
        return Animator(animatorOptions)
    }
}

/*
 * Provides the engine-independent base for an interactive map view: it holds the visible region,
 * loading, moving, basemap, locale and world-view state as event-backed properties, and turns
 * camera requests into concrete engine calls. Every camera helper builds a ViewOptions and passes
 * it to move, which resolves it into a CameraState in convertViewOptions and hands it to moveView.
 * moveView then picks the abstract jump, fly or move hook that a subclass implements. The subclass
 * reports results back through the protected setters; setRegionTo fires moved, and the zoom,
 * rotate and tilt events are derived from moved and moveEnded. Layers and sources are watched from
 * init, which mirrors layers into three per-slot lists, recomputes isLoading, and lets the
 * animator wait on loading layers. Suspend wrappers turn the callback APIs into coroutines.
 */
package com.weather.pangea.map

import android.graphics.Bitmap
import com.weather.pangea.core.Activatable
import com.weather.pangea.core.ActivatableReference
import com.weather.pangea.core.Cache
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.Padding
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Point
import com.weather.pangea.core.Severity
import com.weather.pangea.core.Size
import com.weather.pangea.core.Stack
import com.weather.pangea.core.StackArrangedEvent
import com.weather.pangea.core.StackEntry
import com.weather.pangea.core.Tile
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.becameFalse
import com.weather.pangea.core.becameTrue
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.eventSourceOf
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.core.plusAssign
import com.weather.pangea.data.createTransparentBitmap
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.geography.toMeters
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.location.LocationLayer
import com.weather.pangea.source.Source
import com.weather.pangea.time.Animator
import com.weather.pangea.time.FrameSpan
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import com.weather.pangea.visual.Image
import com.weather.pangea.visual.add
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import java.util.Locale

/**
 * Subclasses supply the rendering engine: size, screen/geo conversion, the three camera hooks,
 * basemap changes, capture and the layer hooks. They must push engine state back through
 * setRegionTo, setMovingState, setBasemapTo and setBasemapChangingState, because those are the
 * only paths that fire the public events.
 */
public abstract class MapViewport(
    initialRegion: MapRegion,
    options: MapViewportOptions,
    density: Double = 1.0
) : Activatable {

    public companion object {
        /**
         * Only ZOOM_LOWER_LIMIT is used in this class, as the floor in zoomOut; the others are
         * published bounds for callers and subclasses.
         */
        public const val ZOOM_LOWER_LIMIT: Double = 0.0
        public const val ZOOM_UPPER_LIMIT: Double = 25.0
        public const val PITCH_LOWER_LIMIT: Double = 0.0
        public const val PITCH_UPPER_LIMIT: Double = 85.0

        private const val TAG = "MapViewport"
        private const val TILE_DIMENSION_DP = 256
        /**
         * Shared by every instance and registered in each images cache under "__empty" only when
         * the bitmap was actually created.
         */
        private val EMPTY_IMAGE = createTransparentBitmap(1, 1)
    }

    /**
     * (It is assumed tile images are square.)
     */
    private val tileDimensionSize: Int = (TILE_DIMENSION_DP * density).toInt()

    /**
     * Holds only an animator this viewport created itself. As a result, activate, deactivate and
     * dispose manage an owned animator but leave one passed in through options alone.
     */
    private val animatorReference = ActivatableReference()

    /**
     * Uses options.animator when one is given; otherwise it creates an animator and registers it
     * in animatorReference so its lifecycle follows the viewport.
     */
    public val animator: Animator =
        options.animator ?: options.createAnimator().also { animatorReference.setReference(it) }

    private val activeSource: TriggerableEventSource<Boolean> = createEventSource()

    /**
     * Starts true, so layers and sources added before any activate call are activated on arrival
     * through setActive.
     */
    final override var isActive: Boolean by event(activeSource, true)
        private set

    public val activated: EventSource<Unit>
        get() = activeSource.becameTrue()

    public val deactivated: EventSource<Unit>
        get() = activeSource.becameFalse()

    private val loadingTimeoutSource: TriggerableEventSource<TimeSpan> = createEventSource()

    /**
     * A negative timeout turns off the animator delay in the frameChanging subscription and the
     * resume in the layer loaded handler.
     */
    public var loadingTimeout: TimeSpan by event(loadingTimeoutSource, options.loadingTimeout)

    public val loadingTimeoutChanged: EventSource<TimeSpan>
        get() = loadingTimeoutSource

    /**
     * This is half the current size in pixels, e.g. 1080 x 1920 gives (540, 960);
     * convertViewOptions uses it as the default origin.
     */
    public val screenCenter: Point
        get() = Point(size.width / 2, size.height / 2)

    private val regionChangedSource: TriggerableEventSource<MapRegion> = createEventSource()
    private val loadingSource: TriggerableEventSource<Boolean> = createEventSource()

    /**
     * Written by the source and layer subscriptions in init, onAdd and onRemove; loading and
     * loaded fire on the false-to-true and true-to-false transitions.
     */
    public var isLoading: Boolean by event(loadingSource, false)
        private set
    public val loading: EventSource<Unit>
        get() = loadingSource.becameTrue()
    public val loaded: EventSource<Unit>
        get() = loadingSource.becameFalse()

    private val movingSource: TriggerableEventSource<Boolean> = createEventSource()

    /**
     * Changed only through setMovingState, so the moveStarted and moveEnded events depend on the
     * subclass calling it.
     */
    public var isMoving: Boolean by event(movingSource, false)
        private set
    public val movedStarted: EventSource<Unit>
        get() = movingSource.becameTrue()
    public val moveEnded: EventSource<Unit>
        get() = movingSource.becameFalse()

    /**
     * Changed only through setRegionTo; each assignment emits on moved, which feeds the three
     * RegionPropertyChangeEvents below.
     */
    public var region: MapRegion by event(regionChangedSource, initialRegion)
        private set

    public val moved: EventSource<MapRegion>
        get() = regionChangedSource
    public val bounds: GeoBounds
        get() = region.bounds
    public val geoCenter: GeoPoint
        get() = region.geoCenter
    public val isAntimeridianVisible: Boolean
        get() = bounds.isCrossingAntimeridian

    /**
     * Built from the initial region, the moved stream and moveEnded, with a selector that picks
     * zoomLevel; its started, changed, ended and isChanging back the zoom members below.
     */
    private val zoomRegionChanges = RegionPropertyChangeEvents(initialRegion, moved, moveEnded) { it.zoomLevel }
    public val zoomLevel: Double
        get() = region.zoomLevel

    public val zoomStarted: EventSource<Unit>
        get() = zoomRegionChanges.started
    public val zoomed: EventSource<MapRegion>
        get() = zoomRegionChanges.changed
    public val zoomEnded: EventSource<Unit>
        get() = zoomRegionChanges.ended
    public val isZooming: Boolean
        get() = zoomRegionChanges.isChanging

    /**
     * Same pattern as zoomRegionChanges, but it watches bearing.
     */
    private val rotateRegionChanges = RegionPropertyChangeEvents(initialRegion, moved, moveEnded) { it.bearing }
    public val bearing: Double
        get() = region.bearing
    public val rotateStarted: EventSource<Unit>
        get() = rotateRegionChanges.started
    public val rotated: EventSource<MapRegion>
        get() = rotateRegionChanges.changed
    public val rotateEnded: EventSource<Unit>
        get() = rotateRegionChanges.ended
    public val isRotating: Boolean
        get() = rotateRegionChanges.isChanging

    /**
     * Same pattern again, watching pitch.
     */
    private val tiltChangeEvents = RegionPropertyChangeEvents(initialRegion, moved, moveEnded) { it.pitch }
    public val pitch: Double
        get() = region.pitch
    public val tiltStarted: EventSource<Unit>
        get() = tiltChangeEvents.started
    public val tilted: EventSource<MapRegion>
        get() = tiltChangeEvents.changed
    public val tiltEnded: EventSource<Unit>
        get() = tiltChangeEvents.ended
    public val isTilting: Boolean
        get() = tiltChangeEvents.isChanging

    /**
     * Converts the current zoom through MercatorProjection using the density-scaled tile size,
     * e.g. density 2.0 gives 512 px tiles. It is open so engines can report their own scale.
     */
    public open val scale: Double
        get() = MercatorProjection.convertToScale(zoomLevel, tileDimensionSize)

    @ExperimentalPangeaApi
    public open val camera: CameraOptions
        get() = CameraOptions(0.toMeters(), geoCenter, geoCenter)

    /**
     * A bare placeholder object until a subclass calls setBasemapTo.
     */
    public var basemap: Any = Any()
        private set

    private val basemapChangingSource: TriggerableEventSource<Boolean> = createEventSource()

    public var isBasemapChanging: Boolean by event(basemapChangingSource, false)
        private set
    /**
     * Unlike the getter-based event properties, these two are derived once during construction and
     * then reused.
     */
    public val basemapChanging: EventSource<Unit> = basemapChangingSource.becameTrue()
    public val basemapChanged: EventSource<Unit> = basemapChangingSource.becameFalse()

    private val localeSource: TriggerableEventSource<Maybe<Locale>> = createEventSource()

    /**
     * Publicly settable; changes are emitted wrapped in Maybe so that clearing to null is also
     * delivered.
     */
    public var locale: Locale? by optionalEvent(localeSource, options.locale)

    public val localeChanged: EventSource<Maybe<Locale>>
        get() = localeSource

    private val worldViewSource: TriggerableEventSource<Maybe<WorldView>> = createEventSource()

    /**
     * Only changeWorldView can set it from outside; like locale, it emits a Maybe.
     */
    public var worldView: WorldView? by optionalEvent(worldViewSource, options.worldView)
        private set

    public val worldViewChanged: EventSource<Maybe<WorldView>>
        get() = worldViewSource

    public open val projectionChanged: EventSource<MapProjection> = eventSourceOf()

    /**
     * The base getter always returns MERCATOR and its setter discards the value. Engines with
     * other projections override both, together with projectionChanged.
     */
    public open var projection: MapProjection
        get() = MapProjection.MERCATOR
        set(value) {
        }

    public val images: Cache<String, Image> = Cache<String, Image>().apply {
        EMPTY_IMAGE?.let { add("__empty", it) }
    }

    /**
     * layers is the public ordered stack. The three lists below mirror it by LayerSlot, each in
     * stack order, and onAdd, onRemove, onArrange and changeLayerSlot keep them in step.
     */
    public val layers: Stack<Layer> = Stack()
    private val bottomLayers = mutableListOf<Layer>()
    private val middleLayers = mutableListOf<Layer>()
    private val topLayers = mutableListOf<Layer>()

    /**
     * Sources are keyed by string. Replaced and removed sources are disposed by the subscriptions
     * in init.
     */
    public val sources: Cache<String, Source> = Cache<String, Source>()

    /**
     * Owns every subscription made by this viewport, including those registered through
     * subscribeAndAutoDispose, and releases them all in dispose.
     */
    private val disposables = CompositeDisposable()

    final override var isDisposed: Boolean = false
        private set

    // True while any source is not ready or any layer is still loading
    private val sourcesAndLayersLoading: Boolean
        get() = sources.entries.any { !it.value.isReady } || layers.items.values.any { it.isLoading }

    /**
     * zoomRange and pitchRange clamp requested zoom and pitch in convertViewOptions; bearing is
     * never clamped here.
     */
    public abstract var maximumBounds: GeoBounds?

    public abstract var zoomRange: DoubleRange

    public abstract var pitchRange: DoubleRange

    /**
     * This is the map's pixel size. screenCenter, pan and fit all measure from it.
     */
    public abstract val size: Size

    public abstract val behaviors: MapBehaviors

    /**
     * A fully resolved camera target with no nullable fields, built by convertViewOptions and
     * passed to the camera hooks.
     */
    public data class CameraState(
        public val geoCenter: GeoPoint,
        public val zoomLevel: Double,
        public val bearing: Double,
        public val pitch: Double
    )

    /**
     * Each hook must call its callback exactly once. The await functions resume a coroutine from
     * it, and a continuation cannot be resumed twice.
     */
    protected abstract fun flyCamera(camera: CameraState, animation: AnimationOptions, callback: (Boolean) -> Unit)

    protected abstract fun jumpCamera(camera: CameraState, callback: (Boolean) -> Unit)
    protected abstract fun moveCamera(camera: CameraState, animation: AnimationOptions, callback: (Boolean) -> Unit)

    /**
     * Translates pixel coordinates (x,y) relative to the upper-left corner of the map and returns the nearest geographic
     * point.
     */
    public abstract fun convertToGeo(screenPoint: Point): GeoPoint
    /**
     * Translates a [GeoPoint] to a screen position relative to the upper-left of the map.
     */
    public abstract fun convertToScreen(geoPoint: GeoPoint): Point

    /**
     * Fills any null ViewOptions field from the current state and clamps zoom and pitch to
     * zoomRange and pitchRange. When an origin or offset is given, it also moves the center so the
     * requested geoCenter lands at that screen point instead of the screen center.
     */
    protected open fun convertViewOptions(view: ViewOptions): CameraState {
        // Plain case: no screen anchoring is needed, so the requested or current center is used as
        // is.
        if ((view.offset === null) && (view.origin === null)) {
            return CameraState(
                view.geoCenter ?: geoCenter,
                view.zoomLevel?.let { it.coerceIn(zoomRange) } ?: zoomLevel,
                view.bearing ?: bearing,
                view.pitch?.let { it.coerceIn(pitchRange) } ?: pitch
            )
        } else {
            val center = screenCenter
            // With no origin the anchor starts at the screen center, so an offset alone shifts
            // relative to the middle of the map.
            val origin = view.origin?.let { it } ?: center
            var originX = origin.x
            var originY = origin.y

            view.offset?.let { offset ->
                originX += offset.x
                originY += offset.y
            }
            // Worked example: an 800 x 600 map has center (400, 300). Origin (0, 0) plus offset
            // (100, 50) gives an anchor of (100, 50), so the delta is (300, 250).
            val deltaX = center.x - originX
            val deltaY = center.y - originY

            // Zoom is clamped before projecting, because the pixel shift has to be computed at the
            // zoom the camera will actually use.
            val zoom = (view.zoomLevel ?: zoomLevel).coerceIn(zoomRange)
            val geoCenter = view.geoCenter ?: geoCenter
            // The target is projected to world pixels at that zoom, moved by the delta, and
            // projected back. Continuing the example, the camera center sits 300 and 250 world
            // pixels away from the target, which places the target at the anchor.
            val pixelCenter = MercatorProjection.convertToPixel(geoCenter, zoom, tileDimensionSize)
            val pixelCenterOfView = Point(pixelCenter.x + deltaX, pixelCenter.y + deltaY)
            val geoCenterOfView = MercatorProjection.convertToGeo(pixelCenterOfView, zoom, tileDimensionSize)
            return CameraState(
                geoCenterOfView,
                zoom,
                view.bearing ?: bearing,
                view.pitch?.let { it.coerceIn(pitchRange) } ?: pitch
            )
        }
    }

    /**
     * Chooses how to reach the resolved state. With animation off and a state equal to the current
     * one, no engine call is made and callback(true) runs at once; otherwise it jumps. Animated
     * requests fly when flying is set and ease through moveCamera otherwise.
     */
    private fun moveView(change: CameraState, animation: AnimationOptions, callback: (Boolean) -> Unit) {
        if (!animation.enabled) {
            return if (
                (geoCenter == change.geoCenter) &&
                (zoomLevel == change.zoomLevel) &&
                (bearing == change.bearing) &&
                (pitch == change.pitch)
            ) {
                callback(true)
            } else {
                jumpCamera(change, callback)
            }
        } else if (animation.flying) {
            flyCamera(change, animation, callback)
        } else {
            moveCamera(change, animation, callback)
        }
    }

    /**
     * The short overloads drop the completion result by passing an empty callback.
     */
    public fun move(view: ViewOptions) {
        move(view, AnimationOptions()) { }
    }

    public fun move(view: ViewOptions, animation: AnimationOptions) {
        move(view, animation) { }
    }

    /**
     * Every camera helper ends up here: the request is resolved against current state first, then
     * dispatched by moveView.
     */
    public fun move(view: ViewOptions, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit) {
        val change = convertViewOptions(view)
        moveView(change, animation, callback)
    }

    /**
     * Sets the geographical center with optional camera transition.
     */
    public fun center(geoPoint: GeoPoint) {
        center(geoPoint, AnimationOptions.NOT_ANIMATING) { }
    }

    public fun center(geoPoint: GeoPoint, animation: AnimationOptions) {
        center(geoPoint, animation) { }
    }

    /**
     * Only geoCenter is set, so zoom, bearing and pitch stay at their current values.
     */
    public fun center(geoPoint: GeoPoint, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit) {
        move(ViewOptions(geoCenter = geoPoint), animation, callback)
    }

    public fun zoom(level: Double) {
        zoom(level, AnimationOptions.NOT_ANIMATING) { }
    }

    public fun zoom(level: Double, animation: AnimationOptions) {
        zoom(level, animation) { }
    }

    /**
     * The level is clamped to zoomRange in convertViewOptions, not here.
     */
    public fun zoom(level: Double, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit) {
        move(ViewOptions(zoomLevel = level), animation, callback)
    }

    public fun zoomIn() {
        zoomIn(AnimationOptions.NOT_ANIMATING) { }
    }

    public fun zoomIn(animation: AnimationOptions) {
        zoomIn(animation) { }
    }

    /**
     * Adds one level before clamping, e.g. 21.6 with a range topping out at 22.0 moves to 22.0.
     */
    public fun zoomIn(animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit) {
        zoom(zoomLevel + 1, animation, callback)
    }

    public fun zoomOut() {
        zoomOut(AnimationOptions.NOT_ANIMATING) { }
    }

    public fun zoomOut(animation: AnimationOptions) {
        zoomOut(animation) { }
    }

    public fun zoomOut(animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit) {
        // Floored at ZOOM_LOWER_LIMIT here and then clamped again to zoomRange in
        // convertViewOptions.
        zoom((zoomLevel - 1).coerceAtLeast(ZOOM_LOWER_LIMIT), animation, callback)
    }

    public fun pan(offset: Point) {
        pan(offset, AnimationOptions.NOT_ANIMATING) { }
    }

    public fun pan(offset: Point, animation: AnimationOptions) {
        pan(offset, animation) { }
    }

    /**
     * The screen point offset from the center becomes the new center. On an 800 x 600 map, offset
     * (100, 0) centers on whatever is under (500, 300), so the content slides 100 px left.
     */
    public fun pan(offset: Point, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit) {
        val point = convertToGeo(Point(size.width / 2 + offset.x, size.height / 2 + offset.y))
        move(ViewOptions(geoCenter = point), animation, callback)
    }

    public fun tilt(pitch: Double) {
        tilt(pitch, AnimationOptions.NOT_ANIMATING) { }
    }

    public fun tilt(pitch: Double, animation: AnimationOptions) {
        tilt(pitch, animation) { }
    }

    public fun tilt(pitch: Double, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit) {
        // The pitch is clamped to pitchRange in convertViewOptions.
        move(ViewOptions(pitch = pitch), animation, callback)
    }

    public fun rotate(bearing: Double) {
        rotate(bearing, AnimationOptions.NOT_ANIMATING) { }
    }

    public fun rotate(bearing: Double, animation: AnimationOptions) {
        rotate(bearing, animation) { }
    }

    public fun rotate(bearing: Double, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit) {
        // Bearing passes through convertViewOptions without clamping.
        move(ViewOptions(bearing = bearing), animation, callback)
    }

    @JvmOverloads
    public open fun fit(bounds: GeoBounds, padding: Padding = Padding.NONE, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING, callback: (Boolean) -> Unit = { }) {
        val width = size.width - padding.left - padding.right
        val height = size.height - padding.top - padding.bottom
        // Clamped at zero so that padding larger than the map still gives a valid size for the
        // zoom calculation.
        val adjustedSize = Size(width.coerceAtLeast(0.0), height.coerceAtLeast(0.0))
        val adjustedZoom = calculateZoomForBounds(bounds, adjustedSize)
        val viewOptions = ViewOptions(
            geoCenter = bounds.center,
            zoomLevel = adjustedZoom,
            bearing = 0.0,
            pitch = 0.0,
            offset = Point(width / 2, height / 2),
            origin = Point(padding.left, padding.top)
        )
        move(viewOptions, animation, callback)
    }

    /**
     * Open so engines can compute the fitting zoom their own way; by default it uses Mercator with
     * the density-scaled tile size.
     */
    protected open fun calculateZoomForBounds(bounds: GeoBounds, size: Size): Double =
        MercatorProjection.convertToZoom(bounds, size, tileDimensionSize)

    @ExperimentalPangeaApi
    public open fun orient(camera: CameraOptions) {
        logWarning(TAG) { "Orient is not supported by this engine" }
    }

    protected open fun initializeLayerForMap(layer: Layer) {
        layer.addToMap(this)
    }

    /**
     * Not called by the base constructor, so subclasses must invoke it. It applies behaviors, adds
     * the configured sources and layers, and slides the animator only when the viewport created
     * its own animator.
     */
    protected fun processOptions(options: MapViewportOptions) {
        options.behaviors?.let { behaviors.change(it) }

        addSourcesAndLayers(options)

        if (options.animator == null) {
            slideAnimator(options, options.automation)
        }
    }

    @ExperimentalPangeaApi
    @JvmOverloads
    public open fun `import`(options: MapViewportOptions, importOptions: ImportOptions? = null) {
        sources.clear()
        layers.clear()
        animator.stop()

        val newAutomation = importOptions?.automation ?: options.automation

        projection = options.projection

        loadingTimeout = options.loadingTimeout

        maximumBounds = options.maximumBounds
        zoomRange = options.zoomRange
        pitchRange = options.pitchRange

        locale = options.locale
        worldView = options.worldView
        options.behaviors?.let { behaviors.change(it) }

        animator.dwellRate = options.animatorOptions?.dwellRate
        animator.loopingEnabled = !(options.animatorOptions?.loopingEnabled == false)
        // Without a storyboard the default is a single FrameSpan(1, TimeSpan.ZERO).
        animator.storyBoard =
            options.animatorOptions?.storyBoard ?: listOf(FrameSpan(1, TimeSpan.ZERO))

        // Frame precedence is the automation frame, then frameTween, then 1.0, capped at
        // animator.length. For example, length 10 with an automation frame of 15 tweens to 10.0.
        animator.playhead.tween(
            (newAutomation?.animator?.frame?.toDouble() ?: options.animatorOptions?.frameTween ?: 1.0)
                .coerceAtMost(animator.length.toDouble())
        )

        animator.playRate = options.animatorOptions?.playRate ?: TimeSpan(0L, 0L, 0L, 0L, 150L)
        animator.slidingEnabled = !(options.animatorOptions?.slidingEnabled == false)
        animator.slidingRate = options.animatorOptions?.slidingRate ?: TimeSpan(0L, 0L, 0L, 1L, 0L)
        // Tweening is on only when it is explicitly true, which is the opposite default from
        // looping and sliding.
        animator.tweeningEnabled = options.animatorOptions?.tweeningEnabled == true
        animator.tweeningRate = options.animatorOptions?.tweeningRate
        // Start time precedence is automation, then options, then the current time.
        animator.startTime =
            newAutomation?.animator?.startTime ?: options.animatorOptions?.startTime ?: currentTime

        // This goes through convertViewOptions, so any option left null keeps the current camera
        // value.
        move(ViewOptions(geoCenter = options.geoCenter, zoomLevel = options.zoomLevel, bearing = options.bearing, pitch = options.pitch))

        addSourcesAndLayers(options)

        slideAnimator(options, newAutomation)

        importBasemap(options, newAutomation)
    }

    @ExperimentalPangeaApi
    protected open fun importBasemap(options: MapViewportOptions, automation: AutomationOptions?) {
        // When options carry no basemap, an empty Maybe is passed. Automation is applied only
        // inside the completion callback.
        changeBasemap(options.basemap ?: Maybe<Any>(null)) {
            applyAutomationAfterLoad(automation)
        }
    }

    @ExperimentalPangeaApi
    protected fun applyAutomationAfterLoad(automation: AutomationOptions?) {
        // Auto-play starts only when autoPlay is explicitly true.
        if (automation?.animator?.autoPlay == true) animator.play()

        automation?.location?.let {
            // A ViewOptions position moves the camera, with no animation unless one is given; a
            // CameraOptions position goes to orient, which in the base class only logs a warning.
            when (val position = it.position) {
                is ViewOptions -> {
                    move(position, it.animation ?: AnimationOptions.NOT_ANIMATING)
                }
                is CameraOptions -> {
                    orient(position)
                }
            }
        }
    }

    private fun slideAnimator(options: MapViewportOptions, automation: AutomationOptions?) {
        // The automation start time wins over the options start time when present.
        val start = if (automation?.animator?.startTime != null) automation.animator?.startTime else options.animatorOptions?.startTime

        // Sliding happens only when exported data exists and the animator has sliding enabled.
        options.exported?.let {
            if (animator.slidingEnabled) {
                animator.slideBy(start, it)
            }
        }
    }

    private fun addSourcesAndLayers(options: MapViewportOptions) {
        // Sources are added as one batch, so the init subscription sees them in a single event,
        // while layers are pushed one at a time.
        sources.add(options.sources)
        for (layer in options.layers) {
            layers += layer
        }
    }

    /**
     * These protected setters are how subclasses report engine state; each assignment fires the
     * matching event source.
     */
    protected fun setMovingState(isMoving: Boolean) {
        this.isMoving = isMoving
    }

    protected fun setRegionTo(region: MapRegion) {
        this.region = region
    }

    protected fun setBasemapTo(basemap: Any) {
        this.basemap = basemap
    }

    protected fun setBasemapChangingState(isBasemapChanging: Boolean) {
        this.isBasemapChanging = isBasemapChanging
    }

    /**
     * Encode everything needed for the map to cold start with its current state.
     */
    @ExperimentalPangeaApi
    public fun export(): String? = export(ExportOptions())

    /**
     * The base implementation logs at info level and returns null; engines that can export
     * override it.
     */
    @ExperimentalPangeaApi
    public open fun export(options: ExportOptions): String? =
        logInfo(TAG) { "Exporting is not supported by this MapViewport, ${this@MapViewport}" }.let { null }

    /**
     * Sets isActive to false first so deactivated fires while children still exist. It then
     * disposes layers, sources, images, behaviors, touch, an owned animator and all subscriptions,
     * and finally completes the event sources.
     */
    override fun dispose() {
        logDebug(TAG) { "${this@MapViewport} disposed" }

        isActive = false
        isDisposed = true

        layers.dispose()
        sources.dispose()
        images.dispose()

        behaviors.dispose()
        touch.dispose()
        animatorReference.dispose()

        disposables.dispose()

        loadingSource.complete()
        movingSource.complete()
        regionChangedSource.complete()
        zoomRegionChanges.complete()
        tiltChangeEvents.complete()
        rotateRegionChanges.complete()
        localeSource.complete()
        worldViewSource.complete()
    }

    /**
     * Automation runs before the subscriptions exist, so moving the playhead here does not notify
     * layers through frameChanging.
     */
    init {
        logDebug(TAG) { "${this@MapViewport} created" }

        applyAutomation(options)

        // Stack changes are routed to onAdd, onRemove and onArrange, which keep the per-slot lists
        // and engine hooks in step.
        disposables += layers.added.subscribe(::onAdd)
        disposables += layers.removed.subscribe(::onRemove)
        disposables += layers.arranged.subscribe(::onArrange)

        disposables += sources.added.subscribe {
            // A fresh key has a null previous, which also passes this check, so it too receives
            // the current active state. Re-adding the same instance under its key is skipped, so
            // it is neither disposed nor reactivated.
            it.filter { added -> added.previous !== added.value }
                .forEach { added ->
                    logDebug(TAG) { "Source ${added.value} was replaced in ${this@MapViewport}" }

                    // The replaced source is disposed here because the cache no longer refers to
                    // it.
                    added.previous?.dispose()
                    setActive(added.value, isActive)
                }

            logDebug(TAG) {
                "Sources ${it.map { added -> added.key }} added to ${this@MapViewport} for a total of ${sources.size} sources"
            }

            it.forEach { added ->
                // If the source is dependent on some asynchronous work, do not consider it loaded until the work is done.
                added.value.ready.subscribeAndAutoDispose(disposables) {
                    isLoading = sourcesAndLayersLoading
                }

                // isLoading is raised at once for a source that is not ready yet, without waiting
                // for its ready event.
                if (!added.value.isReady) isLoading = true
            }
        }

        disposables += sources.removed.subscribe {
            logDebug(TAG) {
                "Sources ${it.map { removed -> removed.key }} removed from ${this@MapViewport} reducing the total to ${sources.size} sources"
            }

            // Loading is recomputed before disposal, from the cache that no longer contains the
            // removed sources.
            isLoading = sourcesAndLayersLoading
            it.forEach { removed -> removed.value.dispose() }
        }

        disposables += animator.frameChanging.subscribe {
            // Every layer is told about the coming frame before the loading check, so layers can
            // start the work that isAnimationLoading reports.
            layers.items.values.forEach { layer -> layer.onFrameChanging(this, it) }

            // While any layer is still loading animation data, the animator waits for
            // loadingTimeout. A negative timeout skips the wait, and the layer loaded handler in
            // onAdd resumes it.
            if (!loadingTimeout.isNegative() && layers.items.values.isAnimationLoading()) {
                animator.delay(loadingTimeout)
            }
        }
    }

    /**
     * Applies only the start time and starting frame from automation at construction; autoplay and
     * location are handled by applyAutomationAfterLoad.
     */
    private fun applyAutomation(options: MapViewportOptions) {
        val automationAnimator = options.automation?.animator
        if (automationAnimator != null) {
            automationAnimator.startTime?.let { animator.startTime = it }
            automationAnimator.frame?.let { animator.playhead.move(it) }
        }
    }

    public abstract val engine: Any

    /**
     * touch is disposed along with the viewport.
     */
    public abstract val touch: MapTouch

    /**
     * Engine hooks with empty defaults. Each operation is reported twice, first with the index in
     * the whole stack and then with the index inside the layer's slot list.
     */
    protected open fun removeLayer(layer: Layer, index: Int, slot: LayerSlot) {}
    protected open fun removeLayer(layer: Layer, index: Int) {}
    protected open fun addLayer(layer: Layer, index: Int) {}
    protected open fun addLayer(layer: Layer, index: Int, slot: LayerSlot) {}
    protected open fun arrangeLayer(layer: Layer, previousIndex: Int, newIndex: Int, slot: LayerSlot) {}
    protected open fun arrangeLayer(layer: Layer, previousIndex: Int, newIndex: Int) {}
    protected open fun moveLayer(layer: Layer, fromSlot: LayerSlot, fromIndex: Int, toSlot: LayerSlot, toIndex: Int) {}

    /**
     * Arranging never changes the slot, so the layer is removed and reinserted within the same
     * list, and both hook forms receive old and new indices.
     */
    private fun onArrange(event: StackArrangedEvent<Layer>) {
        with(event.item) {
            val fromSlotIndex = removeLayerFromSlot(this, slot)
            val toSlotIndex = insertLayerIntoSlot(this)

            arrangeLayer(this, event.previousIndex, event.index)
            arrangeLayer(this, fromSlotIndex, toSlotIndex, slot)
        }
    }

    /**
     * The parameter shadows the layers property, so the viewport stack is reached through
     * this@MapViewport.
     */
    private fun onRemove(layers: List<StackEntry<Layer>>) {
        logDebug(TAG) {
            "Layers ${layers.map { it.id }} removed from ${this@MapViewport} reducing the total to ${this@MapViewport.layers.size} layers"
        }

        // Loading is recomputed once for the whole batch, before the removed layers are disposed.
        isLoading = sourcesAndLayersLoading

        layers.forEach { entry ->
            val layer = entry.item
            // The slot index is taken before removal, because the hooks need the position the
            // layer had.
            val fromSlotIndex = removeLayerFromSlot(layer, layer.slot)

            removeLayer(layer, entry.index)
            removeLayer(layer, fromSlotIndex, layer.slot)
            layer.dispose()
        }
    }

    /**
     * The layer must be in that slot's list; otherwise indexOf returns -1 and removeAt throws
     * IndexOutOfBoundsException.
     */
    private fun removeLayerFromSlot(layer: Layer, slot: LayerSlot): Int {
        val slottedLayers = layersForSlot(slot)
        return slottedLayers.indexOf(layer).apply { slottedLayers.removeAt(this) }
    }

    /**
     * Inserts at the position layers.slottedIndexOf reports and returns it. For example, with
     * middle list [A, B] and index 1, the result is [A, new, B].
     */
    private fun insertLayerIntoSlot(layer: Layer): Int {
        val slottedLayers = layersForSlot(layer.slot)
        val toIndex = layers.slottedIndexOf(layer)
        slottedLayers.add(toIndex, layer)
        return toIndex
    }

    private fun onAdd(layers: List<StackEntry<Layer>>) {
        logDebug(TAG) {
            "Layers ${layers.map { it.id }} added to ${this@MapViewport} for a total of ${this@MapViewport.layers.size} layers"
        }

        layers.forEach { entry ->
            val layer = entry.item
            if (layer is LocationLayer) {
                // The new layer is already in the stack when this runs, so a count above one means
                // a second LocationLayer, and check throws IllegalStateException.
                check(this@MapViewport.layers.items.values.count { it is LocationLayer } <= 1) {
                    "A map may only have a single LocationLayer"
                }
            }
            layer.loaded.subscribeAndAutoDispose(disposables) {
                // Finishing one layer recomputes loading across everything instead of clearing it.
                isLoading = sourcesAndLayersLoading

                // The animator paused by frameChanging is resumed only once no layer is still
                // loading animation data and the timeout is non-negative.
                if (!loadingTimeout.isNegative() && !(this@MapViewport.layers.items.values).isAnimationLoading()) animator.resume()
            }

            layer.loading.subscribeAndAutoDispose(disposables) {
                isLoading = true
            }
            // Covers a layer that is already loading when added, since the loading subscription
            // only sees later transitions.
            if (layer.isLoading) isLoading = true
            layer.slotChanged.subscribeAndAutoDispose(disposables) { changeLayerSlot(layer) }

            // Order matters: the layer is activated and attached to the map before the engine
            // hooks receive it with its stack index and then its slot index.
            setActive(layer, isActive)
            initializeLayerForMap(layer)
            addLayer(layer, entry.index)
            addLayer(layer, insertLayerIntoSlot(layer), layer.slot)
        }
    }

    /**
     * The source slot is found by searching the lists, because layer.slot already holds the new
     * slot when slotChanged fires.
     */
    private fun changeLayerSlot(layer: Layer) {
        val fromSlot = slotForLayer(layer)
        val fromIndex = removeLayerFromSlot(layer, fromSlot)
        val toIndex = insertLayerIntoSlot(layer)

        moveLayer(layer, fromSlot, fromIndex, layer.slot, toIndex)
    }

    /**
     * Throws IllegalArgumentException for a layer missing from every slot list.
     */
    private fun slotForLayer(layer: Layer): LayerSlot = when {
        bottomLayers.contains(layer) -> LayerSlot.BOTTOM
        middleLayers.contains(layer) -> LayerSlot.MIDDLE
        topLayers.contains(layer) -> LayerSlot.TOP
        else -> throw IllegalArgumentException("${layer.id} is not any the viewport")
    }

    private fun layersForSlot(slot: LayerSlot): MutableList<Layer> = when (slot) {
        LayerSlot.BOTTOM -> bottomLayers
        LayerSlot.MIDDLE -> middleLayers
        LayerSlot.TOP -> topLayers
    }

    public fun changeWorldView(worldView: WorldView?) {
        this.worldView = worldView
    }

    /**
     * The zoom is rounded to the nearest integer, e.g. 3.5 becomes 4. Only the tile width is
     * passed, so tiles are treated as square.
     */
    public open fun <TileT : Tile> calculateTiles(
        bounds: GeoBounds = this.bounds,
        zoomLevel: Double = this.zoomLevel,
        tileSize: Size = Tile.SIZE_256,
        tileScheme: TileScheme = TileScheme.WMTS,
        factory: (x: Int, y: Int, zoom: Int, size: Size) -> TileT
    ): List<TileT> = MercatorProjection.calculateTiles(bounds, zoomLevel.roundToInt(), tileSize.width.toInt(), tileScheme, factory)

    public open fun <TileT : Tile> calculateTiles(
        region: MapRegion,
        zoomRange: IntRange,
        tileSize: Size = Tile.SIZE_256,
        tileScheme: TileScheme = TileScheme.WMTS,
        factory: (x: Int, y: Int, zoom: Int, size: Size) -> TileT
    ): List<TileT> = if (region.zoomLevel.roundToInt() < zoomRange.first) emptyList() else MercatorProjection.calculateTiles(
            region.bounds,
            region.zoomLevel.roundToInt().coerceIn(zoomRange),
            tileSize.width.toInt(),
            tileScheme,
            factory
        )

    /**
     * Uses the viewport zoomRange rounded to integers, e.g. 0.0..22.5 becomes 0..23.
     */
    public fun <TileT : Tile> calculateTiles(
        region: MapRegion,
        tileSize: Size = Tile.SIZE_256,
        tileScheme: TileScheme = TileScheme.WMTS,
        factory: (x: Int, y: Int, zoom: Int, size: Size) -> TileT
    ): List<TileT> = calculateTiles(
        region,
        zoomRange.first.roundToInt()..zoomRange.last.roundToInt(),
        tileSize,
        tileScheme,
        factory
    )

    public fun <TileT : Tile> calculateTiles(
        zoomRange: IntRange,
        tileSize: Size = Tile.SIZE_256,
        tileScheme: TileScheme = TileScheme.WMTS,
        factory: (x: Int, y: Int, zoom: Int, size: Size) -> TileT
    ): List<TileT> = calculateTiles(region, zoomRange, tileSize, tileScheme, factory)

    /**
     * Null fields in options fall back to the current region and the rounded viewport zoomRange.
     */
    public fun <TileT : Tile> calculateTiles(
        options: CalculateTilesOptions,
        factory: (x: Int, y: Int, zoom: Int, size: Size) -> TileT
    ): List<TileT> =
        calculateTiles(
            options.region ?: region,
            options.zoomRange ?: (zoomRange.first.roundToInt()..zoomRange.last.roundToInt()),
            options.tileSize,
            options.tileScheme,
            factory
        )

    /**
     * Suspends until work calls its callback and returns the Boolean it was given.
     * suspendCoroutine is not cancellable, so cancellation does not interrupt a camera move in
     * progress.
     */
    private suspend inline fun awaitCompletion(crossinline work: (callback: (Boolean) -> Unit) -> Unit): Boolean =
        suspendCoroutine { continuation -> work { continuation.resume(it) } }

    public suspend fun awaitMove(view: ViewOptions, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { move(view, animation, it) }

    public suspend fun awaitCenter(geoPoint: GeoPoint, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { center(geoPoint, animation, it) }

    public suspend fun awaitZoom(level: Double, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { zoom(level, animation, it) }

    public suspend fun awaitZoomIn(animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { zoomIn(animation, it) }

    public suspend fun awaitZoomOut(animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { zoomOut(animation, it) }

    public suspend fun awaitPan(offset: Point, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { pan(offset, animation, it) }

    public suspend fun awaitTilt(pitch: Double, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { tilt(pitch, animation, it) }

    public suspend fun awaitRotate(bearing: Double, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { rotate(bearing, animation, it) }

    public suspend fun awaitFit(bounds: GeoBounds, padding: Padding = Padding.NONE, animation: AnimationOptions = AnimationOptions.NOT_ANIMATING): Boolean =
        awaitCompletion { fit(bounds, padding, animation, it) }

    /**
     * Keeps a child's state matched to the viewport when it is added.
     */
    private fun setActive(activatable: Activatable, active: Boolean) = if (active) activatable.activate() else activatable.deactivate()

    override fun activate() {
        // Returns early if already active, so repeated calls do not reactivate children.
        if (isActive) return

        logDebug(TAG) { "${this@MapViewport} activated" }

        isActive = true
        layers.items.values.forEach { it.activate() }
        sources.entries.forEach { it.value.activate() }
        animatorReference.activate()
    }

    /**
     * This has no early return, so every call propagates deactivation to all layers, sources and
     * an owned animator.
     */
    override fun deactivate() {
        logDebug(TAG) { "${this@MapViewport} deactivated" }

        isActive = false
        layers.items.values.forEach { it.deactivate() }
        sources.entries.forEach { it.value.deactivate() }
        animatorReference.deactivate()
    }

    public fun changeBasemap(basemap: Any) {
        changeBasemap(basemap) { }
    }

    /**
     * Resumes only when the engine calls the completion callback; this wait is not cancellable.
     */
    public suspend fun awaitChangeBasemap(basemap: Any) {
        suspendCoroutine<Unit> { continuation ->
            changeBasemap(basemap) { continuation.resume(Unit) } }
    }

    public abstract fun changeBasemap(basemap: Any, callback: () -> Unit)

    public abstract fun capture(callback: (Bitmap) -> Unit): Disposable

    /**
     * Unlike the other await functions, cancelling the coroutine disposes the pending capture.
     */
    public suspend fun awaitCapture(): Bitmap = suspendCancellableCoroutine { continuation ->
        val disposable = capture { continuation.resume(it) }
        continuation.invokeOnCancellation { disposable.dispose() }
    }
}

// Writes the message to every configured log writer when the severity passes the configured minimum
private inline fun log(severity: Severity, tag: String, message: () -> String) {
    // The message lambda is evaluated only after the severity check passes, so building log text
    // costs nothing when the entry is filtered out.
    if (PangeaLogConfig.minSeverity <= severity) {
        val text = message()
        // The global tag prefixes the local one, e.g. a global tag of "Pangea" gives "Pangea:
        // MapViewport".
        val fullTag = "${PangeaLogConfig.tag}: $tag"
        for (writer in PangeaLogConfig.logWriterList) {
            // No throwable is ever attached by these helpers.
            writer.log(severity, text, fullTag, null)
        }
    }
}

/**
 * Marked inline so the message lambda is not allocated at each call site.
 */
private inline fun logDebug(tag: String, message: () -> String) = log(Severity.Debug, tag, message)

private inline fun logInfo(tag: String, message: () -> String) = log(Severity.Info, tag, message)

private inline fun logWarning(tag: String, message: () -> String) = log(Severity.Warn, tag, message)

/*
 * Provides an abstract base layer that draws overlays grouped by shape type. Every drawing setting
 * is a property backed by its own event source, so callers can set a value and also observe it
 * through the matching Changed (or arranged) stream. The shape-type order changes only through
 * arrange, arrangeUp and arrangeDown, and each of these builds a new list and assigns it whole.
 * Rendering goes to a ShapeAdapter: attaching one pushes the subclass's currentOverlays to it, and
 * inspect queries go through it or fall back to an empty result. dispose completes every source,
 * then releases the adapter, then calls the base layer's dispose.
 */
package com.weather.pangea.layer.overlay

import com.weather.pangea.core.Bounds
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Point
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.map.Surface
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.ShapeType
import com.weather.pangea.visual.CircleScale
import com.weather.pangea.visual.ImageScale
import com.weather.pangea.visual.LineScale
import com.weather.pangea.visual.PolygonScale
import com.weather.pangea.visual.TextScale
import kotlin.ReplaceWith
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.Instant

/**
 * Default repeat distance for line overlays.
 */
private const val DEFAULT_LINE_REPEAT: Double = 250.0

/**
 * Only the five scale parameters are kept here as initial property values; the rest go straight to
 * Layer.
 */
public abstract class ShapeLayer(
    id: String,
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    isAnimate: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP,
    circleScale: CircleScale = CircleScale.DEFAULT,
    lineScale: LineScale = LineScale.DEFAULT,
    imageScale: ImageScale = ImageScale.DEFAULT,
    textScale: TextScale = TextScale.DEFAULT,
    polygonScale: PolygonScale = PolygonScale.DEFAULT,
) : Layer(id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, fadeIn, fadeOut, slot) {

    /**
     * The order list starts as POLYGON, LINE, CIRCLE, IMAGE, TEXT and is read publicly through
     * order and arranged.
     */
    private val orderSource = createEventSource<List<ShapeType>>()
    private var _order by event(
        orderSource,
        listOf(ShapeType.POLYGON, ShapeType.LINE, ShapeType.CIRCLE, ShapeType.IMAGE, ShapeType.TEXT),
    )

    /**
     * Each setting from here down pairs a private source with a public property delegated to it,
     * and the source is exposed read-only further below under a Changed name.
     */
    private val imageOverlapEnabledSource = createEventSource<Boolean>()
    public var imageOverlapEnabled: Boolean by imageOverlapEnabledSource.event(defaultValue = true)

    private val textOverlapEnabledSource = createEventSource<Boolean>()
    public var textOverlapEnabled: Boolean by textOverlapEnabledSource.event(defaultValue = true)

    private val imageCollisionPaddingSource = createEventSource<Double>()
    public var imageCollisionPadding: Double by imageCollisionPaddingSource.event(defaultValue = 2.0)

    private val textCollisionPaddingSource = createEventSource<Double>()
    public var textCollisionPadding: Double by textCollisionPaddingSource.event(defaultValue = 2.0)

    private val pitchScaleSource = createEventSource<Boolean>()
    public var pitchScale: Boolean by pitchScaleSource.event(defaultValue = true)

    private val rotationAlignmentSource = createEventSource<Surface>()
    public var rotationAlignment: Surface by rotationAlignmentSource.event(defaultValue = Surface.MAP)

    private val pitchAlignmentSource = createEventSource<Surface>()
    public var pitchAlignment: Surface by pitchAlignmentSource.event(defaultValue = Surface.MAP)

    private val textLineRepeatSource = createEventSource<Double>()
    public var textLineRepeat: Double by textLineRepeatSource.event(defaultValue = 250.0)

    private val textLineUprightSource = createEventSource<Boolean>()
    public var textLineUpright: Boolean by textLineUprightSource.event(defaultValue = true)

    private val textLineCenteredSource = createEventSource<Boolean>()
    public var textLineCentered: Boolean by textLineCenteredSource.event(defaultValue = false)

    private val circleScaleSource = createEventSource<CircleScale>()
    /**
     * The scale properties start from the constructor arguments, unlike the settings above, which
     * have fixed defaults.
     */
    public var circleScale: CircleScale by event(circleScaleSource, circleScale)

    private val lineScaleSource = createEventSource<LineScale>()
    public var lineScale: LineScale by event(lineScaleSource, lineScale)

    private val imageScaleSource = createEventSource<ImageScale>()
    public var imageScale: ImageScale by event(imageScaleSource, imageScale)

    private val textScaleSource = createEventSource<TextScale>()
    public var textScale: TextScale by event(textScaleSource, textScale)

    private val polygonScaleSource = createEventSource<PolygonScale>()
    public var polygonScale: PolygonScale by event(polygonScaleSource, polygonScale)

    @InternalPangeaApi
    override var adapter: ShapeAdapter? = null
        set(value) {
            // The field is stored before rendering, so the new adapter is already the attached one
            // when it receives the overlays.
            field = value
            // A newly attached adapter is handed the full current overlay set, so overlays added
            // before attaching still reach it; assigning null renders nothing.
            value?.renderOverlays(currentOverlays)
        }

    /**
     * Subclasses supply the overlays that each newly attached adapter receives.
     */
    protected abstract val currentOverlays: Set<Overlay>

    /**
     * arranged and order share the same backing source, so order always reflects the last list
     * assigned by arrange.
     */
    public val arranged: EventSource<List<ShapeType>> = orderSource
    public val order: List<ShapeType> get() = _order
    public val imageOverlapEnabledChanged: EventSource<Boolean> = imageOverlapEnabledSource
    public val textOverlapEnabledChanged: EventSource<Boolean> = textOverlapEnabledSource
    public val imageCollisionPaddingChanged: EventSource<Double> = imageCollisionPaddingSource
    public val textCollisionPaddingChanged: EventSource<Double> = textCollisionPaddingSource
    public val pitchScaleChanged: EventSource<Boolean> = pitchScaleSource
    public val rotationAlignmentChanged: EventSource<Surface> = rotationAlignmentSource
    public val pitchAlignmentChanged: EventSource<Surface> = pitchAlignmentSource
    public val textLineRepeatChanged: EventSource<Double> = textLineRepeatSource
    public val textLineUprightChanged: EventSource<Boolean> = textLineUprightSource

    /**
     * This must be declared after textLineUprightChanged, because initializers run in declaration
     * order and it copies that reference; both names yield the same source.
     */
    @Deprecated(message = "Use textLineUprightChanged", replaceWith = ReplaceWith("textLineUprightChanged"))
    public val textKeepUprightChanged: EventSource<Boolean> = textLineUprightChanged

    /**
     * Reads and writes pass straight to textLineUpright, so changes made through this name still
     * reach textLineUprightChanged.
     */
    @Deprecated(message = "Use textLineUpright", replaceWith = ReplaceWith("textLineUpright"))
    public var textKeepUpright: Boolean
        get() = textLineUpright
        set(value) { textLineUpright = value }

    public val textLineCenteredChanged: EventSource<Boolean> = textLineCenteredSource
    public val circleScaleChanged: EventSource<CircleScale> = circleScaleSource
    public val lineScaleChanged: EventSource<LineScale> = lineScaleSource
    public val imageScaleChanged: EventSource<ImageScale> = imageScaleSource
    public val textScaleChanged: EventSource<TextScale> = textScaleSource
    public val polygonScaleChanged: EventSource<PolygonScale> = polygonScaleSource

    /**
     * Naming fadeOut, which this constructor lacks, sends the call to the primary constructor
     * instead of back into this one; every omitted setting takes its primary default.
     */
    public constructor(
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
    ) : this(id, opacity, zoomRange, timeRange, slidingEnabled, fadeOut = null)

    /**
     * The named fadeOut again selects the primary constructor, with fadeIn, slot and all scales
     * left at their defaults.
     */
    public constructor(
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean,
    ) : this(id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, fadeOut = null)

    /**
     * polygonScale exists only on the primary constructor, so naming it picks that constructor;
     * the other four scales stay at their defaults.
     */
    public constructor(
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?,
        slot: LayerSlot,
    ) : this(
        id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, fadeIn, fadeOut, slot,
        polygonScale = PolygonScale.DEFAULT,
    )

    /**
     * Removes the type and reinserts it at index, so index counts positions in the list without
     * that type (0 to 4 for the default five); a larger index makes add throw
     * IndexOutOfBoundsException.
     */
    public fun arrange(type: ShapeType, index: Int) {
        val newOrder = order.toMutableList()
        newOrder.remove(type)
        newOrder.add(index, type)
        // Assigning a new list rather than editing in place routes the change through the delegate
        // bound to orderSource. Example: arrange(CIRCLE, 0) on the default order gives CIRCLE,
        // POLYGON, LINE, IMAGE, TEXT.
        _order = newOrder
    }

    /**
     * Swaps the type with its right neighbour. Example: LINE at 1 moves to 2, giving POLYGON,
     * CIRCLE, LINE, IMAGE, TEXT; TEXT at 4 would need 5, which is not below size 5, so nothing
     * changes.
     */
    public fun arrangeUp(type: ShapeType) {
        val index = order.indexOf(type) + 1
        if (index < order.size) {
            arrange(type, index)
        }
    }

    /**
     * Swaps the type with its left neighbour; POLYGON at 0 would need -1, so the list stays as it
     * is.
     */
    public fun arrangeDown(type: ShapeType) {
        val index = order.indexOf(type) - 1
        if (index >= 0) {
            arrange(type, index)
        }
    }

    /**
     * Find overlays at a given [point] on the map surface. Will call [callback] with the overlays
     * found, or with an empty list if no adapter is attached.
     *
     * @param point a 2D point
     * @param callback a function that will be run with overlays found
     * @return a [Disposable] that can be disposed to cancel the inspection
     */
    public fun inspect(point: Point, callback: (List<Overlay>) -> Unit): Disposable =
        inspect(Bounds(point.x, point.y, point.x, point.y), callback)

    /**
     * Find overlays that fall within given [bounds] on the map surface. Will call [callback] with
     * the overlays found, or with an empty list if no adapter is attached.
     *
     * @param bounds the area to search
     * @param callback a function that will be run with overlays found
     * @return a [Disposable] that can be disposed to cancel the inspection
     */
    public fun inspect(bounds: Bounds, callback: (List<Overlay>) -> Unit): Disposable {
        // With no adapter, the callback runs synchronously before this returns, and the returned
        // EmptyDisposable has nothing to cancel.
        return adapter?.findOverlays(bounds, callback) ?: run {
            callback(emptyList())
            EmptyDisposable
        }
    }

    /**
     * Use [awaitInspect] to find overlays at a given [point]. This method is a suspend wrapper
     * around the [inspect] method that provides a list of found overlays.
     *
     * @param point a 2D point
     * @return a list of found overlays
     */
    public suspend fun awaitInspect(point: Point): List<Overlay> =
        suspendCancellableCoroutine { continuation ->
            val disposable = inspect(point) { continuation.resume(it) }
            // Cancelling the coroutine disposes the pending inspection. The callback may already
            // have resumed it synchronously when no adapter is attached, and resuming the same
            // continuation twice throws.
            continuation.invokeOnCancellation { disposable.dispose() }
        }

    /**
     * Use [awaitInspect] to find overlays that fall within given [bounds] on the map surface.
     * This method is a suspend wrapper around the [inspect] method that provides a list of found
     * overlays.
     *
     * @param bounds the area to search
     * @return a list of found overlays
     */
    public suspend fun awaitInspect(bounds: Bounds): List<Overlay> =
        suspendCancellableCoroutine { continuation ->
            val disposable = inspect(bounds) { continuation.resume(it) }
            // Same cancellation link as the point overload; a single-point query is just a Bounds
            // whose corners are both that point.
            continuation.invokeOnCancellation { disposable.dispose() }
        }

    /**
     * Completes all sixteen setting sources before the adapter is released, so subscribers get
     * completion while the layer's state is still intact.
     */
    override fun dispose() {
        imageCollisionPaddingSource.complete()
        imageOverlapEnabledSource.complete()
        textCollisionPaddingSource.complete()
        textOverlapEnabledSource.complete()
        textLineRepeatSource.complete()
        textLineUprightSource.complete()
        textLineCenteredSource.complete()
        orderSource.complete()
        pitchScaleSource.complete()
        pitchAlignmentSource.complete()
        rotationAlignmentSource.complete()
        circleScaleSource.complete()
        lineScaleSource.complete()
        imageScaleSource.complete()
        textScaleSource.complete()
        polygonScaleSource.complete()
        adapter?.dispose()
        // This goes through the adapter setter, which renders nothing because the value is null.
        adapter = null
        super.dispose()
    }
}

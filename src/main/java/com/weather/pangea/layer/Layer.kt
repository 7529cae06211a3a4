package com.weather.pangea.layer

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DisposableCallback1
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Identifiable
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.becameFalse
import com.weather.pangea.core.becameTrue
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.merge
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.Source
import com.weather.pangea.time.FrameChangingEvent
import com.weather.pangea.time.FramePreview
import com.weather.pangea.time.TimeChangedEvent
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import com.weather.pangea.transition.DoubleTransition
import com.weather.pangea.transition.KeyFrame
import com.weather.pangea.transition.Transition
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import kotlinx.datetime.Instant

/**
 *  Represents an informational layer on a map. Any time information displayed on a map should
 *  be representable using objects that extend Layer.
  */
abstract class Layer(
    override val id: String,
    opacity: Double,
    zoomRange: DoubleRange,
    timeRange: ComparableRange<Instant>,
    slidingEnabled: Boolean,
    val isAnimate: Boolean,
    fadeIn: DoubleRange?,
    fadeOut: DoubleRange?,
    slot: LayerSlot
) : Identifiable, Activatable {

    companion object {
        const val DEFAULT_OPACITY = 1.0
        const val DEFAULT_SLIDING_ENABLED = true
        private const val TAG = "Layer"

        private val OPACITY_RANGE = DoubleRange(0.0, 1.0)

        /**
         *  The default lower and upper zoom bounds within which this layer will be visible
         */
        val DEFAULT_ZOOM_RANGE = DoubleRange(0.0, 25.0)

        /**
         *  The default lower and upper time bounds within which this layer will be visible
         */
        val DEFAULT_TIME_RANGE = ComparableRange(Instant.DISTANT_PAST, Instant.DISTANT_FUTURE)
    }

    var map: MapViewport? = null
        private set

    /**
     * Time of the frame being preloaded, or null when nothing is being preloaded
     */
    var preloadTime: Instant? = null
        private set

    /**
     * End of the frame range being preloaded, or null when nothing is being preloaded
     */
    protected var preloadEndTime: Instant? = null
        private set

    /**
     * Time of the next frame to prefetch, or null when no frame should be prefetched
     */
    var prefetchTime: Instant? = null
        private set

    /**
     * End of the next frame's range, or null when no frame should be prefetched or it has no range
     */
    protected var prefetchEndTime: Instant? = null
        private set
    protected var displayEndTime: Instant? = null
        private set

    val opacityChanged: EventSource<Double>
        get() = opacitySource
    private val opacitySource = createEventSource<Double>()
    /**
     * Values outside 0.0–1.0 throw.
     */
    var opacity: Double by event(opacitySource, opacity) {
        require(OPACITY_RANGE.contains(it)) { "Invalid opacity, $it, value must be in range $OPACITY_RANGE" }
    }

    val hiding: EventSource<Unit>
        get() = hidingSource
    private val hidingSource = createEventSource<Unit>()

    val hidden: EventSource<Unit>
        get() = hiddenSource
    private val hiddenSource = createEventSource<Unit>()

    val showing: EventSource<Unit>
        get() = showingSource
    private val showingSource = createEventSource<Unit>()

    val shown: EventSource<Unit>
        get() = shownSource
    private val shownSource = createEventSource<Unit>()

    private val visibilityProgressSource = createEventSource<Double>()
    private var visibilityProgress by event(visibilityProgressSource, 1.0)
    var isHidden: Boolean = false
        private set

    private var visibilityTransition: Transition<Double>? = null

    val effectiveOpacityChanged: EventSource<Double>
        get() = effectiveOpacitySource
    private val effectiveOpacitySource = createEventSource<Double>()
    var effectiveOpacity: Double by event(
        effectiveOpacitySource,
        opacity * visibilityProgress
    )
        private set

    val zoomRangeChanged: EventSource<DoubleRange>
        get() = zoomRangeSource
    private val zoomRangeSource = createEventSource<DoubleRange>()
    var zoomRange: DoubleRange by event(zoomRangeSource, zoomRange)
    /**
     * Stays equal to the constructor zoomRange until attach recomputes it with the fade ranges.
     */
    private var effectiveZoomRange = zoomRange

    protected val isRegionInRange: Boolean
        get() {
            val map = this.map
            return map != null && effectiveZoomRange.contains(map.zoomLevel)
        }

    val timeRangeChanged: EventSource<ComparableRange<Instant>>
        get() = timeRangeSource
    private val timeRangeSource = createEventSource<ComparableRange<Instant>>()
    private var _timeRange: ComparableRange<Instant> = timeRange
    var timeRange: ComparableRange<Instant>
        get() = _timeRange
        set(value) {
            // Assigning an equal range is a no-op: no validation, no reload and no event.
            if (value != _timeRange) {
                require(!value.isEmpty()) { "$value is invalid for timeRange.  Start cannot be after end." }
                _timeRange = value
                // Short-circuits: applyTimes runs only when visibility flipped or a frame change
                // is pending, and update runs only when applyTimes reports a change. The event
                // fires after that work, for every accepted value.
                if ((applyVisibility() || isPreloading) && applyTimes()) {
                    update()
                }
                timeRangeSource.trigger(value)
            }
        }

    val slidingEnabledChanged: EventSource<Boolean>
        get() = slidingEnabledSource
    private val slidingEnabledSource = createEventSource<Boolean>()
    var slidingEnabled: Boolean by event(slidingEnabledSource, slidingEnabled)

    val loading: EventSource<Unit>
        get() = loadingSource.becameTrue()
    private val loadingSource = createEventSource<Boolean>()

    val loaded: EventSource<Unit>
        get() = loadingSource.becameFalse()

    var isLoading: Boolean by event(loadingSource, false)
        private set

    val isVisibleChanged: EventSource<Boolean>
        get() = isVisibleSource
    private val isVisibleSource = createEventSource<Boolean>()
    var isVisible: Boolean by event(isVisibleSource, false)
        private set

    /**
     * Starts at creation time so a non-sliding, non-animated layer has a time before it is ever
     * shown.
     */
    private var lastValidDisplayTime: Instant = currentTime
    var displayTime: Instant? = null
        private set

    @Deprecated("Use either preloadEndTime or displayEndTime")
    protected val loadEndTime: Instant?
        get() {
            return if (isPreloading) preloadEndTime else displayEndTime
        }

    /**
     * Preloading lasts from onFrameChanging until the next time change or an aborted frame change.
     */
    val isPreloading: Boolean
        get() = pendingFrameChange != null
    private var pendingFrameChange: FrameChangingEvent? = null

    private val activeSource = createEventSource<Boolean>()
    final override var isActive: Boolean by event(activeSource, false)
        private set

    val activated: EventSource<Unit>
        get() = activeSource.becameTrue()

    val deactivated: EventSource<Unit>
        get() = activeSource.becameFalse()

    val fadeInChanged: EventSource<Maybe<DoubleRange>>
        get() = fadeInSource
    private val fadeInSource = createEventSource<Maybe<DoubleRange>>()
    /**
     * A non-null fade range must not be empty.
     */
    var fadeIn: DoubleRange? by optionalEvent(fadeInSource, fadeIn) {
        require(it == null || !it.isEmpty())
    }

    val fadeOutChanged: EventSource<Maybe<DoubleRange>>
        get() = fadeOutSource
    private val fadeOutSource = createEventSource<Maybe<DoubleRange>>()
    var fadeOut: DoubleRange? by optionalEvent(fadeOutSource, fadeOut) {
        require(it == null || !it.isEmpty())
    }

    val slotChanged: EventSource<LayerSlot>
        get() = slotSource
    private val slotSource = createEventSource<LayerSlot>()
    var slot: LayerSlot by event(slotSource, slot)

    val failureChanged: EventSource<Maybe<LayerFailure>>
        get() = failureSource
    private val failureSource = createEventSource<Maybe<LayerFailure>>()
    var failure: LayerFailure? by optionalEvent(failureSource, null)
        private set

    final override var isDisposed = false
        private set
    private val updateDisposable = CompositeDisposable()

    // Replacing the prefetch subscription disposes the previous one
    private var prefetchDisposable: Disposable = EmptyDisposable
        set(value) {
            field.dispose()
            field = value
        }

    init {
        logDebug { "Layer ${this.id} created" }
        require(!timeRange.isEmpty()) { "$timeRange is invalid for timeRange.  Start cannot be after end." }
        // Keeps effectiveOpacity equal to opacity * visibilityProgress. Example: opacity 0.8
        // halfway through a hide (progress 0.5) gives 0.4.
        updateDisposable += merge(opacityChanged, visibilityProgressSource).subscribe {
            effectiveOpacity = this.opacity * visibilityProgress
        }
    }

    /**
     * Constructs a layer with parameters for [opacity], [zoomRange], [timeRange], and [slidingEnabled] set equal to
     * the provided arguments, a [fadeIn] set to null, a [fadeOut] set to null, and [isAnimate] set to true.
     *
     * @param id The identification string for the layer
     * @param opacity The opacity of the layer. Valid input range is [0.0-1.0].
     * @param zoomRange Zoom range of the layer.
     * @param timeRange Time range of the layer.
     * @param slidingEnabled If true, layer is set to slide dynamically with time animator.
     *
     * @see [Layer]
     */
    protected constructor(
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean
    ): this(id, opacity, zoomRange, timeRange, slidingEnabled, true)

    /**
     * Constructs a layer with parameters for [opacity], [zoomRange], [timeRange], [slidingEnabled],
     * and [isAnimate] set equal to the provided arguments, a [fadeIn] set to null, and a [fadeOut] set to null.
     *
     * @param id The identification string for the layer
     * @param opacity The opacity of the layer. Valid input range is [0.0-1.0].
     * @param zoomRange Zoom range of the layer.
     * @param timeRange Time range of the layer.
     * @param slidingEnabled If true, layer is set to slide dynamically with time animator.
     * @param isAnimate If true, the layer will be animated. Otherwise, will not change images based on time
     *
     * @see [Layer]
     */
    protected constructor(
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean
    ): this(id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, null, null)

    /**
     * Constructs a layer with parameters for [opacity], [zoomRange], [timeRange], [slidingEnabled],
     * [isAnimate], [fadeIn], and [fadeOut] set equal to the provided arguments.
     *
     * @param id The identification string for the layer
     * @param opacity The opacity of the layer. Valid input range is [0.0-1.0].
     * @param zoomRange Zoom range of the layer.
     * @param timeRange Time range of the layer.
     * @param slidingEnabled If true, layer is set to slide dynamically with time animator.
     * @param isAnimate If true, the layer will be animated. Otherwise, will not change images based on time.
     * @param fadeIn Optional zoom range; its start raises the lowest zoom level at which the layer is shown.
     * @param fadeOut Optional zoom range; its end lowers the highest zoom level at which the layer is shown.
     *
     * @see [Layer]
     */
    protected constructor(
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?
    ): this(id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, fadeIn, fadeOut, LayerSlot.TOP)

    @InternalPangeaApi
    open val adapter: LayerAdapter?
        get() = null

    open val sources: List<Source>
        get() = emptyList()

    /**
     * Transitions this layer's opacity from its current value to 0.0 over [duration]
     * and then calls [callback] with true if the opacity reached 0.0
     * and false if the animation was canceled (reversed or disposed)
     */
    fun hide(duration: TimeSpan, callback: (Boolean) -> Unit): Disposable {
        // Already fully hidden: the callback runs at once with true and there is nothing to
        // dispose.
        return if (isHidden && visibilityProgress == 0.0) {
            callback.invoke(true)
            EmptyDisposable
        }
        else {
            // hiding fires only on the visible-to-hidden switch, so a second hide during a fade
            // does not fire it again.
            if (!isHidden) {
                hidingSource.trigger(Unit)
                isHidden = true
            }

            // The caller gets this wrapper, not the transition, so disposing it acts on the
            // callback while the fade itself is left running.
            val callback1 = DisposableCallback1(callback)

            animateVisibility(0.0, duration) {
                if (it) {
                    hiddenSource.trigger(Unit)
                }
                callback1.invoke(it)
            }

            callback1
        }
    }

    /**
     * Instantly transitions this layer's opacity to 0.0
     */
    fun hide() {
        // Added to updateDisposable so the layer's dispose also releases it.
        updateDisposable += hide(TimeSpan.ZERO) { }
    }

    /**
     * Transitions this layer's opacity to 0.0 over [duration]
     */
    fun hide(duration: TimeSpan) {
        updateDisposable += hide(duration) { }
    }

    /**
     * Transitions this layer's opacity from its current value to 0.0 over [duration]
     */
    suspend fun asyncHide(duration: TimeSpan): Unit =
        suspendCancellableCoroutine { continuation ->
            val disposable = hide(duration) {
                // Resumes on both outcomes; the caller cannot tell a completed hide from an
                // interrupted one.
                continuation.resume(Unit)
            }
            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }

    /**
     * Transitions this layer's effective opacity from its current value back to [opacity] over [duration]
     * and then calls [callback] with true if [opacity] was reached
     * and false if the animation was canceled (reversed or disposed)
     */
    fun show(duration: TimeSpan, callback: (Boolean) -> Unit): Disposable {
        // Mirror of hide: already fully shown means an immediate true and nothing to dispose.
        return if (!isHidden && visibilityProgress == 1.0) {
            callback.invoke(true)
            EmptyDisposable
        }
        else {
            if (isHidden) {
                showingSource.trigger(Unit)
                isHidden = false
            }

            val callback1 = DisposableCallback1(callback)

            animateVisibility(1.0, duration) {
                if (it) {
                    shownSource.trigger(Unit)
                }
                callback1.invoke(it)
            }

            callback1
        }
    }

    /**
     * Instantly transitions this layer's opacity restoring it to its previous value
     */
    fun show() {
        updateDisposable += show(TimeSpan.ZERO) { }
    }

    /**
     * Transitions this layer's opacity to its previous value over [duration]
     */
    fun show(duration: TimeSpan) {
        updateDisposable += show(duration) { }
    }

    /**
     * Transitions this layer's opacity to its previous value over [duration]
     */
    suspend fun asyncShow(duration: TimeSpan): Unit =
        suspendCancellableCoroutine { continuation ->
            val disposable = show(duration) {
                // Resumes on both outcomes, like asyncHide.
                continuation.resume(Unit)
            }
            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }

    private fun animateVisibility(target: Double, duration: TimeSpan, callback: (Boolean) -> Unit) {
        // Only one transition may drive visibilityProgress, so a hide started during a show (or
        // the reverse) replaces it.
        visibilityTransition?.dispose()
        // A zero or negative duration jumps straight to the target and always reports success.
        if (duration > TimeSpan.ZERO) {
            val transition = DoubleTransition(visibilityProgress, listOf(
                KeyFrame(duration, target)
            )) {
                visibilityProgress = it
            }.also {
                visibilityTransition = it
            }

            // Only the first stop counts, and it succeeds only if progress actually reached the
            // target; an interrupted fade reports false.
            transition.stopped.first().subscribe {
                callback.invoke(visibilityProgress == target)
            }

            transition.start()
        }
        else {
            visibilityProgress = target
            callback.invoke(true)
        }
    }

    internal fun addToMap(map: MapViewport) {
        attach(map)
    }

    protected open fun attach(map: MapViewport) {
        this.map = map

        updateDisposable += map.animator.timeChanged.subscribe(::onTimeChanged)

        if (isAnimate) {
            // An aborted frame change drops the preload and reloads the current frame;
            // non-animated layers never preload, so they skip this.
            updateDisposable += map.animator.frameChangeAborted.subscribe {
                if (isPreloading) {
                    pendingFrameChange = null
                    applyTimes()
                    update()
                }
            }
        }

        updateEffectiveZoomRange()
        // Any of these changes recomputes the zoom window; times are re-applied only when
        // visibility actually flipped.
        updateDisposable += merge(zoomRangeChanged, effectiveOpacityChanged, fadeInChanged, fadeOutChanged).subscribe  {
            updateEffectiveZoomRange()
            if (applyVisibility()) {
                applyTimes()
                update()
            }
        }
        updateDisposable += map.moved.subscribe {
            onMoved()
        }

        // Visibility must be applied before times, because applyDisplayTime reads isVisible.
        applyVisibility()
        if (applyTimes()) {
            update()
        }
    }

    private fun updateEffectiveZoomRange() {
        // Only the start of fadeIn and the end of fadeOut are used, and only to narrow zoomRange.
        // Example: zoomRange 0–25, fadeIn 3–5, fadeOut 10–18 gives 3–18.
        val start = fadeIn?.let { max(it.first, zoomRange.first) } ?: zoomRange.first
        val endInclusive = fadeOut?.let { min(it.last, zoomRange.last) } ?: zoomRange.last
        effectiveZoomRange = DoubleRange(start, endInclusive)
    }

    protected open fun onMoved() {
        if (applyVisibility()) {
            applyTimes()
        }
        update(true)
    }

    protected fun applyVisibility(): Boolean {
        val wasVisible = isVisible
        // Requires an attached map; map is dereferenced with !!, so calling this before attach or
        // after removeFromMap throws.
        isVisible = effectiveOpacity > 0 && isRegionInRange && timeRange.isTimeAllowed(map!!.animator.time)

        if (wasVisible != isVisible) {
            logDebug {
                val map = this.map
                "$id: layer visibility changed to $isVisible, opacity = $effectiveOpacity, " +
                "inRegion: $isRegionInRange and inTimeRange: ${map?.let { timeRange.isTimeAllowed(
                    it.animator.time) }}"
            }
        }
        // True only when isVisible flipped, not when it was merely recomputed.
        return wasVisible != isVisible
    }

    /**
     * @return If any changes were applied
     */
    protected fun applyTimes(): Boolean {
        val oldDisplayTime = displayTime
        val oldDisplayEndTime = displayEndTime
        val oldPreloadTime = preloadTime
        val oldPreloadEndTime = preloadEndTime

        // Both are recomputed on every call; the result compares all four values, so a change in
        // any one of them triggers a reload.
        applyDisplayTime()
        applyPreloadTime()

        return oldDisplayTime != displayTime ||
            oldDisplayEndTime != displayEndTime ||
            oldPreloadTime != preloadTime ||
            oldPreloadEndTime != preloadEndTime
    }

    private fun applyDisplayTime() {
        val time = when {
            !isVisible -> null
            // Non-animated layers ignore the animator: with sliding they follow the current time,
            // otherwise they keep the last time that was shown.
            !isAnimate -> if (slidingEnabled) currentTime else lastValidDisplayTime
            else -> map?.animator?.time
        }
        displayTime = time

        if (time != null) {
            lastValidDisplayTime = time
        }

        // An end time exists only for a visible, animated layer, and then comes from the
        // animator's current frame range.
        displayEndTime = if (time != null && isAnimate) {
            map?.animator?.currentFrameRange?.endInclusive
        }
        else {
            null
        }
    }

    private fun applyPreloadTime() {
        val frameChange = pendingFrameChange
        preloadTime = when {
            frameChange == null -> {
                preloadEndTime = null
                null
            }
            // Unlike display time, this uses opacity and zoom directly rather than isVisible,
            // since isVisible still reflects the current frame's time.
            effectiveOpacity <= 0 || !isRegionInRange -> {
                preloadEndTime = null
                null
            }
            // The range is first slid by the frame's slideAmount, so the incoming frame is tested
            // against where the range will be once that frame is shown.
            (if (slidingEnabled) timeRange.slide(frameChange.slideAmount) else timeRange).isTimeAllowed(
                    frameChange.time) -> {
                preloadEndTime = frameChange.frameRange.endInclusive
                frameChange.time
            }
            else -> {
                preloadEndTime = null
                null
            }
        }
    }

    /**
     * Called by [update].
     *
     * @return If the prefetchTime or prefetchEndTime has changed
     */
    private fun applyPrefetchTime(): Boolean {
        val oldPrefetchTime = prefetchTime
        val oldPrefetchEndTime = prefetchEndTime

        val previewFrame: FramePreview? = when {
            // No prefetch while a frame is preloading or data is loading, or while the layer
            // cannot be seen.
            !isRegionInRange || isPreloading || isLoading || effectiveOpacity == 0.0 ->
                null
            else ->
                map?.animator?.findNextFrame()
                    ?.takeIf { (if (slidingEnabled) timeRange.slide(it.slideAmount) else
                        timeRange).isTimeAllowed(it.time) }
        }
        prefetchTime = previewFrame?.time
        prefetchEndTime = previewFrame?.frameRange?.endInclusive

        return oldPrefetchTime != prefetchTime ||
            oldPrefetchEndTime != prefetchEndTime
    }

    protected open fun onTimeChanged(
        event: TimeChangedEvent
    ) {
        val wasPreloading = isPreloading
        // Any time change ends a pending frame change, so isPreloading is false from here on.
        pendingFrameChange = null
        var triggerTimeRangeChanged = false

        if (slidingEnabled) {
            val oldRange = _timeRange
            // Writes the backing field directly so the setter's validation and its reload are
            // skipped. The reload happens once below, and timeRangeChanged fires only after it.
            _timeRange = timeRange.slide(event.slideAmount)
            triggerTimeRangeChanged = oldRange != _timeRange
        }
        if (!timeRange.isInfinite()) {
            applyVisibility()
        }
        // A pending frame change was just discarded, so update runs even if no time moved;
        // otherwise the preload state would never be dropped.
        if (applyTimes() || wasPreloading) {
            update()
        }
        if (triggerTimeRangeChanged) {
            timeRangeSource.trigger(timeRange)
        }
    }

    protected open fun removeFromMap() {
        map = null
    }

    open fun onFrameChanging(map: MapViewport, event: FrameChangingEvent) {
        if (isAnimate) {
            pendingFrameChange = event
            applyTimes()
            update()
        }
    }

    /**
     * Update should only be used to load data, not change params.
     */
    protected fun update(dataChanged: Boolean = false) {
        // Assigning through the setter disposes any pending wait for loaded before a new update
        // starts.
        prefetchDisposable = EmptyDisposable

        doUpdate()

        //Prefetch again if the data changed and a next frame is already known
        val forcePrefetch = dataChanged && prefetchTime != null
        if (isAnimate && (applyPrefetchTime() || forcePrefetch)) {
            prefetch()
        }

        // While playing, a layer that is still loading and has nothing to preload waits for its
        // first loaded event and then tries to prefetch the next frame.
        if (isLoading && !isPreloading && map?.animator?.isPlaying == true) {
            //if we don't have anything to preload and are playing, then
            //we need to try to prefetch any next time if we get data
            prefetchDisposable = loaded.first().subscribe {
                if (isAnimate && applyPrefetchTime()) {
                    prefetch()
                }
            }
        }
    }

    open fun retry() {
    }

    fun setLoadingState(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /**
     * Records a failure for [requestToken], counting a retry when the same token fails again.
     */
    protected fun markFailure(requestToken: Any) {
        val current = failure
        // Same token again increments retryCount; a new token restarts at 0. Example: three
        // failures of one token give 0, 1, 2.
        failure = if (current != null && current.requestToken == requestToken) {
            current.copy(current.requestToken, current.retryCount + 1, currentTime)
        } else {
            LayerFailure(requestToken, 0, currentTime)
        }
    }

    protected fun clearFailure() {
        failure = null
    }

    val hasFailure: Boolean get() = failure != null

    /**
     * Marks this layer as active.
     */
    override fun activate() {
        logDebug { "Layer $id activated" }
        isActive = true
    }

    override fun deactivate() {
        logDebug { "Layer $id deactivate" }
        isActive = false
    }

    override fun dispose() {
        logDebug { "Layer $id disposed" }
        // Deactivating before activeSource is completed lets deactivated observers still see the
        // change.
        deactivate()
        visibilityTransition?.dispose()
        // Ends every subscription and pending hide/show made through attach and the no-callback
        // helpers.
        updateDisposable.dispose()
        isDisposed = true

        isActive = false

        loadingSource.complete()

        opacitySource.complete()
        effectiveOpacitySource.complete()

        visibilityProgressSource.complete()
        hidingSource.complete()
        hiddenSource.complete()
        showingSource.complete()
        shownSource.complete()

        zoomRangeSource.complete()

        timeRangeSource.complete()
        slidingEnabledSource.complete()

        isVisibleSource.complete()
        activeSource.complete()

        fadeInSource.complete()
        fadeOutSource.complete()

        slotSource.complete()
        failureSource.complete()

        // Runs last, after all events have been completed.
        removeFromMap()
    }

    protected open fun doUpdate() {
    }

    protected open fun prefetch() {
    }

    /**
     * Writes a debug message to every configured log writer when debug logging is enabled.
     */
    private inline fun logDebug(message: () -> String) {
        val severity = Severity.Debug
        // The message lambda is evaluated only when debug logging is enabled, so costly strings
        // cost nothing otherwise.
        if (PangeaLogConfig.minSeverity <= severity) {
            val text = message()
            val tag = "${PangeaLogConfig.tag}: $TAG"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, text, tag, null)
            }
        }
    }
}

/*
 * Turns one weather raster layer type into map layers backed by SUN raster sources, and drives a
 * time animator over their observed and forecast frames. setupLayer builds a source and a layer
 * for each observed and each future product, and marks the layer as freshly loaded.
 * configureAnimator later reads the sources' current time sequences and thins them by step size.
 * It then clips each layer's time range and lays out an observed, paused and forecast storyboard
 * on the animator. attach feeds animator events into an AnimatorInfo state; before attach, the
 * playback controls only edit that state.
 */
package com.weather.mapsdk.layers

import android.util.Log
import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.container.AnimatorData
import com.weather.mapsdk.container.AnimatorInfo
import com.weather.mapsdk.enums.AnimatorInfoStateSourceType
import com.weather.mapsdk.enums.TWCLogLevel
import com.weather.mapsdk.enums.TWCMapSDKRasterLayerType
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.props.MapOptions
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Round
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.Temporal
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.raster.RasterLayer
import com.weather.pangea.source.raster.RasterSource
import com.weather.pangea.source.raster.SunRasterSource
import com.weather.pangea.time.Animator
import com.weather.pangea.time.FrameSpan
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.Instant
import java.text.DateFormat
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Holds one layer type's sources, its attached animator and the playback state that both
 * configureAnimator and the controls read.
 */
class TWCMapSDKRasterLayer internal constructor(val type: TWCMapSDKRasterLayerType) : TWCMapSDKLayer() {

    private var callback: AnimatorDataCallback? = null

    /**
     * Set by setupLayer and cleared by the first configureAnimator call that finds an end time, so
     * the playhead jumps only once after each setup.
     */
    private var layerChanged = false
    private var animator: Animator? = null

    var animatorInfoState = MutableStateFlow<AnimatorInfo?>(null)
    var animatorProgressState = MutableStateFlow(0.0f)
    private val stateSource = createEventSource<AnimatorInfo>()
    internal val stateChanged: EventSource<AnimatorInfo> = stateSource
    /**
     * Every assignment goes through the event delegate backed by stateSource, which stateChanged
     * exposes to listeners.
     */
    private var state by event(stateSource, AnimatorInfo())

    /**
     * Throws TWCMapException when the SDK is not authenticated or when the map options lack the
     * SUN key or product set, before any source is built.
     */
    override fun setupLayer(): List<Layer> {
        layerChanged = true

        if (!TWCMapSDK.isAuthenticated()) {
            throw TWCMapException("MapSDK is not authenticated.")
        }

        val mapOptions = TWCMapSDK.optionsHolder[TWCOptions.MapOptions] as MapOptions
        val sunApiKey = mapOptions.sunApiKey ?: throw TWCMapException("Missing required SUN API KEY to add or remove layers.")
        val sunProductSet = mapOptions.sunProductSet ?: throw TWCMapException("Missing required SUN PRODUCT SET to add or remove layers.")

        val pangeaLayers: MutableList<Layer> = mutableListOf()
        val pangeaSources: MutableList<RasterSource> = mutableListOf()

        // Each observed product gets its own source and a layer whose id carries the observed
        // prefix, so isObservedLayer can pick it out later.
        for (productKey in type.observedProducts()) {
            val source = SunRasterSource(
                productKey,
                sunProductSet,
                sunApiKey,
                TWCMapSDK.httpClient,
                type.options()
            )
            val layerId = createObservedLayerId(productKey, type)
            val displayLayer = RasterLayer(source, true, layerId, 0.9)
            pangeaSources.add(source)
            pangeaLayers.add(displayLayer)
        }

        for (productKey in type.futureProducts()) {
            val source = SunRasterSource(
                productKey,
                sunProductSet,
                sunApiKey,
                TWCMapSDK.httpClient,
                type.options()
            )

            pangeaSources.add(source)

            // For 24hr radar, Watch for the sequence to get data.
            if (type == TWCMapSDKRasterLayerType.RadarFcst24hr) {
                // On each source change, the first sequence with at least gratNumberOfMinutes
                // times at or after now becomes the current sequence; if none qualifies, the
                // current sequence is left as it was.
                source.changed += {
                    val times = source.sequences
                    for (entry in times) {
                        // Number of predicted steps (predicted minutes divided by the step size in
                        // minutes), scaled by GRAF_STEP_SIZE_IN_MINS; it is compared against a
                        // count of times, not a duration.
                        val gratNumberOfMinutes =
                            type.looping().predictedMinutes /
                                    (type.looping().predictedStepSizeSeconds / 60) * GRAF_STEP_SIZE_IN_MINS
                        val sequence = entry.times.filter { it.compareTo(currentTime) >= 0 }
                        if (sequence.size >= gratNumberOfMinutes) {
                            source.currentSequence = entry
                            break
                        }
                    }
                }
            }

            val layerId = createFutureLayerId(productKey, type)
            pangeaLayers.add(RasterLayer(source, true, layerId, 0.9))
        }

        // Appends to the inherited lists, so a repeated call adds further sources and layers,
        // while the return value holds only this call's layers.
        this.pangeaSources.addAll(pangeaSources)
        this.pangeaLayers.addAll(pangeaLayers)

        return pangeaLayers
    }

    //region Time management

    internal fun attach(animator: Animator, dateFormat: DateFormat) {
        // The animator stays referenced after this call, so the controls below switch from editing
        // state to driving it.
        this.animator = animator

        this.animator?.let { animator ->

            animator.playRate = TimeSpan(milliseconds = 150)

            var dwellRate = animator.dwellRate
            // Keeps any dwell rate the animator already has; only a missing one becomes 150 ms.
            dwellRate = TimeSpan(milliseconds = dwellRate?.totalMilliseconds?.toLong() ?: 150L)
            animator.dwellRate = dwellRate

            animator.slidingEnabled = false

            // Seeds the state from the animator; frameCount leaves out the paused span's frames,
            // since that span only labels the gap between observed and forecast.
            state = state.copy(
                time = dateFormat.format(animator.time.toEpochMilliseconds()),
                timeMillis = animator.time.toEpochMilliseconds(),
                frameNumber = calculateDisplayFrame(animator.playhead.frame, animator.storyBoard),
                frameCount = animator.length - (animator.storyBoard.getOrNull(PAUSED_STORYBOARD_INDEX)?.frames ?: 0),
                progress = frameToProgress(animator.playhead.frame, animator.storyBoard),
                source = AnimatorInfoStateSourceType.ATTACH
            )

            // Two assignments: the first updates only the formatted time, the second stores the
            // epoch millis and marks the source as TIME_CHANGED.
            animator.timeChanged += { time ->
                state = state.copy(time = dateFormat.format(time.time.toEpochMilliseconds()))
                state = state.copy(timeMillis = time.time.toEpochMilliseconds(), source = AnimatorInfoStateSourceType.TIME_CHANGED)
            }

            animator.frameChanged += { frame ->
                state = state.copy(
                    time = dateFormat.format(animator.time.toEpochMilliseconds()),
                    timeMillis = animator.time.toEpochMilliseconds(),
                    frameNumber = calculateDisplayFrame(frame, animator.storyBoard),
                    progress = frameToProgress(frame, animator.storyBoard),
                    source = AnimatorInfoStateSourceType.FRAME_CHANGED
                )
            }

            // Recomputes frameCount from the new length, again leaving out the paused span's
            // frames.
            animator.playhead.lengthChanged += { length ->
                state = state.copy(
                    frameCount = length.toInt() - (animator.storyBoard.getOrNull(
                        PAUSED_STORYBOARD_INDEX
                    )?.frames ?: 0),
                    source = AnimatorInfoStateSourceType.LENGTH_CHANGED
                )
            }

            // A null dwell duration leaves the stored dwell rate unchanged.
            animator.dwellRateChanged += {
                it.value?.inWholeMilliseconds?.let { milliseconds ->
                    state = state.copy(dwellRate = milliseconds)
                }
            }

            animator.started += {
                state = state.copy(isPlaying = true, source = AnimatorInfoStateSourceType.STARTED)
            }

            animator.stopped += {
                state = state.copy(isPlaying = false, source = AnimatorInfoStateSourceType.STOPPED)
            }

            // A play requested before any animator was attached only set isPlaying, so playback
            // starts here.
            if (state.isPlaying) {
                animator.play()
            }
        }
    }

    /**
     * Returns without touching the animator when a product list is non-empty but its source is
     * missing or not ready, so a later call must retry once the sources report ready.
     */
    internal fun configureAnimator(layerInfo: TWCMapSDKRasterLayerType, observedSource: SunRasterSource?, observedLayer: RasterLayer?, futureSource: SunRasterSource?, futureLayer: RasterLayer?) {
        // If any of the required sources are not ready, we can not configure.
        if ((layerInfo.observedProducts().isNotEmpty() && observedSource?.isReady != true) ||
            (layerInfo.futureProducts().isNotEmpty() && futureSource?.isReady != true)) {
            if (TWCMapSDK.isLogEnabled(logLevel = TWCLogLevel.Info)) {
                Log.i("MapSDKv2", "TWCMapSDKRasterLayer: ${"MapAnimation -> Not ready ${layerInfo.displayName()}"}")
            }
            return
        }

        animator?.slidingEnabled = false

        //Generate observed time range
        val now = currentTime
        // Window is the observed minutes plus one step, e.g. 120 minutes with 300 s steps gives
        // 7,200,000 + 300,000 = 7,500,000 ms back from now.
        val observedMinsInMillis = (layerInfo.looping().observedMinutes * 60 * 1000 + layerInfo.looping().observedStepSizeSeconds * 1000)
        // A null source, no current sequence or non-DataTimeInstant entries all fall through to
        // fewer or no times; the result is sorted ascending, which first() and last() below rely
        // on.
        val observedTimes = (observedSource as? Temporal)?.currentSequence?.times
            ?.mapNotNull { (it as? DataTimeInstant)?.instant }?.filter {
                now.toEpochMilliseconds() - it.toEpochMilliseconds() <= observedMinsInMillis
            }?.sorted() ?: emptyList()

        val filteredObservedTimes = filteredTimes(layerInfo, observedTimes, layerInfo.looping().observedStepSizeSeconds * 1000)

        // Label span runs from the first to the last kept observed time, and is zero for an empty
        // list.
        val observedLabelSpan = if (filteredObservedTimes.isNotEmpty()) {
            TimeSpan(filteredObservedTimes.last().minus(filteredObservedTimes.first()))
        } else {
            TimeSpan(0, 0, 0, 0, 0)
        }

        val observedSpan = FrameSpan(
            frames = filteredObservedTimes.size,
            span = observedLabelSpan
        )

        //Generate forecast time range
        val futureMinsInMillis = (layerInfo.looping().predictedMinutes * 60 * 1000)
        // Keeps only times from now up to predicted minutes ahead; past times are dropped.
        val futureTimes = (futureSource as? Temporal)?.currentSequence?.times
            ?.mapNotNull { (it as? DataTimeInstant)?.instant }?.filter {
                it.toEpochMilliseconds() - now.toEpochMilliseconds() <= futureMinsInMillis
                        && it.toEpochMilliseconds() - now.toEpochMilliseconds() >= 0
            }?.sorted() ?: emptyList()

        // Without observed times, every future time passes; otherwise a time must follow both the
        // last raw observed time and now, so the two ranges never overlap.
        val validFutureTimes = if (observedTimes.isEmpty()) {
            futureTimes.filter { it > Instant.DISTANT_PAST }
        } else {
            futureTimes.filter { it > observedTimes.last() && it > now }
        }

        val filteredFutureTimes = filteredTimes(layerInfo, validFutureTimes, layerInfo.looping().predictedStepSizeSeconds * 1000)

        // Validate forecast times and clip layer properly
        val firstFutureTime = filteredFutureTimes.firstOrNull()
        // Forecast layer shows from the first kept forecast time on, and observed layer up to one
        // millisecond before it, so both never draw at the same instant; with no forecast times,
        // the ranges are left as they were.
        firstFutureTime?.let {
            futureLayer?.timeRange = ComparableRange(it, Instant.DISTANT_FUTURE)
            observedLayer?.timeRange = ComparableRange(Instant.DISTANT_PAST, it - 1.toDuration(DurationUnit.MILLISECONDS))
        }


        // Zero-frame span whose label covers the gap from the last observed to the first forecast
        // time, when both exist.
        val pausedLabelSpan = if (filteredObservedTimes.isNotEmpty() && filteredFutureTimes.isNotEmpty()) {
            TimeSpan(filteredFutureTimes.first().minus(filteredObservedTimes.last()))
        } else {
            TimeSpan(0, 0, 0, 0, 0)
        }

        val pausedSpan = FrameSpan(
            frames = 0,
            span = pausedLabelSpan
        )

        val forecastSpan = FrameSpan(
            frames = filteredFutureTimes.size,
            span = if (filteredFutureTimes.isNotEmpty()) TimeSpan(filteredFutureTimes.last().minus(filteredFutureTimes.first())) else TimeSpan(0, 0, 0, 0, 0)
        )

        // Picks the storyboard by which lists are non-empty; the playhead target is the last
        // observed time, or the first forecast time when only a forecast exists.
        val endTime: Instant?
        when {
            filteredObservedTimes.isNotEmpty() && filteredFutureTimes.isNotEmpty() -> {
                animator?.startTime = filteredObservedTimes.first()
                animator?.storyBoard = listOf(observedSpan, pausedSpan, forecastSpan)
                endTime = filteredObservedTimes.last()
            }
            // Forecast only.
            filteredObservedTimes.isEmpty() && filteredFutureTimes.isNotEmpty() -> {
                animator?.startTime = filteredFutureTimes.first()
                animator?.storyBoard = listOf(forecastSpan)
                endTime = filteredFutureTimes.first()
            }
            // Observed only.
            filteredObservedTimes.isNotEmpty() -> {
                Log.e("ObsSizeMapSDK", "" + filteredObservedTimes.size)
                animator?.startTime = filteredObservedTimes.first()
                animator?.storyBoard = listOf(observedSpan)
                endTime = filteredObservedTimes.last()
            }
            else -> {
                // With no times at all, the animator keeps its previous start and storyboard.
                endTime = null
            }
        }

        // Move the playhead to the end time if we're freshly loading the layer
        if (endTime != null && layerChanged) {
            // Cleared before the frame lookup, so even when findFrame returns null this setup will
            // not move the playhead again.
            layerChanged = false
            animator?.findFrame(endTime, Round.NEAREST)?.let {
                animator?.playhead?.let { playhead ->
                    playhead.move(
                        it
                    )
                }
            }
        }

        // Returns to frontend.
        callback?.onAnimatorDataCallback(AnimatorData(filteredFutureTimes.map { it.toEpochMilliseconds() }, filteredObservedTimes.map { it.toEpochMilliseconds() }))
    }

    /**
     * This function takes a list of times, gets rid of the ones that are similar within the [stepSizeInMillis]
     * and returns a new list.
     */
    private fun filteredTimes(layerInfo: TWCMapSDKRasterLayerType, timesToFilter: List<Instant>, stepSizeInMillis: Int): List<Instant> {
        var lastTime: Instant? = null
        val filteredTimes = mutableListOf<Instant>()
        // Walks the sorted times and keeps each one at least stepSizeInMillis after the last kept
        // one, e.g. with 300,000 ms steps, times at 0, 2, 5, 7 and 10 minutes keep 0, 5 and 10.
        for (time in timesToFilter) {
            if (time == timesToFilter.first()) {
                filteredTimes.add(timesToFilter.first())
                lastTime = timesToFilter.first()
                continue
            }

            if (abs((lastTime?.toEpochMilliseconds() ?: 0L) - time.toEpochMilliseconds()) >= stepSizeInMillis) {
                filteredTimes.add(time)
                lastTime = time
            }
        }
        // Only an empty input yields an empty result, so this fallback hands back that same empty
        // list.
        return filteredTimes.ifEmpty { timesToFilter }
    }

    /**
     * With an animator, the new rate reaches state only through the dwellRateChanged handler set
     * up in attach; without one, only state records it, and attach does not apply it.
     */
    internal fun setDwellRate(dwellRate: Long) {
        animator?.let {
            it.dwellRate = TimeSpan(milliseconds = dwellRate)
        } ?: run {
            state = state.copy(dwellRate = dwellRate)
        }
    }

    /**
     * With an animator, isPlaying changes only when its started or stopped event fires; without
     * one, the flag is flipped directly.
     */
    internal fun togglePlay() {
        animator?.let {
            if (state.isPlaying) it.stop() else it.play()
        } ?: run {
            state = state.copy(isPlaying = !state.isPlaying)
        }
    }

    internal fun play() {
        animator?.let {
            // Skips play when state already says playing, so repeated calls do not restart the
            // animator.
            if (!state.isPlaying) it.play()
        } ?: run {
            state = state.copy(isPlaying = true)
        }
    }

    internal fun stop() {
        animator?.let {
            if (state.isPlaying) it.stop()
        } ?: run {
            state = state.copy(isPlaying = false)
        }
    }

    /**
     * Progress is mapped to the nearest frame; a different frame is simulated on the animator,
     * while the same frame only stores the requested progress value.
     */
    internal fun changeProgress(progress: Float) {
        animator?.let { animator ->
            val newFrame = animator.findFrame(progress.toDouble(), Round.NEAREST)
            if (newFrame != animator.playhead.frame) {
                animator.simulate(newFrame)
            } else {
                state = state.copy(progress = progress)
            }
        } ?: run {
            state = state.copy(progress = progress)
        }
    }
    //endregion

    //region Helper functions

    private fun frameToProgress(frameNumber: Int, storyboard: List<FrameSpan>): Float {
        // Only a three-span storyboard is mapped; any other size gives 0.
        if (storyboard.size != 3) return 0.0f

        var result = 0.0f
        var frameCount = 0
        // Observed frames map onto 0 to 0.5 and forecast frames onto 0.5 to 1, e.g. spans of 10, 0
        // and 8 frames give frame 5 (5-1)/9/2 ≈ 0.222, frame 11 0.5+1/8/2 = 0.5625 and frame 18
        // 1.0.
        for ((index, span) in storyboard.withIndex()) {
            val count = frameNumber - frameCount
            frameCount += span.frames
            if (frameNumber <= frameCount) {
                result = when (index) {
                    OBSERVED_STORYBOARD_INDEX -> if (span.frames > 1) (count - 1).toFloat() / (span.frames.minus(1)) / 2 else 0f
                    FUTURE_STORYBOARD_INDEX -> 0.5f + (count.toFloat() / span.frames) / 2
                    else -> 0.5f
                }
                break
            }
        }
        return result
    }

    /**
     * Only a four-span storyboard is remapped: frames inside the paused span show the observed
     * span's last frame number, and later frames drop the paused frames. For example, with spans
     * of 10, 3 and 8 frames, frame 12 shows 10 and frame 15 shows 12.
     */
    private fun calculateDisplayFrame(frameNumber: Int, storyboard: List<FrameSpan>): Int {
        if (storyboard.size != 4) return frameNumber

        var result = frameNumber
        var frameCount = 0
        for ((index, span) in storyboard.withIndex()) {
            val count = frameNumber - frameCount
            frameCount += span.frames
            if (frameNumber <= frameCount) {
                result = when (index) {
                    OBSERVED_STORYBOARD_INDEX -> frameNumber
                    PAUSED_STORYBOARD_INDEX -> frameNumber - count
                    else -> frameNumber - storyboard[PAUSED_STORYBOARD_INDEX].frames
                }
                break
            }
        }
        return result
    }

    //endregion

    fun setAnimatorDataCallback(callback: AnimatorDataCallback) {
        this.callback = callback
    }

    override fun clear() {}

    interface AnimatorDataCallback {
        fun onAnimatorDataCallback(animatorData: AnimatorData)
    }

    //region Companion functions

    companion object {

        private const val OBSERVED_STORYBOARD_INDEX = 0
        private const val PAUSED_STORYBOARD_INDEX = 1
        private const val FUTURE_STORYBOARD_INDEX = 2

        private const val GRAF_STEP_SIZE_IN_MINS = 5

        private const val OBSERVED_PREFIX = "obs_"
        private const val FUTURE_PREFIX = "fut_"
        private const val UNDERSCORE = "_"

        /**
         * Id is prefix, product key, underscore and enum name, e.g. key "k" with RadarFcst24hr
         * gives "obs_k_RadarFcst24hr".
         */
        internal fun createObservedLayerId(productKey: String, layerType: TWCMapSDKRasterLayerType): String {
            return OBSERVED_PREFIX + productKey + UNDERSCORE + layerType.name
        }

        internal fun createFutureLayerId(productKey: String, layerType: TWCMapSDKRasterLayerType): String {
            return FUTURE_PREFIX + productKey + UNDERSCORE + layerType.name
        }

        /**
         * Checks only the prefix, so any id starting with "obs_" matches whatever follows it.
         */
        internal fun isObservedLayer(id: String): Boolean {
            return id.startsWith(OBSERVED_PREFIX)
        }

        internal fun isFutureLayer(id: String): Boolean {
            return id.startsWith(FUTURE_PREFIX)
        }
    }

    //endregion
}

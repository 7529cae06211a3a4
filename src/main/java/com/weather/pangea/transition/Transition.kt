/*
 * Animates a value of one type through time-ordered key frames and hands every computed value to a
 * callback. The factory functions at the top only choose the interpolator for a value type and
 * pass the rest to Transition. start or resume launch one coroutine on the main dispatcher. On
 * every refresh tick or every playRate delay, that coroutine turns the clock time since the pass
 * began into elapsed, maps it through findValue and calls onChange. elapsed, isPlaying and job are
 * shared between the public calls and that coroutine, and once dispose runs nothing can start it
 * again.
 */
package com.weather.pangea.transition

import com.weather.pangea.core.Point
import com.weather.pangea.core.Size
import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.visual.interpolateColor
import com.weather.pangea.visual.interpolateDistance
import com.weather.pangea.visual.interpolateDouble
import com.weather.pangea.visual.interpolateFloat
import com.weather.pangea.visual.interpolateGeoBounds
import com.weather.pangea.visual.interpolateGeoCircle
import com.weather.pangea.visual.interpolateGeoPoint
import com.weather.pangea.visual.interpolateInt
import com.weather.pangea.visual.interpolateLong
import com.weather.pangea.visual.interpolatePoint
import com.weather.pangea.visual.interpolateSize
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.time.currentTime
import com.weather.pangea.time.systemRefreshRateTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

/**
 * Uses interpolateDouble and the default refresh flow; the other factories below follow the same
 * shape with their own interpolator.
 */
fun DoubleTransition(startValue: Double,
                     keyFrames: List<KeyFrame<Double>>,
                     isReversed: Boolean = false,
                     playRate: TimeSpan? = null,
                     onChange: (Double) -> Unit = {}): Transition<Double> = Transition(
        startValue,
        keyFrames,
        interpolateDouble,
        isReversed,
        playRate,
        onChange
)

fun FloatTransition(startValue: Float,
                     keyFrames: List<KeyFrame<Float>>,
                     isReversed: Boolean = false,
                     playRate: TimeSpan? = null,
                     onChange: (Float) -> Unit = {}): Transition<Float> = Transition(
        startValue,
        keyFrames,
        interpolateFloat,
        isReversed,
        playRate,
        onChange
)

fun IntTransition(startValue: Int,
                  keyFrames: List<KeyFrame<Int>>,
                  isReversed: Boolean = false,
                  playRate: TimeSpan? = null,
                  onChange: (Int) -> Unit = {}): Transition<Int> = Transition(
        startValue,
        keyFrames,
        interpolateInt,
        isReversed,
        playRate,
        onChange
)


fun LongTransition(startValue: Long,
                   keyFrames: List<KeyFrame<Long>>,
                   isReversed: Boolean = false,
                   playRate: TimeSpan? = null,
                   onChange: (Long) -> Unit = {}): Transition<Long> = Transition(
        startValue,
        keyFrames,
        interpolateLong,
        isReversed,
        playRate,
        onChange
)

fun PointTransition(startValue: Point,
                    keyFrames: List<KeyFrame<Point>>,
                    isReversed: Boolean = false,
                    playRate: TimeSpan? = null,
                    onChange: (Point) -> Unit = {}): Transition<Point> = Transition(
        startValue,
        keyFrames,
        interpolatePoint,
        isReversed,
        playRate,
        onChange
)

fun SizeTransition(startValue: Size,
                   keyFrames: List<KeyFrame<Size>>,
                   isReversed: Boolean = false,
                   playRate: TimeSpan? = null,
                   onChange: (Size) -> Unit = {}): Transition<Size> = Transition(
        startValue,
        keyFrames,
        interpolateSize,
        isReversed,
        playRate,
        onChange
)

/**
 * Colors are Int values as in IntTransition, but they are blended with interpolateColor instead of
 * interpolateInt.
 */
fun ColorTransition(startValue: Int,
                    keyFrames: List<KeyFrame<Int>>,
                    isReversed: Boolean = false,
                    playRate: TimeSpan? = null,
                    onChange: (Int) -> Unit = {}): Transition<Int> = Transition(
        startValue,
        keyFrames,
        interpolateColor,
        isReversed,
        playRate,
        onChange
)

fun GeoBoundsTransition(startValue: GeoBounds,
                    keyFrames: List<KeyFrame<GeoBounds>>,
                    isReversed: Boolean = false,
                    playRate: TimeSpan? = null,
                    onChange: (GeoBounds) -> Unit = {}): Transition<GeoBounds> = Transition(
        startValue,
        keyFrames,
        interpolateGeoBounds,
        isReversed,
        playRate,
        onChange
)

fun GeoPointTransition(startValue: GeoPoint,
                                keyFrames: List<KeyFrame<GeoPoint>>,
                                isReversed: Boolean = false,
                                playRate: TimeSpan? = null,
                                onChange: (GeoPoint) -> Unit = {}): Transition<GeoPoint> = Transition(
        startValue,
        keyFrames,
        interpolateGeoPoint,
        isReversed,
        playRate,
        onChange
)

fun GeoCircleTransition(startValue: GeoCircle,
                        keyFrames: List<KeyFrame<GeoCircle>>,
                        isReversed: Boolean = false,
                        playRate: TimeSpan? = null,
                        onChange: (GeoCircle) -> Unit = {}): Transition<GeoCircle> = Transition(
        startValue,
        keyFrames,
        interpolateGeoCircle,
        isReversed,
        playRate,
        onChange
)

fun DistanceTransition(startValue: Distance,
                        keyFrames: List<KeyFrame<Distance>>,
                        isReversed: Boolean = false,
                        playRate: TimeSpan? = null,
                        onChange: (Distance) -> Unit = {}): Transition<Distance> = Transition(
        startValue,
        keyFrames,
        interpolateDistance,
        isReversed,
        playRate,
        onChange
)

/**
 * Moves a value from [startValue] through [keyFrames], each reached at its time from the start,
 * calling [onChange] with every in-between value that [interpolator] gives. [playRate] is the time
 * between updates; null updates on every screen refresh. A reversed transition runs from the last
 * key frame back to the start value.
 */
class Transition<ValueT>(
    private val startValue: ValueT,
    keyFrames: List<KeyFrame<ValueT>>,
    private val interpolator: (ValueT, ValueT, Double) -> ValueT,
    private val isReversed: Boolean = false,
    private val playRate: TimeSpan? = null,
    private val onChange: (ValueT) -> Unit = {},
    private val refreshFlow: Flow<*> = systemRefreshRateTimer()
) : Disposable {
    // The key frames in time order, and the length of one pass.
    private val keyFrames: List<KeyFrame<ValueT>> = keyFrames.sortedBy { it.time }
    // One pass lasts until the latest key frame. With no key frames the duration is zero, so the
    // first update already ends the run with the start value.
    private val duration: TimeSpan = this.keyFrames.lastOrNull()?.time ?: TimeSpan.ZERO

    /** Whether a pass that reaches its end starts again. */
    var loopingEnabled = false

    /** True while the transition runs. */
    var isPlaying = false
        // Set true by run and false by stop or finish; run and stop use it to ignore repeated
        // calls.
        private set

    override var isDisposed = false
        private set

    // Triggered by both stop and finish, and completed by dispose.
    private val stoppedSource = createEventSource<Unit>()

    /** Raised when the transition stops, by [stop] or by reaching its end. */
    val stopped: EventSource<Unit> get() = stoppedSource

    // The main dispatcher means onChange and stopped listeners run on the main thread; the
    // supervisor job keeps one failed run from cancelling the scope.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    // The running coroutine, or null when stopped.
    private var job: Job? = null

    // Time already played in the current pass, kept while paused.
    private var elapsed = TimeSpan.ZERO

    /** Starts from the beginning. */
    fun start() {
        elapsed = TimeSpan.ZERO
        run()
    }

    /** Continues from where [stop] left off. */
    fun resume() {
        // A pass that already ran to its end starts over instead of ending again at once.
        if (elapsed >= duration) elapsed = TimeSpan.ZERO
        run()
    }

    /** Stops where it is; [resume] continues from there. */
    fun stop() {
        // Calling stop when not playing does nothing, so stopped is not raised twice.
        if (!isPlaying) return
        job?.cancel()
        job = null
        isPlaying = false
        stoppedSource.trigger(Unit)
    }

    // Stops first so listeners still get stopped before the event source is completed; repeated
    // calls are ignored.
    override fun dispose() {
        if (isDisposed) return
        stop()
        isDisposed = true
        scope.cancel()
        stoppedSource.complete()
    }

    // The value at time into one pass.
    private fun findValue(time: TimeSpan): ValueT {
        // Reversing mirrors the time: with duration 3s, time 1s reads the curve at 2s. Example
        // with start 0 and frames 1s→10 and 3s→30: at 2s the first frame is passed, the second
        // segment has length 2s, and the fraction is (2−1)/2 = 0.5, giving interpolator(10, 30,
        // 0.5).
        val played = if (isReversed) duration - time else time
        var fromTime = TimeSpan.ZERO
        var fromValue = startValue
        for (keyFrame in keyFrames) {
            if (played < keyFrame.time) {
                val length = keyFrame.time - fromTime
                // A zero-length segment takes the frame value outright rather than dividing by
                // zero; coerceIn keeps the fraction between 0 and 1.
                val fraction = if (length > TimeSpan.ZERO) (played - fromTime).duration / length.duration else 1.0
                return interpolator(fromValue, keyFrame.value, fraction.coerceIn(0.0, 1.0))
            }
            fromTime = keyFrame.time
            fromValue = keyFrame.value
        }
        // Past the last frame, the last frame's value holds; with no frames, the start value is
        // returned.
        return fromValue
    }

    private fun run() {
        // Throws once disposed; a second call while playing is ignored, so only one coroutine runs
        // at a time.
        check(!isDisposed) { "Transition has been disposed" }
        if (isPlaying) return
        isPlaying = true
        job = scope.launch {
            // Back-dating the pass start by elapsed lets resume carry on from the saved point.
            var passStart: Instant = currentTime - elapsed.duration
            // Returns true when the pass has ended. With looping on and a non-zero duration, it
            // restarts the pass instead, and an ended pass reports exactly the value at duration.
            val update: () -> Boolean = {
                elapsed = TimeSpan(currentTime - passStart)
                if (elapsed >= duration && loopingEnabled && duration > TimeSpan.ZERO) {
                    passStart = currentTime
                    elapsed = TimeSpan.ZERO
                }
                val ended = elapsed >= duration
                changeValue(findValue(if (ended) duration else elapsed))
                ended
            }
            // The first value goes out at once rather than after the first tick.
            if (update()) {
                finish()
                return@launch
            }
            val rate = playRate
            if (rate == null) {
                // Runs update on every refresh emission; finish cancels this coroutine, which ends
                // the collection.
                refreshFlow.collect {
                    if (update()) finish()
                }
            } else {
                // Waits one playRate before each update, so values arrive at that fixed spacing.
                while (true) {
                    delay(rate.duration)
                    if (update()) {
                        finish()
                        break
                    }
                }
            }
        }
    }

    private fun changeValue(newValue: ValueT) {
        onChange(newValue)
    }

    // The job is read and cleared before stopped is raised, so a listener that calls start gets a
    // new coroutine that the later cancel leaves alone.
    private fun finish() {
        isPlaying = false
        val current = job
        job = null
        stoppedSource.trigger(Unit)
        current?.cancel()
    }
}

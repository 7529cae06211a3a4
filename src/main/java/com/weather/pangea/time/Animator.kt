package com.weather.pangea.time

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.Round
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.lerp
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.core.startWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Instant
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Drives frame playback over a timeline.
 * [Animator] can be used to play animations, seek to specific times,
 * perform simulations, and slide the start time.
 *
 * @see [AnimatorOptions]
 */
class Animator(
    dwellRate: TimeSpan? = null,
    frame: Int = 1,
    loopingEnabled: Boolean = true,
    playRate: TimeSpan? = null,
    slidingEnabled: Boolean = true,
    slidingRate: TimeSpan? = null,
    startTime: Instant? = null,
    storyBoard: List<FrameSpan>? = null,
    coroutineContext: CoroutineContext = Dispatchers.Main,
    internal val systemRefreshFlow: Flow<*> = systemRefreshRateTimer(),
    tweeningEnabled: Boolean = false,
    tweeningRate: TimeSpan? = null,
    frameTween: Double = frame.toDouble(),
) : Activatable {

    constructor(coroutineContext: CoroutineContext) : this(
        dwellRate = null,
        coroutineContext = coroutineContext,
    )

    /**
     * Keeps the older signature; tweening stays disabled and the tweening rate and refresh flow
     * use their defaults.
     */
    constructor(
        dwellRate: TimeSpan?,
        frame: Int,
        loopingEnabled: Boolean,
        playRate: TimeSpan?,
        slidingEnabled: Boolean,
        slidingRate: TimeSpan?,
        startTime: Instant?,
        storyBoard: List<FrameSpan>?,
        coroutineContext: CoroutineContext,
    ) : this(
        dwellRate = dwellRate,
        frame = frame,
        loopingEnabled = loopingEnabled,
        playRate = playRate,
        slidingEnabled = slidingEnabled,
        slidingRate = slidingRate,
        startTime = startTime,
        storyBoard = storyBoard,
        coroutineContext = coroutineContext,
        tweeningEnabled = false,
    )

    constructor() : this(dwellRate = null, coroutineContext = Dispatchers.Main)

    /**
     * Null systemRefreshFlow and coroutineContext in the options fall back to the same defaults as
     * the primary constructor.
     */
    constructor(options: AnimatorOptions) : this(
        dwellRate = options.dwellRate,
        frame = options.frame,
        frameTween = options.frameTween,
        loopingEnabled = options.loopingEnabled,
        playRate = options.playRate,
        slidingEnabled = options.slidingEnabled,
        slidingRate = options.slidingRate,
        startTime = options.startTime,
        storyBoard = options.storyBoard,
        systemRefreshFlow = options.systemRefreshFlow ?: systemRefreshRateTimer(),
        tweeningEnabled = options.tweeningEnabled,
        tweeningRate = options.tweeningRate,
        coroutineContext = options.coroutineContext ?: Dispatchers.Main,
    )

    /**
     * Non-null exactly while a delay is in effect.
     */
    private var pauser: TimeoutCompletable? = null
    private var slidingJob: Job? = null
    private val disposables = CompositeDisposable()
    /**
     * Cancelling this scope is what disposal means: isDisposed reads its isActive. SupervisorJob
     * keeps one failing child, such as the sliding job, from cancelling the whole scope.
     */
    internal val mainScope = CoroutineScope(SupervisorJob() + coroutineContext)

    private val _storyBoard =
        StoryBoard(storyBoard ?: DEFAULT_STORYBOARD)
    /**
     * Remembered so that export can leave out a start time that was not supplied.
     */
    private val isDefaultStartTime = startTime == null
    internal val slidingStartTime = SlidingTime(startTime ?: currentTime, slidingEnabled)

    /**
     * The frame location in the timeline.
     */
    val playhead = Playhead(_storyBoard.frameCount, frameTween)

    private val playRateSource = createEventSource<TimeSpan>()

    /**
     * The time spent on each frame during playback.
     * @see [framesPerSecondChanged]
     */
    var playRate: TimeSpan by event(
        playRateSource, defaultValue = playRate ?: DEFAULT_PLAY_RATE
    ) {
        // Set's playrate, must be a positive finite value.  Throws IllegalArgumentException if not valid value.
        require(it.isPositive() && it.isFinite()) { "playRate, $it, must be finite and positive" }
    }

    private val dwellRateSource = createEventSource<Maybe<TimeSpan>>()

    /** Changes when [dwellRate] changes. */
    val dwellRateChanged: EventSource<Maybe<TimeSpan>> = dwellRateSource

    /**
     * Optional dwell time, must be finite and positive when set.
     */
    var dwellRate: TimeSpan? by optionalEvent(
        dwellRateSource, defaultValue = dwellRate
    ) {
        // Set's dwell rate, must be a positive finite value.  Throws IllegalArgumentException if not valid value.
        require(it === null || (it.isPositive() && it.isFinite())) { "dwellRate, $it, must be finite and positive" }
    }

    /** Changes when [framesPerSecond] changes. It will be triggered when [playRateChanged] changes. */
    val framesPerSecondChanged: EventSource<Double> get() = playRateChanged.map { framesPerSecond }

    /** Changes when playRate changes. */
    val playRateChanged: EventSource<TimeSpan> get() = playRateSource

    /** This is equivalent to '1 / [playRate]'. Frames per second. */
    val framesPerSecond: Double get() = 1 / playRate.totalSeconds

    private val slidingSource = createEventSource<Boolean>()

    /** Changes when sliding is enabled or disabled. */
    val slidingChanged: EventSource<Boolean> get() = slidingSource

    /** Enables auto sliding of startTime at [slidingRate]. */
    var slidingEnabled: Boolean
        get() = slidingStartTime.enabled
        set(value) {
            // Set's sliding, won't emit a new value if it doesn't change.
            // Starts or stops auto advancing the slide.  This also triggers [slidingChanged].
            if (slidingStartTime.enabled != value) {
                slidingStartTime.enabled = value
                if (value) {
                    // Sliding is only started when idle and active; while playing, stop() starts
                    // it later.
                    if (!isPlaying && isActive) startSliding()
                } else {
                    stopSliding()
                }
                slidingSource.trigger(value)
            }
        }

    private val slidingRateSource = createEventSource<TimeSpan>()

    /** Time between auto slides of the start time. */
    var slidingRate: TimeSpan by event(
        slidingRateSource, defaultValue = slidingRate ?: DEFAULT_SLIDING_RATE
    ) {
        // Set's the rate of time slide
        // Must be a positive finite value
        require(it.isPositive() && it.isFinite()) { "slidingRate, $it, must be finite and positive" }
    }

    /** Changes when storyBoard changes. */
    val storyBoardChanged: EventSource<StoryBoardChangedEvent>
        get() = _storyBoard.framesChanged.map { StoryBoardChangedEvent(storyBoard, duration) }

    /** Returns the storyBoard for playback. */
    var storyBoard: List<FrameSpan>
        get() = _storyBoard.frameSpans
        set(value) {
            if (value != _storyBoard.frameSpans) {
                // The storyboard is swapped only after any in-flight frame change is aborted.
                // Assigning an equal list does nothing.
                animationMode.abort { _storyBoard.frameSpans = value }
            }
        }

    private val tweeningRateSource = createEventSource<Maybe<TimeSpan>>()

    /** Changes when [tweeningRate] changes. */
    val tweeningRateChanged: EventSource<Maybe<TimeSpan>> get() = tweeningRateSource

    /** The rate that the animation should change from one frame to the next. */
    var tweeningRate: TimeSpan? by optionalEvent(
        tweeningRateSource, defaultValue = tweeningRate
    ) {
        // Set's tweening rate, must be a positive finite value.  Throws IllegalArgumentException if not valid value.
        require(it === null || (it.isPositive() && it.isFinite())) { "tweeningRate, $it, must be finite and positive" }
    }

    /** Changes when [tweeningEnabled] changes. */
    val tweeningEnabledChanged: EventSource<Boolean> get() = tweeningEnabledSource
    private val tweeningEnabledSource = createEventSource<Boolean>()

    /** When true the animation should transition between frames.  */
    var tweeningEnabled by event(tweeningEnabledSource, defaultValue = tweeningEnabled)

    private val startedSource = createEventSource<Unit>()

    /** Emits when the animation starts to be played. */
    val started: EventSource<Unit> get() = startedSource

    private val stoppedSource = createEventSource<Unit>()

    /** Emits when the animation is stopped. */
    val stopped: EventSource<Unit> get() = stoppedSource

    /** True if animation is currently playing. */
    val isPlaying get() = animationMode.isAnimatingMode() && !isDisposed

    /** True if animation is delayed. @see [delay] @see [delayed] @see [resume] */
    val isDelayed get() = pauser != null

    private val delayedSource = createEventSource<TimeSpan>()

    /**
     * Notifies when the [Animator] has been paused by [delay].
     * Includes the [TimeSpan] of the delay.
     */
    val delayed: EventSource<TimeSpan> get() = delayedSource

    private val resumedSource = createEventSource<Unit>()

    /**
     * Notifies when the [Animator] has been resumed from [delay].
     */
    val resumed: EventSource<Unit> get() = resumedSource

    /** Notification of when startTime has changed. */
    val startTimeChanged: EventSource<Instant> get() = slidingStartTime.timeChangedEvent

    /** The start time of the animation. */
    var startTime: Instant
        get() = slidingStartTime.time
        set(value) {
            // Same as storyBoard: the new start time is applied after the in-flight frame change
            // is aborted.
            animationMode.abort { slidingStartTime.time = value }
        }

    /** Emits whenever [endTime] changes. */
    val endTimeChanged: EventSource<Instant>
        get() = startTimeChanged.mergeWith(durationChanged).map { endTime }.uniqueUntilChanged()

    /**
     * This is the end time of the animation.
     * This is simply the start time added to duration.
     */
    val endTime: Instant get() = startTime + _storyBoard.duration

    /** Emits whenever [duration] changes. */
    val durationChanged: EventSource<TimeSpan>
        get() = _storyBoard.framesChanged.startWith(_storyBoard.frameSpans).map { duration }.uniqueUntilChanged().drop(1)

    /** Duration between [startTime] and [endTime] */
    val duration: TimeSpan get() = _storyBoard.duration

    internal val frameChangingSource = createEventSource<FrameChangingEvent>()

    /** Emits the calculated frame that is about to be changed. */
    val frameChanging: EventSource<FrameChangingEvent> get() = frameChangingSource

    internal val frameChangeAbortedSource = createEventSource<Unit>()

    /** Emits when any ongoing frame change has been aborted. */
    val frameChangeAborted: EventSource<Unit> get() = frameChangeAbortedSource

    private val timeChangedSource = createEventSource<TimeChangedEvent>()

    /** Emits when the frame time changes. Includes information about any sliding that is occurring. */
    val timeChanged: EventSource<TimeChangedEvent> get() = timeChangedSource

    /**
     * Placeholder only; init replaces it through setFrameTime before any reader can see it.
     */
    private var frameTime = FrameTime(start = Instant.fromEpochSeconds(0), end = null)

    private fun setFrameTime(value: FrameTime) {
        // If the frame time or the slide has changed, cache the new frame time and emit the change.
        if (frameTime != value || slidingStartTime.lastSlideAmount != TimeSpan.ZERO) {
            frameTime = value
            timeChangedSource.trigger(
                TimeChangedEvent(
                    time = value.start,
                    slideAmount = slidingStartTime.consumeSlideAmount(),
                    frameRange = ComparableRange(value.start, value.end ?: value.start)
                )
            )
        }
    }

    /**
     * Returns the current time of the corresponding frame in the timeline.
     */
    val time: Instant get() = frameTime.start

    /** This is time between (start of [time]..end of [time]] for the current frame. */
    val currentFrameRange get() = ComparableRange(frameTime.start, frameTime.end ?: frameTime.start)

    /**
     * Time interpolated between the current frame and the next one by [Playhead.tweenPercentage].
     */
    val tweenTime: Instant get() =
        Instant.fromEpochMilliseconds(
            lerp(
                findTime(playhead.frame).toEpochMilliseconds(),
                findTime(playhead.frame + 1).toEpochMilliseconds(),
                playhead.tweenPercentage,
            )
        )

    val loopingChanged: EventSource<Boolean> get() = loopingChangedSource.uniqueUntilChanged()
    private val loopingChangedSource = createEventSource<Boolean>()

    /** Returns true if animation can automatically reset and go from the end frame back to the first frame on playback, or loop at the end of the animation. */
    var loopingEnabled by event(loopingChangedSource, loopingEnabled)

    /** The mode currently driving frame changes. */
    private var animationMode: AnimatorMode = SimulatedAnimatorMode(this)

    /** The number of frames in the animation. */
    val length get() = playhead.length

    /** Emits when the playhead frame changes. */
    val frameChanged: EventSource<Int> get() = playhead.frameChanged

    private fun setPauser(value: TimeoutCompletable?) {
        // Resumed fires only on the change from delayed to not delayed, never on a plain
        // replacement.
        val wasDelayed = pauser != null
        pauser = value
        // Trigger events if value changes
        if (value != null)
            // Replacing an existing pauser emits delayed again without an intervening resumed.
            delayedSource.trigger(value.duration)
        else
            if (wasDelayed) resumedSource.trigger(Unit)
    }

    override val isDisposed: Boolean get() = !mainScope.isActive

    private var active = true
    override val isActive: Boolean get() = active && !isDisposed

    init {
        // Set initial Frame Time
        setFrameTime(calculateFrameTime())

        // Stops playback once the current mode is no longer animating.
        val animationModeCleanup: (Any) -> Unit = {
            if (!animationMode.isAnimationActive()) stop()
        }

        // Keeps playhead.length equal to the storyboard frame count whenever the frames change.
        disposables += _storyBoard.framesChanged.subscribe { playhead.length = _storyBoard.frameCount }
        // A playhead move aborts the current frame change before the frame time is recomputed.
        disposables += playhead.frameChanged.subscribe {
            animationMode.abort {
                setFrameTime(calculateFrameTime())
            }
        }

        // These changes can leave the animating mode with nothing left to play, for example when
        // looping is turned off. In that case playback is stopped.
        disposables += loopingChanged.subscribe(animationModeCleanup)
        disposables += playhead.frameChanged.subscribe(animationModeCleanup)
        disposables += playhead.lengthChanged.subscribe(animationModeCleanup)

        // A start time slide or storyboard change shifts the current frame's time range without
        // moving the playhead.
        disposables += slidingStartTime.changeEvent.mergeWith(
            _storyBoard.framesChanged,
        ).subscribe {
            setFrameTime(calculateFrameTime())
        }

        disposables += tweeningEnabledChanged.subscribe { animationMode.enableTweening(it) }

        // Start the initial mode.
        animationMode.start()

        // Start sliding if enabled.
        if (slidingEnabled) startSliding()
    }

    /**
     * If the animator is currently playing it will simply exit.
     * Plays the animation one frame after another through the timeline.
     */
    fun play() {
        if (!isPlaying && isActive) {
            // If the new mode is not active, do nothing.
            val newMode = AnimationAnimatorMode(this)
            // If the new mode would not animate, for example with nothing left to play, started is
            // not emitted and sliding keeps running.
            if (newMode.isAnimationActive()) {
                // Emit [started] and stop sliding while playing.
                startedSource.trigger(Unit)
                // Sliding is paused during playback; stop() restarts it.
                stopSliding()

                // Dispose the old mode and replace it with the new one.
                animationMode.dispose()
                animationMode = newMode

                // Start the animation
                animationMode.start()
            }
        }
    }

    /**
     * If the animator is not playing it will simply exit.
     * Stops the playback of the timeline.
     */
    fun stop() {
        // The animating mode is disposed and any delay cleared first. Clearing the pauser lets a
        // suspended awaitDelay return and emits resumed if a delay was active.
        if (isPlaying) {
            animationMode.dispose()
            setPauser(null)

            // Switch modes once the current frame change has been aborted
            animationMode.abort {
                stoppedSource.trigger(Unit)

                // Return to the simulated mode.
                animationMode = SimulatedAnimatorMode(this)
                animationMode.start()

                // If the state is active and if sliding is enabled, then start sliding.
                if (isActive && slidingEnabled) {
                    // Sliding was stopped for the whole playback, so one slide is applied now,
                    // before the periodic job restarts.
                    slidingStartTime.slide()
                    startSliding()
                }
            }
        }
    }

    /**
     * Delays (pauses) playback of the animator for the specified [duration].
     * If no animation is active, nothing happens. Playback is paused until either
     * [resume] is called or the specified duration is reached.
     * @see [resume]
     * @see [awaitDelay]
     * This will cause [isDelayed] to return true.
     * [isDelayed] will return to false once [resume] has been called.
     **/
    fun delay(duration: TimeSpan) {
        // Zero is allowed.
        if (duration.isNegative()) throw IllegalArgumentException("cannot delay for a negative duration, $duration.")
        // Delaying is a no-op when nothing is animating, so delayed is not emitted.
        if (!animationMode.isAnimationActive()) return
        // If there is an existing pauser, cancel it after the new one is set.
        val oldPauser = pauser
        // Create and set new pauser
        setPauser(TimeoutCompletable(duration))
        // The new pauser is stored before the old one is cancelled. A waiter in awaitDelay that
        // wakes from the old pauser without completion then rereads pauser and finds the
        // replacement, instead of seeing null and resuming early.
        oldPauser?.cancel()
    }

    /**
     * Resumes playback from a previous call to [delay].
     * This will cause [isDelayed] to return false.
     * @see [delay]
     * @see [awaitDelay]
     **/
    fun resume() {
        // Completing the pauser wakes any awaitDelay waiter before the field is cleared.
        pauser?.complete()
        setPauser(null)
    }

    /**
     * For internal use. Suspends until playback is ready
     * @return true if the animator was actually delayed, false otherwise.
     **/
    internal suspend fun awaitDelay(): Boolean {
        // Returns at once, without emitting resumed, when no delay is active.
        if (pauser == null) return false
        // Loops because pauser can be swapped by another delay call while suspended. It exits when
        // pauser is cleared by resume or stop, or when await reports true.
        do {
            val p = pauser ?: break
            if (p.await()) break
        } while (true)
        setPauser(null)
        return true
    }

    /** Cancels any active delay, resuming normal playback. */
    internal fun cancelDelay() {
        pauser?.complete()
        setPauser(null)
    }

    private fun stopSliding() {
        slidingJob?.cancel()
    }

    private fun startSliding() {
        // Cancels any earlier job so only one sliding loop runs at a time.
        slidingJob?.cancel()
        slidingJob = mainScope.launch {
            // the first delay skips the first slide.
            delay(slidingRate.inWholeMilliseconds)
            while (true) {
                // Slides are skipped while the mode is animating, but the timer keeps ticking.
                if (!animationMode.isAnimationActive()) {
                    slidingStartTime.slide()
                }

                delay(slidingRate.inWholeMilliseconds)
            }
        }
    }

    /**
     * Slides the start time using [start] and [lastSlide], then restarts auto sliding.
     */
    @InternalPangeaApi
    fun slideBy(start: Instant?, lastSlide: Instant) {
        slidingStartTime.slideBy(start, lastSlide)
        // Restarting the job makes the next automatic slide a full slidingRate after this manual
        // one.
        startSliding()
    }

    /**
     * Returns the frame of the animation corresponding to the time [time] relative to [startTime], rounded down.
     */
    fun findFrame(time: Instant): Int = findFrame(time, Round.DOWN)

    /**
     * Returns the frame of the animation corresponding to the time [time] relative to [startTime], rounded by [round].
     */
    fun findFrame(time: Instant, round: Round): Int {
        val currentTime = time.toEpochMilliseconds()
        // The offset from startTime is in milliseconds. Times before startTime give a negative
        // offset.
        return _storyBoard.findFrame((currentTime - startTime.toEpochMilliseconds()), round)
    }

    /**
     * Returns the frame which corresponds to the [progress] of the animation.
     * @param progress the percentage of progress, clamped to the range 0.0 to 1.0.
     * @return The frame that best represents the progress of the animation, rounded down.
     */
    fun findFrame(progress: Double): Int = findFrame(progress, Round.DOWN)

    /**
     * Returns the frame which corresponds to the [progress] of the animation.
     * @param progress the percentage of progress, clamped to the range 0.0 to 1.0.
     * @return The frame that, rounded by [round], best represents the progress of the animation.
     */
    fun findFrame(progress: Double, round: Round): Int {
        // Maps progress onto frames 1..frameCount. Example with 5 frames and progress 0.6:
        // framesTotal is 4 and f is 2.4. DOWN gives 1+2 = 3, UP gives 1+3 = 4, NEAREST gives 3.
        // Progress 1.0 gives 5. With a single frame the result is always 1.
        val startFrame = 1
        val endFrame = _storyBoard.frameCount
        val framesTotal = endFrame - startFrame

        val progressLimited = progress.coerceIn(0.0, 1.0)

        val f = framesTotal * progressLimited
        val frameOffset: Int = when (round) {
            Round.DOWN -> f.toInt()
            Round.UP -> ceil(f).toInt()
            Round.NEAREST -> f.roundToInt()
        }

        return startFrame + frameOffset
    }

    /**
     * Returns the corresponding frame time. The frame is clamped to the valid frame range.
     */
    fun findTime(frame: Int): Instant {
        // Out-of-range frames are clamped, so frame 0 gives the start time of frame 1 and frame
        // length+1 gives that of the last frame.
        return startTime + _storyBoard.calculateTimeForFrame(frame.coerceIn(1, length))
    }

    /**
     * Returns the time offset of [frame] from the start of the storyboard.
     */
    internal fun calculateTimeForFrame(frame: Int): TimeSpan = _storyBoard.calculateTimeForFrame(frame)

    /**
     * The next frame that the current animation mode will show.
     */
    fun findNextFrame(): FramePreview? = animationMode.findNextFrame()

    /**
     * This will convert the state of the animation to [AnimatorOptions] that can be used to create new animations with the same state.
     */
    @ExperimentalPangeaApi
    fun toOptions(): AnimatorOptions = export(excludeDefaults = false)!!

    /**
     * With excludeDefaults false this never returns null, which toOptions relies on.
     */
    @InternalPangeaApi
    fun export(excludeDefaults: Boolean): AnimatorOptions? {
        val options = AnimatorOptions()

        options.dwellRate = dwellRate
        options.loopingEnabled = loopingEnabled
        options.frameTween = playhead.frameTween
        // Default rates and storyboard are dropped only when excludeDefaults is set.
        val playRate = playRate.let { if (excludeDefaults && it == DEFAULT_PLAY_RATE) null else it }
        options.playRate = playRate
        options.slidingEnabled = slidingEnabled
        val slidingRate = slidingRate.let { if (excludeDefaults && it == DEFAULT_SLIDING_RATE) null else it }
        options.slidingRate = slidingRate
        // startTime is dropped by flag rather than by value, because a default start time comes
        // from the clock and never equals a fixed default.
        val startTime = startTime.let { if (excludeDefaults && isDefaultStartTime) null else it }
        options.startTime = startTime
        val storyBoard = storyBoard.let { if (excludeDefaults && it == DEFAULT_STORYBOARD) null else it }
        options.storyBoard = storyBoard
        options.tweeningEnabled = tweeningEnabled
        options.tweeningRate = tweeningRate

        // When every field matches a fresh AnimatorOptions, null means there is nothing to export.
        return if (excludeDefaults && options == AnimatorOptions()) null else options
    }

    /**
     * Calculates the time range of the current frame.
     * The end is null when the playhead is on the last frame.
     */
    private fun calculateFrameTime(): FrameTime = FrameTime(
        start = startTime + _storyBoard.calculateTimeForFrame(playhead.frame),
        end = if (playhead.frame == length) null else startTime + _storyBoard.calculateTimeForFrame(playhead.frame + 1)
    )

    /**
     * Cancels the animator's scope and completes all of its event sources.
     */
    override fun dispose() {
        // The scope is cancelled first so isDisposed, and with it isPlaying, is already true and
        // false during the rest of teardown. setPauser(null) runs before resumedSource completes
        // so a pending delay still emits resumed.
        mainScope.cancel()
        disposables.dispose()
        setPauser(null)
        playhead.complete()
        frameChangingSource.complete()
        frameChangeAbortedSource.complete()
        loopingChangedSource.complete()
        slidingRateSource.complete()
        slidingStartTime.complete()
        slidingSource.complete()
        startedSource.complete()
        stoppedSource.complete()
        playRateSource.complete()
        dwellRateSource.complete()
        timeChangedSource.complete()
        tweeningRateSource.complete()
        tweeningEnabledSource.complete()
        delayedSource.complete()
        resumedSource.complete()
        _storyBoard.dispose()
    }

    override fun activate() {
        // Returns early when already active.
        if (isActive) return
        active = true
        if (slidingEnabled) startSliding()
    }

    override fun deactivate() {
        // isActive is cleared before stop() so that stop's abort callback sees isActive as false
        // and does not restart sliding. stopSliding then covers the case where nothing was
        // playing.
        active = false
        stop()
        stopSliding()
    }

    ////////////////////
    /////SIMULATION/////
    ////////////////////

    /**
     * Simulates moving to [newFrame] with a queue of one.
     *
     * @param newFrame This is the frame to travel to in the timeline.
     */
    fun simulate(newFrame: Int) {
        // A queue of one is used.
        animationMode.simulate(newFrame, 1)
    }

    /**
     * Simulates moving to [newFrame] using the current animation mode.
     *
     * @param newFrame This is the frame to travel to in the timeline.
     * @param queue This is passed to the animation mode's simulation.
     */
    fun simulate(newFrame: Int, queue: Int) {
        animationMode.simulate(newFrame, queue)
    }

    /** Cancels the current simulation. */
    fun cancelSimulation() = animationMode.cancelSimulation()
}

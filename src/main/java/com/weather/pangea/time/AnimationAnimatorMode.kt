package com.weather.pangea.time

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

/**
 * Animates the playhead automatically based off of the play rate if the [Animator.tweeningEnabled] is false.
 * Will animate via the system refresh rate if [Animator.tweeningEnabled] is true, updating the playhead of the
 * animator with tweened frames based on the system refresh rate.
 */
@Suppress("TooManyFunctions")
internal class AnimationAnimatorMode(private val animator: Animator) : AnimatorMode {
    override fun simulate(frame: Int, queue: Int) {
        // no-op
    }

    override fun cancelSimulation() {
        // no-op
    }

    // Baseline times used to decide when to change or tween frames.
    private var timeOfLastFrameChange = currentTime
    private var timeOfLastTween = currentTime

    // Set while this mode moves the playhead itself, so the change isn't treated as an external one.
    private var abortExpected = false
    private var animatingJob: Job? = null
    private var frameChangeAbortCallback: (() -> Unit)? = null
    private var frameTweenedDisposable: Disposable = EmptyDisposable

    /**
     * Active unless on the last frame with looping disabled.
     */
    override fun isAnimationActive() = canPlayNextFrame

    // Estimate when the next frame will change.
    private val estimatedTimeForNextFrame get() = timeOfLastFrameChange.plus(playRateForCurrentFrame)

    override fun findNextFrame(): FramePreview? {
        if (animator.isDelayed) return null

        return if ((!animator.slidingEnabled || nextFrame != 1)) {
            val time = animator.findTime(nextFrame)
            FramePreview(
                time = time,
                frame = nextFrame,
                slideAmount = TimeSpan.ZERO,
                frameRange = ComparableRange(time, animator.findTime(nextFrame + 1))
            )
        } else {
            val currentTime = currentTime
            val estimatedTime = estimatedTimeForNextFrame
            val spanToEstimatedTime =
                if (currentTime > estimatedTime) TimeSpan.ZERO else timeSpanFrom(estimatedTime, currentTime)
            val startTime = animator.slidingStartTime.peekSlide().plus(spanToEstimatedTime)
            val spanToStartTime = timeSpanFrom(startTime, animator.startTime)
            val time = startTime.plus(animator.calculateTimeForFrame(nextFrame))
            val nextTime = startTime.plus(animator.calculateTimeForFrame(nextFrame + 1))
            FramePreview(time, nextFrame, spanToStartTime, ComparableRange(time, nextTime))
        }
    }

    override fun enableTweening(enabled: Boolean) {
        // Cancel the running loop first so only one of the frame loop or the tweening collector
        // drives the playhead.
        animatingJob?.cancel()

        animatingJob = animator.mainScope.launch {
            if (enabled) {
                configureUpdatedTimesForCurrentFrame(currentTime)
                startTweening()
            } else {
                startFrameAnimation()
            }
        }
    }

    override fun start() {
        timeOfLastFrameChange = currentTime
        animatingJob = animator.mainScope.launch {
            configureUpdatedTimesForCurrentFrame(timeOfLastFrameChange)

            if (animator.tweeningEnabled) {
                startTweening()
            } else {
                startFrameAnimation()
            }
        }
    }

    private suspend fun startFrameAnimation() {
        while(true) {
            // A negative remainder, after falling behind, makes delay return at once. The next
            // frame then changes immediately.
            val remainingTime = (playRateForCurrentFrame.duration - (currentTime - timeOfLastFrameChange)).inWholeMilliseconds
            delay(remainingTime)
            timeOfLastFrameChange = currentTime
            changeFrames(nextFrame)
        }
    }

    private suspend fun startTweening() {
        // Drop any earlier subscription so re-entering tweening doesn't stack frameTweened
        // handlers.
        frameTweenedDisposable.dispose()
        frameTweenedDisposable = animator.playhead.frameTweened.subscribe {
            if (!abortExpected) {
                // Something has moved our playhead without telling us.
                // Best we can do is make sure we record the new frame and the current time.
                configureUpdatedTimesForCurrentFrame()
            }
        }
        animator.systemRefreshFlow.collect {
            val now = currentTime
            val spanSinceLastFrameUpdate = now - timeOfLastFrameChange

            if (animator.playhead.frame == animator.length) {
                // We're on the last frame. Need to hang out for the dwell rate before looping.
                if (spanSinceLastFrameUpdate >= playRateForCurrentFrame.duration) {
                    timeOfLastFrameChange = now
                    timeOfLastTween = now
                    changeFrames(1)
                }
            } else {
                // Progress toward the next frame in play-rate units, capped at MAXIMUM_TWEEN. With
                // a 150 ms rate, 165 ms elapsed gives 1.1, and 300 ms gives 1.2.
                val amount = (spanSinceLastFrameUpdate / animator.playRate.duration).coerceAtMost(MAXIMUM_TWEEN)
                val overshoot = amount >= 1
                val tweeningRate = animator.tweeningRate
                val spanSinceLastTween = now - timeOfLastTween
                // An overshoot always applies, and a null tweeningRate tweens on every refresh.
                // Otherwise tweens are throttled to tweeningRate.
                val ready = overshoot || tweeningRate == null || spanSinceLastTween >= tweeningRate.duration
                if (ready) {
                    timeOfLastTween = now
                    val tween = (animator.playhead.frame + amount).coerceAtMost(animator.playhead.length.toDouble())

                    if (overshoot) {
                        // We've overshot the next frame. Reset the time of last frame change to reflect
                        // the actual "next" frame we are on. When we call changeFrames with the restricted
                        // tween, we don't want the span since last changed to equal an entire frame.
                        val excess = amount - 1
                        // Keep the excess past the frame boundary. With amount 1.1 and a 150 ms
                        // rate, the baseline becomes now minus 15 ms.
                        timeOfLastFrameChange = now - animator.playRate * excess
                        // Truncation picks the frame. From frame 3 with amount 1.1, this changes
                        // to frame 4 with tween 4.1.
                        changeFrames(tween.toInt(), tween)
                    } else {
                        // We track if this tween is expected so we don't update the timeOfLastFrameChange.
                        abortExpected = true
                        animator.playhead.tween(tween)
                        abortExpected = false
                    }
                }
            }
        }
    }

    // Redo our time calculations for the current frame. This is to track any time
    // for speed calculation where we lose a bit as we crossed over from one type
    // of animation to another. This keeps the baseline for calculations for when
    // we are back in the tight timing loop.
    private fun configureUpdatedTimesForCurrentFrame(now: Instant = currentTime) {
        // Backdate the baseline by the progress already made. At tweenPercentage 0.4 and a 150 ms
        // rate, this is now minus 60 ms.
        timeOfLastFrameChange = now - (animator.playRate * animator.playhead.tweenPercentage)
        timeOfLastTween = now
    }

    override fun abort(postAbortAction: () -> Unit) {
        if (!abortExpected) {
            // We abort frame changing when the user chooses to drag the playhead manually (in which case,
            // we need to reset the baseline for the time calculation algorithm to reflect where the user moved
            // the playhead to) or when it's time to loop (in which case, the act of looping by rejecting handlers
            // and reseting the playhead will setup the baseline again.)
            configureUpdatedTimesForCurrentFrame()
        }

        // The callback is captured before clearing, so it runs at most once. The aborted event
        // fires only when a frame change was pending.
        with(frameChangeAbortCallback) {
            frameChangeAbortCallback = null
            this?.invoke()
            postAbortAction()

            if (this != null) {
                // if this callback expected to abort a frame change, then notify any observers that a frame-change was aborted.
                animator.frameChangeAbortedSource.trigger(Unit)
            }
        }
    }

    override fun dispose() {
        animatingJob?.cancel()
        frameTweenedDisposable.dispose()
    }

    override fun isAnimatingMode() = true

    @Suppress("LongMethod")
    private suspend fun changeFrames(newIndex: Int, frameTween: Double = newIndex.toDouble()) {
        // Sliding applies only when wrapping back to frame 1.
        val sliding = animator.slidingEnabled && newIndex == 1
        val startTime = if (sliding) animator.slidingStartTime.beginSlide() else animator.startTime
        var active = true
        frameChangeAbortCallback = {
            animator.slidingStartTime.abortSlide()
            active = false
            animator.cancelDelay()
        }
        val startTimeForFrame = animator.calculateTimeForFrame(newIndex)
        val time = startTime.plus(startTimeForFrame)
        val nextStartTime =
            if (newIndex == animator.length) time else startTime.plus(animator.calculateTimeForFrame(newIndex + 1))

        animator.frameChangingSource.trigger(
            FrameChangingEvent(
                frame = newIndex,
                time = time,
                slideAmount = animator.slidingStartTime.pendingSlideAmount,
                frameRange = ComparableRange(time, nextStartTime)
            )
        )
        val reset = animator.awaitDelay()
        frameChangeAbortCallback = null

        // active turns false if abort ran while awaiting the delay, and then the playhead is left
        // untouched.
        if (active) {
            var tween = frameTween

            // After a delay reset, land exactly on the frame and restart both baselines from now.
            if (reset) {
                tween = newIndex.toDouble()
                val now = currentTime
                timeOfLastFrameChange = now
                timeOfLastTween = now
            }

            // This suppresses the baseline reset in the frameTweened subscriber and in abort while
            // this mode moves the playhead.
            abortExpected = true

            if (sliding) {
                animator.slidingStartTime.endSlide { animator.playhead.tween(tween) }
            } else {
                animator.playhead.tween(tween)
            }

            abortExpected = false
        }
    }

    /**
     * The last frame waits for dwellRate when set, otherwise for playRate.
     */
    private val playRateForCurrentFrame get() = if (isOnLastFrame) animator.dwellRate ?: animator.playRate else animator.playRate

    /**
     * Frames are 1-based and wrap. With length 10, frame 10 goes to 1 and frame 3 goes to 4.
     */
    private val nextFrame get() = animator.playhead.frame % animator.length + 1

    private val isOnLastFrame get() = animator.playhead.frame == animator.length

    private val canPlayNextFrame get() = animator.loopingEnabled || isOnLastFrame.not()
}

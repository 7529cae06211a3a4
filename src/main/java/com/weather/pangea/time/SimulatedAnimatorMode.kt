/*
 * Moves an Animator's playhead to frames requested through simulate instead of running an
 * animation. simulate adds a target to a bounded queue and pokes a state flow; the collector
 * launched by start drains the queue, and changeFrames announces each change, waits on the
 * animator's delay, then moves the playhead. An abort callback lives only during that wait, so
 * abort, cancelSimulation and dispose can cut it short, either retrying the target or dropping it.
 * Frames queued before start wait until start runs.
 */
package com.weather.pangea.time

import com.weather.pangea.core.ComparableRange
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

internal class SimulatedAnimatorMode(private val animator: Animator) : AnimatorMode {

    /**
     * Set only while changeFrames is waiting; abort clears it before calling it, so a second abort
     * finds null and fires no aborted event.
     */
    private var frameChangeAbortCallback: ((retryCurrent: Boolean) -> Unit)? = null

    private var animationActive: Boolean = false

    override fun isAnimationActive() = animationActive

    private var simulationJob: Job? = null

    /**
     * Each simulate stores a new Any, which never equals the previous value, so the StateFlow
     * emits again; the initial null is filtered out.
     */
    private val simulationFlow: MutableStateFlow<Any?> = MutableStateFlow(null)

    private val changeQueue = ArrayDeque<Int>()

    override fun start() {
        simulationJob = animator.mainScope.launch {
            simulationFlow.filterNotNull().collect {
                while (changeQueue.isNotEmpty()) {
                    val frame = changeQueue.removeFirst()
                    var newIndex = frame.coerceAtMost(animator.length)
                    // A retried abort loops again with the target re-clamped, since the length may
                    // have shrunk meanwhile.
                    while (newIndex != animator.playhead.frame) {
                        animationActive = true
                        val completed = changeFrames(newIndex)
                        if (completed) break // done, or not retrying: move on to the next queued frame
                        newIndex = frame.coerceAtMost(animator.length) // retry against the current length
                    }
                    animationActive = false
                }
            }
        }
    }

    override fun abort(postAbortAction: () -> Unit) {
        abort(postAbortAction, retryCurrent = true)
    }

    private fun abort(postAbortAction: (() -> Unit)?, retryCurrent: Boolean) {
        val callbackFnc = frameChangeAbortCallback
        frameChangeAbortCallback = null

        callbackFnc?.invoke(retryCurrent)
        postAbortAction?.invoke()

        // only notify when a frame change was actually in progress
        if (callbackFnc != null) {
            animator.frameChangeAbortedSource.trigger(Unit)
        }
    }

    override fun dispose() {
        // Emptied before the abort so the collector finds no further target once the current
        // change returns.
        changeQueue.clear()
        abort(postAbortAction = null, retryCurrent = false)
        simulationJob?.cancel()
    }


    override fun enableTweening(enabled: Boolean) = Unit
    override fun isAnimatingMode() = false

    override fun simulate(frame: Int, queue: Int) {
        if (frame !in 1..animator.length) {
            throw IndexOutOfBoundsException("The frame $frame is out of range [1, ${animator.length}]")
        }
        changeQueue.addLast(frame)
        // ensure queue does not exceed target size
        val maxQueue = (queue - 1).coerceAtLeast(1)
        while (changeQueue.size > maxQueue) { changeQueue.removeFirst() }
        simulationFlow.value = Any()

        // ensure an active animation is cancelled
        if (queue == 0) {
            abort(postAbortAction = null, retryCurrent = false)
        }
    }

    override fun findNextFrame(): FramePreview? = null

    override fun cancelSimulation() {
        changeQueue.clear()
        abort(postAbortAction = null, retryCurrent = false)
    }

    /**
     * Returns true when the move finished or was aborted without retry; false only for an abort
     * that asks to retry.
     */
    private suspend fun changeFrames(newIndex: Int): Boolean {
        val startTime = animator.startTime
        val key = newIndex
        var completed = true
        var retryCurrent = true
        frameChangeAbortCallback = { doRetry ->
            completed = false
            retryCurrent = doRetry
            animator.cancelDelay()
        }

        val changeTime = startTime + animator.calculateTimeForFrame(newIndex)

        // the range ends at the next frame's time, or at this frame's time for the last frame
        val rangeEnd: Instant = if (key == animator.length) {
            changeTime
        } else {
            startTime + animator.calculateTimeForFrame(key + 1)
        }

        // notify
        animator.frameChangingSource.trigger(FrameChangingEvent(
            key,
            changeTime,
            animator.slidingStartTime.pendingSlideAmount,
            ComparableRange(changeTime, rangeEnd)
        ))
        animator.awaitDelay()
        frameChangeAbortCallback = null
        if (completed) {
            animator.playhead.move(key)
        }
        return completed || !retryCurrent
    }

}

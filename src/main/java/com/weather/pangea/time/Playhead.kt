package com.weather.pangea.time

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event

/**
 * Tracks a position within a sequence of frames, ranging from 1 up to the length.
 *
 * Each tween refers to a point between two frames.
 * Changes to the tween and to the whole frame are posted to separate event sources.
 */
class Playhead(length: Int, frameTween: Double) {
    private val frameTweenSource = createEventSource<Double>()

    /**
     * The current tweened frame.
     *
     * The fraction of the tween allows you to smoothly slide content between two frames without needing to update separate properties.
     * */
    var frameTween = frameTween.coerceAtMost(length.toDouble())
        private set(value) {
            if (field != value) {
                // frame still reads the old value here, so this must run before field is assigned;
                // the frame event fires only when the whole part changes, e.g. 2.3 to 2.7 posts no
                // frame change.
                val notifyDirty = value.toInt() != frame
                field = value
                if (notifyDirty) {
                    // Frame listeners are notified before tween listeners, and both see the new
                    // value.
                    frameSource.trigger(frame)
                }
                frameTweenSource.trigger(value)
            }
        }

    /**
     * Event source signalling changes for the tweened frame between frames.
     */
    val frameTweened: EventSource<Double> = frameTweenSource

    private val frameSource = createEventSource<Int>()

    /**
     * Event source signalling changes for the frame.
     */
    val frameChanged: EventSource<Int> = frameSource

    /**
     * The currently active integer frame.
     */
    val frame: Int
        get() = frameTween.toInt()

    /** The percentage between this frame and the next. */
    val tweenPercentage: Double
        get() = frameTween - frame

    private val lengthSource = createEventSource<Int>()
    /**
     * Values of zero or below are rejected.
     */
    var length by event(lengthSource, length) { require(it > 0) { "length $it must be a positive number" } }
    val lengthChanged: EventSource<Int> = lengthSource

    /**
     * The progress along the playhead length.
     */
    val progress: Double
        get() = if (length == 1) 1.0 else ((frame - 1).toDouble() / (length - 1))

    init {
        // The constructor only caps the tween at length, so a tween below 1 (e.g. 0.5, frame 0)
        // fails here.
        require(frame > 0) { "frame $frame must be a positive number" }
        lengthSource.trigger(length)
        lengthChanged.subscribe {
            if (frame > length)
                // When the length shrinks below the current frame, the playhead snaps to the new
                // last frame and loses any tween.
                move(length)
        }
    }

    /**
     * Moves the playhead to a new frame, and clears any tween.
     */
    fun move(newFrame: Int) {
        if (newFrame !in 1..length) {
            throw IndexOutOfBoundsException("The frame $newFrame is out of range [1, $length]")
        }
        // A whole number clears the fraction; the setter posts nothing if the value is unchanged.
        frameTween = newFrame.toDouble()
    }

    /**
     * Advances the playhead by a set number of [frames].
     */
    @JvmOverloads
    fun forward(frames: Int = 1) {
        // Counts from the integer frame, so any tween is dropped: 2.5 forward by 1 gives 3. A
        // negative count moves backwards.
        val newFrameValue = frame + frames
        if (newFrameValue !in 1..length) {
            throw IndexOutOfBoundsException(
                "The frame $frame could not be advanced ahead by $frames frames. " +
                "As $newFrameValue is out of range [1, $length]"
            )
        }
        move(newFrameValue)
    }

    /**
     * Moves back the playhead by a set number of [frames].
     */
    @JvmOverloads
    fun backward(frames: Int = 1) {
        val newFrameValue = frame - frames
        if (newFrameValue !in 1..length) {
            throw IndexOutOfBoundsException(
                "The frame $frame could not be moved back by $frames frames. " +
                "As $newFrameValue is out of range [1, $length]"
            )
        }
        move(newFrameValue)
    }

    fun tweenForward(frames: Double) = run {
        // Keeps the fraction: 2.25 advanced by 1.5 gives 3.75.
        val newFrameTweenValue = frameTween + frames
        if (newFrameTweenValue !in 1.0..length.toDouble()) {
            throw IndexOutOfBoundsException(
                "The frame $frameTween could not be advanced ahead by $frames frames. " +
                "As $newFrameTweenValue is out of range [1, $length]"
            )
        }
        tween(newFrameTweenValue)
    }

    fun tweenBackward(frames: Double) = run {
        val newFrameTweenValue = frameTween - frames
        if (newFrameTweenValue !in 1.0..length.toDouble()) {
            throw IndexOutOfBoundsException(
                "The frame $frameTween could not be advanced back by $frames frames. " +
                    "As $newFrameTweenValue is out of range [1, $length]"
            )
        }
        tween(newFrameTweenValue)
    }

    fun moveToEnd() = move(length)

    fun moveToStart() = move(1)

    /**
     * Moves the playhead to the tweened position [frameTween], which must lie between 1 and the length.
     * See [tweenPercentage].
     */
    fun tween(frameTween: Double) {
        // Throws IllegalArgumentException, unlike the IndexOutOfBoundsException from the move and
        // step methods.
        require(frameTween in 1.0..length.toDouble()) { "The frameTween $frameTween is out of range [1, $length]"}
        this.frameTween = frameTween
    }

    /**
     * Completes all event sources on the playhead.
     */
    fun complete() {
        lengthSource.complete()
        frameSource.complete()
        frameTweenSource.complete()
    }

    constructor(length: Int): this(length, 1)
    /**
     * An integer frame becomes a tween with no fraction; the single-argument form starts at frame
     * 1.
     */
    constructor(length: Int, frame: Int): this(length, frame.toDouble())

}

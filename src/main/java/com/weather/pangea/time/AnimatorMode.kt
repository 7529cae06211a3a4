package com.weather.pangea.time

/**
 * An object implementing this interface can directly affect a playhead.
 */
internal interface AnimatorMode {

    /**
     * Tells whether this mode moves the playhead on its own.
     */
    fun isAnimatingMode(): Boolean

    /**
     * Starts automatically moving the animation playhead
     */
    fun start()

    /**
     * Tells the receiving object whether the animation playhead
     * is actively moving forward.
     */
    fun isAnimationActive(): Boolean

    /**
     * Calculates information about the next frame. This involves looking
     * ahead a frame in the case of an animation mode, but just maps the
     * playhead position for simulation modes.
     */
    fun findNextFrame(): FramePreview?

    /**
     * Tells the implementing [AnimatorMode] that it needs to stop changing the playhead,
     * then runs [postAbortAction].
     * @param postAbortAction a block to run once the mode has aborted.
     */
    fun abort(postAbortAction: () -> Unit)

    /**
     * Simulates the playhead to the given [frame] and [queue] positions.
     */
    fun simulate(frame: Int, queue: Int)

    /**
     * Tells the implementer that any pending simulation should stop.
     */
    fun cancelSimulation()

    /**
     * Clean up and stop all changes to the playhead.
     */
    fun dispose()

    /**
     * Enable or disable the tweening playhead.
     */
    fun enableTweening(enabled: Boolean)
}

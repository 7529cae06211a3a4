/*
 * Holds mutable animator settings, set either through the public properties or through chainable
 * with* methods that change and return the same instance. The frame and frameTween properties keep
 * each other in step through their setters. Equality and hashing cover every setting except
 * systemRefreshFlow and coroutineContext.
 */
package com.weather.pangea.time

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Instant

public class AnimatorOptions {
    public var dwellRate: TimeSpan? = null
    /**
     * Setting frame also sets frameTween to the same whole value, unless frameTween already
     * truncates to it. For example, frame = 3 turns a frameTween of 1.0 into 3.0 but leaves 3.4
     * alone. The guard keeps the two setters from calling each other without end.
     */
    public var frame: Int = 1
        set(value) {
            field = value
            if (frameTween.toInt() != value) {
                frameTween = value.toDouble()
            }
        }
    /**
     * Setting frameTween also sets frame to the value truncated toward zero, so 2.7 gives frame 2.
     * The frame setter then finds that frameTween.toInt() is already 2 and does not write back, so
     * 2.7 is kept.
     */
    public var frameTween: Double = 1.0
        set(value) {
            field = value
            if (frame != value.toInt()) {
                frame = value.toInt()
            }
        }
    public var loopingEnabled: Boolean = true
    public var playRate: TimeSpan? = null
    public var slidingEnabled: Boolean = true
    public var slidingRate: TimeSpan? = null
    public var startTime: Instant? = null
    public var storyBoard: List<FrameSpan>? = null
    public var systemRefreshFlow: Flow<*>? = null
    public var tweeningEnabled: Boolean = false
    public var tweeningRate: TimeSpan? = null
    public var coroutineContext: CoroutineContext? = null

    public constructor()

    /**
     * Each with* method assigns through the property, so the frame and frameTween setters still
     * run, and returns this same object so calls can be chained.
     */
    public fun withDwellRate(rate: TimeSpan?): AnimatorOptions = this.also { dwellRate = rate }

    public fun withFrame(frame: Int): AnimatorOptions = this.also { it.frame = frame }

    public fun withFrameTween(frameTween: Double): AnimatorOptions = this.also { it.frameTween = frameTween }

    public fun withLoopingEnabled(enabled: Boolean): AnimatorOptions = this.also { loopingEnabled = enabled }

    public fun withPlayRate(rate: TimeSpan?): AnimatorOptions = this.also { playRate = rate }

    public fun withSlidingEnabled(enabled: Boolean): AnimatorOptions = this.also { slidingEnabled = enabled }

    public fun withSlidingRate(rate: TimeSpan?): AnimatorOptions = this.also { slidingRate = rate }

    public fun withStartTime(startTime: Instant?): AnimatorOptions = this.also { it.startTime = startTime }

    public fun withStoryBoard(storyBoard: List<FrameSpan>?): AnimatorOptions = this.also { it.storyBoard = storyBoard }

    public fun withSystemRefreshFlow(systemRefreshFlow: Flow<*>): AnimatorOptions =
        this.also { it.systemRefreshFlow = systemRefreshFlow }

    public fun withTweeningEnabled(tweeningEnabled: Boolean): AnimatorOptions =
        this.also { it.tweeningEnabled = tweeningEnabled }

    public fun withTweeningRate(tweeningRate: TimeSpan?): AnimatorOptions = this.also { it.tweeningRate = tweeningRate }

    public fun withCoroutineContext(context: CoroutineContext?): AnimatorOptions =
        this.also { coroutineContext = context }

    /**
     * Compares field by field after an identity check and an exact runtime class check, so an
     * instance of a subclass never equals a plain AnimatorOptions.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AnimatorOptions
        if (dwellRate != other.dwellRate) return false
        if (frame != other.frame) return false
        if (frameTween != other.frameTween) return false
        if (loopingEnabled != other.loopingEnabled) return false
        if (playRate != other.playRate) return false
        if (slidingEnabled != other.slidingEnabled) return false
        if (slidingRate != other.slidingRate) return false
        if (startTime != other.startTime) return false
        if (storyBoard != other.storyBoard) return false
        if (tweeningEnabled != other.tweeningEnabled) return false
        if (tweeningRate != other.tweeningRate) return false
        return true
    }

    /**
     * Combines the same fields as equals using the usual multiply-by-31 sequence, with null
     * properties adding 0, so options that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = dwellRate?.hashCode() ?: 0
        result = 31 * result + frame
        result = 31 * result + frameTween.hashCode()
        result = 31 * result + loopingEnabled.hashCode()
        result = 31 * result + (playRate?.hashCode() ?: 0)
        result = 31 * result + slidingEnabled.hashCode()
        result = 31 * result + (slidingRate?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (storyBoard?.hashCode() ?: 0)
        result = 31 * result + tweeningEnabled.hashCode()
        result = 31 * result + (tweeningRate?.hashCode() ?: 0)
        return result
    }
}

/*
 * Forwards tweening state to a renderer Tweening, skipping renderer calls when the enable flag,
 * time list or frame time equal the last values set.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.renderer.Tweening

internal class TweeningWrapper(private val tweening: Tweening) : RendererTweening {
    override var isRadar: Boolean = false

    override var tweeningEnabled: Boolean
        get() = tweening.enableTweening
        set(value) {
            if (value != tweening.enableTweening) {
                tweening.enableTweening = value
            }
        }

    private var tweenTimes = emptyList<Long>()

    private var tweenFrame = -1.0

    override fun setTweenTimes(times: List<Long>, tweenFrame: Double) {
        if (times != tweenTimes) {
            tweening.setTimeArray(times.toLongArray())
            tweenTimes = times
            // A changed time list resends the frame time even when the frame time itself is
            // unchanged.
            tweening.setFrameTime(tweenFrame)
        } else if (this.tweenFrame != tweenFrame) {
            tweening.setFrameTime(tweenFrame)
        }
        this.tweenFrame = tweenFrame
    }
}

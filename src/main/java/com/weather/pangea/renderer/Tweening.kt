package com.weather.pangea.renderer

/**
 * A native layer that blends between the frames of [setTimeArray] at the position [setFrameTime].
 */
interface Tweening {
    var enableTweening: Boolean

    fun getTimeArray(): LongArray

    fun setTimeArray(value: LongArray)

    fun getFrameTime(): Double

    fun setFrameTime(value: Double)
}

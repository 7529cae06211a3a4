package com.weather.pangea.mapbox.internal

/**
 * A renderer layer that blends between frames: [setTweenTimes] gives the frame times (epoch
 * milliseconds) and the position between them.
 */
interface RendererTweening {
    var isRadar: Boolean

    var tweeningEnabled: Boolean

    fun setTweenTimes(times: List<Long>, tweenFrame: Double)
}

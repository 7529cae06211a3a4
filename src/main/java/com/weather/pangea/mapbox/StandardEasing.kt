/*
 * Maps animation progress onto a symmetric cosine ease-in-ease-out curve.
 */
package com.weather.pangea.mapbox

import android.animation.TimeInterpolator
import kotlin.math.cos

/**
 * Standard easing curve.
 * y = 0.5 * cos((x+1)π) + 0.5.
 */
internal object StandardEasing : TimeInterpolator {
    override fun getInterpolation(input: Float): Float {
        // Input 0 gives 0, 0.5 gives 0.5, 1 gives 1.
        return (0.5 * cos((input + 1) * Math.PI) + 0.5).toFloat()
    }

}

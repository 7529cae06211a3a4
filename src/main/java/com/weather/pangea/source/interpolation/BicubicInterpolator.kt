package com.weather.pangea.source.interpolation

/**
 * An [Interpolator] over a 4 by 4 block of samples: [reset] takes the sixteen samples row by row,
 * the cell being interpolated lying between the 6th, 7th, 10th and 11th.
 */
interface BicubicInterpolator : Interpolator {
    fun reset(
        p1: Float,
        p2: Float,
        p3: Float,
        p4: Float,
        p5: Float,
        p6: Float,
        p7: Float,
        p8: Float,
        p9: Float,
        p10: Float,
        p11: Float,
        p12: Float,
        p13: Float,
        p14: Float,
        p15: Float,
        p16: Float
    )
}

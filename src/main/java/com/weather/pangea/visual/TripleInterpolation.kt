/*
 * Combines three per-component interpolation functions into one function over Triple values, so a
 * Triple can be used wherever a (start, end, ratio) interpolator is expected. Each component is
 * interpolated independently with the same ratio.
 */
package com.weather.pangea.visual

/** Utility interpolation to interpolate [Triple] types. */
public class TripleInterpolation<ValueT1, ValueT2, ValueT3>(
    private val firstInterpolation: (ValueT1, ValueT1, Double) -> ValueT1,
    private val secondInterpolation: (ValueT2, ValueT2, Double) -> ValueT2,
    private val thirdInterpolation: (ValueT3, ValueT3, Double) -> ValueT3
) : (Triple<ValueT1, ValueT2, ValueT3>, Triple<ValueT1, ValueT2, ValueT3>, Double) -> Triple<ValueT1, ValueT2, ValueT3> {

    /**
     * With linear numeric interpolators, start (0, 10, 2) and end (4, 20, 2) at ratio 0.5 give (2,
     * 15, 2).
     */
    override fun invoke(
        start: Triple<ValueT1, ValueT2, ValueT3>,
        end: Triple<ValueT1, ValueT2, ValueT3>,
        ratio: Double
    ): Triple<ValueT1, ValueT2, ValueT3> =
        Triple<ValueT1, ValueT2, ValueT3>(
            first = firstInterpolation.invoke(start.first, end.first, ratio),
            second = secondInterpolation.invoke(start.second, end.second, ratio),
            third = thirdInterpolation.invoke(start.third, end.third, ratio)
        )
}

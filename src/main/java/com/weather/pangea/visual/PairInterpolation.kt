/*
 * Wraps two per-component interpolation functions into one function that interpolates a Pair,
 * applying the first to both first values and the second to both second values with the same
 * ratio.
 */
package com.weather.pangea.visual

class PairInterpolation<ValueT1, ValueT2>(
    private val firstInterpolation: (ValueT1, ValueT1, Double) -> ValueT1,
    private val secondInterpolation: (ValueT2, ValueT2, Double) -> ValueT2
) : (Pair<ValueT1, ValueT2>, Pair<ValueT1, ValueT2>, Double) -> Pair<ValueT1, ValueT2> {

    /**
     * The result is a new Pair built from the two component results.
     */
    override fun invoke(
        start: Pair<ValueT1, ValueT2>,
        end: Pair<ValueT1, ValueT2>,
        ratio: Double
    ): Pair<ValueT1, ValueT2> = firstInterpolation(start.first, end.first, ratio) to
            secondInterpolation(start.second, end.second, ratio)
}

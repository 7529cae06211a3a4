package com.weather.pangea.visual

/**
 * Represents a [CalculatedDouble] that produces its value by multiplying the input value
 * by [slope] and adding [offset].
 */
data class LinearFunction(val slope: Double = 1.0, val offset: Double = 0.0) : CalculatedDouble {
    companion object {
        val IDENTITY = LinearFunction()
    }

    /**
     * Example: slope 2, offset 1 maps input 3 to 7.
     */
    override fun resolve(input: Double): Double = slope * input + offset
}

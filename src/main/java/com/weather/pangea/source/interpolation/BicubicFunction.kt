package com.weather.pangea.source.interpolation

/**
 * Two-dimensional bicubic interpolation function.
 */
@Suppress("TooManyFunctions")
internal class BicubicFunction constructor(
    private val coefficients: DoubleArray
) {
    private companion object {
        const val N = 4
    }

    private val coefficientsArray = Array(N) { DoubleArray(N) }

    private val x = DoubleArray(N) { 0.0 }

    private val y = DoubleArray(N) { 0.0 }

    /**
     * The zeroth power is always 1. value() only overwrites indexes 1 to 3.
     */
    init {
        x[0] = 1.0
        y[0] = 1.0
    }

    internal fun reset() {
        // Populate the coefficient matrix row-wise.
        coefficientsArray.forEachIndexed { row, doubles ->
            for (col in doubles.indices) {
                // coefficients are read as column-major, at index row + 4 * col. For example,
                // coefficients[6] lands in coefficientsArray[2][1].
                doubles[col] = coefficients[row + 4 * col]
            }
        }
    }

    /**
     * Computes the value of the function at point (x, y).
     */
    internal fun value(x: Double, y: Double): Double {
        // The result is the sum of c(a, b) * x^a * y^b over a and b in 0..3.
        this.x[1] = x
        this.x[2] = x * x
        this.x[3] = this.x[2] * x

        this.y[1] = y
        this.y[2] = y * y
        this.y[3] = this.y[2] * y

        // Compute the interpolated value
        return (0 until N)
            .fold(initial = 0.0, operation = { acc, a -> acc + sumOfProducts(a) * this.x[a] })
    }

    /**
     * Sum of c(a,b) * y^b for b in 0..3.
     */
    private fun sumOfProducts(aIndex: Int): Double =
        (1 until N)
            .fold(coefficientsArray[aIndex][0], { acc, b -> acc + coefficientsArray[aIndex][b] * y[b] })
}

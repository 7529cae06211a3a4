package com.weather.pangea.source.interpolation

private const val SIZE = 4

/**
 * A bicubic patch over the middle cell of a 4 by 4 block of samples, [data] indexed
 * [row][column]. The cell lies between rows 1 and 2 and columns 1 and 2; the outer samples give
 * the slopes at its corners (central differences). [data] may change: [reset] rebuilds the patch
 * from its current values.
 */
internal class BicubicInterpolatingFunction(private val data: Array<DoubleArray>) {
    // Coefficients c(i, j) of row^i * column^j, kept column-major as BicubicFunction reads them.
    private val coefficients = DoubleArray(SIZE * SIZE)
    private val function = BicubicFunction(coefficients)

    // Corner values and slopes, laid out as in the standard bicubic form.
    private val corners = Array(SIZE) { DoubleArray(SIZE) }
    private val product = Array(SIZE) { DoubleArray(SIZE) }

    init {
        reset()
    }

    fun reset() {
        for (i in 0..1) {
            for (j in 0..1) {
                val row = 1 + i
                val column = 1 + j
                corners[i][j] = data[row][column]
                corners[i][j + 2] = (data[row][column + 1] - data[row][column - 1]) / 2
                corners[i + 2][j] = (data[row + 1][column] - data[row - 1][column]) / 2
                corners[i + 2][j + 2] = (data[row + 1][column + 1] - data[row + 1][column - 1] -
                    data[row - 1][column + 1] + data[row - 1][column - 1]) / 4
            }
        }
        // coefficients = M * corners * M^T
        for (i in 0 until SIZE) {
            for (j in 0 until SIZE) {
                product[i][j] = (0 until SIZE).sumOf { k -> MATRIX[i][k] * corners[k][j] }
            }
        }
        for (i in 0 until SIZE) {
            for (j in 0 until SIZE) {
                coefficients[i + SIZE * j] = (0 until SIZE).sumOf { k -> product[i][k] * MATRIX[j][k] }
            }
        }
        function.reset()
    }

    /** The value at [row] and [column], each from 0 to 1 across the middle cell. */
    fun value(row: Double, column: Double): Double = function.value(row, column)

    private companion object {
        val MATRIX = arrayOf(
            doubleArrayOf(1.0, 0.0, 0.0, 0.0),
            doubleArrayOf(0.0, 0.0, 1.0, 0.0),
            doubleArrayOf(-3.0, 3.0, -2.0, -1.0),
            doubleArrayOf(2.0, -2.0, 1.0, 1.0)
        )
    }
}

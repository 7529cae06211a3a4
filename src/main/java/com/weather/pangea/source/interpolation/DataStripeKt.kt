/*
 * Builds DataStripe views over an edge row or column of a row-major square tile array; each view
 * reads the array through an index formula. An empty array yields EmptyDataStripe, so every read
 * returns NaN.
 */
@file:JvmName("DataStripeKt")

package com.weather.pangea.source.interpolation

internal fun FloatArray.topStripe(dimension: Int): DataStripe {
    return if (isEmpty()) EmptyDataStripe
    else DataStripe { i -> this[i] }
}

internal fun FloatArray.bottomStripe(dimension: Int): DataStripe {
    return if (isEmpty()) EmptyDataStripe
    else {
        // For dimension 4 the bottom row starts at index 12, and rightStripe reads index i*4+3.
        val index = (dimension - 1) * dimension
        DataStripe { i -> this[i + index] }
    }
}

internal fun FloatArray.leftStripe(dimension: Int): DataStripe {
    return if (isEmpty()) EmptyDataStripe
    else DataStripe { i -> this[i * dimension] }
}

internal fun FloatArray.rightStripe(dimension: Int): DataStripe {
    return if (isEmpty()) EmptyDataStripe
    else {
        val index = dimension - 1
        DataStripe { i -> this[i * dimension + index] }
    }
}

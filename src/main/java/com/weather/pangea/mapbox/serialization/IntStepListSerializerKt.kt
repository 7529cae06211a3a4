/*
 * Converts step lists between integer and double forms, changing only each step's number and
 * keeping its value, the extension flags and the interpolation.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.DoubleStep
import com.weather.pangea.visual.DoubleStepList
import com.weather.pangea.visual.IntStep
import com.weather.pangea.visual.IntStepList

/**
 * toInt truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
 */
fun DoubleStepList.toIntStepList(): IntStepList {
    return IntStepList(
        steps = steps.map { IntStep(value = it.value, number = it.number.toInt()) },
        minimumExtended = minimumExtended,
        maximumExtended = maximumExtended,
        interpolation = interpolation
    )
}

/**
 * Every Int fits exactly in a Double, so this direction loses nothing.
 */
fun IntStepList.toDoubleStepList(): DoubleStepList {
    return DoubleStepList(
        steps = steps.map { DoubleStep(value = it.value, number = it.number.toDouble()) },
        minimumExtended = minimumExtended,
        maximumExtended = maximumExtended,
        interpolation = interpolation
    )
}

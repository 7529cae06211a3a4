package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.DoubleStepList

/**
 * Returns a serializable instance of this [DoubleStepList].
 */
internal fun DoubleStepList.toSurrogate(): DoubleStepListSurrogate {
    // Interpolation and both extension flags are grouped into one options object for
    // serialization.
    return DoubleStepListSurrogate(
        steps, StepListOptions(interpolation, minimumExtended, maximumExtended)
    )
}

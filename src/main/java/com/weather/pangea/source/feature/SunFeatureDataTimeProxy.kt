package com.weather.pangea.source.feature

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Validity

/**
 * Holds a time string and builds the matching [DataTime] for a given [Validity].
 */
internal interface SunFeatureDataTimeProxy {
    val timeString: String
    /**
     * May return null when no DataTime can be built.
     */
    fun build(validity: Validity): DataTime
}

/*
 * Decodes feature options and copies them onto a FeatureOptions; expires and time use dedicated
 * serializers, and omitted fields keep the constructor defaults.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.FeatureOptions
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
 class FeatureOptionsDto(
    private val id: NullForUndefined<String> = NullForUndefined(null),
    @Serializable(with = InstantSerializer::class) private val expires: Instant? = null,
    private val levelOfDetail: NullForUndefined<UInt> = NullForUndefined(null),
    private val weight: Double = 0.0,
    @Serializable(with = DataTimeSerializer::class) private val time: DataTime? = null
) {

    /**
     * Builds a new FeatureOptions per call; a null id or time stays null, and a level of detail of
     * 5 becomes 5.0.
     */
    internal fun toOptions() = FeatureOptions().also {
        it.id = id.value
        it.expires = expires
        // A missing level of detail is reported as -1
        it.levelOfDetail = levelOfDetail.value?.toDouble() ?: -1.0
        it.weight = weight
        it.time = time
    }
}

package com.weather.pangea.source.feature

import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoBounds

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Contains information about a geofeature set product
 */
@Serializable
data class SunFeatureProductMetadata(

    /**
     * Set of tile zoom levels to use when assembling vector tiles.
     */
    internal val pyramid: List<Int>,

    /**
     * Default validity of the feature set. Features that do not have
     * their own timing information will receive this validity as a default.
     */
    @Contextual
    internal val defaultValidity: Validity = Validity.INFINITE_FORWARD,

    /**
     * Controls rendered behavior of features with respect to time
     */
    @Contextual
    internal val timeMode: FeatureTimeMode = FeatureTimeMode.TIMED,

    /**
     * Collection of geography over which this feature set has coverage.
     */
    internal val coverage: List<@Contextual GeoBounds> = listOf(GeoBounds.WORLD),

    /**
     * Metadata path to select the correct style
     */
    internal val properties: List<String>
)

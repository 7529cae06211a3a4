package com.weather.pangea.source.feature

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * Describes whether a feature is best understood as occuring at a single instant in time,
 * or if its exist in a given range of time.
 */
@ExperimentalPangeaApi
public enum class FeatureTimeMode {
    /**
     * Assume features occur at a single instant in time.
     */
    TIMED,

    /**
     * Assume features occur in a given range of time.
     */
    RANGED,

    /**
     * Assume features either occur at a single instant in time or occur in a given range of time,
     * depending on the specific feature.
     */
    MIXED
}

package com.weather.pangea.data

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * Defines how [PackedPixelTileProviderOptions] tiles should arrange bootstrap/range components.
 */
@ExperimentalPangeaApi
enum class PackedPixelAlignment {
    /**
     * Bootstrap and range components are arranged as two vertical slices
     * for each axis in the texture.
     */
    STACKED,

    /**
     * Bootstrap and range components are arranged in an interleaved
     * pattern for each axis.
     */
    INTERLEAVED
}

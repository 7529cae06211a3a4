package com.weather.pangea.source.grid

import com.weather.pangea.core.ExperimentalPangeaApi

/** Type which specifies whether a packed sun index's tiers increase in time or products. */
@ExperimentalPangeaApi
public enum class SunPackedAxis {
    /**
     * TIME: successive tiers step through times rather than products.
     */
    TIME,
    PRODUCT
}

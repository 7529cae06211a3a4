package com.weather.pangea.data

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * ENUM to represent all the available administrative levels. A level can have
 * several [Feature]
 *
 * @see [Feature]
 * @see [AdministrativeFeaturesEvent]
 */
@ExperimentalPangeaApi
enum class AdministrativeLevel {
    /**
     * Numbers match the level0 to level4 lists of AdministrativeFeatures.
     */
    LEVEL_0,
    LEVEL_1,
    LEVEL_2,
    LEVEL_3,
    LEVEL_4
}

package com.weather.pangea.data

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * Model containing a list of available features of an administrative
 * level
 *
 * @property level available administrative level of the list of features
 * @property features available features for the corresponding [level]
 *
 * @see [AdministrativeLevel]
 * @see [Feature]
 */
@ExperimentalPangeaApi
data class AdministrativeFeaturesEvent(
    val features: List<Feature>,
    val level: AdministrativeLevel
)

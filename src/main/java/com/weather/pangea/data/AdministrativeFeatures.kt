package com.weather.pangea.data

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * Model containing all of the available level of administrative features
 *
 * @property level0 list of available administrative features at level 0. Defaults to
 * an empty list
 * @property level1 list of available administrative features at level 1. Defaults to
 * an empty list
 * @property level2 list of available administrative features at level 2. Defaults to
 * an empty list
 * @property level3 list of available administrative features at level 3. Defaults to
 * an empty list
 * @property level4 list of available administrative features at level 4. Defaults to
 * an empty list
 *
 * @see [AdministrativeLevel]
 * @see [Feature]
 */
@ExperimentalPangeaApi
data class AdministrativeFeatures(
    val level0: List<Feature> = emptyList(),
    val level1: List<Feature> = emptyList(),
    val level2: List<Feature> = emptyList(),
    val level3: List<Feature> = emptyList(),
    val level4: List<Feature> = emptyList()
)

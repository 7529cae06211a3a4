/*
 * Holds optional boundary styles for administrative levels 0 through 4, where a null level has no
 * style. The secondary constructor copies all five levels from an AdministrativeStyleOptions
 * builder.
 */
package com.weather.pangea.layer.choropleth

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.visual.BoundaryStyle

/**
 * The collection of styles for each level of administrative areas.
 */
@ExperimentalPangeaApi
data class AdministrativeStyle(
    val level0: BoundaryStyle? = null,
    val level1: BoundaryStyle? = null,
    val level2: BoundaryStyle? = null,
    val level3: BoundaryStyle? = null,
    val level4: BoundaryStyle? = null
) {
    /**
     * Reads the builder's fields once, so reassigning them afterwards does not change this
     * instance.
     */
    constructor(options: AdministrativeStyleOptions) :
        this(options.level0, options.level1, options.level2, options.level3, options.level4)
}

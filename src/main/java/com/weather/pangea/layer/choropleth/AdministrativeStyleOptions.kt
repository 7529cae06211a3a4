/*
 * Mutable builder for AdministrativeStyle. Each with-method sets one level and returns the same
 * instance through apply, so calls can be chained. The finished builder is then passed to
 * AdministrativeStyle's constructor, which reads all five levels once.
 */
package com.weather.pangea.layer.choropleth

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.visual.BoundaryStyle

@ExperimentalPangeaApi
class AdministrativeStyleOptions {
    /**
     * All levels start as null, meaning no style for that level.
     */
    var level0: BoundaryStyle? = null
    var level1: BoundaryStyle? = null
    var level2: BoundaryStyle? = null
    var level3: BoundaryStyle? = null
    var level4: BoundaryStyle? = null

    fun withLevel0(level0: BoundaryStyle?) = apply {
        this.level0 = level0
    }
    fun withLevel1(level1: BoundaryStyle?) = apply {
        this.level1 = level1
    }
    fun withLevel2(level2: BoundaryStyle?) = apply {
        this.level2 = level2
    }
    fun withLevel3(level3: BoundaryStyle?) = apply {
        this.level3 = level3
    }
    fun withLevel4(level4: BoundaryStyle?) = apply {
        this.level4 = level4
    }
}

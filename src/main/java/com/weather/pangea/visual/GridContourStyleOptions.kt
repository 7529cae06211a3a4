/*
 * Mutable builder for isobands, isolines and resolution, which GridContourStyle's internal
 * constructor copies into an immutable style. Each with function assigns its field and returns
 * this same instance, so calls can be chained.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.PropertyDelegates
import kotlin.Pair

@Suppress("SimplifiableCall", "ConvertLambdaToReference")
class GridContourStyleOptions internal constructor() {

    var isobands: List<Pair<DoubleRange, IsobandStyle>> = emptyList()

    var isolines: List<Pair<Double, IsolineStyle>> = emptyList()

    /**
     * Starts at 1.0. The require rejects any value outside the inclusive 0.0 to 1.0 range, such as
     * 1.5, with IllegalArgumentException.
     */
    var resolution: Double by PropertyDelegates.precondition(1.0) {
        require(it in RESOLUTION_RANGE) { "Resolution, $it, must be in range 0.0 to 1.0" }
    }

    infix fun withIsobands(isobands: List<Pair<DoubleRange, IsobandStyle>>) = this.also { this.isobands = isobands }
    infix fun withIsolines(isolines: List<Pair<Double, IsolineStyle>>) = this.also { this.isolines = isolines }
    infix fun withResolution(resolution: Double) = this.also { this.resolution = resolution }
}

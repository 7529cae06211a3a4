/*
 * Immutable particle appearance that combines optional line and sprite styles with direction and
 * speed variance ranges. It can be built directly or from a ParticleStyleOptions object.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
data class ParticleStyle(
    val lines: ParticleLineStyle? = null,
    val sprites: ParticleSpriteStyle? = null,
    val directionVariance: CalculatedDoubleRange = DoubleRangeLiteral.ZERO,
    val speedVariance: CalculatedDoubleRange = DoubleRangeLiteral.ZERO
) {
    constructor(options: ParticleStyleOptions) : this(
        lines = options.lines,
        sprites = options.sprites,
        directionVariance = options.directionVariance,
        speedVariance = options.speedVariance
    )

    companion object {
        // The default draws lines using ParticleLineStyle.DEFAULT, with no sprites and zero
        // variances.
        val DEFAULT = ParticleStyle(ParticleLineStyle.DEFAULT)
    }
}

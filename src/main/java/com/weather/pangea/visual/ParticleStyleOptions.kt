/*
 * Mutable builder for ParticleStyle fields. Every with method returns this same instance, whether
 * it uses apply or an explicit return, so calls chain before the object goes to ParticleStyle's
 * options constructor.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
class ParticleStyleOptions {

    /**
     * Both lines and sprites may be null, and leaving both null gives a style with neither set.
     */
    var lines: ParticleLineStyle? = null
    var sprites: ParticleSpriteStyle? = null
    var directionVariance: CalculatedDoubleRange = DoubleRangeLiteral.ZERO
    var speedVariance: CalculatedDoubleRange = DoubleRangeLiteral.ZERO

    fun withLines(lines: ParticleLineStyle?): ParticleStyleOptions {
        this.lines = lines
        return this
    }

    fun withSprites(sprites: ParticleSpriteStyle?): ParticleStyleOptions {
        this.sprites = sprites
        return this
    }
    fun withDirectionVariance(directionVariance: CalculatedDoubleRange) = apply {
        this.directionVariance = directionVariance
    }

    fun withSpeedVariance(speedVariance: CalculatedDoubleRange) = apply {
        this.speedVariance = speedVariance
    }
}

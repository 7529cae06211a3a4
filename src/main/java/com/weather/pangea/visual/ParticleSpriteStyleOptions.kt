/*
 * Mutable builder for sprite settings whose defaults match ParticleSpriteStyle's constructor
 * defaults, so an untouched options object yields the same style as passing the images alone. Each
 * with method sets one field and returns the same instance through apply, so calls can be chained.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
class ParticleSpriteStyleOptions {

    var imageIndex: CalculatedInt = IntLiteral.ZERO
    var rotation: CalculatedDouble = DoubleLiteral.ZERO
    var rotationVariance: CalculatedDoubleRange = DoubleRangeLiteral.ZERO
    var scale: CalculatedDouble = DoubleLiteral.ONE
    var scaleVariance: CalculatedDoubleRange = DoubleRangeLiteral.ZERO
    /**
     * A null tint is allowed and is the default.
     */
    var tint: CalculatedColor? = null
    var tintBase: Int = WHITE


    fun withImageIndex(imageIndex: CalculatedInt) = apply { this.imageIndex = imageIndex }
    fun withRotation(rotation: CalculatedDouble) = apply { this.rotation = rotation }
    fun withRotationVariance(rotationVariance: CalculatedDoubleRange) = apply {
        this.rotationVariance = rotationVariance
    }

    fun withScale(scale: CalculatedDouble) = apply { this.scale = scale }
    fun withScaleVariance(scaleVariance: CalculatedDoubleRange) = apply {
        this.scaleVariance = scaleVariance
    }

    fun withTint(tint: CalculatedColor?) = apply { this.tint = tint }
    fun withTintBase(tintBase: Int) = apply { this.tintBase = tintBase }
}

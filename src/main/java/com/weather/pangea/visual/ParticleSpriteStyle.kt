/*
 * Immutable sprite look for particles: a list of image names, plus a calculated image index,
 * rotation and scale with their variance ranges, an optional tint and an integer tint base. It can
 * be built directly, from a ParticleSpriteStyleOptions object, or through windstream.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
data class ParticleSpriteStyle(
    val images: List<String>,
    val imageIndex: CalculatedInt = IntLiteral.ZERO,
    val rotation: CalculatedDouble = DoubleLiteral.ZERO,
    val rotationVariance: CalculatedDoubleRange = DoubleRangeLiteral.ZERO,
    val scale: CalculatedDouble = DoubleLiteral.ONE,
    val scaleVariance: CalculatedDoubleRange = DoubleRangeLiteral.ZERO,
    val tint: CalculatedColor? = null,
    val tintBase: Int = WHITE
) {
    /**
     * Reads each option's current value once, so later setter calls on the same options object
     * leave this style unchanged.
     */
    constructor(images: List<String>, options: ParticleSpriteStyleOptions) : this(
        images = images,
        imageIndex = options.imageIndex,
        rotation = options.rotation,
        rotationVariance = options.rotationVariance,
        scale = options.scale,
        scaleVariance = options.scaleVariance,
        tint = options.tint,
        tintBase = options.tintBase
    )
    companion object {
        // Wraps the single image in a list and keeps every other default: index zero, no rotation,
        // scale one and no tint.
        fun windstream(image: String): ParticleSpriteStyle {
            return ParticleSpriteStyle(listOf(image))
        }
    }
}

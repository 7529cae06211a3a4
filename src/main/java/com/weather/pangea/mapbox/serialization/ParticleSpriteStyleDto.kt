/*
 * Holds a particle sprite style decoded by kotlinx.serialization and turns it into the runtime
 * ParticleSpriteStyle; the private fields are read only by toParticleSpriteStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.CalculatedColor
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.CalculatedDoubleRange
import com.weather.pangea.visual.CalculatedInt
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.DoubleRangeLiteral
import com.weather.pangea.visual.IntLiteral
import com.weather.pangea.visual.ParticleSpriteStyle
import com.weather.pangea.visual.ParticleSpriteStyleOptions
import com.weather.pangea.visual.WHITE
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input take the defaults: no images, image index 0, rotation 0, zero-width
 * variance ranges, scale 1, no tint and a WHITE tint base.
 */
@Serializable
class ParticleSpriteStyleDto(
    private val images: List<String> = emptyList(),
    @Serializable(with = CalculatedIntSerializer::class)
    private val imageIndex: CalculatedInt = IntLiteral(0),
    @Serializable(with = CalculatedDoubleSerializer::class)
    private val rotation: CalculatedDouble = DoubleLiteral(0.0),
    @Serializable(with = CalculatedDoubleRangeSerializer::class)
    private val rotationVariance: CalculatedDoubleRange = DoubleRangeLiteral(DoubleRange(0.0,0.0)),
    @Serializable(with = CalculatedDoubleSerializer::class)
    private val scale: CalculatedDouble = DoubleLiteral(1.0),
    @Serializable(with = CalculatedDoubleRangeSerializer::class)
    private val scaleVariance: CalculatedDoubleRange = DoubleRangeLiteral(DoubleRange(0.0,0.0)),
    @Serializable(with = CalculatedColorSerializer::class)
    private val tint: CalculatedColor? = null,
    @Serializable(with = ColorSerializer::class)
    private val tintBase: Int = WHITE,
) {
    /**
     * Builds a new ParticleSpriteStyleOptions, copies each styling field onto it inside also, then
     * passes it with the image list to ParticleSpriteStyle, so every call yields a new options
     * object.
     */
    internal fun toParticleSpriteStyle(): ParticleSpriteStyle =
            ParticleSpriteStyle(images, ParticleSpriteStyleOptions().also {
                it.imageIndex = imageIndex
                it.rotation = rotation
                it.rotationVariance = rotationVariance
                it.scale = scale
                it.scaleVariance = scaleVariance
                // A null tint, the default, is assigned as null rather than skipped.
                it.tint = tint
                it.tintBase = tintBase
            })
}

/*
 * Holds particle style settings as decoded by kotlinx.serialization. toParticleStyle fills a fresh
 * ParticleStyleOptions from them and wraps it in a ParticleStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.CalculatedDoubleRange
import com.weather.pangea.visual.DoubleRangeLiteral
import com.weather.pangea.visual.ParticleStyle
import com.weather.pangea.visual.ParticleStyleOptions
import kotlinx.serialization.Serializable

/**
 * Absent lines or sprites decode as null. Absent variances decode as the literal range 0.0 to 0.0.
 */
@Serializable
public class ParticleStyleDto(
    private val lines: ParticleLineStyleDto? = null,
    private val sprites: ParticleSpriteStyleDto? = null,
    @Serializable(CalculatedDoubleRangeSerializer::class)
    private val directionVariance: CalculatedDoubleRange = DoubleRangeLiteral(DoubleRange(0.0, 0.0)),
    @Serializable(CalculatedDoubleRangeSerializer::class)
    private val speedVariance: CalculatedDoubleRange = DoubleRangeLiteral(DoubleRange(0.0, 0.0))
) {
    internal fun toParticleStyle() =
            ParticleStyle(ParticleStyleOptions().also {
                // Each nested block converts only when present, so a missing block leaves that
                // option null.
                it.lines = lines?.toParticleLineStyle()
                it.sprites = sprites?.toParticleSpriteStyle()
                it.directionVariance = directionVariance
                it.speedVariance = speedVariance
            })
}

/*
 * Deserializable description of a particle line style whose omitted fields default to width 1.0,
 * length 0.5 and a magenta color literal, converted into a ParticleLineStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedColor
import com.weather.pangea.visual.ColorLiteral
import com.weather.pangea.visual.MAGENTA
import com.weather.pangea.visual.ParticleLineStyle
import com.weather.pangea.visual.ParticleLineStyleOptions
import kotlinx.serialization.Serializable

@Serializable
class ParticleLineStyleDto(
    private val width: Double = 1.0,
    private val length: Double = 0.5,
    @Serializable(with = CalculatedColorSerializer::class) private val color: CalculatedColor = ColorLiteral(MAGENTA)
) {
    /**
     * The this@ParticleLineStyleDto labels are required because inside apply the bare names width,
     * length and color resolve to the options object's own properties.
     */
    internal fun toParticleLineStyle() = ParticleLineStyle(ParticleLineStyleOptions().apply {
        width = this@ParticleLineStyleDto.width
        length = this@ParticleLineStyleDto.length
        color = this@ParticleLineStyleDto.color
    })
}

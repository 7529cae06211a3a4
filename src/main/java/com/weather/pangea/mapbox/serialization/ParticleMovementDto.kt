/*
 * Deserializable particle movement settings holding four CalculatedDouble values, each decoded
 * through CalculatedDoubleSerializer and defaulting to LinearFunction.IDENTITY when absent. The
 * caller picks a conversion for the kind of particle source in use: speed and direction build a
 * speed-direction movement, while u and v build a UV movement.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.particle.ParticleMovement
import com.weather.pangea.layer.particle.SpeedDirectionMovement
import com.weather.pangea.layer.particle.UVMovement
import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.source.particle.UVParticleSource
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.LinearFunction
import kotlinx.serialization.Serializable

@Serializable
class ParticleMovementDto(
    @Serializable(with = CalculatedDoubleSerializer::class) private val speed: CalculatedDouble = LinearFunction.IDENTITY,
    @Serializable(with = CalculatedDoubleSerializer::class) private val direction: CalculatedDouble = LinearFunction.IDENTITY,
    @Serializable(with = CalculatedDoubleSerializer::class) private val u: CalculatedDouble = LinearFunction.IDENTITY,
    @Serializable(with = CalculatedDoubleSerializer::class) private val v: CalculatedDouble = LinearFunction.IDENTITY,
) {
    /**
     * Uses only speed and direction; any u and v values are ignored here.
     */
    internal fun toSpeedDirectionMovement(): ParticleMovement<SpeedDirectionParticleSource> =
        SpeedDirectionMovement(speed, direction)

    /**
     * Uses only u and v; speed and direction are ignored here.
     */
    internal fun toUVMovement(): ParticleMovement<UVParticleSource> = UVMovement(u, v)
}

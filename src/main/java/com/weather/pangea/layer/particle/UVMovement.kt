package com.weather.pangea.layer.particle

import com.weather.pangea.source.particle.UVParticleSource
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.LinearFunction

/**
 * Method of particle movement specifying u and v vectors.
 *
 * @property u Movement speed function in east and west directions as a [CalculatedDouble].
 * @property v Movement speed function in north and south directions as a [CalculatedDouble].
 */
public data class UVMovement(
    public val u: CalculatedDouble = LinearFunction.IDENTITY,
    public val v: CalculatedDouble = LinearFunction.IDENTITY,
) : ParticleMovement<UVParticleSource>() {

    /**
     * Because this is a data class, DEFAULT equals any UVMovement() built with both defaults.
     */
    public companion object {
        /**
         * Both u and v are left at LinearFunction.IDENTITY.
         */
        public val DEFAULT: UVMovement = UVMovement()
    }

}

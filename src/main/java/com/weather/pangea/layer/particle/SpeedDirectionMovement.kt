package com.weather.pangea.layer.particle

import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.LinearFunction

/**
 * Method of particle movement specifying speed and direction.
 *
 * @property speed Movement speed function as a [CalculatedDouble].
 * @property direction Movement direction function as a [CalculatedDouble].
 */
public data class SpeedDirectionMovement(
    public val speed: CalculatedDouble = LinearFunction.IDENTITY,
    public val direction: CalculatedDouble = LinearFunction.IDENTITY,
) : ParticleMovement<SpeedDirectionParticleSource>() {

    /**
     * Because this is a data class, DEFAULT equals any SpeedDirectionMovement() built with both
     * defaults.
     */
    public companion object {
        /**
         * Both speed and direction are left at LinearFunction.IDENTITY.
         */
        public val DEFAULT: SpeedDirectionMovement = SpeedDirectionMovement()
    }

}

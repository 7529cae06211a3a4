/*
 * Holds the optional speed and direction units decoded for a particle source. createParticleSource
 * combines them with grid sources supplied by the caller to build a SpeedDirectionParticleSource.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.DirectionUnit
import com.weather.pangea.data.SpeedUnit
import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.source.particle.SpeedDirectionParticleSource

import kotlinx.serialization.Serializable

@Serializable internal class SpeedDirectionParticleSourceOptionsDto(
    private val directionUnit: NullForUndefined<@Serializable(with = DirectionUnitSerializer::class) DirectionUnit> =
        NullForUndefined(null),
    private val speedUnit: NullForUndefined<@Serializable(with = SpeedUnitSerializer::class) SpeedUnit> =
        NullForUndefined(null),
) {
    internal fun createParticleSource(
        speedSource: GridSource,
        directionSource: GridSource,
        styleSource: GridSource?,
    ): SpeedDirectionParticleSource {
        // Each unit is read from its wrapper's value, which stays null when the field was missing
        // from the input. The arguments pass speed before direction, the reverse of the field
        // order.
        return SpeedDirectionParticleSource(
            speedSource,
            directionSource,
            styleSource,
            speedUnit.value,
            directionUnit.value,
        )
    }
}

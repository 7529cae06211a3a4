package com.weather.pangea.source.particle

import com.weather.pangea.data.DirectionUnit
import com.weather.pangea.data.SpeedUnit
import com.weather.pangea.source.Tiled
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.GridSource
import kotlinx.datetime.Instant

/**
 * A [ParticleSource] that generates particles based on speed and direction.
 *
 * @property speedSource The source that provides the speed data.
 * @property directionSource The source that provides the direction data.
 * @property styleSource An optional source that provides style data.
 * @property speedUnitsOverride An optional speed unit to override any defined in [speedSource].
 * @property directionUnitsOverride An optional direction to override any defined in
 * [directionSource].
 */
data class SpeedDirectionParticleSource(
    val speedSource: GridSource,
    val directionSource: GridSource,
    val styleSource: GridSource? = null,
    private val speedUnitsOverride: SpeedUnit? = null,
    private val directionUnitsOverride: DirectionUnit? = null
) : ParticleSource(listOfNotNull(speedSource, directionSource, styleSource)) {

    /**
     * This overload is the same as passing null for the style source and both unit overrides.
     */
    constructor(speedSource: GridSource, directionSource: GridSource) :
        this(speedSource, directionSource, null, null, null)

    /**
     * This overload is the same as passing null for both unit overrides, so units come from the
     * grid sources or the defaults.
     */
    constructor(speedSource: GridSource, directionSource: GridSource, styleSource: GridSource?) :
        this(speedSource, directionSource, styleSource, null, null)

    /**
     * The speed units that should be used by this source. If [speedUnitsOverride] is set it is
     * used, otherwise the units from [speedSource] are used. Defaults to
     * [SpeedUnit.METERS_PER_SECOND] if the units of [speedSource] are not a [SpeedUnit].
     */
    val speedUnits: SpeedUnit
        get() = speedUnitsOverride ?: (speedSource.units as? SpeedUnit)
            ?: SpeedUnit.METERS_PER_SECOND

    /**
     * The direction units that should be used by this source. If [directionUnitsOverride] is set
     * it is used, otherwise the units from [directionSource] are used. Defaults to
     * [DirectionUnit.RADIANS] if the units of [directionSource] are not a [DirectionUnit].
     */
    val directionUnits: DirectionUnit
        get() = directionUnitsOverride ?: (directionSource.units as? DirectionUnit)
            ?: DirectionUnit.RADIANS

    /**
     * Finds a particle tileset for the given time.
     *
     * @param time The time to find a tileset for.
     */
    override fun findTileset(time: Instant): SpeedDirectionParticleTileset? {
        // Return null if either the speed or direction is missing
        val speed = (speedSource as? Tiled)?.findTileset(time) ?: return null
        // Speed and direction are both required. A source that isn't Tiled gives null, the same as
        // a tiled source with no tileset for this time.
        val direction = (directionSource as? Tiled)?.findTileset(time) ?: return null

        // If a tiled style source is set, return null if it's missing
        var style: Tileset? = null
        // Style is optional in a different way. A style source that isn't Tiled, or no style
        // source at all, yields a tileset with a null style. A tiled style source with no tileset
        // for this time makes the whole lookup return null.
        if (styleSource is Tiled) {
            style = styleSource.findTileset(time) ?: return null
        }

        return SpeedDirectionParticleTileset(speed, direction, style)
    }
}

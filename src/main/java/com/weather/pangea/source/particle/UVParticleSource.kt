package com.weather.pangea.source.particle

import com.weather.pangea.source.Tiled
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.GridSource
import kotlinx.datetime.Instant

/**
 * A particle source for vector particle values (aka wind).
 * Data is used in the form of two [GridSource]s for the U and V values, and an optional third [styleSource]
 * for the style of the particle (i.e. speed or temperature).
 */
public data class UVParticleSource(val uSource: GridSource, val vSource: GridSource, val styleSource: GridSource?) :
    ParticleSource(listOfNotNull(uSource, vSource, styleSource)) {
    /**
     * Leaves the style source null, so particles carry only U and V values.
     */
    public constructor(uSource: GridSource, vSource: GridSource) : this(uSource, vSource, null)

    /**
     * Find the [UVParticleTileset] for the provided time, if it exists.
     */
    override fun findTileset(time: Instant): UVParticleTileset? {
        // If either vector component is not Tiled or has no tileset at this time, there is no
        // tileset at all.
        val uTileset = (uSource as? Tiled)?.findTileset(time) ?: return null
        val vTileset = (vSource as? Tiled)?.findTileset(time) ?: return null
        var styleTileset: Tileset? = null
        // A non-Tiled style source is skipped and gives a null style tileset, but a Tiled one
        // missing this time fails the whole lookup.
        if (styleSource is Tiled) {
            styleTileset = styleSource.findTileset(time) ?: return null
        }

        return UVParticleTileset(uTileset, vTileset, styleTileset)
    }
}

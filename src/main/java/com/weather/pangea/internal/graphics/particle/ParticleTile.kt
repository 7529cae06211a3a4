/*
 * Bundles one tile with its geographic bounds, a world number, and three optional textures for
 * speed, direction and style.
 */
package com.weather.pangea.internal.graphics.particle

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Tile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.internal.graphics.TextureDetails

/**
 * This is not a data class, so two instances are equal only when they are the same object.
 */
@InternalPangeaApi
public class ParticleTile(
    public val bounds: GeoBounds,
    public val tile: Tile,
    public val world: Int,
    public val speedTexture: TextureDetails?,
    public val directionTexture: TextureDetails?,
    public val styleTexture: TextureDetails?,
)

/*
 * Decodes a terrain entry and builds a MapboxTerrain by handing its source to the options, which
 * default when absent.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.terrain.MapboxTerrain
import kotlinx.serialization.Serializable

@Serializable
class TerrainDto(
    private val source: String,
    private val options: TerrainOptions = TerrainOptions()
) {

    internal fun toTerrain(): MapboxTerrain {
        return options.toTerrain(source)
    }
}

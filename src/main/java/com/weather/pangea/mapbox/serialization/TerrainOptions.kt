/*
 * Deserializable terrain settings that become a MapboxTerrain once a terrain source name is
 * supplied, with defaults for any omitted field.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.terrain.MapboxTerrain
import kotlinx.serialization.Serializable

@Serializable
public class TerrainOptions(
    private val exaggeration: Double = 1.0,
    private val tileSize: Int = 512,
    private val zoomRange: NullForUndefined<@Serializable(with = SourceZoomRangeSerializer::class) DoubleRange> =
        NullForUndefined(null)
) {
    /**
     * Zoom bounds are truncated to Int, so 1.7..14.2 becomes 1..14; a null or missing range falls
     * back to 0..22.
     */
    internal fun toTerrain(source: String) = MapboxTerrain(
        source = source,
        exaggeration = exaggeration,
        tileSize = tileSize,
        zoomRange = zoomRange.value?.run { first.toInt()..last.toInt() } ?: 0..22
    )
}

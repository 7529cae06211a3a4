package com.weather.pangea.mapbox.terrain

internal const val TERRAIN_TILE_SIZE = 514

internal val DEFAULT_RANGE = 0..22

/**
 * Options needed to display the Mapbox terrain.
 *
 * @property source An url of the terrain source.
 * @property exaggeration A multiplier of terrain exaggeration. The default is 1.
 * @property tileSize The size of terrain tiles. The default is 514.
 * @property zoomRange A zoom levels range of the terrain that correspond to [source]. The default is 0..22.
 */
data class MapboxTerrain(
    val source: String,
    val exaggeration: Double = 1.0,
    val tileSize: Int = TERRAIN_TILE_SIZE,
    val zoomRange: IntRange = DEFAULT_RANGE
) {

    companion object {
        const val TERRAIN_SOURCE = "terrain_raster_dem_source"
    }

    /**
     * Kotlin default arguments add no Java overloads, so this gives Java callers a one-argument
     * form.
     */
    constructor(source: String) : this(source, 1.0)

    @Deprecated("url is deprecated for source", ReplaceWith("source"))
    val url: String get() = source

    /**
     * Any option left null falls back to the same default as the primary constructor, so empty
     * options give the same result as MapboxTerrain(source).
     */
    internal constructor(source: String, options: MapboxTerrainOptions) : this(
        source,
        options.exaggeration ?: 1.0,
        options.tileSize ?: TERRAIN_TILE_SIZE,
        options.zoomRange ?: DEFAULT_RANGE
    )
}

/*
 * Wraps the Mapbox style calls that add, update and remove sources: GeoJSON, image, raster DEM,
 * vector, and custom raster or geometry sources. Each add, update or remove result goes through
 * logFailure, so a failed change becomes a warning and execution continues. Custom sources work in
 * two steps: the map calls back with the tiles it needs, and the caller later pushes data for them
 * with setRasterData or setCustomGeoJsonFeature. In the renderer form, the caller instead draws
 * each tile when asked. Image sources are placed first and then given their bitmap.
 */
@file:JvmName("AndroidMapboxSourcesKt")

package com.weather.pangea.mapbox.internal

import android.graphics.Bitmap
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomGeometrySourceOptions
import com.mapbox.maps.CustomRasterSourceClient
import com.mapbox.maps.CustomRasterSourceOptions
import com.mapbox.maps.CustomRasterSourceTileData
import com.mapbox.maps.CustomRasterSourceTileStatus
import com.mapbox.maps.Style
import com.weather.pangea.core.Severity
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.data.GeoImage
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.mapbox.convertToPangeaZoom
import com.weather.pangea.mapbox.toMapboxCoordinate
import com.weather.pangea.mapbox.toMapboxImage
import com.weather.pangea.source.Tileset

private const val TAG = "StyleSources"

/**
 * Fixed id of the elevation source that removeTerrainSource looks for.
 */
private const val TERRAIN_SOURCE_ID = "terrain_raster_dem_source"

/**
 * Logs a failed style change instead of throwing, so a source that is already gone or already there
 * does not break the adapter asking for it.
 */
private fun com.mapbox.bindgen.Expected<String, *>.logFailure(action: String) {
    if (isError) {
        Logger.warn(TAG) { "Unable to $action: $error" }
    }
}

internal fun Style.addGeoJsonSource(id: String, geoJson: String) {
    addStyleSource(id, Value(hashMapOf("type" to Value("geojson"), "data" to Value(geoJson))))
        .logFailure("add GeoJSON source $id")
}

internal fun Style.updateGeoJson(id: String, geoJson: String) {
    setStyleSourceProperty(id, "data", Value(geoJson)).logFailure("update GeoJSON source $id")
}

internal fun Style.removeSource(id: String) {
    removeStyleSource(id).logFailure("remove source $id")
}

/**
 * Adds a custom raster source whose tiles are given as images: [onTileStatusChanged] hears which
 * tiles the map needs, and [setRasterData] hands them over.
 */
internal fun Style.addCustomRasterSource(
    id: String,
    tileSize: Int,
    minimumZoom: Int,
    maximumZoom: Int,
    onTileStatusChanged: (CanonicalTileID, CustomRasterSourceTileStatus) -> Unit
) {
    // The conversions here narrow the values. A tile size of 256 fits in a Short unchanged, but a
    // zoom above 127 wraps when cast to a byte, so 128 becomes -128.
    val options = CustomRasterSourceOptions.Builder()
        .clientCallback(CustomRasterSourceClient.fromCustomRasterSourceTileStatusChangedCallback { tileId, status ->
            onTileStatusChanged(tileId, status)
        })
        .tileSize(tileSize.toShort())
        .minZoom(minimumZoom.toByte())
        .maxZoom(maximumZoom.toByte())
        .build()
    addStyleCustomRasterSource(id, options).logFailure("add custom raster source $id")
}

/**
 * Adds a custom raster source whose tiles [renderer] draws itself.
 */
internal fun Style.addCustomRasterSource(
    id: String,
    tileSize: Int,
    minimumZoom: Int,
    maximumZoom: Int,
    renderer: CustomRasterSourceTileRenderer
) {
    // Bridges the Mapbox renderer callbacks to the library renderer, converting the zoom and
    // supplying fresh library objects in place of the Mapbox ones.
    val mapboxRenderer = object : com.mapbox.maps.CustomRasterSourceTileRenderer {
        // Each initialize gives the renderer a new RenderContext, and none is kept here.
        override fun initialize() = renderer.initialize(RenderContext())

        override fun deinitialize() = renderer.deinitialize()

        override fun contextLost() = renderer.contextLost()

        override fun prerender(parameters: com.mapbox.maps.CustomLayerRenderParameters) =
            renderer.prerender(parameters.zoom.convertToPangeaZoom())

        override fun isTileRenderable(tileID: CanonicalTileID, status: CustomRasterSourceTileStatus): Boolean =
            renderer.isTileRenderable(tileID, status)

        // The Mapbox render parameters are dropped; the renderer receives the tile id and a new
        // CommandEncoder for every tile it draws.
        override fun renderTile(tileID: CanonicalTileID, parameters: com.mapbox.maps.CustomLayerRenderParameters) =
            renderer.renderTile(tileID, CommandEncoder())
    }
    val options = CustomRasterSourceOptions.Builder()
        .clientCallback(CustomRasterSourceClient.fromCustomRasterSourceTileRenderer(mapboxRenderer))
        .tileSize(tileSize.toShort())
        .minZoom(minimumZoom.toByte())
        .maxZoom(maximumZoom.toByte())
        .build()
    addStyleCustomRasterSource(id, options).logFailure("add custom raster source $id")
}

/**
 * Gives tiles of the custom raster source [id] their images; a null image clears a tile.
 */
internal fun Style.setRasterData(id: String, tiles: List<CustomRasterSourceTileData>) {
    // An empty list returns before reaching Mapbox, so nothing is sent and nothing is logged.
    if (tiles.isEmpty()) return
    setStyleCustomRasterSourceTileData(id, tiles).logFailure("set tiles of $id")
}

/**
 * The bitmap is converted to a Mapbox image only when present; a null bitmap yields tile data with
 * no image.
 */
internal fun MapboxRasterSourceTileData(tileId: CanonicalTileID, image: Bitmap?): CustomRasterSourceTileData =
    CustomRasterSourceTileData(tileId, image?.toMapboxImage())

/**
 * Adds a custom GeoJSON source: [onTileRequested] hears each tile the map needs, and
 * [setCustomGeoJsonFeature] hands over its features.
 */
internal fun Style.addCustomGeoJsonSource(id: String, tileSize: Int, onTileRequested: (CanonicalTileID) -> Unit) {
    val options = CustomGeometrySourceOptions.Builder()
        .fetchTileFunction { onTileRequested(it) }
        .tileSize(tileSize.toShort())
        .build()
    addStyleCustomGeometrySource(id, options).logFailure("add custom GeoJSON source $id")
}

internal fun Style.setCustomGeoJsonFeature(id: String, tileId: CanonicalTileID, features: List<Feature?>) {
    // Null features are filtered out first, so a list containing only nulls sends an empty feature
    // list for the tile.
    setStyleCustomGeometrySourceTileData(id, tileId, features.filterNotNull()).logFailure("set features of $id")
}

/**
 * Adds an image source placed on [geoImage]'s bounds, or an empty one when there is no image yet.
 */
internal fun Style.addImageSource(id: String, geoImage: GeoImage?) {
    // Coordinates are added only when an image is present; without them, the source starts with no
    // placement.
    val properties = hashMapOf("type" to Value("image"))
    geoImage?.let { properties["coordinates"] = Value.fromObject(it.bounds.toMapboxCoordinate()) }
    addStyleSource(id, Value(properties)).logFailure("add image source $id")
    // The bitmap can only be pushed once the source exists, so this call follows addStyleSource;
    // it also sets the coordinates a second time.
    geoImage?.let { updateImageSource(id, it) }
}

internal fun Style.updateImageSource(id: String, geoImage: GeoImage) {
    setStyleSourceProperty(id, "coordinates", Value.fromObject(geoImage.bounds.toMapboxCoordinate()))
        .logFailure("move image source $id")
    // Coordinates are set before the image, and each call logs its own failure, so one can fail
    // while the other still applies.
    updateStyleImageSourceImage(id, geoImage.bitmap.toMapboxImage()).logFailure("update image source $id")
}

internal fun Style.addRasterDemSource(id: String, url: String, tileSize: Int, minimumZoom: Int, maximumZoom: Int) {
    // Sizes and zooms are widened to Long for Value, so nothing is narrowed here, unlike in the
    // custom sources.
    val properties = hashMapOf(
        "type" to Value("raster-dem"),
        "url" to Value(url),
        "tileSize" to Value(tileSize.toLong()),
        "minzoom" to Value(minimumZoom.toLong()),
        "maxzoom" to Value(maximumZoom.toLong())
    )
    addStyleSource(id, Value(properties)).logFailure("add raster DEM source $id")
}

/**
 * Removes the terrain's elevation source, if the style has one.
 */
internal fun Style.removeTerrainSource() {
    // The existence check runs first so that a style without terrain produces no logged warning.
    if (styleSourceExists(TERRAIN_SOURCE_ID)) removeSource(TERRAIN_SOURCE_ID)
}

/**
 * Adds a vector tile source reading [tileset]'s URL templates.
 */
internal fun Style.addVectorSource(id: String, tileset: Tileset) {
    // Only the TMS scheme maps to "tms"; every other TileScheme becomes "xyz". The first and last
    // values of the zoom range give minzoom and maxzoom.
    val properties = hashMapOf(
        "type" to Value("vector"),
        "tiles" to Value.fromObject(tileset.urlTemplates),
        "minzoom" to Value(tileset.zoomRange.first.toLong()),
        "maxzoom" to Value(tileset.zoomRange.last.toLong()),
        "scheme" to Value(if (tileset.tileScheme == TileScheme.TMS) "tms" else "xyz")
    )
    addStyleSource(id, Value(properties)).logFailure("add vector source $id")
}

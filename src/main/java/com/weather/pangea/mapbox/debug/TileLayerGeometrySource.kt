/*
 * Draws a debug grid of map tiles through a Mapbox custom GeoJSON source. When the map asks for a
 * tile, the class builds two features for it, an outline and an x,y,z text label, and pushes them
 * back into the source. The source is added in the constructor and stays until dispose removes it
 * and cancels the scope used for those pushes.
 */
package com.weather.pangea.mapbox.debug

import com.mapbox.maps.Style
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.mapbox.internal.addCustomGeoJsonSource
import com.weather.pangea.mapbox.internal.mapboxFeatureFromJson
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.mapbox.internal.setCustomGeoJsonFeature
import com.weather.pangea.mapbox.overlay.JsonObjectDsl
import com.weather.pangea.mapbox.overlay.appendEndArray
import com.weather.pangea.mapbox.overlay.appendEndObject
import com.weather.pangea.mapbox.overlay.appendStartArray
import com.weather.pangea.mapbox.overlay.appendStartObject
import com.weather.pangea.visual.Anchor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TileLayerGeometrySource(
    internal val id: String,
    private val scheme: TileScheme,
    private val size: Size,
    private val position: Anchor,
    internal val style: Style,
    mainCoroutineContext: CoroutineContext
) {
    /**
     * A SupervisorJob keeps one failed feature push from cancelling the rest. A main dispatcher in
     * the given context is swapped for its immediate form.
     */
    private val scope = CoroutineScope(SupervisorJob() + mainCoroutineContext.useImmediate())

    init {
        // Registers the source with the tile width in pixels. The lambda runs for each tile id the
        // map requests.
        style.addCustomGeoJsonSource(id, size.width.toInt()) { tileId ->
            val ordinaryTile = tileId.let {
                // Worked example for the row flip below: at z = 3 there are 8 rows, so Mapbox row
                // 0 becomes row 7 and row 7 becomes row 0.
                val z = it.z.toInt()

                // TMS rows are counted from the bottom, so flip the Mapbox row index
                Tile(it.x, if (scheme == TileScheme.TMS) (1 shl z) - it.y - 1 else it.y, z, size)
            }
            mutableListOf(
                mapboxFeatureFromJson(createTileBorder(ordinaryTile)),
                mapboxFeatureFromJson(createTileLabel(ordinaryTile))
            ).also {
                // The same list is also sent to the source from the scope. With an immediate main
                // dispatcher this runs in place when already on the main thread, and is queued
                // otherwise.
                scope.launch { style.setCustomGeoJsonFeature(id, tileId, it) }
            }
        }
    }

    private fun createTileLabel(tile: Tile): String {
        // The label text keeps the row in the layer's scheme. The anchor point is computed from
        // the tile with its row flipped back when the scheme is TMS.
        val coordinate = (if (this.scheme == TileScheme.TMS) tile.invertedY() else tile).getTextPosition(this.position)

        val json = JsonObjectDsl()
        json.with("type", "Feature")

        json.appendFieldName("properties").appendStartObject()
        json.with("type", "tile-label")
        json.with("text-field", "${tile.x},${tile.y},${tile.z}")
        json.resultBuilder.appendEndObject().append(',')

        json.appendFieldName("geometry").appendStartObject()
        json.with("type", "Point")
        json.appendFieldName("coordinates").appendStartArray()
        val coordinates = json.arrayDsl
        coordinates.append(coordinate.longitude)
        coordinates.append(coordinate.latitude)
        json.resultBuilder.appendEndArray().append(',')
        json.resultBuilder.appendEndObject().append(',')

        return json.create()
    }

    private fun createTileBorder(tile: Tile): String {
        val bounds = MercatorProjection.convertToBounds(tile, scheme)

        val json = JsonObjectDsl()
        json.with("type", "Feature")

        json.appendFieldName("properties").appendStartObject()
        json.with("type", "tile-bounds")
        json.resultBuilder.appendEndObject().append(',')

        json.appendFieldName("geometry").appendStartObject()
        json.with("type", "LineString")
        json.appendFieldName("coordinates").appendStartArray()
        val coordinates = json.arrayDsl

        // The line runs from the south-west corner up to the north-west and across to the
        // north-east, so each tile draws only its west and north edges. The adjacent tiles' lines
        // supply the east and south ones.
        coordinates.resultBuilder.appendStartArray()
        coordinates.append(bounds.west)
        coordinates.append(bounds.south)
        coordinates.resultBuilder.appendEndArray().append(',')

        coordinates.resultBuilder.appendStartArray()
        coordinates.append(bounds.west)
        coordinates.append(bounds.north)
        coordinates.resultBuilder.appendEndArray().append(',')

        coordinates.resultBuilder.appendStartArray()
        coordinates.append(bounds.east)
        coordinates.append(bounds.north)
        coordinates.resultBuilder.appendEndArray().append(',')

        json.resultBuilder.appendEndArray().append(',')
        json.resultBuilder.appendEndObject().append(',')

        return json.create()
    }

    /**
     * Cancelling the scope also drops any feature pushes still waiting to run.
     */
    internal fun dispose() {
        style.removeSource(id)
        scope.cancel()
    }
}

/*
 * Keeps one plain GeoJSON source per debug tile layer, holding an outline and an x,y,z label for
 * the tiles covering the current map view. createSource stores the style, adds an empty collection
 * under the layer id and fills it at once. Each update rebuilds the whole collection from the map
 * region and hands it to the source. onStyleGone clears the stored style, so later update and
 * dispose calls do nothing until createSource runs again.
 */
package com.weather.pangea.mapbox.debug

import com.mapbox.maps.Style
import com.weather.pangea.core.Tile
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.layer.debug.TileLayer
import com.weather.pangea.map.MapRegion
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.internal.addGeoJsonSource
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.mapbox.internal.updateGeoJson
import com.weather.pangea.mapbox.overlay.JsonObjectDsl
import com.weather.pangea.mapbox.overlay.appendEndArray
import com.weather.pangea.mapbox.overlay.appendEndObject
import com.weather.pangea.mapbox.overlay.appendStartArray
import com.weather.pangea.mapbox.overlay.appendStartObject
import kotlin.math.roundToInt

class ZoomTileLayerSourceManager(
    private val map: AbstractMapboxViewport,
    private val layer: TileLayer
) : TileLayerSourceManager {
    private var style: Style? = null

    override fun createSource(style: Style) {
        this.style = style
        // The empty collection gives the source valid data before updateGeometry writes the real
        // tiles.
        style.addGeoJsonSource(layer.id, """{
   "type" : "FeatureCollection",
   "features": [ ]
}""")
        updateGeometry(style, map.region)
    }

    override fun onStyleGone() {
        style = null
    }

    override fun update() {
        style?.let { updateGeometry(it, map.region) }
    }

    private fun updateGeometry(style: Style, region: MapRegion) {
        // A 512-pixel tile covers what 256-pixel tiles cover one zoom level higher, so one level
        // is taken off before rounding. At zoom 4.6 a 512 layer uses z 4 (3.6 rounded), while a
        // 256 layer uses z 5.
        val roundedZoom = (if (layer.size == Tile.SIZE_512) region.zoomLevel - 1 else region.zoomLevel).roundToInt()
        // Lists the tiles of that zoom covering the region bounds in the layer's scheme, each
        // built through the Tile constructor.
        val tiles = MercatorProjection.calculateTiles(
            region.bounds,
            roundedZoom,
            layer.size.width.toInt(),
            layer.scheme,
            ::Tile
        )

        val json = JsonObjectDsl()
        json.with("type", "FeatureCollection")
        json.appendFieldName("features").appendStartArray()
        val features = json.arrayDsl

        // Each tile adds two features in order, its outline and then its label, so the collection
        // holds twice as many features as tiles.
        for (tile in tiles) {
            val bounds = MercatorProjection.convertToBounds(tile, layer.scheme).normalized()
            // As with the label text, the row stays in the layer's scheme. Only the anchor point
            // uses the row flipped back for TMS.
            val coordinate =
                (if (this.layer.scheme == TileScheme.TMS) tile.invertedY() else tile).getTextPosition(this.layer.position)

            features.resultBuilder.appendStartObject()
            val border = features.objectDsl
            border.with("type", "Feature")
            border.appendFieldName("properties").appendStartObject()
            border.with("type", "tile-bounds")
            border.resultBuilder.appendEndObject().append(',')

            border.appendFieldName("geometry").appendStartObject()
            border.with("type", "LineString")
            border.appendFieldName("coordinates").appendStartArray()
            val borderCoordinates = border.arrayDsl

            // The three points, south-west, north-west and north-east, draw only the west and
            // north edges. Neighbouring tiles' lines complete the grid.
            borderCoordinates.resultBuilder.appendStartArray()
            borderCoordinates.append(bounds.west)
            borderCoordinates.append(bounds.south)
            borderCoordinates.resultBuilder.appendEndArray().append(',')

            borderCoordinates.resultBuilder.appendStartArray()
            borderCoordinates.append(bounds.west)
            borderCoordinates.append(bounds.north)
            borderCoordinates.resultBuilder.appendEndArray().append(',')

            borderCoordinates.resultBuilder.appendStartArray()
            borderCoordinates.append(bounds.east)
            borderCoordinates.append(bounds.north)
            borderCoordinates.resultBuilder.appendEndArray().append(',')

            border.resultBuilder.appendEndArray().append(',')
            border.resultBuilder.appendEndObject().append(',')
            features.resultBuilder.appendEndObject().append(",")

            features.resultBuilder.appendStartObject()
            val label = features.objectDsl
            label.with("type", "Feature")
            label.appendFieldName("properties").appendStartObject()
            label.with("type", "tile-label")
            label.with("text-field", "${tile.x},${tile.y},${tile.z}")
            label.resultBuilder.appendEndObject().append(',')

            label.appendFieldName("geometry").appendStartObject()
            label.with("type", "Point")
            label.appendFieldName("coordinates").appendStartArray()
            val labelCoordinates = label.arrayDsl
            labelCoordinates.append(coordinate.longitude)
            labelCoordinates.append(coordinate.latitude)
            label.resultBuilder.appendEndArray().append(',')
            label.resultBuilder.appendEndObject().append(',')
            features.resultBuilder.appendEndObject().append(",")
        }
        json.resultBuilder.appendEndArray().append(',')
        val geoJson = json.create()

        // The whole collection is passed each time, so tiles no longer in view are not part of the
        // new data.
        style.updateGeoJson(layer.id, geoJson)
    }

    override fun dispose() {
        // Does nothing when no style is held, for example after onStyleGone.
        style?.let { it.removeSource(layer.id) }
    }

    /**
     * update only rewrites the data of the existing source and never recreates it.
     */
    override val updateRecreatesSource: Boolean
        get() = false
}

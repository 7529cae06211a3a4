/*
 * Wraps the Mapbox Snapshotter in extension members that use the app's own geometry types. Size,
 * camera and region values are converted between Mapbox types and Size, GeoPoint and MapRegion,
 * and calculateRegion reads the current camera back to describe the visible area. snapshot starts
 * a render and passes its bitmap or error to the caller, stop cancels it, and coveringTiles lists
 * the tiles under the current view.
 */
package com.weather.pangea.mapbox.internal

import android.graphics.Bitmap
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.TileCoverOptions
import com.mapbox.maps.toCameraOptions
import com.weather.pangea.core.Size
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.map.MapRegion
import com.weather.pangea.mapbox.convertToPangeaZoom
import com.weather.pangea.mapbox.toGeoBounds
import com.weather.pangea.mapbox.toGeoPoint
import com.weather.pangea.mapbox.toPoint
import com.mapbox.maps.Size as MBoxSize

internal var Snapshotter.size: Size
    get() = this.getSize().toPangea()
    set(value) {
        this.setSize(value.toMapbox())
    }

/**
 * Builds the region from the current camera: the bounds come from the coordinate bounds for that
 * camera, the zoom is converted to the app's scale, and bearing and pitch pass through unchanged.
 */
internal fun Snapshotter.calculateRegion(): MapRegion {
    val cameraState = this.getCameraState()
    val cameraOptions = cameraState.toCameraOptions()
    val coordinateBounds = this.coordinateBoundsForCamera(cameraOptions)
    return MapRegion(
        bounds = coordinateBounds.toGeoBounds(),
        zoomLevel = cameraState.zoom.convertToPangeaZoom(),
        bearing = cameraState.bearing,
        pitch = cameraState.pitch,
        geoCenter = cameraState.center.toGeoPoint()
    )
}

internal fun Snapshotter.changeCamera(geoCenter: GeoPoint, zoomLevel: Double, bearing: Double, pitch: Double) {
    val options = CameraOptions.Builder()
        .center(geoCenter.toPoint())
        .zoom(zoomLevel)
        .pitch(pitch)
        .bearing(bearing)
        .build()
    this.setCamera(options)
}

internal fun Snapshotter.changeStyleUri(styleUri: String) {
    this.setStyleUri(styleUri)
}

internal fun Snapshotter.snapshot(completion: (bitmap: Bitmap?, error: String?) -> Unit) = this.start { map, error ->
    completion(map, error)
}

internal fun Snapshotter.stop() = this.cancel()

/**
 * The narrowing conversions keep only the low bits, so tileSize must fit a Short and the zooms
 * must fit a Byte; a zoom of 200, for example, would wrap to -56.
 */
internal fun Snapshotter.coveringTiles(tileSize: Int, minimumZoom: Int, maximumZoom: Int, roundZoom: Boolean): MutableList<CanonicalTileID> {
    val tileCover = TileCoverOptions.Builder()
        .tileSize(tileSize.toShort())
        .minZoom(minimumZoom.toByte())
        .maxZoom(maximumZoom.toByte())
        .roundZoom(roundZoom)
        .build()
    return this.tileCover(tileCover, null)
}

/**
 * Size holds Doubles and the Mapbox size holds Floats, so values are rounded when written and
 * widened exactly when read back.
 */
private fun MBoxSize.toPangea() = Size(width.toDouble(), height.toDouble())

internal fun Size.toMapbox() = MBoxSize(this.width.toFloat(), this.height.toFloat())

// Stand-in for the Mapbox Maps SDK (not served): the map view. It is a plain FrameLayout that owns a MapboxMap
// and its plugins; it draws nothing of its own.
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

class MapView(context: Context, val mapInitOptions: MapInitOptions) : FrameLayout(context) {

    constructor(context: Context) : this(context, MapInitOptions(context))

    val mapboxMap: MapboxMap = MapboxMap(mapInitOptions.cameraOptions, mapInitOptions.mapOptions.pixelRatio) {
        Size(width.toFloat(), height.toFloat())
    }

    internal val gesturesPlugin = GesturesPlugin()
    internal val attributionPlugin = AttributionPlugin()
    internal val logoPlugin = LogoPlugin()
    internal val compassPlugin = CompassPlugin()
    internal val scaleBarPlugin = ScaleBarPlugin()
    internal val locationPlugin = LocationComponentPlugin()

    init {
        mapInitOptions.mapOptions.constrainMode?.let { mapboxMap.setConstrainMode(it) }
        mapInitOptions.styleUri?.takeIf { mapInitOptions.cameraOptions == null }?.let { mapboxMap.loadStyle(it) }
    }

    fun interface OnSnapshotReady {
        fun onSnapshotReady(bitmap: Bitmap)
    }

    /** A picture of the view as Android draws it (the stand-in map itself draws nothing). */
    fun snapshot(listener: OnSnapshotReady) {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        post { listener.onSnapshotReady(bitmap) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mapboxMap.triggerRepaint()
    }

    fun onStart() {
        mapboxMap.triggerRepaint()
    }

    fun onStop() {
    }

    fun onResume() {
    }

    fun onLowMemory() {
    }

    fun onDestroy() {
        mapboxMap.destroy()
    }
}

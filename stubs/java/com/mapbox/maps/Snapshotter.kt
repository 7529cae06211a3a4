// Stand-in for the Mapbox Maps SDK (not served): an off-screen map that makes pictures. It keeps a camera and a
// style like MapboxMap; the pictures are blank bitmaps of its size.
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

interface SnapshotStyleListener {
    fun onDidFinishLoadingStyle(style: Style) {}
    fun onDidFailLoadingStyle(message: String) {}
    fun onDidFullyLoadStyle(style: Style) {}
}

/**
 * overlayOptions is never read, so no logo or attribution is drawn on the picture, unlike the SDK,
 * which adds them when those flags are set.
 */
class Snapshotter(
    private val context: Context,
    options: MapSnapshotOptions,
    private val overlayOptions: SnapshotOverlayOptions = SnapshotOverlayOptions(true, true)
) {
    private var snapshotSize: Size = options.size
    private val map = MapboxMap(null, options.pixelRatio) { snapshotSize }
    private val handler = Handler(Looper.getMainLooper())
    private var styleListener: SnapshotStyleListener? = null
    private var destroyed = false

    fun getSize(): Size = snapshotSize

    fun setSize(size: Size) {
        snapshotSize = size
    }

    fun getCameraState(): CameraState = map.cameraState

    fun setCamera(options: CameraOptions) = map.setCamera(options)

    fun coordinateBoundsForCamera(camera: CameraOptions): CoordinateBounds = map.coordinateBoundsForCamera(camera)

    fun tileCover(options: TileCoverOptions, camera: CameraOptions?): MutableList<CanonicalTileID> = map.tileCover(options, camera).toMutableList()

    fun setStyleListener(listener: SnapshotStyleListener) {
        styleListener = listener
    }

    fun setStyleUri(styleUri: String) {
        map.subscribeMapLoadingError { error -> styleListener?.onDidFailLoadingStyle(error.message) }
        map.loadStyle(styleUri) { style ->
            styleListener?.onDidFinishLoadingStyle(style)
            styleListener?.onDidFullyLoadStyle(style)
        }
    }

    fun getStyleURI(): String = map.getStyleURI()

    fun interface SnapshotResultCallback {
        fun run(bitmap: Bitmap?, error: String?)
    }

    /** Makes a picture of the current camera and style and hands it to [callback] on the main thread. */
    fun start(callback: SnapshotResultCallback) {
        handler.post {
            if (destroyed) {
                callback.run(null, "Snapshotter was destroyed")
            } else {
                // Unlike the SDK, which renders the map, this stub hands back a blank ARGB_8888
                // bitmap of the snapshot size, with each side at least one pixel.
                val width = snapshotSize.width.toInt().coerceAtLeast(1)
                val height = snapshotSize.height.toInt().coerceAtLeast(1)
                callback.run(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), null)
            }
        }
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    fun destroy() {
        destroyed = true
        map.destroy()
    }
}

/*
 * Draws a single LayerIO tile source through a native peer, without the palette, filter and probe
 * members of the two-product grid layer. Construction passes the source to newNativePeer after the
 * companion's init has loaded the bridge library. From then on, every method and every property
 * accessor runs in native code.
 */
package com.weather.pangea.renderer

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomLayerRenderConfiguration
import com.mapbox.maps.CustomLayerRenderParameters
import java.util.concurrent.atomic.AtomicLong

/**
 * The raster argument goes only to newNativePeer; no Kotlin reference to it is kept.
 */
class RasterLayer(raster: LayerIO) : Layer, TileLayer, Debugging, Draping {

    /**
     * Holds the native handle. No external method takes it as a parameter, so this field is what
     * ties the object to its native state.
     */
    private val ptr: AtomicLong = AtomicLong(newNativePeer(raster))

    external override fun initialize()

    override external fun contextLost()

    override external fun render(parameters: CustomLayerRenderParameters)

    override external fun renderToTile(tileID: CanonicalTileID)

    override external fun close()

    override external fun purgeTextureCache()

    override external fun prerender(parameters: CustomLayerRenderParameters): CustomLayerRenderConfiguration

    override external fun deinitialize()

    override external fun clearAllTiles()

    override external fun cancelPendingTileRequests()

    /**
     * Takes the min and max bounds together with an enabled flag in one call; setFadeInMinMax
     * below has the same shape.
     */
    override external fun setFadeOutMinMax(min: Double, max: Double, enabled: Boolean)

    override external fun setFadeInMinMax(min: Double, max: Double, enabled: Boolean)

    /**
     * The init runs when the class is first initialized, so the library is loaded before
     * newNativePeer is called from the property initializer above.
     */
    companion object {
        // Loads the native bridge before any native method of this class is used.
        init { RendererInitializer.getInstance() }

        /**
         * Creates the native peer for the given [raster].
         */
        @JvmStatic
        private external fun newNativePeer(raster: LayerIO): Long
    }

    override var zoomOffset: Int = 0
        external get
        external set
    override var zoomRange: ZoomRange? = null
        external get
        external set
    override var enableDraping: Boolean = false
        external get
        external set
    override var enablePlaceholders: Boolean = false
        external get
        external set

    override var drawGrid: Boolean = false
        external get
        external set

    override var boundingBox: GeodeticBoundingBox? = null
        external get
        external set

    override var opacity: Float = 1f
        external get
        external set
    override var hidden: Boolean = false
        external get
        external set
    override var time: Long = 0
        external get
        external set
}

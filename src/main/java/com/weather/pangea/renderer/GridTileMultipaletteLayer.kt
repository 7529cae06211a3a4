/*
 * Draws a gridded tile layer that combines two LayerIO products, with all of its work done by a
 * native peer. Construction calls newNativePeer with both products and keeps the returned handle
 * in ptr. The companion's init runs RendererInitializer first, so the bridge library is loaded
 * before that call. Rendering, tile, palette, filter and probe calls then go straight to native
 * code, and most properties are read and written through native accessors rather than Kotlin
 * fields.
 */
package com.weather.pangea.renderer

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomLayerRenderConfiguration
import com.mapbox.maps.CustomLayerRenderParameters
import java.util.concurrent.atomic.AtomicLong

/**
 * Both LayerIO arguments are used only to create the native peer; the class keeps no Kotlin
 * reference to them.
 */
class GridTileMultipaletteLayer(productTileOne: LayerIO, productTileTwo: LayerIO) : Layer, TileLayer, Debugging, PaletteColoring, DataProbing, DataFiltering, Draping, MultiPaletteLayer {

    /**
     * Holds the native handle from newNativePeer. No external method takes a handle parameter, so
     * this field is what links the object to its native state.
     */
    private val ptr: AtomicLong = AtomicLong(newNativePeer(productTileOne, productTileTwo))

    override external fun deinitialize()

    external override fun initialize()

    override external fun contextLost()

    override external fun render(parameters: CustomLayerRenderParameters)

    override external fun renderToTile(tileID: CanonicalTileID)

    override external fun close()

    override external fun purgeTextureCache()

    override external fun prerender(parameters: CustomLayerRenderParameters): CustomLayerRenderConfiguration

    override external fun clearAllTiles()

    override external fun cancelPendingTileRequests()

    /**
     * Takes the min and max bounds together with an enabled flag in one call; setFadeInMinMax
     * below has the same shape.
     */
    override external fun setFadeOutMinMax(min: Double, max: Double, enabled: Boolean)

    override external fun setFadeInMinMax(min: Double, max: Double, enabled: Boolean)

    override external fun setPalette(palette: Palette?)

    override external fun setPaletteBuilder(palette: PaletteBuilder?)

    /**
     * Takes one nullable builder per slot, together with the wrapper that carries the rule entries
     * and the extend_min and extend_max values.
     */
    override external fun setPaletteBuilderArray(palette: Array<PaletteBuilder?>, rules: PaletteRulesWarpper)

    override external fun setPaletteInterpolation(
         interpolation: InterpolationMode
    )

    override external fun setDataFilter(filter: DataFilter)

    override external fun setPrecision(precision: Int)

    override external fun clearDataFilter()

    override external fun setDataInterpolation(interpolation: InterpolationMode)

    /**
     * Sets a separate interpolation mode for the first product and for the second.
     */
    override external fun setProductInterpolation(productInterpolation1: InterpolationMode, productInterpolation2: InterpolationMode)

    /**
     * Returns a nullable Double for one point. getValueArray narrows MultiPaletteLayer's nullable
     * return to a non-null DoubleArray.
     */
    override external fun getValue(latitude: Double, longitude: Double): Double?

    override external fun getValueArray(latitude: Double, longitude: Double): DoubleArray

    companion object {
        // Loads the native bridge before any native method of this class is used.
        init { RendererInitializer.getInstance() }

        /**
         * Creates the native peer for the given [productTileOne] & [productTileTwo].
         */
        @JvmStatic
        private external fun newNativePeer(productTileOne: LayerIO, productTileTwo: LayerIO): Long
    }
    
    /**
     * Only the setter is native; the getter reads the Kotlin backing field, which starts at 0.
     */
    override var timeProductOne = 0.toLong()
        external set
    /**
     * Uses the same split as timeProductOne: a native setter and a Kotlin-field getter.
     */
    override var timeProductTwo = 0.toLong()
        external set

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

    override var extendedMinimum: Boolean = false
        external get
        external set
    override var extendedMaximum: Boolean = false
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

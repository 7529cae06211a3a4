package com.weather.pangea.renderer

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomLayerRenderConfiguration
import com.mapbox.maps.CustomLayerRenderParameters
import java.util.concurrent.atomic.AtomicLong

/**
 * Contour layer whose drawing, state and cleanup all live in a native peer built from the raster
 * source. That source is handed over once, at construction.
 */
internal class ContourLayer(raster: LayerIO) : Layer, TileLayer, ContourIsoLayer, Debugging, Draping {
    /**
     * Touching RendererInitializer when the companion is initialized runs its setup before
     * newNativePeer or any other native method of this class is called.
     */
    companion object {
        init {
            RendererInitializer.getInstance()
        }

        @JvmStatic
        private external fun newNativePeer(raster: LayerIO): Long
    }

    /**
     * Native peer handle created from the raster in the constructor; close() is the only cleanup
     * declared here for it.
     */
    private val ptr: AtomicLong

    init {
        ptr = AtomicLong(newNativePeer(raster))
    }

    /**
     * Mapbox custom-layer render callback, forwarded unchanged to the private native helper.
     */
    override fun render(parameters: CustomLayerRenderParameters) {
        renderHelper(parameters)
    }

    /**
     * Returns whatever render configuration the native side builds for this frame, so Mapbox sees
     * the native layer's own setup.
     */
    override fun prerender(parameters: CustomLayerRenderParameters) : CustomLayerRenderConfiguration{
        return prerenderHelper(parameters)
    }

    /**
     * The opacity for this layer.  The value should be in [0, 1] where 0 is fully transparent and 1
     * is fully opaque.
     */

    /**
     * Whether this layer is hidden.
     */

    /**
     * Whether this layer enables draping. Draping uses the terrain as map background.
     */

    /**
     * Whether this layer enables placeholder tiles.
     */

    /**
     *  Additional zoom offset for grid, changes the resolution of grid by the value.
     */

    /**
     * Bounding box for this layer.  If this parameter is not set, the bounds will default to the full
     * map.
     */

    /**
     * Union of the Zoom range for which associated layer is active
     */

    /**
     * The date time value associated with this layer.
     */

    /**
     * The resolution for this layer.
     */
    private var resolution: Float = 0f

    /**
     * Draw isoline and isoband grid for test purposes
     */

    /**
     * Adds an isoline at the provided floating point value.
     *
     * @param params The parameters to define this isoline.
     */
    external override fun AddIsoLine(params: IsoLineClass)

    /**
     * Adds a new bounded isoband at the provided interval value.
     *
     * @param params The parameters to define this isoband.
     */
    external override fun addIsoBand(params: IsoBandClass)

    /**
     * Remove the isoband at a given interval id.
     *
     * @param id The interval value id to remove the isoband from the layer.
     */
    external override fun removeIsoBandAt(id: Int)

    /**
     * Remove all the isobands from the layer.
     */
    external override fun removeAllIsoBands()

    /**
     * Remove the isoline at a given interval id.
     *
     * @param id The interval value id to remove the isoline from the layer.
     */
    external override fun removeIsolineAt(id: Int)

    /**
     * Remove all the isolines from the layer.
     */
    external override fun removeAllIsoLines()

    /**
     * Sets the opacity of the layer.
     *
     * @param value The opacity level [0..1] where 0 is transparent and 1 is fully
     * opaque.
     */


    /**
     * Sets the hidden state of the layer.
     *
     * @param value True to hide the layer, else false.
     */


    /**
     * Sets whether the grid is drawn.
     *
     *
     * @param value True to draw the grids, false to not draw grids.
     */


    /**
     * Boolean switch to turn on tile placeholders for the given map.  Placeholders are used to
     * fill out complex scaling and overzooming of the base map tile while maintaining the underlying
     * overlays without overscaling them as well.  This also allows for dynamic scaling past the
     * base map's max zoom window.
     *
     * @param value True to make the tile placeholder turned on, else false.
     */


    /**
     * Turns on draping.  Useful for 3D only. Draping allows the 3D map map terrain
     * to be displayed underneath this layer.
     *
     * @param value True to turn on draping, else false.
     */


    /**
     * Sets the resolution for this layer.
     *
     * @param value The resolution value.
     */
    external override fun setResolution(value: Float)


    /**
     * Sets the date time value associated with this layer.
     *
     * @param value The date time value associated with this layer.
     */


    /**
     * Sets the bounding box for this layer.
     *
     * @param value The geodetic bounding box.
     */


    /**
     * Sets the zoom range for which this layer is active.
     *
     * @param value The start and end zoom range for which this layer is active.
     */


    /**
     * Integer offset applied to the grid zoom for contour sampling. This layer's setter carries no
     * doubling rule of its own.
     */

    /**
     * Sets the zoom span over which the layer fades in. The enabled flag is passed in the same
     * call, so the range and the on/off state change together.
     */
    external override fun setFadeInMinMax(min: Double, max: Double, enabled: Boolean)

    /**
     * Counterpart of setFadeInMinMax for fading out, taking the same min, max and enabled
     * arguments.
     */
    external override fun setFadeOutMinMax(min: Double, max: Double, enabled: Boolean)


    /**
     * Returns the opacity of the layer.
     *
     * @return The opacity of the layer.
     */
    override var opacity: Float
        external get
        external set

    /**
     * Reports the test grid flag set through setDrawGrid.
     */
    override var drawGrid: Boolean
        external get
        external set


    /**
     * Returns a Boolean indicating whether the layer is hidden.
     *
     * @return true if the layer is hidden, else false.
     */
    override var hidden: Boolean
        external get
        external set


    /**
     * Returns a Boolean indicating whether draping is turned on for this layer.
     *
     * @return True if draping is turned on, else false.
     */
    override var enableDraping: Boolean
        external get
        external set


    /**
     * Returns a Boolean indicating whether placeholders have been set for this layer.
     *
     * @return True if placeholders are turned on, else false.
     */
    override var enablePlaceholders: Boolean
        external get
        external set


    /**
     * Returns the resolution for this layer.
     *
     * @return The resolution value.
     */
    external override fun getResolution(): Float


    /**
     * Returns the date time associated with this layer.
     *
     * @return The date time value.
     */
    override var time: Long
        external get
        external set


    /**
     * Returns the zoom offset value associated with this layer.
     *
     * @return The zoom offset value associated with this layer.
     */
   override var zoomOffset: Int
       external get
       external set


    /**
     * Returns the bounding box for this layer.
     *
     * @return The geodetic bounding box.
     */
    override var boundingBox: GeodeticBoundingBox?
        external get
        external set

    /**
     * Returns the zoom range for which this layer is active.
     *
     * @return The zoom range for which this layer is active.
     */
    override var zoomRange: ZoomRange?
        external get
        external set



    /**
     * Removes tiles from the internal tile cache.  This does not change the current scene, but rather
     * purges tiles for a re-request.
     */
    external override fun purgeTextureCache()


    /**
     * Removes all the in flight tile requests.
     */
    external override fun cancelPendingTileRequests()


    /**
     * Native rendering entry point used by [render].
     */
    private external fun renderHelper(parameters: CustomLayerRenderParameters)

    /**
     * Unlike renderHelper this is not private, so it can be called directly as well as through
     * prerender.
     */
    external fun prerenderHelper(parameters: CustomLayerRenderParameters) : CustomLayerRenderConfiguration

    /*
     * This method initializes the layer and performs the one time setup tasks associated with
     * the Tile layer.
     *
     * Not intended for public use.
     */
    external override fun initialize()


    /**
     * This method de-initializes the layer and performs the tear down of this layer.  Ideally nothing
     * will remain after this method is caused.
     *
     * Not intended for public use.
     */
    external override fun deinitialize()


    /**
     * Removes any current cached tiles, and re-requests them from their
     * current active source.
     *
     * Not intended for public use.
     */
    external override fun clearAllTiles()




    /**
     * Performs cleanup for this layer.
     */
    external override fun close()

    /**
     * Renders contours into the single tile addressed by the Mapbox canonical z/x/y id rather than
     * into the current map view.
     */
    external override fun renderToTile(tileID: CanonicalTileID)

    /**
     * Callback for a lost graphics context, as opposed to the ordered teardown done by
     * deinitialize.
     */
    external override fun contextLost()

}

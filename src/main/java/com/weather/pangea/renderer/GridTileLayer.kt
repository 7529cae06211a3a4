package com.weather.pangea.renderer

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomLayerRenderConfiguration
import com.mapbox.maps.CustomLayerRenderParameters
import java.util.concurrent.atomic.AtomicLong

/**
 * A map rendering layer which renders tile-based data into a single mosaic render
 * to the map.  This layer provides a number of functional parameters including
 * palette, filtering, etc.
 *
 * @param tile Source data to be used by this renderer.
 */
internal class GridTileLayer(tile: LayerIO) : Layer, TileLayer, Debugging, PaletteColoring,
        DataProbing, DataFiltering, Draping, Tweening {

    /**
     * Touching RendererInitializer when the companion is initialized runs its setup before
     * newNativePeer or any other native method here is called.
     */
    companion object {
        init {
            RendererInitializer.getInstance()
        }

        @JvmStatic
        private external fun newNativePeer(tile: LayerIO) : Long

    }

    /**
     * Native peer handle built from the tile source in the constructor. Every other member except
     * the deprecated setInterpolation goes straight to native code.
     */
    private val ptr : AtomicLong

    init {
        ptr = AtomicLong(newNativePeer(tile))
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
     * Long Array which needs to be set for multiple time instances.
     */
    private var timeArray: LongArray? = null

    /**
     * Kotlin-side defaults for the tweening and range-extension settings. The native getters and
     * setters below are what read and write these settings.
     */


    /**
     * Time at which the current frame starts, as set through setFrameTime.
     */
    private var frameTime: Double = 0.0

    /**
     * Test grid flag, defaulting to off.
     */
    /**
     * Renders the layer.
     */
    external override fun render(parameters: CustomLayerRenderParameters)

    /**
     * This method initializes the layer and performs the one time setup tasks associated with
     * the Tile layer.
     */
    external override fun initialize()

    /**
     * This method de-initializes the layer and performs the tear down of this layer.  Ideally nothing
     * will remain after this method is caused.
     */
    external override fun deinitialize()

    /**
     * Removes any current cached tiles, and re-requests them from their
     * current active source.
     */
    external override  fun clearAllTiles()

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
     * Sets the hidden state of the layer.
     *
     * @param value True to hide the layer, else false.
     */



    /**
     * Sets the zoom offset associated with this layer.  The resolution increases by a factor of 2x for
     * this value.
     *
     * @param value The zoom offset value associated with this layer.
     */

    /**
     * Sets the zoom range for which this layer is active.
     *
     * @param value The start and end zoom range for which this layer is active.
     */

    /**
     * Sets the opacity of the layer.
     *
     * @param value The opacity level [0..1] where 0 is transparent and 1 is fully
     * opaque.
     */

    /**
     * Returns the opacity of the layer.
     *
     * @return The opacity of the layer.
     */
    override var opacity: Float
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
     * Returns the zoom offset value associated with this layer.
     *
     * @return The zoom offset value associated with this layer.
     */
    override var zoomOffset: Int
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
     * The range values to filter underlying map data against.  Any data outside
     * this range will be culled.
     *
     * @param filter The data filter object indicating the lower and upper bounds to work against.
     */
     external override fun setDataFilter(filter: DataFilter)

    /**
     * Sets the interpolation used for the data values of this layer.
     *
     * @param interpolation The interpolation mode.
     */
     external override fun setDataInterpolation(interpolation: InterpolationMode)

    /**
     * Removes any data filters from the layer that would push or pull data
     * into view.
     */
    external override fun clearDataFilter()

    /**
     * Exposes the ability to read data values from the current render.  Note that the map must be
     * rendered prior to this call.
     *
     * @param latitude  The latitude where the data read occurs.
     * @param longitude The longitude where the data read occurs.
     */
    external override fun getValue(latitude: Double, longitude: Double): Double?

    /**
     * Performs cleanup for this layer.
     */
    external override fun close()

    /**
     * Sets the zoom span over which the layer fades in. The enabled flag travels in the same call,
     * so the range and its on/off state are set together.
     */
    external override fun setFadeInMinMax(min: Double, max: Double, enabled: Boolean)

    /**
     * Counterpart of setFadeInMinMax for fading out.
     */
    external override fun setFadeOutMinMax(min: Double, max: Double, enabled: Boolean)

    /**
     * Several time instances for one layer, as opposed to the single instant handled by getTime
     * and setTime.
     */
    external override fun getTimeArray(): LongArray

    /**
     * Replaces the whole set of time instances with the given array.
     */
    external override fun setTimeArray(value: LongArray)

    /**
     * Returns the single date time set through setTime.
     */
    override var time: Long
        external get
        external set

    /**
     * Sets the date time associated with this layer.
     *
     * @param value The date time value.
     */

    /**
     * Reports the flag set through setEnableTweening.
     */
    override var enableTweening: Boolean
        external get
        external set

    /**
     * Sets whether tweening is enabled for this layer.
     *
     * @param value True to enable tweening, else false.
     */

    /**
     * Reports the flag set through setExtendedMinimum.
     */
    override var extendedMinimum: Boolean
        external get
        external set

    /**
     * Sets the extended minimum flag for this layer.
     *
     * @param value The extended minimum flag.
     */

    /**
     * Counterpart of the extended minimum flag for the upper end.
     */
    override var extendedMaximum: Boolean
        external get
        external set

    /**
     * Sets the extended maximum flag, mirroring setExtendedMinimum.
     */

    /**
     * Returns the frame start time set through setFrameTime.
     */
    external override fun getFrameTime(): Double

    /**
     * Sets the time the current frame starts.
     *
     * @param value The frame time value.
     */
    external override  fun setFrameTime(value: Double)

    /**
     * Returns the bounding box for this layer.
     *
     * @return The geodetic bounding box.
     */
   override var boundingBox: GeodeticBoundingBox?
       external get
       external set

    /**
     * Callback for a lost graphics context, distinct from the ordered teardown done by
     * deinitialize.
     */
    external override fun contextLost()

    /**
     * Sets the bounding box for this layer.
     *
     * @param value The geodetic bounding box.
     */

    /**
     * Reports the test grid flag set through setDrawGrid.
     */
    override var drawGrid: Boolean
        external get
        external set
    /**
     * Sets whether the grid is drawn.
     *
     *
     * @param value True to draw the grids, false to not draw grids.
     */




    /**
     * Sets the palette for this layer.  This palette determines how scalar
     * values in the underlying map data are rendered on-screen
     * visually.
     *
     * @param palette The palette to use with the layer.
     */
    external override fun setPalette(palette: Palette?)


    /**
     * @deprecated use [setPaletteInterpolation] instead.
     */
    @Deprecated("use setPaletteInterpolation() instead")
    override fun setInterpolation(mode: InterpolationMode) {
        // Defers to the inherited default rather than calling setPaletteInterpolation itself, so
        // this path does only what that default does.
        super.setInterpolation(mode)
    }

    /**
     * Sets the interpolation to be used during this rendering.
     *
     * @param interpolation The interpolation mode.
     */
    external override fun setPaletteInterpolation(interpolation: InterpolationMode)

    /**
     * Sets the palette builder to be used by this layer.
     *
     * @param palette The palette builder.
     */
    external override fun setPaletteBuilder(palette: PaletteBuilder?)

    /**
     * Integer precision passed straight to the native peer.
     */
    external override fun setPrecision(precision: Int)

    /// INPUTS   palette -      Array of PaletteBuilders to assign to product layer slots
    ///          rules          Build Palette rules.
    external override fun setPaletteBuilderArray(palette: Array<PaletteBuilder?>, rules : PaletteRulesWarpper)

    /**
     * Sets the individual interpolation from one product to another.
     *
     * @param productInterpolation1 The interpolation of the first product
     * @param productInterpolation2 The interpolation of the second product
     */
    external override fun setProductInterpolation(productInterpolation1: InterpolationMode, productInterpolation2: InterpolationMode)

    /**
     * Renders the gridded data into a square tile.
     */
    external override fun renderToTile(tileID: CanonicalTileID)

    /**
     * Here prerender is native itself, whereas ContourLayer routes it through a helper. Mapbox
     * receives the configuration built by native code either way.
     */
    override external fun prerender(parameters: CustomLayerRenderParameters) : CustomLayerRenderConfiguration
}

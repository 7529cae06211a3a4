package com.weather.pangea.renderer

import android.graphics.Bitmap
import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomLayerRenderConfiguration
import com.mapbox.maps.CustomLayerRenderParameters
import java.util.concurrent.atomic.AtomicLong

/**
 * Native peer of the renderer's wind layer: particles moved by the speed and direction tiles of
 * [wind], drawn as lines (colored by a palette or one color) and optional sprites.
 */
class WindLayer(wind: LayerIO) : Layer, TileLayer, Debugging, PaletteColoring, Draping {

    /**
     * Runs once when the class initializes, before the constructor calls newNativePeer.
     */
    companion object {
        // Loads the native bridge before any native method of this class is used.
        init { RendererInitializer.getInstance() }

        /**
         * Creates the native peer for the given [wind].
         */
        @JvmStatic
        private external fun newNativePeer(wind: LayerIO): Long
    }

    private val ptr: AtomicLong = AtomicLong(newNativePeer(wind))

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

    override external fun setFadeOutMinMax(min: Double, max: Double, enabled: Boolean)

    override external fun setFadeInMinMax(min: Double, max: Double, enabled: Boolean)

    override external fun setPalette(palette: Palette?)

    override external fun setPaletteBuilder(palette: PaletteBuilder?)

    override external fun setPaletteBuilderArray(palette: Array<PaletteBuilder?>, rules: PaletteRulesWarpper)

    override external fun setPaletteInterpolation(interpolation: InterpolationMode)

    override external fun setProductInterpolation(productInterpolation1: InterpolationMode, productInterpolation2: InterpolationMode)

    override external fun setPrecision(precision: Int)

    /** Draws the particle trails. */
    external fun showLines()

    external fun hideLines()

    /** Draws the particles as [setSprite]'s image. */
    external fun showSprites()

    external fun hideSprites()

    external fun setSprite(sprite: Bitmap)

    /** With true the lines take [setColor]'s color, with false the palette's. */
    external fun useColor(enabled: Boolean)

    external fun setColor(red: Int, green: Int, blue: Int, alpha: Int)

    external fun setTailLength(length: Float)

    /**
     * Both accessors are native, so values are read from and written to the peer directly.
     */
    override var zoomOffset: Int
        external get
        external set
    override var zoomRange: ZoomRange?
        external get
        external set
    override var enableDraping: Boolean
        external get
        external set
    override var enablePlaceholders: Boolean
        external get
        external set
    override var drawGrid: Boolean
        external get
        external set
    override var boundingBox: GeodeticBoundingBox?
        external get
        external set
    override var extendedMinimum: Boolean
        external get
        external set
    override var extendedMaximum: Boolean
        external get
        external set
    override var opacity: Float
        external get
        external set
    override var hidden: Boolean
        external get
        external set
    override var time: Long
        external get
        external set
}

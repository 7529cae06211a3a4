/*
 * Draws packed grid-data tiles into a Mapbox custom raster source, either at one display time or
 * blended between two times for tweening. The setters (configure, restyle, bind and the change
 * methods) write into ThreadedReference holders or volatile fields, and the render callbacks pick
 * those values up at pass boundaries. prerender resets the pass flag and fixes opacity, the first
 * isTileRenderable of the pass applies pending time, tile, palette, interpolation and filter
 * changes, and renderTile then draws. Textures come from a PackedTileTextureCache that uploads
 * through the renderer built in initialize, so configure must run before the host is added to the
 * map. For each tile the code falls back to ancestor textures when the exact tile is missing, and
 * gathers the four neighbouring textures alongside the center one.
 */
package com.weather.pangea.mapbox.grid

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomRasterSourceTileStatus
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.RadarUnit
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.NeighboringTextureDetails
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.internal.graphics.grid.RasterPackedRenderer
import com.weather.pangea.mapbox.internal.CustomRasterSourceTileRenderer
import com.weather.pangea.mapbox.internal.MapboxTileId
import com.weather.pangea.mapbox.internal.OpacitySettings
import com.weather.pangea.mapbox.internal.ThreadedReference
import com.weather.pangea.mapbox.internal.findParent
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.xCoord
import com.weather.pangea.mapbox.internal.yCoord
import com.weather.pangea.mapbox.internal.zCoord
import com.weather.pangea.source.grid.SunPackedProduct
import com.weather.pangea.visual.GridRasterStyle
import com.weather.pangea.visual.Interpolation
import com.weather.pangea.visual.Palette
import kotlinx.datetime.Instant

internal class RenderingHost(
    style: GridRasterStyle,
    opacity: Double,
    fadeIn: DoubleRange?,
    fadeOut: DoubleRange?,
    filter: List<DoubleRange>,
) : CustomRasterSourceTileRenderer {

    /**
     * Each mutable setting sits in a ThreadedReference: setters change a pending value, and the
     * render side reads renderValue after useCurrent, so a change takes effect only where the
     * render code next calls useCurrent.
     */
    private val tiles: ThreadedReference<TilesWrapper> = ThreadedReference(TilesWrapper(emptySet()))

    private val time: ThreadedReference<RenderTime> = ThreadedReference(RenderTime(null, null))

    private val palette: ThreadedReference<Palette> = ThreadedReference(style.palette)

    private val dataInterpolation: ThreadedReference<Interpolation> = ThreadedReference(style.interpolation)

    private val filter: ThreadedReference<List<DoubleRange>> = ThreadedReference(filter)

    private val opacitySettings = ThreadedReference(OpacitySettings(opacity, fadeIn, fadeOut))

    /**
     * Volatile so that values set through configure are seen by the render callbacks that read
     * them.
     */
    @Volatile
    private var product: SunPackedProduct? = null

    /**
     * Tiles deeper than this level are mapped to their ancestor at this level before any texture
     * lookup.
     */
    @Volatile
    private var maximumZoomLevel: Int = 0

    /**
     * Recomputed from the zoom in each prerender and used for every tile drawn in that pass.
     */
    private var effectiveOpacity: Float = 1.0f

    /**
     * Cleared by prerender and set by the first initializeRenderPass, so pending changes are
     * applied once per pass rather than once per tile.
     */
    private var prerenderPassStarted = false

    private var renderer: RasterPackedRenderer? = null

    /**
     * Uploads go through the current renderer; before initialize, or after contextLost or
     * deinitialize, renderer is null and the factory returns null.
     */
    private val textures: PackedTileTextureCache = PackedTileTextureCache { packedData, format, size ->
       renderer?.createTexture(size, packedData, format)
    }

    private val textureDetails = NeighboringTextureDetails()

    /**
     * Scratch holders reset before each tile; in a tween, textureDetails carries the start frame
     * and tweenDetails the end frame.
     */
    private val tweenDetails = NeighboringTextureDetails()

    private val tweenTexture = PackedTweenTexture()

    internal fun configure(product: SunPackedProduct, maximumZoomLevel: Int) {
        this.product = product
        this.maximumZoomLevel = maximumZoomLevel
    }

    internal fun restyle(style: GridRasterStyle) {
        palette.change(style.palette)
        dataInterpolation.change(style.interpolation)
    }

    /**
     * Tiles and times are stored in separate holders, but initializeRenderPass picks both up in
     * the same pass.
     */
    internal fun bind(tiles: Set<DataTile<SunPackedData>>, displayTime: Instant?, tweenTime: Instant?) {
        this.tiles.change(TilesWrapper(tiles))
        time.change(RenderTime(displayTime, tweenTime))
    }

    internal fun changeOpacity(opacity: Double) {
        opacitySettings.update { it.copy(opacity = opacity) }
    }

    internal fun changeFadeOut(fadeOut: DoubleRange?) {
        opacitySettings.update { it.copy(fadeOut = fadeOut) }
    }

    internal fun changeFadeIn(fadeIn: DoubleRange?) {
        opacitySettings.update { it.copy(fadeIn = fadeIn) }
    }

    internal fun changeFilter(filter: List<DoubleRange>) {
        this.filter.change(filter)
    }

    override fun initialize(context: RenderContext) {
        // Fails fast, because the renderer's packed format and its unit flag both come from the
        // product.
        val product = this.product ?: error("Rendering host added to Mapbox before it was configured")
        val rasterRenderer = mapboxFactory.createRasterPackedRenderer(context, product.packedFormat, product.units == RadarUnit.PACKED)
        // Consuming the pending values here means initializeRenderPass re-applies palette,
        // interpolation and filter only after a later change.
        palette.useCurrent()
        dataInterpolation.useCurrent()
        filter.useCurrent()
        rasterRenderer.initialize(palette.renderValue)
        rasterRenderer.dataInterpolation = dataInterpolation.renderValue
        rasterRenderer.filter = filter.renderValue
        renderer = rasterRenderer
    }

    override fun isTileRenderable(tileId: CanonicalTileID, status: CustomRasterSourceTileStatus): Boolean {

        // The current display/tween times are checked against the cache, and if we don't
        // have a tile to render for these, we check parent tiles.

        initializeRenderPass()
        // A tween time takes precedence over the display time, but with no display time nothing is
        // renderable even if a tween time is set.
        val renderTileTime = time.renderValue
        var renderTime = renderTileTime.displayTime ?: return false
        val renderTweenTime = renderTileTime.tweenTime
        if (renderTweenTime != null) {
            renderTime = renderTweenTime
        }

        var tileId = tileId
        // Example: with maximumZoomLevel 6, a z=9 tile becomes its z=6 ancestor, then the loop
        // climbs to z=5, 4 and so on until the cache has a texture for that time or z=0 fails.
        if (tileId.zCoord > maximumZoomLevel) {
            tileId = tileId.findParent(maximumZoomLevel)
        }
        while (textures.contains(tileId, renderTime).not()) {
            if (tileId.zCoord == 0) {
                return false
            }
            tileId = tileId.findParent(tileId.zCoord - 1)
        }

        return true
    }

    private fun initializeRenderPass() {
        // Only the first call after each 'prerender' applies pending changes
        if (prerenderPassStarted) {
            return
        }

        prerenderPassStarted = true
        // When the time changes, the cache is trimmed to the tween time if present, else to the
        // display time, before the new tile set is configured.
        if (time.useCurrent()) {
            val renderTileTime = time.renderValue
            if (renderTileTime.tweenTime != null) {
                textures.retainTweenTime(renderTileTime.tweenTime)
            } else if (renderTileTime.displayTime != null) {
                textures.retainTime(renderTileTime.displayTime)
            }
        }
        if (tiles.useCurrent()) {
            textures.configureCache(tiles.renderValue.tiles)
        }

        // Palette, interpolation and filter reach the renderer only if it exists and the value
        // changed since it was last used.
        renderer?.let {
            if (palette.useCurrent()) {
                it.initialize(palette.renderValue)
            }
            if (dataInterpolation.useCurrent()) {
                it.dataInterpolation = dataInterpolation.renderValue
            }
            if (filter.useCurrent()) {
                it.filter = filter.renderValue
            }
        }
    }

    override fun prerender(zoomLevel: Double) {
        // Opacity is resolved once per frame from the zoom, using the fade-in and fade-out ranges
        // held in OpacitySettings.
        opacitySettings.useCurrent()
        effectiveOpacity = opacitySettings.renderValue.calculateEffectiveOpacity(zoomLevel).toFloat()
        prerenderPassStarted = false
        renderer?.prerender()
    }

    override fun renderTile(tileId: CanonicalTileID, commandEncoder: CommandEncoder) {
        // Reads renderValue without useCurrent, so it draws with whatever the latest
        // initializeRenderPass applied.
        val renderTileTime = time.renderValue
        val renderDisplayTime = renderTileTime.displayTime ?: return
        val renderTweenTime = renderTileTime.tweenTime
        if (renderTweenTime == null) {
            renderTile(tileId, renderDisplayTime, commandEncoder)
        } else {
            tweenTile(tileId, renderTweenTime, commandEncoder)
        }
    }

    private fun renderTile(tileId: CanonicalTileID, displayTime: Instant, commandEncoder: CommandEncoder) {
        textureDetails.resetDetails()
        if (configure(textureDetails, tileId, displayTime)) {
            renderer?.renderTile(textureDetails, effectiveOpacity, commandEncoder)
        }
    }

    private fun tweenTile(tileId: CanonicalTileID, tweenTime: Instant, commandEncoder: CommandEncoder) {
        tweenTexture.reset()
        textureDetails.resetDetails()
        tweenDetails.resetDetails()

        // Unlike configure, the tween path only clamps to maximumZoomLevel and does not climb to
        // lower-zoom ancestors; if the cache yields no start texture, the tile is not drawn.
        val parentId = if (tileId.zCoord > maximumZoomLevel) tileId.findParent(maximumZoomLevel) else tileId
        textures.configureTween(parentId, tweenTime, tweenTexture)
        val textureDetailsCenter = textureDetails.center
        tweenTexture.texture1?.let { startTexture ->
            textureDetailsCenter.texture = startTexture
            val endTexture = tweenTexture.texture2
            val endTime = tweenTexture.nextTime
            // Without a second frame, the start texture is drawn on its own, as a plain render at
            // the start time.
            if (endTexture == null || endTime == null) {
                textureDetailsCenter.adjustDetailsForTile(tileId.xCoord, tileId.yCoord, tileId.zCoord, parentId.zCoord)
                configureNeighboringTiles(textureDetails, tileId, parentId, tweenTexture.startTime)
                renderer?.renderTile(textureDetails, effectiveOpacity, commandEncoder)
            } else {
                // Both frames get their own center and neighbour textures, each looked up at its
                // own time, and the renderer blends them by tweenRatio.
                tweenDetails.center.texture = endTexture

                textureDetails.center.adjustDetailsForTile(tileId.xCoord, tileId.yCoord, tileId.zCoord, parentId.zCoord)
                configureNeighboringTiles(textureDetails, tileId, parentId, tweenTexture.startTime)
                tweenDetails.center.adjustDetailsForTile(tileId.xCoord, tileId.yCoord, tileId.zCoord, parentId.zCoord)
                configureNeighboringTiles(tweenDetails, tileId, parentId, endTime)

                renderer?.tweenTile(textureDetails, tweenDetails, tweenTexture.tweenRatio, effectiveOpacity, commandEncoder)
            }
        }
    }

    /**
     * Walks from the clamped tile toward zoom 0 and uses the first ancestor with a texture at
     * displayTime; it returns false if even the z=0 tile has none, and renderTile then draws
     * nothing.
     */
    private fun configure(details: NeighboringTextureDetails, tileId: CanonicalTileID, displayTime: Instant): Boolean {
        var parentId = if (tileId.zCoord > maximumZoomLevel) tileId.findParent(maximumZoomLevel) else tileId
        while (true) {
            val centerTexture = textures.findTexture(parentId, displayTime)
            if (centerTexture != null) {
                details.center.texture = centerTexture
                details.center.adjustDetailsForTile(tileId.xCoord, tileId.yCoord, tileId.zCoord, parentId.zCoord)
                configureNeighboringTiles(details, tileId, parentId, displayTime)
                return true
            }
            if (parentId.zCoord == 0) {
                return false
            }
            parentId = parentId.findParent(parentId.zCoord - 1)
        }
    }

    /**
     * Top and bottom stop at the map edges (null), while left and right always exist because
     * columns wrap around.
     */
    private fun configureNeighboringTiles(details: NeighboringTextureDetails, tileId: CanonicalTileID, parentTileId: CanonicalTileID, displayTime: Instant) {
        getTop(tileId)?.let { topId ->
            configure(details, topId, parentTileId, displayTime, NeighboringTextureDetails::configureTop)
        }
        getBottom(tileId)?.let { bottomId ->
            configure(details, bottomId, parentTileId, displayTime, NeighboringTextureDetails::configureBottom)
        }
        configure(details, getLeft(tileId), parentTileId, displayTime, NeighboringTextureDetails::configureLeft)
        configure(details, getRight(tileId), parentTileId, displayTime, NeighboringTextureDetails::configureRight)
    }

    /**
     * A neighbour whose clamped tile equals the center's source tile is skipped, since it would
     * repeat the center texture; neighbours do not climb to ancestors, and one with no cached
     * texture at this time is left unset.
     */
    private fun configure(details: NeighboringTextureDetails, neighboringTile: CanonicalTileID, centerParentId: CanonicalTileID, displayTime: Instant, configure: (NeighboringTextureDetails, Texture, Int, Int, Int, Int) -> Unit) {
        val parent = if (neighboringTile.zCoord > maximumZoomLevel) neighboringTile.findParent(maximumZoomLevel) else neighboringTile
        if (parent.xCoord != centerParentId.xCoord || parent.yCoord != centerParentId.yCoord || parent.zCoord != centerParentId.zCoord) {
            val texture = textures.findTexture(parent, displayTime)
            if (texture != null) {
                configure(details, texture, neighboringTile.xCoord, neighboringTile.yCoord, neighboringTile.zCoord, parent.zCoord)
            }
        }
    }

    /**
     * For z=3 this returns 7; for z=0 it returns 0, so the single tile has no top or bottom and is
     * its own left and right neighbour.
     */
    private fun getMaxIndex(tile: CanonicalTileID): Int {
        // At any given zoom level, the index for tiles range from 0 to 2^z - 1
        return (1 shl tile.zCoord) - 1
    }

    private fun getTop(tile: CanonicalTileID): CanonicalTileID? = if (tile.yCoord == 0) {
        null
    } else {
        MapboxTileId(tile.xCoord, tile.yCoord - 1, tile.zCoord)
    }

    private fun getBottom(tile: CanonicalTileID): CanonicalTileID? = if (tile.yCoord == getMaxIndex(tile)) {
        null
    } else {
        MapboxTileId(tile.xCoord, tile.yCoord + 1, tile.zCoord)
    }

    /**
     * Example at z=2 (4 columns): x=0 gives (0-1)%4 = -1, the sign mask adds 4 and yields column
     * 3; x=2 gives 1, and the mask adds nothing.
     */
    private fun getLeft(tile: CanonicalTileID): CanonicalTileID {
        val tileIndexCount = getMaxIndex(tile) + 1
        val left =  ((tile.xCoord - 1) % tileIndexCount)
        // Branch-free floor modulo: wraps column -1 around to the last column.
        return MapboxTileId(left + ((((left xor tileIndexCount) and (-left or left)) shr 31) and tileIndexCount), tile.yCoord, tile.zCoord)
    }

    /**
     * Plain modulo suffices because x+1 is never negative: at z=2, x=3 wraps to 0.
     */
    private fun getRight(tile: CanonicalTileID): CanonicalTileID {
        val tileIndexCount = getMaxIndex(tile) + 1
        val right =  ((tile.xCoord + 1) % tileIndexCount)
        return MapboxTileId(right, tile.yCoord, tile.zCoord)
    }

    /**
     * Drops the renderer without calling destroy and clears the cached textures; nothing can be
     * uploaded or drawn until initialize builds a new renderer.
     */
    override fun contextLost() {
        renderer = null
        textures.clear()
    }

    /**
     * Unlike contextLost, this destroys the renderer first and then calls clean on the texture
     * cache.
     */
    override fun deinitialize() {
        renderer?.destroy()
        renderer = null
        textures.clean()
    }
}

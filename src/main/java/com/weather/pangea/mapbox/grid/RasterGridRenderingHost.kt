/*
 * Renders gridded raster tiles for a Mapbox custom raster source, either from one tileset or
 * blended between two by a tween ratio. Setters store new values in ThreadedReference holders with
 * change or update; the render side adopts them with useCurrent and reads renderValue. Mapbox
 * drives the order: initialize creates the renderer, prerender starts each frame and resets the
 * pass flag, the first isTileRenderable call of a frame runs initializeRenderPass, and renderTile
 * then draws with textures from GridTextureManager.
 */
package com.weather.pangea.mapbox.grid

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomRasterSourceTileStatus
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.internal.graphics.TextureDetails
import com.weather.pangea.internal.graphics.grid.RasterGridRenderer
import com.weather.pangea.mapbox.internal.CustomRasterSourceTileRenderer
import com.weather.pangea.mapbox.internal.OpacitySettings
import com.weather.pangea.mapbox.internal.ThreadedReference
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.renderer.CacheManager
import com.weather.pangea.source.Tileset
import com.weather.pangea.visual.GridRasterStyle

internal class RasterGridRenderingHost(
    private val cacheManager: CacheManager,
    style: GridRasterStyle,
    opacity: Double,
    fadeIn: DoubleRange?,
    fadeOut: DoubleRange?,
    filter: List<DoubleRange>,
    blendingEnabled: Boolean
) : TilesetBindable, CustomRasterSourceTileRenderer {

    /**
     * Cleared in prerender and set in initializeRenderPass, so the per-pass setup runs once per
     * frame, on the first tile check.
     */
    private var prerenderPassStarted = false
    private var renderer: RasterGridRenderer? = null

    private val times = ThreadedReference(RenderTimes(null))
    private val palette = ThreadedReference(style.palette)
    private val dataInterpolation = ThreadedReference(style.interpolation)
    private val filter = ThreadedReference(filter)
    private val opacitySettings = ThreadedReference(
        OpacitySettings(
            opacity,
            fadeIn,
            fadeOut
        )
    )
    private val blendingEnabled = ThreadedReference(blendingEnabled)

    /**
     * Textures are created through the current renderer; checkNotNull throws if one is requested
     * while no renderer exists, such as after contextLost or before initialize.
     */
    private val textures: GridTextureManager = GridTextureManager { size, data ->
        checkNotNull(renderer).createTexture(size, data)
    }

    /**
     * Output holders that configureTextureWithPlaceholders fills again for each tween tile rather
     * than new objects per call.
     */
    private val textureDetails1 = TextureDetails()
    private val textureDetails2 = TextureDetails()
    /**
     * Computed once per frame in prerender from the opacity settings and zoom, then passed with
     * every tile drawn in that frame.
     */
    private var effectiveOpacity: Float = 1f

    /**
     * A plain bind replaces any tween with a single-time RenderTimes, which the render side adopts
     * at the next pass.
     */
    override fun bind(tileset: Tileset?) = times.change(RenderTimes(tileset))

    internal fun restyle(style: GridRasterStyle) {
        palette.change(style.palette)
        dataInterpolation.change(style.interpolation)
    }

    internal fun bindTween(
        tileset1: Tileset,
        tileset2: Tileset,
        tweenRatio: Double
    ) = times.change(RenderTimes(tileset1, tileset2, tweenRatio))

    internal fun changeOpacity(opacity: Double) =
        opacitySettings.update { it.copy(opacity = opacity) }

    internal fun changeFadeOut(fadeOut: DoubleRange?) =
        opacitySettings.update {
            it.copy(fadeOut = fadeOut)
        }

    internal fun changeFadeIn(fadeIn: DoubleRange?) =
        opacitySettings.update { it.copy(fadeIn = fadeIn) }

    internal fun changeFilter(filter: List<DoubleRange>) = this.filter.change(filter)

    internal fun changeBlendingEnabled(enabled: Boolean) = blendingEnabled.change(enabled)

    //region CustomRasterSourceTileRenderer

    override fun initialize(context: RenderContext) {
        // A fresh renderer takes the already adopted palette, interpolation and filter; values
        // still pending are applied later by initializeRenderPass.
        val newRenderer = mapboxFactory.createRasterGridRenderer(context)
        newRenderer.initialize(palette.renderValue)
        newRenderer.setDataInterpolation(dataInterpolation.renderValue)
        newRenderer.setFilter(filter.renderValue)
        renderer = newRenderer
    }

    /**
     * Releases textures and renderer; isTileRenderable then returns false until initialize runs
     * again.
     */
    override fun deinitialize() {
        textures.destroy()
        renderer?.destroy()
        renderer = null
    }

    /**
     * The renderer is dropped without calling destroy, unlike deinitialize.
     */
    override fun contextLost() {
        renderer = null
        textures.contextLost()
    }

    override fun prerender(zoomLevel: Double) {
        // Opacity is adopted here, not in initializeRenderPass, because the effective value needs
        // the zoom level only prerender receives.
        opacitySettings.useCurrent()
        effectiveOpacity = opacitySettings.renderValue.calculateEffectiveOpacity(zoomLevel).toFloat()
        prerenderPassStarted = false
        textures.purge()
        renderer?.prerender()
    }

    override fun isTileRenderable(
        tileId: CanonicalTileID,
        status: CustomRasterSourceTileStatus
    ): Boolean {
        renderer ?: return false

        initializeRenderPass()
        return when {
            // With blending off every tile counts as renderable, so Mapbox asks to draw it even if
            // its texture is not loaded.
            !blendingEnabled.renderValue -> true
            times.renderValue.isTweening() -> isTileTweenable(tileId)
            else -> (isTileRenderableSingleTime(tileId))
        }
    }

    private fun isTileRenderableSingleTime(
        tileId: CanonicalTileID
    ): Boolean {
        val tileset = times.renderValue.time1 ?: return false
        val tile = tileId.toDataTile(tileset)
        return textures.containsTile(tile)
    }

    private fun isTileTweenable(tileId: CanonicalTileID): Boolean {
        val tileset1 = times.renderValue.time1 ?: return false
        val tileset2 = times.renderValue.time2 ?: return false
        val tile1 = tileId.toDataTile(tileset1)
        val tile2 = tileId.toDataTile(tileset2)
        return textures.containsTile(tile1) && textures.containsTile(tile2)
    }

    private fun CanonicalTileID.toDataTile(tileset: Tileset): DataTile<FloatArray> {
        val zoom = z.toInt()
        // Mapbox rows count from the top, TMS rows count from the bottom
        val tmsY = (1 shl zoom) - y - 1
        // Example: at zoom 2 there are 1 shl 2 = 4 rows, so Mapbox y 0 becomes TMS row 3 and y 3
        // becomes row 0; the tile also carries the tileset's time, so each time step has its own
        // texture.
        return DataTile(x, tmsY, zoom, tileset.tileSize, tileset.time, scheme = TileScheme.TMS)
    }

    override fun renderTile(
        tileId: CanonicalTileID,
        commandEncoder: CommandEncoder
    ) {
        if (times.renderValue.isTweening())
            renderTweenTile(tileId, commandEncoder)
        else
            renderTileSingleTime(tileId, commandEncoder)
    }

    private fun renderTileSingleTime(
        tileId: CanonicalTileID,
        commandEncoder: CommandEncoder
    ) {
        // With no bound tileset nothing is drawn.
        val tileset = times.renderValue.time1 ?: return
        renderer?.renderTile(
            textures.getOrCreateTexture(tileId.toDataTile(tileset)),
            effectiveOpacity,
            commandEncoder
        )
    }

    private fun renderTweenTile(
        tileId: CanonicalTileID,
        commandEncoder: CommandEncoder
    ) {
        val tileset1 = times.renderValue.time1 ?: return
        val tileset2 = times.renderValue.time2 ?: return
        val renderer = this.renderer ?: return
        // When the exact tile is missing a placeholder may be used, which shows up as a scale
        // other than 1.0.
        textures.configureTextureWithPlaceholders(tileId.toDataTile(tileset1), textureDetails1)
        textures.configureTextureWithPlaceholders(tileId.toDataTile(tileset2), textureDetails2)

        when {
            // Example: blending off, tile1 exact at scale 1.0 and tile2 a placeholder takes the
            // else branch; with blending on the pair is always tweened, placeholders included.
            blendingEnabled.renderValue ||
                (textureDetails1.scale == 1.0 && textureDetails2.scale == 1.0) -> {
                renderer.tweenTile(
                    textureDetails1,
                    textureDetails2,
                    times.renderValue.tweenRatio,
                    effectiveOpacity,
                    commandEncoder
                )
            }
            else -> {
                // Blending disabled and we had to use placeholders.
                // Render an empty tile instead.
                renderer.renderTile(
                    textures.getOrCreateEmptyTexture(),
                    effectiveOpacity,
                    commandEncoder
                )
            }
        }
    }

    private fun initializeRenderPass() {
        if (prerenderPassStarted) return
        prerenderPassStarted = true

        times.useCurrent()
        // The cache is used only when its sequence runtime equals the runtime of the first
        // tileset's time; otherwise changeCache gets null.
        val dataSetState = cacheManager.stateFlow.value
            ?.takeIf { it.sequence.runtime == times.renderValue.time1?.time?.runtime }
        textures.changeCache(dataSetState?.cache)

        // Each setting is pushed to the renderer only when useCurrent returns true; a palette
        // change re-runs renderer.initialize rather than a setter.
        if (palette.useCurrent()) {
            renderer?.initialize(palette.renderValue)
        }

        if (dataInterpolation.useCurrent()) {
            renderer?.setDataInterpolation(dataInterpolation.renderValue)
        }

        if (filter.useCurrent()) {
            renderer?.setFilter(filter.renderValue)
        }

        // Blending is adopted with no renderer call because it only steers the branches in
        // isTileRenderable and renderTweenTile.
        blendingEnabled.useCurrent()
    }

    //endregion

    internal fun inspect(point: GeoPoint): Double {
        // Reads renderValue without useCurrent, so it reflects the times of the last render pass,
        // not a bind made since.
        val times = times.renderValue
        val tileset1 = times.time1 ?: return Double.NaN

        if (!times.isTweening()) {
            return textures.inspect(point, tileset1.time)
        }

        // isTweening already means time2 is non-null, so this fallback only satisfies the nullable
        // read.
        val tileset2 = times.time2 ?: return textures.inspect(
            point,
            tileset1.time
        )

        val value1 = textures.inspect(point, tileset1.time)
        val value2 = textures.inspect(point, tileset2.time)

        // NaN at time1 gives NaN and NaN at time2 falls back to value1. Example: value1 10, value2
        // 20, ratio 0.25 gives 10 + 10 * 0.25 = 12.5.
        return when {
            value1.isNaN() -> Double.NaN
            value2.isNaN() -> value1
            // linear interpolation between the two times
            else -> value1 + (value2 - value1) * times.tweenRatio
        }
    }
}

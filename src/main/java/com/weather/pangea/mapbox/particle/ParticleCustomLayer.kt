/*
 * Drives a particle renderer inside a map custom layer. The change methods and render(tiles) store
 * new values in threaded references, and the host callbacks pull those values in with useCurrent
 * before drawing. The renderer is built lazily once both a render context and a tile size are
 * known, and it is rebuilt after the context is lost. On each frame where the tiles, the bounds or
 * the world repetition change, the tiles become ParticleTile entries backed by cached speed,
 * direction and style textures, and some may be repeated into a neighbouring world. Every frame is
 * then drawn with a zoom-based opacity and the time elapsed since the previous frame.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.intersects
import com.weather.pangea.data.DirectionUnit
import com.weather.pangea.data.SpeedUnit
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.internal.graphics.CommandBuffer
import com.weather.pangea.internal.graphics.MapScene
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.internal.graphics.RenderPassDescriptor
import com.weather.pangea.internal.graphics.particle.ParticleTile
import com.weather.pangea.internal.graphics.particle.SpeedDirectionMovement
import com.weather.pangea.internal.graphics.particle.SpeedDirectionParticleRenderer
import com.weather.pangea.map.MapProjection
import com.weather.pangea.mapbox.TileTextureCache
import com.weather.pangea.mapbox.internal.CustomLayerRenderingHost
import com.weather.pangea.mapbox.internal.OpacitySettings
import com.weather.pangea.mapbox.internal.ThreadedReference
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.time.currentTime
import com.weather.pangea.visual.ParticleStyle
import kotlinx.datetime.Instant
import kotlin.time.isDistantPast

internal class ParticleCustomLayer(
    style: ParticleStyle,
    movement: com.weather.pangea.layer.particle.SpeedDirectionMovement,
    private val speedUnit: SpeedUnit,
    private val directionUnit: DirectionUnit,
    opacitySettings: OpacitySettings,
    projection: MapProjection
) : CustomLayerRenderingHost {

    private val tiles = ThreadedReference(ExperimentalParticleAdapter.Tiles())
    private val opacitySettings = ThreadedReference(opacitySettings)
    private val style = ThreadedReference(style)
    private val movement = ThreadedReference(toRenderer(movement))
    private val projection = ThreadedReference(projection.toRenderer())
    private val bounds = ThreadedReference(GeoBounds.WORLD)
    /**
     * Each cache turns a tile's FloatArray into a texture through the current renderer. A tile
     * without data yields no texture, and so does any tile while no renderer exists.
     */
    private val speedCache = TileTextureCache<FloatArray> { tile ->
        tile.data?.let { renderer?.createTexture(tile.size, it) }
    }
    private val directionCache = TileTextureCache<FloatArray> { tile ->
        tile.data?.let { renderer?.createTexture(tile.size, it) }
    }
    private val styleCache = TileTextureCache<FloatArray> { tile ->
        tile.data?.let { renderer?.createTexture(tile.size, it) }
    }

    private var renderer: SpeedDirectionParticleRenderer? = null
    /**
     * Volatile so that a size written by changeTileSize is visible to the thread running
     * initialize and render.
     */
    @Volatile
    private var tileSize: Size? = null
    private var context: RenderContext? = null
    /**
     * Rebuilt only by updateTiles; render reuses it across frames until the tiles, the bounds or
     * the world repetition change.
     */
    private var particleTiles: List<ParticleTile> = emptyList()
    /**
     * DISTANT_PAST marks that no frame has been drawn yet, so the first frame reports zero elapsed
     * time.
     */
    private var lastRenderTime: Instant = Instant.DISTANT_PAST
    /**
     * Holds the world repetition used by the last updateTiles; a change forces the tile list to be
     * rebuilt.
     */
    private var previousAdjustWorlds: Boolean = true

    internal fun changeTileSize(size: Size) {
        tileSize = size
    }

    internal fun changeStyle(style: ParticleStyle) {
        this.style.mainThreadValue = style
    }

    internal fun changeMovement(movement: com.weather.pangea.layer.particle.SpeedDirectionMovement) {
        this.movement.mainThreadValue = toRenderer(movement)
    }

    internal fun changeOpacity(opacity: Double) {
        // Each change copies the current settings with one field replaced, so opacity, fade-in and
        // fade-out can be set independently.
        opacitySettings.update { it.copy(opacity = opacity) }
    }

    internal fun changeFadeOut(fadeOut: DoubleRange?) {
        opacitySettings.update { it.copy(fadeOut = fadeOut) }
    }

    internal fun changeFadeIn(fadeIn: DoubleRange?) {
        opacitySettings.update { it.copy(fadeIn = fadeIn) }
    }

    internal fun changeProjection(projection: MapProjection) {
        this.projection.mainThreadValue = projection.toRenderer()
    }

    internal fun render(tiles: ExperimentalParticleAdapter.Tiles) {
        // This only hands the tiles over; they are laid out on the next render.
        this.tiles.mainThreadValue = tiles
    }

    internal fun changeBounds(bounds: GeoBounds) {
        this.bounds.mainThreadValue = bounds
    }

    override fun initialize(context: RenderContext) {
        this.context = context

        // Without a tile size the renderer cannot be sized yet, so render builds it later from the
        // stored context once changeTileSize has run.
        val size = tileSize ?: return
        initializeRenderer(context, size)
    }

    private fun initializeRenderer(context: RenderContext, tileSize: Size) {
        // Syncing these first gives the new renderer the latest values, so render does not
        // re-initialise it for values already applied.
        style.useCurrent()
        movement.useCurrent()
        projection.useCurrent()
        bounds.useCurrent()

        val newRenderer = mapboxFactory.createParticleRenderer(context, tileSize)
        newRenderer.initialize(style.renderValue, movement.renderValue)
        newRenderer.setProjection(projection.renderValue)
        renderer = newRenderer

        // Tiles are laid out here because the caches could not build textures before a renderer
        // existed.
        tiles.useCurrent()
        // Starting from false means that a first frame with repetition enabled differs from it and
        // rebuilds the list.
        previousAdjustWorlds = false
        updateTiles(adjustWorlds = false)
    }

    override fun deinitialize() {
        context = null
        // Destroys the renderer and calls clean on each cache, whereas contextLost only drops
        // references with clear.
        renderer?.destroy()
        speedCache.clean()
        directionCache.clean()
        styleCache.clean()
    }

    override fun contextLost() {
        // The context field is kept, so the next render rebuilds the renderer and its textures
        // from scratch.
        renderer = null
        speedCache.clear()
        directionCache.clear()
        styleCache.clear()
    }

    override fun render(scene: MapScene, commandBuffer: CommandBuffer, renderPassDescriptor: RenderPassDescriptor) {
        val size = tileSize
        val currentContext = context
        // Covers both a context that was lost earlier and a tile size that arrived after
        // initialize.
        if (renderer == null && size != null && currentContext != null) {
            initializeRenderer(currentContext, size)
        }

        val current = renderer ?: return

        // The non-short-circuit or syncs both references even when the first one has already
        // changed.
        if (style.useCurrent() or movement.useCurrent()) {
            current.initialize(style.renderValue, movement.renderValue)
        }

        if (projection.useCurrent()) {
            current.setProjection(projection.renderValue)
        }

        // Tiles are repeated across neighbouring worlds only on a flat (mercator) map or once the globe transition is complete
        val adjustWorlds = projection.renderValue == 0 || scene.transitionPhase >= 1.0

        opacitySettings.useCurrent()
        // Infix or binds tighter than ||, so tiles and bounds are always both synced before the
        // world comparison.
        if (tiles.useCurrent() or bounds.useCurrent() || adjustWorlds != previousAdjustWorlds) {
            updateTiles(adjustWorlds)
        }
        previousAdjustWorlds = adjustWorlds

        // Computed on every frame from the current zoom, so the fade ranges follow zooming even
        // when the settings are unchanged.
        val opacity = opacitySettings.renderValue.calculateEffectiveOpacity(scene.zoomLevel)
        val now = currentTime
        // For example, frames at 1000 ms and 1016 ms give an elapsed time of 16.
        val elapsed = if (lastRenderTime.isDistantPast) 0L else (now - lastRenderTime).inWholeMilliseconds
        lastRenderTime = now
        current.render(
            tiles = particleTiles,
            scene = scene,
            opacity = opacity.toFloat(),
            elapsedTimeMs = elapsed,
            commandBuffer = commandBuffer,
            renderPassDescriptor = renderPassDescriptor
        )
    }

    private fun updateTiles(adjustWorlds: Boolean) {
        // Destructures the latest Tiles into the visible tile set and three buffer groups, each
        // with its own texture cache keyed by tile.
        val (tileSet, speeds, directions, styleBuffers) = tiles.renderValue
        val speedTextures = speedCache.createTextures(speeds.coveringTiles, speeds.availableTiles)
        val directionTextures = directionCache.createTextures(directions.coveringTiles, directions.availableTiles)
        val styleTextures = styleCache.createTextures(styleBuffers.coveringTiles, styleBuffers.availableTiles)

        val bounds = this.bounds.renderValue.bounds
        // When the visible longitudes pass -180 or 180, tiles are also placed one world over. For
        // example, bounds of -200..-100 put the tile spanning 170..180 into world -1, because
        // shifted by -360 it spans -190..-180. West is checked first, so bounds that pass both
        // edges are repeated only to the west.
        particleTiles = if (adjustWorlds && bounds.west < -180) {
            mapMultipleWorlds(tileSet, DoubleRange(bounds.west, bounds.east), -360.0, -1) { tile, tileBounds, worldOffset ->
                ParticleTile(tileBounds, tile, worldOffset, speedTextures[tile], directionTextures[tile], styleTextures[tile])
            }
        } else if (adjustWorlds && bounds.east > 180) {
            mapMultipleWorlds(tileSet, DoubleRange(bounds.west, bounds.east), 360.0, 1) { tile, tileBounds, worldOffset ->
                ParticleTile(tileBounds, tile, worldOffset, speedTextures[tile], directionTextures[tile], styleTextures[tile])
            }
        } else {
            // Without repetition, every tile is kept in world 0 even when it lies outside the
            // bounds.
            tileSet.map { tile ->
                val tileBounds = MercatorProjection.convertToBounds(tile)
                val speed = speedTextures[tile]
                val direction = directionTextures[tile]
                val styleTexture = styleTextures[tile]
                ParticleTile(tileBounds, tile, 0, speed, direction, styleTexture)
            }
        }
    }

    private fun mapMultipleWorlds(
        tileSet: Collection<Tile>,
        screenRange: DoubleRange,
        adjustOffset: Double,
        worldId: Int,
        transform: (tile: Tile, tileBounds: GeoBounds, worldOffset: Int) -> ParticleTile
    ): List<ParticleTile> {
        // Each tile yields zero, one or two entries, with the shifted copy first; both keep the
        // unshifted bounds and differ only in worldOffset.
        return tileSet.flatMap { tile ->
            val bounds = MercatorProjection.convertToBounds(tile)
            buildList {
                if (
                    DoubleRange(bounds.west + adjustOffset, bounds.east + adjustOffset).intersects(screenRange)
                ) {
                    add(transform(tile, bounds, worldId))
                }
                if (
                    DoubleRange(bounds.west, bounds.east).intersects(screenRange)
                ) {
                    add(transform(tile, bounds, 0))
                }
            }
        }
    }

    /**
     * Pairs the movement values with the speed and direction units fixed at construction.
     */
    private fun toRenderer(movement: com.weather.pangea.layer.particle.SpeedDirectionMovement) =
        SpeedDirectionMovement(speedUnit, movement.speed, directionUnit, movement.direction)

    // Projection identifiers understood by the particle renderer
    private fun MapProjection.toRenderer() =
        when (this) {
            MapProjection.MERCATOR -> 0
            MapProjection.GLOBE -> 1
        }
}

/*
 * Keeps the speed, direction and optional style grid tiles for a particle tileset in step with the
 * tiles the map currently covers. fetch works out a shared zoom range, asks the map for covering
 * tiles and hands them to one fetcher per grid. Each fetcher's completion lambda calls
 * updateValues, which recomputes the loading flag, passes all fetched tiles to the callback and,
 * once nothing is loading and preload is off, reports a failure triple or null. retry clears the
 * fetchers and refetches the stored tileset.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Tile
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.intersection
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.source.particle.SpeedDirectionParticleTileset

internal class ParticleFetcher(
    private val map: AbstractMapboxViewport,
    source: SpeedDirectionParticleSource,
    private val preload: Boolean,
    private var blend: Boolean,
    private val callback: (SpeedDirectionParticleTileset?, ExperimentalParticleAdapter.Tiles) -> Unit = { _, _ -> }
) : Activatable {

    override var isActive: Boolean = false
        private set
    override var isDisposed: Boolean = false
        private set

    private var tileset: SpeedDirectionParticleTileset? = null
    private var failureListener: (Any?) -> Unit = {}

    private var coveringTiles: Set<Tile> = setOf()
    // The completion lambda reads the tileset field, so it always reports the tileset most
    // recently passed to fetch.
    private val speedFetcher: SourceGridTileFetcher = SourceGridTileFetcher(source.speedSource as TiledGridSource) {
        updateValues(tileset)
    }

    private val directionFetcher: SourceGridTileFetcher = SourceGridTileFetcher(source.directionSource as TiledGridSource) {
        updateValues(tileset)
    }

    // Without a style source, EmptyGridFetcher fills this slot so the class can call all three
    // fetchers the same way.
    private val styleFetcher: GridTileFetcher = source.styleSource
        ?.let {
            SourceGridTileFetcher(it as TiledGridSource) { updateValues(tileset) }
        } ?: EmptyGridFetcher

    fun isLoadingChanged(): EventSource<Boolean> = isLoadingSource

    private val isLoadingSource: TriggerableEventSource<Boolean> = createEventSource()
    // Writes go through the event delegate backed by isLoadingSource, which isLoadingChanged
    // exposes to observers.
    private var isLoading: Boolean by event(isLoadingSource, false)

    internal fun fetch(tileset: SpeedDirectionParticleTileset?, forceCallback: Boolean) {
        val oldCoveringTiles = coveringTiles
        // The callback runs when forced, when the tileset changed, when any fetcher starts loading
        // or returns true on cancel, or when the covering tiles differ; the same tileset and tiles
        // with nothing loading skip it.
        var newData = forceCallback || tileset != this.tileset
        this.tileset = tileset
        val zoomRange = tileset?.let { getZoomRange(it) }
        var dataLoading = false
        var dataFailed = false
        var styleLoading = false
        var styleFailed = false
        // A null range, from no tileset or from zoom ranges that do not overlap, empties the
        // covering tiles and cancels every fetcher, folding each cancel result into the failure
        // flags.
        if (zoomRange == null) {
            coveringTiles = setOf()
            isLoading = false
            dataFailed = speedFetcher.cancel()
            dataFailed = dataFailed or directionFetcher.cancel()
            styleFailed = styleFetcher.cancel()
        } else {
            // zoomRange is non-null only when tileset is, so the assertion holds; all three grids
            // are tiled with the speed tileset's tile size.
            coveringTiles = map.calculateTiles(zoomRange, tileset!!.speedTileset.tileSize) { x, y, zoom, size ->
                Tile(x, y, zoom, size)
            }.toSet()
            dataLoading = speedFetcher.fetch(tileset.speedTileset, coveringTiles, preload, blend)
            dataLoading = dataLoading or directionFetcher.fetch(tileset.directionTileset, coveringTiles, preload, blend)
            styleLoading = styleFetcher.fetch(tileset.styleTileset, coveringTiles, preload, blend)
        }
        newData = newData || dataLoading || dataFailed || styleLoading || styleFailed || oldCoveringTiles != coveringTiles
        if (newData) updateValues(tileset)
    }

    internal fun attachFailureListener(listener: (Any?) -> Unit) {
        failureListener = listener
    }

    internal fun retry() {
        var cleared = speedFetcher.clearForRetry()
        cleared = cleared or directionFetcher.clearForRetry()
        cleared = cleared or styleFetcher.clearForRetry()
        // Refetches the stored tileset only when some fetcher reported that it cleared something,
        // without forcing the callback.
        if (cleared) fetch(tileset, false)
    }

    // Intersects the speed and direction ranges, then the style range if a style tileset exists;
    // for example 0..8, 2..10 and 4..12 give 4..8.
    private fun getZoomRange(tileset: SpeedDirectionParticleTileset): IntRange? {
        val tileSetZoomRange = tileset.speedTileset.zoomRange.intersection(tileset.directionTileset.zoomRange)
        val styleTileset = tileset.styleTileset
        return if (styleTileset != null) {
            if (tileSetZoomRange != null) {
                tileSetZoomRange.intersection(styleTileset.zoomRange)
            } else {
                null
            }
        } else {
            tileSetZoomRange
        }
    }

    private fun updateValues(tileset: SpeedDirectionParticleTileset?) {
        isLoading = speedFetcher.isLoading || directionFetcher.isLoading || styleFetcher.isLoading
        val loadedTiles = ExperimentalParticleAdapter.Tiles(
            coveringTiles, speedFetcher.tiles, directionFetcher.tiles, styleFetcher.tiles
        )
            callback(tileset, loadedTiles)
        // Failures are reported only after loading ends and never while preloading; the listener
        // gets null when no fetcher has a failure.
        if (!isLoading && !preload) {
            val error = if (speedFetcher.hasFailure || directionFetcher.hasFailure || styleFetcher.hasFailure) {
                Triple(coveringTiles, tileset, blend)} else { null }
            failureListener(error)
        }
    }

    override fun activate() {
        isActive = true
        // Reactivation refetches the last tileset so tiles cancelled by deactivate are requested
        // again.
        fetch(tileset, false)
    }

    // Cancels without calling updateValues, so the callback does not hear about it; the loading
    // flag is reset directly instead.
    override fun deactivate() {
        isActive = false
        speedFetcher.cancel()
        directionFetcher.cancel()
        styleFetcher.cancel()
        isLoading = false
    }

    override fun dispose() {
        // Completing the source ends the loading event stream; fetchers are not cancelled here.
        isLoadingSource.complete()
        isDisposed = true
    }
}

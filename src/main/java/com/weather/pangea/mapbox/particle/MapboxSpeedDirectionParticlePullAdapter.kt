/*
 * Adapts a speed-direction particle layer to a tiled pull adapter by reducing its speed, direction
 * and optional style inputs to one merged Tileset and one TimeSequence. On construction, if any of
 * the three sources is Temporal, the tile cache's sequence is built from their current sequences
 * and rebuilt whenever the layer's source reports a change; otherwise the cache gets an empty
 * sequence. bind installs a SpeedDirectionDataCombiner on the downloader the first time a tileset
 * is available, then hands merged tilesets to the base bind. prefetch merges the same way, and
 * dispose drops the change subscription before the base class cleans up.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.intersection
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.Temporal
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
import com.weather.pangea.layer.particle.ParticleLayer
import com.weather.pangea.layer.particle.SpeedDirectionMovement
import com.weather.pangea.layer.particle.SpeedDirectionTiledParticlePullAdapter
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.source.particle.SpeedDirectionParticleTileset

/**
 * Connect a speed-direction's dynamic tileset to a Mapbox [ParticleLayer] via particle animation.
 */
internal class MapboxSpeedDirectionParticlePullAdapter(
    map: AbstractMapboxViewport,
    layer: ParticleLayer<SpeedDirectionParticleSource>,
    private val source: ParticleTiled
) : MapboxParticlePullAdapter<SpeedDirectionParticleSource, SpeedDirectionParticleTileset>(map, layer, source), SpeedDirectionTiledParticlePullAdapter {
    /**
     * Holds the change subscription, or EmptyDisposable when no source is temporal, so dispose can
     * always call it.
     */
    private val sourceDisposable: Disposable

    init {
        val speedTemporal = layer.source.speedSource as? Temporal
        val directionTemporal = layer.source.directionSource as? Temporal
        val styleTemporal = layer.source.styleSource as? Temporal
        sourceDisposable = if (speedTemporal != null || directionTemporal != null || styleTemporal != null) {
            // Set once up front so the cache has times before the first change event arrives.
            tileCache.sequence = mergeSequence(speedTemporal, directionTemporal, styleTemporal)
            layer.source.changed.subscribe {
                tileCache.sequence = mergeSequence(speedTemporal, directionTemporal, styleTemporal)
            }
        } else {
            // With nothing temporal the cache gets a null runtime and no times.
            tileCache.sequence = TimeSequence(null, emptyList())
            EmptyDisposable
        }
    }

    override fun bind(
        displayTileset: SpeedDirectionParticleTileset?,
        loadingTileset: SpeedDirectionParticleTileset?
    ) {
        // The combiner is created only on the first bind that has a non-null tileset and is kept
        // for all later binds; its size comes from the speed tileset's tile width.
        if (downloader.dataCombiner == null) {
            val t = displayTileset ?: loadingTileset
            if (t != null) {
                downloader.dataCombiner = SpeedDirectionDataCombiner(
                    t.speedTileset.tileSize.width.toInt(),
                    layer.source.speedUnits,
                    layer.source.directionUnits,
                    layer.movement as SpeedDirectionMovement
                )
            }
        }

        // A pair that merge rejects reaches the base bind as null.
        bind(
            displayTileset?.let { merge(it) },
            loadingTileset?.let { merge(it) }
        )
    }

    override fun prefetch(tileset: SpeedDirectionParticleTileset?) {
        prefetch(tileset?.let { merge(it) })
    }

    override fun dispose() {
        sourceDisposable.dispose()
        super.dispose()
    }

    /** Builds a sequence from every combination of the sources' times, newest first. */
    private fun mergeSequence(
        speedTemporal: Temporal?,
        directionTemporal: Temporal?,
        styleTemporal: Temporal?
    ): TimeSequence? {
        val speedSequence = speedTemporal?.currentSequence
        val directionSequence = directionTemporal?.currentSequence
        val styleSequence = styleTemporal?.currentSequence
        // Returns null only when none of the temporal sources has a current sequence yet.
        if (speedSequence == null && directionSequence == null && styleSequence == null) {
            return null
        }

        // A missing sequence adds a single null so the product below is not emptied: 3 speed
        // times, 2 direction times and no style sequence give 3 × 2 × 1 = 6 instants.
        val speedTimes = speedSequence?.times ?: listOf(null)
        val directionTimes = directionSequence?.times ?: listOf(null)
        val styleTimes = styleSequence?.times ?: listOf(null)

        val runtime = source.mergeRuntimes(
            time1 = speedSequence?.runtime,
            time2 = directionSequence?.runtime,
            styleTime = styleSequence?.runtime
        )
        // Each instant shares the merged runtime. Duplicate instants are kept, and
        // sortedDescending puts later ones first.
        return TimeSequence(
            runtime = runtime,
            times = speedTimes.flatMap { speedTime ->
                directionTimes.flatMap { directionTime ->
                    styleTimes.map { styleTime ->
                        DataTimeInstant(
                            instant = source.mergeTimes(speedTime, directionTime, styleTime),
                            validity = Validity.EXACT,
                            runtime = runtime
                        )
                    }
                }
            }.sortedDescending()
        )
    }

    /**
     * Returns null when tile sizes differ or when bounds or zoom ranges have no overlap, so the
     * caller binds or prefetches nothing for that tileset.
     */
    private fun merge(tileset: SpeedDirectionParticleTileset): Tileset? {
        if (tileset.speedTileset.tileSize != tileset.directionTileset.tileSize) {
            return null
        }
        // Only the first region of the bounds intersection is used.
        var bounds = tileset.speedTileset.maximumBounds
            .intersection(tileset.directionTileset.maximumBounds)
            .firstOrNull() ?: return null
        var zooms = tileset.speedTileset.zoomRange
            .intersection(tileset.directionTileset.zoomRange) ?: return null
        // A style tileset is optional; when present, it must match the speed tile size and further
        // narrows the bounds and zooms.
        tileset.styleTileset?.let { styleTileset ->
            if (tileset.speedTileset.tileSize != styleTileset.tileSize) {
                return null
            }
            bounds = bounds.intersection(styleTileset.maximumBounds).firstOrNull() ?: return null
            zooms = zooms.intersection(styleTileset.zoomRange) ?: return null
        }
        val runtime = source.mergeRuntimes(
            time1 = tileset.speedTileset.time?.runtime,
            time2 = tileset.directionTileset.time?.runtime,
            styleTime = tileset.styleTileset?.time?.runtime
        )
        // The merged tileset has no URL templates and takes its scheme from the speed tileset,
        // with its time from source.mergeTimes marked EXACT.
        return Tileset(
            tileSize = tileset.speedTileset.tileSize,
            urlTemplates = emptyList(),
            tileScheme = tileset.speedTileset.tileScheme,
            maximumBounds = bounds,
            zoomRange = zooms,
            time = DataTimeInstant(
                instant = source.mergeTimes(
                    dataTime1 = tileset.speedTileset.time,
                    dataTime2 = tileset.directionTileset.time,
                    styleTime = tileset.styleTileset?.time
                ),
                validity = Validity.EXACT,
                runtime = runtime
            )
        )
    }
}

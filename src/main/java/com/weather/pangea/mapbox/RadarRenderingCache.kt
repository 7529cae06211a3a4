/*
 * Caches background conversions of radar sweeps into render representations, keyed by sweep. Each
 * createRepresentations call cancels and drops entries for sweeps no longer requested, starts
 * conversions for new sweeps on the given scope and context, and returns only the sweeps whose
 * conversion has finished. A successful conversion fires the callback so the caller can ask again.
 * Setting a new palette cancels and discards every entry.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.data.RadarSweep
import com.weather.pangea.internal.graphics.radar.RadarRenderRepresentation
import com.weather.pangea.internal.graphics.radar.RadarSweepRepresentation
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.visual.Palette
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class RadarRenderingCache(
    palette: Palette,
    private val scope: CoroutineScope,
    private val backgroundContext: CoroutineContext,
    private val onDataConverted: () -> Unit
) {

    /**
     * Each sweep maps to its pending or finished conversion.
     */
    private val cache: MutableMap<RadarSweep, Deferred<RadarRenderRepresentation>> =
            mutableMapOf()

    internal var palette = palette
        set(value) {
            field = value
            // Cached results were made with the old palette, so later calls must convert again.
            clean()
        }

    internal fun createRepresentations(
        sweeps: List<RadarSweep>
    ): List<RadarSweepRepresentation> {

        // Clean out dated data
        cache.entries.iterator().also { iterator ->
            while (iterator.hasNext()) {
                val (entryKey, deferredConverter) = iterator.next()
                // Cancelling stops work whose result would never be read.
                if (!sweeps.contains(entryKey)) {
                    deferredConverter.cancel()
                    iterator.remove()
                }
            }
        }

        val list = mutableListOf<RadarSweepRepresentation>()
        sweeps.forEach { radarSweep ->
            // Get converter or request new one
            val deferredRadarRenderRepresentation = cache.getOrPut(radarSweep) {
                // The Deferred is stored at once, so repeat calls while it runs do not start a
                // second conversion.
                asyncCreate(radarSweep, palette)
            }

            // Add converted sweep if deferredConverter has completed
            when {
                // Sweeps still running, failed or cancelled are skipped. With three sweeps and one
                // finished, one item is returned.
                deferredRadarRenderRepresentation.isCompleted &&
                        !deferredRadarRenderRepresentation.isCancelled -> {
                    val radarRenderRepresentation =
                            deferredRadarRenderRepresentation.getCompleted()
                    list.add(RadarSweepRepresentation(radarSweep, radarRenderRepresentation))
                }
            }
        }
        return list
    }

    private fun asyncCreate(
            radarSweep: RadarSweep,
            palette: Palette
    ): Deferred<RadarRenderRepresentation> = scope.async(backgroundContext) {
        mapboxFactory.createRadarResource(radarSweep, palette)
    }.also { deferred ->
        deferred.invokeOnCompletion { throwable ->
            /*
            Now that we have a sweep representation, request frame data so the
            now converted frame shows up on screen.
            */
            if (throwable == null) {
                // Cancelled or failed conversions pass a throwable here, so only successful ones
                // trigger the callback.
                onDataConverted()
            }
        }
    }

    internal fun clean() {
        cache.values.forEach(Deferred<RadarRenderRepresentation>::cancel)
        cache.clear()
    }
}

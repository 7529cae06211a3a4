/*
 * Drives a PushLayerDelegate through display loading, animation preloading and background
 * prefetching, holding one FetchProgress for each mode. doUpdate picks the display or preload path
 * from isPreloading. Each path hands the layer the token of the progress it holds, keeps any newly
 * returned progress and clears the other mode's progress. prefetch runs in the given coroutine
 * scope, while retry and deactivate reset held state.
 */
package com.weather.pangea.layer

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.FetchProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

/**
 * Used to provide boiler-plate to concrete [PushLayerDelegate] implementations so they can focus
 * on only delivering data.
 *
 * @param layer  The delegating layer.
 * @param scope  Used to make concurrent async requests.
 * @param failureCallback Called when a fetch finishes, with its token if it failed or null otherwise.
 */
class PushLayerSupport<DataT>(
    private val layer: PushLayerDelegate<DataT>,
    private val scope: CoroutineScope,
    private val failureCallback: (token: Any?) -> Unit = {}
) {
    // Each progress holder disposes the value it replaces whenever it is reassigned, so setting
    // null both cancels and forgets a fetch.
    private var fetchProgress by Delegates.observable<FetchProgress<*>?>(null) { _, oldValue, _ ->
        oldValue?.dispose()
    }

    private var preloadProgress by Delegates.observable<FetchProgress<*>?>(null) { _, oldValue, _ ->
        oldValue?.dispose()
    }

    private var prefetchProgress by Delegates.observable<FetchProgress<*>?>(null) { _, oldValue, _ ->
        oldValue?.dispose()
    }

    // Replacing the job cancels the previous one, so each prefetch call supersedes any that is
    // still running.
    private var prefetchJob: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }

    // Writes the message to every configured log writer when the severity is enabled.
    private inline fun log(severity: Severity, message: () -> String) {
        val layerTag = layer.tag
        if (PangeaLogConfig.minSeverity <= severity) {
            val text = message()
            val fullTag = "${PangeaLogConfig.tag}: $layerTag"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, text, fullTag, null)
            }
        }
    }

    internal fun doUpdate(viewport: MapViewport) {
        if (layer.isPreloading) {
            preload(viewport)
        } else {
            load(viewport)
        }
    }

    private fun load(viewport: MapViewport) {
        val displayTime = layer.displayTime
        if (displayTime != null) {
            // A null result from fetch means the layer keeps the fetch matching the passed token;
            // its updates arrive through this callback.
            var progress = layer.fetch(viewport, viewport.zoomLevel.toInt(), displayTime, fetchProgress?.token) {
                log(Severity.Debug) { "${layer.id}: Display fetch updated for $displayTime with ${layer.describeProgress(it)}" }
                processLoadResult(it, viewport)
            }
            if (progress != null) {
                log(Severity.Debug) { "${layer.id}: New display fetch started for $displayTime with ${layer.describeProgress(progress)}" }
                fetchProgress = progress
                // The returned progress is processed directly, not only through the callback, so
                // its current state is shown right away.
                processLoadResult(progress, viewport)
            } else {
                log(Severity.Verbose) { "${layer.id}: Reusing current display fetch" }
            }
        } else {
            if (fetchProgress != null) {
                log(Severity.Debug) { "${layer.id}: Canceling display fetch due to layer not visible" }
                fetchProgress = null
            }

            // With no display time, loading is cleared and null is rendered to empty the layer.
            layer.setLoading(false)
            layer.render(null, viewport)
        }

        // Leaving preload mode disposes any preload fetch.
        preloadProgress = null // cancel any preload fetch
    }

    private fun processLoadResult(progress: FetchProgress<DataT>, viewport: MapViewport) {
        layer.setLoading(progress.isPending)
        if (layer.shouldRender(progress)) {
            layer.render(progress.result, viewport)
        }

        if (!progress.isPending) {
            // A finished progress with failed = 2 passes its token to failureCallback; one with
            // failed = 0 passes null.
            val failureToken = when (progress.failed > 0) {
                true -> progress.token
                false -> null
            }

            failureCallback.invoke(failureToken)
        }
    }

    private fun preload(viewport: MapViewport) {
        val preloadTime = layer.preloadTime
        if (preloadTime != null) {
            var progress = layer.preload(
                viewport,
                viewport.zoomLevel.toInt(),
                preloadTime,
                preloadProgress?.token
            ) {
                log(Severity.Debug) { "${layer.id}: Preload fetch updated for $preloadTime with ${layer.describeProgress(it)}" }
                // Preload updates only change the loading state; nothing is rendered from them.
                layer.setLoading(it.isPending)
            }
            if (progress != null) {
                log(Severity.Debug) { "${layer.id}: New preload fetch started for $preloadTime with ${layer.describeProgress(progress)}" }
                preloadProgress = progress

                layer.setLoading(progress.isPending)
            } else {
                log(Severity.Verbose) { "${layer.id}: Reusing current preload fetch" }
            }
        } else {
            if (preloadProgress != null) {
                log(Severity.Debug) { "${layer.id}: Canceling preload fetch due to layer not at $preloadTime" }
                preloadProgress = null
            }
            layer.setLoading(false)
        }

        if (fetchProgress != null) {
            log(Severity.Debug) { "${layer.id}: Canceling delay fetch due to prefetch animation frame change to $preloadTime" }
        }
        // Assigning null disposes the display fetch, so entering preload mode drops it.
        fetchProgress = null // preload cancels the non-animating fetch

        // Without a display time, the layer is also emptied while preloading.
        if (layer.displayTime == null) {
            layer.render(null, viewport)
        }
    }

    internal fun prefetch(viewport: MapViewport) {
        val prefetchTime = layer.prefetchTime
        if (prefetchTime == null) {
            prefetchJob = null
            prefetchProgress = null
        } else {
            // The token is read inside the coroutine, and a null result keeps the current prefetch
            // progress.
            prefetchJob = scope.launch {
                val progress = layer.preload(
                    viewport,
                    viewport.zoomLevel.toInt(),
                    prefetchTime,
                    prefetchProgress?.token
                )
                if (progress != null) {
                    prefetchProgress = progress
                }
            }
        }
    }

    internal fun retry(viewport: MapViewport) {
        // Only the progress of the current mode is checked; with none held, retry does nothing.
        val progress = when (layer.isPreloading) {
            true -> preloadProgress
            false -> fetchProgress
        } ?: return


        if (progress.failed > 0) {
            // Clearing both holders makes doUpdate pass a null token, so the layer is not handed
            // the failed progress's token.
            fetchProgress = null
            preloadProgress = null
            doUpdate(viewport)
        }
    }

    internal fun deactivate() {
        // Clearing the job cancels a running prefetch; each progress assignment disposes the held
        // progress through its observer.
        prefetchJob = null
        fetchProgress = null
        preloadProgress = null
        prefetchProgress = null
    }
}

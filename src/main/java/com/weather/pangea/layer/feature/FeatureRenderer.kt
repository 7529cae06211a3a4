/*
 * Turns processed features and clusters into overlays for a ShapeAdapter, caching one OverlayGroup
 * per feature and per cluster so repeated renders reuse styled overlays. updateOverlays records
 * the inputs and styles only what lies inside the current bounds. changeRegion sets the bounds and
 * zoom; a later processRegionChange re-renders or just reports the zoom change. Overlay changes
 * are forwarded to the adapter and batched into one processUpdates call on the scope. The adapter
 * is fetched on each use, and a null adapter skips that step.
 */
package com.weather.pangea.layer.feature

import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.data.Feature
import com.weather.pangea.data.FeatureGroup
import com.weather.pangea.data.PointFeature
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.layer.overlay.ShapeAdapter
import com.weather.pangea.map.MapRegion
import com.weather.pangea.overlay.Overlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val TAG = "FeatureLayer"

class FeatureRenderer(
    internal val featureStyler: FeatureStyler,
    internal val clusterStyler: ClusterStyler,
    private val scope: CoroutineScope,
    private val layerId: String,
    private val adapterProvider: () -> ShapeAdapter?
) {

    /**
     * Entries leave this cache only through removeFeature, clear or dispose, not when a feature
     * drops out of an update.
     */
    private val featureOverlayMap: MutableMap<Feature, OverlayGroup> = HashMap()
    private val clusterOverlayMap = HashMap<FeatureGroup<PointFeature>, OverlayGroup>()
    private val overlayChangedDisposable = CompositeDisposable()
    /**
     * The exact set last handed to renderOverlays.
     */
    internal var currentOverlays: Set<Overlay> = emptySet()
        private set

    /**
     * Inputs of the last update, used to skip identical updates and to replay for restyle and
     * region changes.
     */
    private var lastRender: RenderWork? = null
    private var bounds = GeoBounds.WORLD
    private var zoomLevel = 0
    private var overlayUpdatesPending = false

    internal fun removeFeature(feature: Feature) {
        featureOverlayMap.remove(feature)?.let { dispose(it) }
    }

    internal fun clear() {
        // Copies the groups into a new list before the maps are emptied, so they can still be
        // disposed.
        val oldOverlayGroups = featureOverlayMap.values + clusterOverlayMap.values
        featureOverlayMap.clear()
        clusterOverlayMap.values.clear()
        oldOverlayGroups.forEach { dispose(it) }
    }

    private fun dispose(overlayGroup: OverlayGroup) {
        // Stops counting this group's update callback, then unlinks each overlay from its feature
        // and removes it from the adapter.
        overlayChangedDisposable -= overlayGroup.updateDisposable
        overlayGroup.overlays.forEach {
            it.feature = null
            adapterProvider()?.removeOverlay(it)
        }
    }

    internal fun updateOverlays(features: Collection<Feature>, clusters: Set<FeatureGroup<PointFeature>>) {
        // Skips work when isSameRender matches the new inputs against the current bounds.
        if (lastRender?.isSameRender(features, clusters, bounds) == true) {
            return
        }

        (clusterOverlayMap.keys - clusters).forEach {
            // Clusters missing from the new set are dropped and disposed. Features not in the new
            // set keep their cached groups.
            dispose(clusterOverlayMap.remove(it)!!)
        }

        // Stored before styling so restyle and processRegionChange replay these inputs.
        lastRender = RenderWork(features, clusters, zoomLevel, bounds)

        style(features, clusters)
    }

    internal fun restyle() {
        lastRender?.let { style(it.features, it.clusters) }
    }

    private fun style(features: Collection<Feature>, clusters: Set<FeatureGroup<PointFeature>>) {
        // The lazy sequence keeps features whose bounds intersect the current bounds. It is
        // evaluated again for the log count and for styling.
        val visibleFeatures = features.asSequence().filter { bounds.intersects(it.bounds, true) }
        logV(TAG) { "$layerId: Visible bounds filtering changed feature count from ${features.size} to ${visibleFeatures.count()}" }

        val featureOverlays = visibleFeatures.flatMap {
            // Styles a feature only on first sight; later renders reuse the cached group.
            featureOverlayMap.getOrPut(it) {
                styleFeature(it).also { overlayGroup ->
                    logV(TAG) { "$layerId: Feature, ${it.id} styled to ${overlayGroup.overlays.size} overlays" }
                }
            }.overlays
        }

        val clusterOverlays = clusters.asSequence()
            .filter { bounds.contains(it.origin, true) }
            .flatMap {
                clusterOverlayMap.getOrPut(it) {
                    styleCluster(it)
                }.overlays
            }

        // toHashSet runs both sequences and removes duplicate overlays.
        currentOverlays = (featureOverlays + clusterOverlays).toHashSet()
        logV(TAG) { "$layerId: Styled ${features.size} features and ${clusters.size} clusters to ${currentOverlays.size} overlays" }
        adapterProvider()?.renderOverlays(currentOverlays)
    }

    /**
     * Writes a verbose message to every log writer when verbose logging is enabled.
     */
    private inline fun logV(tag: String, message: () -> String) {
        // The message lambda runs only when verbose logging is on, so log-only work such as the
        // visible count costs nothing otherwise.
        if (PangeaLogConfig.minSeverity <= Severity.Verbose) {
            val text = message()
            val fullTag = "${PangeaLogConfig.tag}: $tag"
            PangeaLogConfig.logWriterList.forEach { it.log(Severity.Verbose, text, fullTag, null) }
        }
    }

    internal fun changeRegion(region: MapRegion) {
        // Zoom 5.7 becomes 5, and the bounds become the covering tiles at level 4. This widens the
        // area beyond the visible region.
        zoomLevel = region.zoomLevel.toInt()
        bounds =
            MercatorProjection.calculateTileBounds(region.bounds, (zoomLevel - 1).coerceAtLeast(0))
    }

    /**
     *  Processes any changes from the last region change. Should be called after changeRegion.
     */
    internal fun processRegionChange() {
        when (val renderWork = lastRender) {
            null -> return
            else -> when {
                // A bounds change wins and redoes the whole update, which also records the new
                // zoom. A zoom-only change just updates the stored zoom and tells the adapter.
                renderWork.bounds != bounds -> {
                    updateOverlays(renderWork.features, renderWork.clusters)
                }
                renderWork.zoomLevel != zoomLevel -> {
                    lastRender = renderWork.copy(zoomLevel = zoomLevel)
                    adapterProvider()?.processZoomChange()
                }
            }
        }
    }

    private fun styleFeature(feature: Feature): OverlayGroup =
        featureStyler.style(feature).onEach { it.feature = feature }.createOverlayGroup()

    private fun styleCluster(cluster: FeatureGroup<PointFeature>): OverlayGroup =
        clusterStyler.style(cluster).createOverlayGroup()

    /**
     * When an overlay in the group changes, the change is pushed to the adapter and a batch flush
     * is scheduled.
     */
    private fun List<Overlay>.createOverlayGroup() = OverlayGroup(this) {
        adapterProvider()?.updateOverlay(it)
        notifyUpdate()
    }.also { overlayChangedDisposable += it.updateDisposable }

    private fun notifyUpdate() {
        // Many changes made before the coroutine runs lead to a single processUpdates call, after
        // which the flag is reset.
        if (!overlayUpdatesPending) {
            overlayUpdatesPending = true
            scope.launch {
                adapterProvider()?.processUpdates()
                overlayUpdatesPending = false
            }
        }
    }

    internal fun dispose() {
        // Stops all group update callbacks and unlinks the feature overlays from their features.
        overlayChangedDisposable.dispose()
        featureOverlayMap.values.asSequence().flatMap { it.overlays }.forEach {
            it.feature = null
        }
        featureOverlayMap.clear()
    }
}

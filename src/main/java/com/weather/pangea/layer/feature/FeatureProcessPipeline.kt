package com.weather.pangea.layer.feature

import com.weather.pangea.core.internal.Logger
import com.weather.pangea.data.Feature
import com.weather.pangea.data.FeatureClusterer
import com.weather.pangea.data.FeatureGroup
import com.weather.pangea.data.PointFeature
import com.weather.pangea.geography.Declutterer
import com.weather.pangea.map.MapRegion
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import com.weather.pangea.time.timeSpanFrom
import java.util.Comparator
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant

private const val TAG = "FeatureLayer"

/**
 * How long background work may keep being canceled without updating the display
 * before new work gets queued instead
 */
internal val LONG_FILTER_THRESHOLD = TimeSpan(0L, 0L, 0L, 0L, 32L)

/**
 * A class that organizes the processing of a [FeatureLayer]'s features.
 *
 * The main job of this class is to ensure that, under normal circumstances,
 * any updates to the [FeatureLayer]'s features are processed (declutter, filter, and cluster)
 * and then displayed.
 *
 * Normally outstanding work is canceled so a new filter request can start.
 *
 * But if work has kept being canceled for longer than [LONG_FILTER_THRESHOLD], the
 * [FeatureProcessPipeline] queues up the new work and runs it once the current work finishes.
 *
 * @property displayFeatures The function that displays the filtered and clustered features
 */
class FeatureProcessPipeline internal constructor(
    private val scope: CoroutineScope,
    private var backgroundThreshold: Int,
    private val backgroundContext: CoroutineContext,
    private val layerId: String,
    private val displayFeatures: (Collection<Feature>, Set<FeatureGroup<PointFeature>>) -> Unit
) {
    // Last accepted work, used to skip repeated requests.
    private var lastWork: FeatureProcessWork? = null
    // At most one queued request, run after the active job displays.
    private var pendingWork: FeatureProcessWork? = null

    /**
     * If a [backgroundThreshold] breach occurs, this [Instant] refers to the time
     * when background processing started without the display being updated
     */
    private var currentProcessStart: Instant? = null

    /**
     * Any outstanding [Job] involved in doing the filtering of the [FeatureLayer]'s features
     */
    private var featureProcessJob: Job? = null

    /**
     * Move [features] through the filtering, decluttering and clustering process in preparation
     * for display with [displayFeatures]
     */
    internal fun filter(
        features: Set<Feature>,
        region: MapRegion,
        featureFilterer: FeatureFilterer?,
        featureComparator: Comparator<Feature>?,
        featureDeclutterer: Declutterer?,
        clusterer: FeatureClusterer?,
        clusterMinimumPoints: Int
    ) = filter(
        FeatureProcessWork(
            features = features,
            clusterZoomLevel = floor(region.zoomLevel),
            featureFilterer = featureFilterer,
            featureComparator = featureComparator,
            featureDeclutterer = featureDeclutterer,
            clusterer = clusterer,
            clusterMinimumPoints = clusterMinimumPoints
        )
    )

    /**
     * Move the [work] through the filtering, decluttering and clustering process in preparation
     * for display with [displayFeatures]
     */
    private fun filter(work: FeatureProcessWork) {
        // Repeated identical work is dropped. lastWork is set even when the work is later queued
        // or canceled, so an identical request still gets skipped.
        if (work == lastWork) {
            Logger.v(TAG) {
                "\"$layerId\": Skipping filtering and rendering because nothing changed"
            }
            return
        }
        lastWork = work
        if (!work.requiresProcessing) {
            Logger.v(TAG) { "\"$layerId\": Skipping filtering because the layer doesn't require it" }
            // Same cleanup as the synchronous path, so a running job can't replace these
            // unprocessed features.
            completeFeatureProcessing()
            displayFeatures(work.features, emptySet())
            return
        }
        // A feature count equal to the threshold also runs in the background.
        if (work.features.size >= backgroundThreshold) {
            Logger.v(TAG) {
                "\"$layerId\": Doing filtering work on background thread due to number of features being " +
                    work.features.size
            }
            val now = currentTime
            // The start time is set by the first background request and kept until processing
            // completes, so it spans every canceled attempt since the last display update.
            val start = currentProcessStart ?: now.also {
                currentProcessStart = it
            }
            // Once requests have been canceled past the threshold without a display update, the
            // running job is left alone so it can finish and display. Only the newest request is
            // kept, replacing any older queued one.
            if (timeSpanFrom(now, start) > LONG_FILTER_THRESHOLD) {
                Logger.v(TAG) {
                    "\"$layerId\": Queueing the filter work because we've canceled too many and have not updated the display"
                }
                pendingWork = work
                return
            }
            if (featureProcessJob?.isActive == true) {
                Logger.v(TAG) {
                    "\"$layerId\": Canceling active filter work to start new work"
                }
            }
            featureProcessJob?.cancel()
            // This work replaces anything queued earlier.
            pendingWork = null
            featureProcessJob = scope.launch {
                val (filteredAndClustered, clusterMap) = withContext(backgroundContext) {
                    // Lets processFeatures stop early once this job is canceled by a newer
                    // request.
                    work.processFeatures { !isActive }
                }
                Logger.v(TAG) {
                    "\"$layerId\": Filtering changed from ${work.features.size} features to ${filteredAndClustered.size} features with ${clusterMap.size} clusters"
                }
                displayFeatures(filteredAndClustered, clusterMap)
                // Read before completeFeatureProcessing clears pendingWork.
                val pending = pendingWork
                completeFeatureProcessing()
                if (pending != null) {
                    Logger.v(TAG) {
                        "\"$layerId\": Filtering pending work"
                    }
                    // The queued work was stored as lastWork when it was queued, so without this
                    // reset the equality check above would skip it.
                    lastWork = null
                    filter(pending)
                }
            }
        } else {
            if (featureProcessJob?.isActive == true) {
                Logger.v(TAG) { "\"$layerId\": Canceling active filter work to start new work" }
            }
            // Cancels any background job so its result can't later overwrite this newer display,
            // and drops queued work and the start time.
            completeFeatureProcessing()
            val (filteredAndClustered, clusterMap) = work.processFeatures()
            Logger.v(TAG) {
                "\"$layerId\": Filtering changed from ${work.features.size} features to ${filteredAndClustered.size} features with ${clusterMap.size} clusters"
            }
            displayFeatures(filteredAndClustered, clusterMap)
        }
    }

    /**
     * Shared cleanup after a filtering process completely finishes
     */
    private fun completeFeatureProcessing() {
        featureProcessJob?.cancel()
        pendingWork = null
        currentProcessStart = null
    }
}

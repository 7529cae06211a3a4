/*
 * Runs a set of features through optional stages in a fixed order: filter, sort, declutter, then
 * cluster. The cancel callback is checked between stages. The result pairs the features left to
 * draw one by one with the clusters big enough to draw as groups.
 */
package com.weather.pangea.layer.feature

import com.weather.pangea.data.Feature
import com.weather.pangea.data.FeatureClusterer
import com.weather.pangea.data.FeatureGroup
import com.weather.pangea.data.PointFeature
import com.weather.pangea.geography.Declutterer
import com.weather.pangea.geography.GeoPoint
import java.util.concurrent.CancellationException

internal data class FeatureProcessWork(
    internal val features: Set<Feature>,
    private val clusterZoomLevel: Double,
    private val featureFilterer: FeatureFilterer?,
    private val featureComparator: Comparator<Feature>?,
    private val featureDeclutterer: Declutterer?,
    private val clusterer: FeatureClusterer?,
    private val clusterMinimumPoints: Int
) {

    /**
     * True when a filterer, declutterer or clusterer is set. A comparator alone does not count as
     * processing.
     */
    internal val requiresProcessing get() = featureFilterer != null || featureDeclutterer != null || clusterer != null

    /**
     * Do expensive calculations for filtering, sorting, culling and clustering
     */
    internal fun processFeatures(isCanceled: () -> Boolean = { false }): Pair<Collection<Feature>, Set<FeatureGroup<PointFeature>>> {
        var remainingFeatures = featureFilterer?.filterFeatures(features.toList()) ?: features.toList()
        // Each check between stages throws, so a canceled run returns no partial result to the
        // caller.
        if(isCanceled()) {
            throw CancellationException("Feature processing canceled")
        }

        featureComparator?.let {
            remainingFeatures = remainingFeatures.sortedWith(it)
        }
        if(isCanceled()) {
            throw CancellationException("Feature processing canceled")
        }

        // Decluttering works at clusterZoomLevel and measures each feature by its bounds.
        featureDeclutterer?.let {
            remainingFeatures = it.declutter(
                items = remainingFeatures,
                zoomLevel = clusterZoomLevel.toDouble(),
                transform = { feature -> feature.bounds }
            )
        }
        if(isCanceled()) {
            throw CancellationException("Feature processing canceled")
        }

        var clusters: Set<FeatureGroup<PointFeature>> = emptySet()
        clusterer?.let {
            // Only features whose geometry is a GeoPoint go to the clusterer. The cast relies on
            // these being PointFeature instances.
            val (pointFeatures, nonPointFeatures) = remainingFeatures.partition { it.geometry is GeoPoint }
            // Clusters smaller than clusterMinimumPoints are broken up again. With a minimum of 3,
            // a cluster of 2 returns both features singly, while a cluster of 5 stays grouped.
            val (smallClusters, largeClusters) = it.cluster(
                features = pointFeatures as List<PointFeature>,
                zoomLevel = clusterZoomLevel,
                isCanceled = isCanceled
            ).partition { it.features.size < clusterMinimumPoints }

            // Non-point features come first, then members of the small clusters, so the earlier
            // sort order does not hold across these two parts.
            remainingFeatures = nonPointFeatures + smallClusters.flatMap { it.features }
            clusters = largeClusters.toHashSet()
        }

        return Pair(remainingFeatures, clusters)
    }
}

package com.weather.pangea.data

import com.weather.pangea.core.Bounds
import com.weather.pangea.core.Point
import com.weather.pangea.core.QuadTree
import com.weather.pangea.geography.MercatorProjection

import java.util.concurrent.CancellationException

/**
 * Clusters [PointFeature]s into [FeatureGroup]s using a QuadTree based approach to determine which features to include in the cluster radius.
 */
class FeatureClusterer(private val spread: Double) {

    /**
     * @param features List of [PointFeature]s to be clustered
     * @param zoomLevel Zoom level at which to perform clustering.
     * @param isCanceled Optional predicate to determine whether clustering should be cancelled, if not provided then clustering will run until completion.
     */
    fun cluster(features: List<PointFeature>, zoomLevel: Double, isCanceled: () -> Boolean = { false }): List<FeatureGroup<PointFeature>> {
        // Features are placed by Mercator pixel position at this zoom, so spread is measured in
        // pixels.
        val worldSize = MercatorProjection.calculateSize(zoomLevel)
        val qt = QuadTree<FeatureClusterInfo>(Bounds(0.0, worldSize.height, worldSize.width, 0.0))

        val clusters = features.map { feature ->
            val position = MercatorProjection.convertToPixelWithWidth(feature.geometry, worldSize.width)

            FeatureClusterInfo(feature, position).also {
                qt.add(position, it)
            }
        }

        // Features are visited in input order. Any feature not yet claimed becomes a center, so
        // the groups depend on list order.
        clusters.forEach { cluster ->
            if (isCanceled.invoke()) {
                throw CancellationException("Feature clustering was canceled")
            }

            if (cluster.visited) {
                return@forEach
            }

            cluster.startCluster()

            // The search window is a square extending spread pixels each way, so neighbours in its
            // corners are included too.
            val bounds = createBoundsFromSpread(cluster.position)

            qt.retrieve(bounds).filter { it != cluster }.forEach {
                val distance = cluster.position.distanceSquared2D(it.position)

                // Distances are squared, for example an offset of (3, 4) gives 25. Centers hold
                // 0.0, so they are never taken. A neighbour moves only to a strictly nearer
                // center, so ties stay with the earlier one.
                if (distance < it.distanceToCluster) {
                    it.addToCluster(cluster, distance)
                }
            }
        }

        // Only centers yield groups. Without cancellation, every feature ends up in exactly one
        // group.
        return clusters.mapNotNull { it.createCluster() }
    }

    private fun createBoundsFromSpread(position: Point) =
            Bounds(position.x - spread, position.y + spread, position.x + spread, position.y - spread)
}

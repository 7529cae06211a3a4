/*
 * Tracks one point feature's clustering state: its pixel position, whether it was visited, the set
 * it belongs to and its squared distance to that set's seed. startCluster must run on an owner
 * before addToCluster targets it, because addToCluster reads owner.cluster with !!.
 */
package com.weather.pangea.data

import com.weather.pangea.core.Point

internal class FeatureClusterInfo(private val feature: PointFeature, internal val position: Point) {

    internal var visited = false
        private set
    private var cluster: MutableSet<PointFeature>? = null
    private var owningCluster: MutableSet<PointFeature>? = null

    internal var distanceToCluster = Double.MAX_VALUE
        private set

    internal fun startCluster() {
        visited = true
        distanceToCluster = 0.0

        cluster = hashSetOf(feature).also {
            owningCluster = it
        }
    }

    internal fun addToCluster(owner: FeatureClusterInfo, distance: Double) {
        visited = true
        // Takes the feature out of its earlier set first, so a closer seed moves it and it stays
        // in exactly one set.
        owningCluster?.remove(feature)
        owner.cluster!!.add(feature)
        owningCluster = owner.cluster

        distanceToCluster = distance
    }

    /**
     * Only infos that started a cluster return a group, placed at their own feature's geometry.
     */
    internal fun createCluster() =
            cluster?.let {
                FeatureGroup(feature.geometry, it)
            }
}

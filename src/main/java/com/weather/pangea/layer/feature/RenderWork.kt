package com.weather.pangea.layer.feature

import com.weather.pangea.data.Feature
import com.weather.pangea.data.FeatureGroup
import com.weather.pangea.data.PointFeature
import com.weather.pangea.geography.GeoBounds

/**
 * Features and clusters being rendered, with the zoom level and bounds of the render.
 */
internal data class RenderWork(

        internal val features: Collection<Feature>,

        internal val clusters: Set<FeatureGroup<PointFeature>>,

        internal val zoomLevel: Int,

        internal val bounds: GeoBounds

) {

    /**
     * Compares features, clusters and bounds; the zoom level is not considered.
     */
    internal fun isSameRender(
            features: Collection<Feature>,
            clusters: Set<FeatureGroup<PointFeature>>,
            bounds: GeoBounds
    ): Boolean {

        // Zoom level is left out, so the same features, clusters and bounds at another zoom still
        // count as the same render.
        return this.features == features
                && this.clusters == clusters
                && this.bounds == bounds
    }

}

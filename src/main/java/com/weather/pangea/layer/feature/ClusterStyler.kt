package com.weather.pangea.layer.feature

import com.weather.pangea.data.FeatureGroup
import com.weather.pangea.data.PointFeature
import com.weather.pangea.overlay.Overlay

/**
 * Creates visual representations for clusters of PointFeatures.
 */
interface ClusterStyler {
    /**
     * Called once per cluster; all returned overlays together represent it.
     */
    fun style(cluster: FeatureGroup<PointFeature>): List<Overlay>
}

/*
 * Draws each cluster as a circle marker at its origin plus a label with its member count.
 */
package com.weather.pangea.layer.feature

import com.weather.pangea.data.FeatureGroup
import com.weather.pangea.data.PointFeature
import com.weather.pangea.overlay.CircleMarker
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.TextMarker
import com.weather.pangea.visual.TextStyle
import com.weather.pangea.visual.WHITE

object DefaultClusterStyler : ClusterStyler {
    private val TEXT_STYLE = TextStyle(12.0, WHITE)

    /**
     * A group of length 7 yields a 10.0 circle marker and the text "7" in the 12.0 white style,
     * both at the same origin.
     */
    override fun style(cluster: FeatureGroup<PointFeature>): List<Overlay> =
        listOf(
            CircleMarker(10.0, cluster.origin),
            TextMarker(cluster.length.toString(), cluster.origin, TEXT_STYLE)
        )
}

/*
 * Adapts a FeatureSource to the push-layer contract: fetch and preload both pass the viewport
 * bounds and zoom level to the source's fetch and return its progress. They differ only in the
 * FeatureFetchOptions they build. Both share one tile-provider lambda, which looks up the layer's
 * map on each call, so tile calculation follows whatever map is attached at that moment.
 */
package com.weather.pangea.layer.feature

import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.PushLayerDelegate
import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.feature.FeatureFetchOptions
import com.weather.pangea.source.feature.FeatureSource
import kotlinx.datetime.Instant

internal abstract class AbstractPushFeatureDelegate(
    private val source: FeatureSource,
    private val layer: Layer
) : PushLayerDelegate<Set<Feature>> {
    /**
     * Read again on each fetch call, so subclasses decide deduping and blending for regular
     * fetches only.
     */
    internal abstract val dedupingEnabled: Boolean
    internal abstract val blendingEnabled: Boolean

    // Calculates the tiles for the given bounds and zoom using the layer's map; empty when no map is attached
    private val tileProvider = { bounds: GeoBounds,
                                 zoomLevel: Int,
                                 zoomRange: IntRange,
                                 tileSize: Size,
                                 tileScheme: TileScheme,
                                 placeholderFactory: (Int, Int, Int, Size) -> DataTile<Set<Feature>> ->
        layer.map?.let { map ->
            map.calculateTiles(
                map.region.copy(bounds, zoomLevel.toDouble()),
                zoomRange, tileSize, tileScheme, placeholderFactory
            )
        } ?: emptyList()
    }

    override fun fetch(
        viewport: MapViewport,
        zoomLevel: Int,
        time: Instant,
        token: Any?,
        callback: (FetchProgress<Set<Feature>>) -> Unit
    ): FetchProgress<Set<Feature>>? =
        source.fetch(
            viewport.bounds, zoomLevel,
            FeatureFetchOptions(dedupingEnabled, blendingEnabled, false, token, time, tileProvider),
            callback
        )

    /**
     * Preload forces deduping and blending off and sets the third option flag instead, whatever
     * the subclass values are; a missing callback becomes an empty lambda so the source always
     * gets one.
     */
    override fun preload(
        viewport: MapViewport,
        zoomLevel: Int,
        time: Instant,
        token: Any?,
        callback: ((FetchProgress<Set<Feature>>) -> Unit)?
    ): FetchProgress<Set<Feature>>? =
        source.fetch(
            viewport.bounds, zoomLevel,
            FeatureFetchOptions(false, false, true, token, time, tileProvider),
            callback ?: {}
        )
}

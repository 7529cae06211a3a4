/*
 * Creates the Mapbox Android objects that the rest of the module works with: the map view, the
 * snapshotter and each style layer type. Every method has a default body, so an implementation
 * such as a test double overrides only what it needs. Each create*Layer method builds the
 * Mapbox-generated layer from the given ids, wraps it in the matching Android* adapter and returns
 * it as the platform-neutral layer type from MapboxFactory. The view and snapshotter methods store
 * the access token globally before constructing their object.
 */
package com.weather.pangea.mapbox.internal

import android.content.Context
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapSnapshotOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.SnapshotOverlayOptions
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.plugin.InvalidPluginConfigurationException

/**
 * Provides ability to generate Mapbox Android API classes
 */
internal interface AndroidMapboxFactory: MapboxFactory {
    /**
     * The annotation declares, for Java callers, that building the MapView can throw
     * InvalidPluginConfigurationException.
     */
    @Throws(InvalidPluginConfigurationException::class)
    fun createMapView(accessToken: String, context: Context, options: MapInitOptions): MapView {
        // The token is stored in the process-wide MapboxOptions before the view is built on the
        // next line; each call overwrites it for every later Mapbox object.
        MapboxOptions.accessToken = accessToken
        return MapView(context, options)
    }

    fun createSnapshotter(
        accessToken: String,
        context: Context,
        options: MapSnapshotOptions,
        overlayOptions: SnapshotOverlayOptions
    ): Snapshotter {
        // The token is set before the snapshotter is constructed, in the same order as for the map
        // view.
        MapboxOptions.accessToken = accessToken
        return Snapshotter(context, options, overlayOptions)
    }

    /**
     * Background layers draw no source data, so only the layer id is passed; createSkyLayer
     * follows the same pattern.
     */
    override fun createBackgroundLayer(layerId: String): BackgroundLayer {
        return AndroidBackgroundLayer(com.mapbox.maps.extension.style.layers.generated.BackgroundLayer(layerId))
    }

    override fun createCircleLayer(layerId: String, sourceId: String): CircleLayer {
        // The Mapbox class is fully qualified because it shares its simple name with the adapter
        // interface returned here.
        return AndroidCircleLayer(
            com.mapbox.maps.extension.style.layers.generated.CircleLayer(
                layerId,
                sourceId
            )
        )
    }

    override fun createFillExtrusionLayer(layerId: String, sourceId: String): FillExtrusionLayer {
        return AndroidFillExtrusionLayer(
            com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer(
                layerId,
                sourceId
            )
        )
    }

    override fun createFillLayer(layerId: String, sourceId: String): FillLayer {
        return AndroidFillLayer(com.mapbox.maps.extension.style.layers.generated.FillLayer(layerId, sourceId))
    }

    override fun createHeatmapLayer(layerId: String, sourceId: String): HeatmapLayer {
        return AndroidHeatmapLayer(com.mapbox.maps.extension.style.layers.generated.HeatmapLayer(layerId, sourceId))
    }

    override fun createLineLayer(layerId: String, sourceId: String): LineLayer {
        return AndroidLineLayer(com.mapbox.maps.extension.style.layers.generated.LineLayer(layerId, sourceId))
    }

    override fun createRasterLayer(layerId: String, sourceId: String): RasterLayer {
        return AndroidRasterLayer(com.mapbox.maps.extension.style.layers.generated.RasterLayer(layerId, sourceId))
    }

    override fun createSkyLayer(layerId: String): SkyLayer {
        return AndroidSkyLayer(com.mapbox.maps.extension.style.layers.generated.SkyLayer(layerId))
    }

    override fun createSymbolLayer(layerId: String, sourceId: String): SymbolLayer {
        return AndroidSymbolLayer(com.mapbox.maps.extension.style.layers.generated.SymbolLayer(layerId, sourceId))
    }
}

package com.weather.mapsdk.layers

import android.content.Context
import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.enums.TWCMapSDKFeatureLayerType
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.filter.TWCMapSDKFeatureFilter
import com.weather.mapsdk.props.MapOptions
import com.weather.mapsdk.styler.TWCMapSDKDefaultStyler
import com.weather.mapsdk.styler.TWCMapSDKEarthquakeStyler
import com.weather.mapsdk.styler.TWCMapSDKLightningStyler
import com.weather.mapsdk.styler.TWCMapSDKStormCellsStyler
import com.weather.mapsdk.styler.TWCMapSDKTempPlotsStyler
import com.weather.mapsdk.styler.TWCMapSDKTrafficIncidentsStyler
import com.weather.mapsdk.styler.TWCMapSDKTropicalTracksStyler
import com.weather.mapsdk.utils.LocationHelper
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.toMiles
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.feature.FeatureLayer
import com.weather.pangea.layer.feature.FeatureLayerOptions
import com.weather.pangea.layer.feature.FeatureStyler
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.source.feature.SunFeatureSource
import com.weather.pangea.source.feature.SunFeatureSourceOptions

/**
 * `TWCMapSDKFeatureLayer` is a class that manages the display of a feature layer on the map.
 * The layer represents geometries, points, or zones.
 *
 * @property type The type of the feature layer to be managed
 */
class TWCMapSDKFeatureLayer(val type: TWCMapSDKFeatureLayerType) : TWCMapSDKLayer() {

    /**
     * Companion object for TWCMapSDKFeatureLayer.
     *
     * This object holds constant values for the feature layer ID prefix and the underscore character.
     */
    companion object {
        private const val FEATURE_LAYER_PREFIX = "feature_"
        private const val UNDERSCORE = "_"

        /**
         * Generates the unique identifier for a feature layer based on its type.
         *
         * @param layerType The type of the feature layer.
         * @return The unique identifier for the feature layer.
         */
        internal fun getFeatureLayerId(layerType: TWCMapSDKFeatureLayerType): String {
            // The id depends only on the type, so layers of the same type share it. For Lightning
            // it is "feature_" + productKey() + "_Lightning".
            return FEATURE_LAYER_PREFIX + layerType.productKey() + UNDERSCORE + layerType.name
        }
    }

    private var mapStyler: TWCMapSDKDefaultStyler? = null

    /**
     * Must run before setupLayer, which reads mapStyler at that moment. Otherwise null is passed
     * to withFeatureStyler.
     */
    internal fun initStyler(context: Context, mapboxViewport: MapboxViewport) {
        // Used as an expression over the enum, so a new layer type fails to compile until it gets
        // a branch here.
        mapStyler = when (type) {
            TWCMapSDKFeatureLayerType.Earthquakes -> TWCMapSDKEarthquakeStyler(context, mapboxViewport)
            TWCMapSDKFeatureLayerType.TemperaturePlots -> TWCMapSDKTempPlotsStyler(context, mapboxViewport)
            TWCMapSDKFeatureLayerType.Lightning -> TWCMapSDKLightningStyler(context, mapboxViewport)
            TWCMapSDKFeatureLayerType.TrafficIncidents -> TWCMapSDKTrafficIncidentsStyler(context, mapboxViewport)
            TWCMapSDKFeatureLayerType.StormCells -> TWCMapSDKStormCellsStyler(context, mapboxViewport)
            TWCMapSDKFeatureLayerType.TropicalTracks -> TWCMapSDKTropicalTracksStyler(context, mapboxViewport)
            TWCMapSDKFeatureLayerType.TestTropicalTracks -> TWCMapSDKTropicalTracksStyler(context, mapboxViewport, true)
        }
    }

    /**
     * Sets up the resources required for the map SDK feature layer.
     *
     * This function is called internally to configure the necessary resources for the map.
     * The resources include setting up the map SDK feature layer and any other essential components.
     * The implementation of this function is specific to the internal workings of the map framework.
     *
     * @return layers The list of layers created in the Pangea Map data model.
     */
    override fun setupLayer(): List<Layer> {
        // Throws before any source or layer is created, so a failed call leaves pangeaLayers
        // unchanged.
        if (!TWCMapSDK.isAuthenticated()) throw TWCMapException("MapSDK is not authenticated.")

        val mapOptions = TWCMapSDK.optionsHolder[TWCOptions.MapOptions] as MapOptions
        val sunApiKey = mapOptions.sunApiKey
            ?: throw TWCMapException("Missing required SUN API KEY to add or remove layers.")


        // Keeps only the first element of each list the filter receives. The data never expires.
        val sourceOptions = SunFeatureSourceOptions()
            .withFilter {
                it.take(1)  // Get the first element only
            }
            .withValidity(Validity.INFINITE)

        // Only TestTropicalTracks uses a different endpoint. Every other type keeps the endpoint
        // of SunFeatureSourceOptions.
        val options = when (type) {
            TWCMapSDKFeatureLayerType.TestTropicalTracks -> sourceOptions.withEndpoint("https://staging.tiles.example/v2/vector-api/")
            else -> sourceOptions
        }


        // The source is held only by the FeatureLayer. Unlike the alert and traffic layers, this
        // class never adds it to pangeaSources.
        val source = SunFeatureSource(type.productKey(), sunApiKey, TWCMapSDK.httpClient, options)

        val layerOptions = FeatureLayerOptions()
            .withIsAnimate(false)
            .withId(getFeatureLayerId(type))
            .withFeatureStyler(mapStyler as FeatureStyler?)

        // Lightning features are limited to a 100-mile circle around type.geoPoint.
        // resetLightningLocation replaces this filter later.
        if (type == TWCMapSDKFeatureLayerType.Lightning) {
            val circle = GeoCircle(type.geoPoint, 100.0.toMiles())
            layerOptions.withFeatureFilterer(TWCMapSDKFeatureFilter(circle))
        }

        val layers = mutableListOf<Layer>()

        FeatureLayer(source, layerOptions).apply {
            // Image overlap is off only for the two tropical track types.
            imageOverlapEnabled = when (type) {
                TWCMapSDKFeatureLayerType.TropicalTracks,
                TWCMapSDKFeatureLayerType.TestTropicalTracks -> false
                else -> true
            }

            layers.add(this)
        }

        // Each call appends another layer. The return value holds only the layer made by this
        // call.
        pangeaLayers += layers
        return layers
    }

    /**
     * Does nothing before setupLayer has added a layer.
     */
    fun refresh() {
        pangeaLayers.forEach { layer ->
            if (layer is FeatureLayer) {
                layer.restyle()
            }
        }
    }

    /**
     * Invalid coordinates are ignored and the current filter stays. The filter is set on every
     * FeatureLayer, whatever the type.
     */
    fun resetLightningLocation(latitude: Double, longitude: Double) {
        if (!LocationHelper.isValidLatLong(latitude, longitude)) {
            return
        }

        for (layer in pangeaLayers) {
            if (layer is FeatureLayer) {
                // GeoPoint takes longitude first, so the arguments are swapped relative to this
                // method's parameters. The radius matches the 100 miles used in setupLayer.
                val newLocationFilter = GeoCircle(
                    GeoPoint(longitude, latitude),
                    100.0.toMiles()
                )

                layer.featureFilterer = TWCMapSDKFeatureFilter(newLocationFilter)
            }
        }
    }

    override fun clear() {}
}

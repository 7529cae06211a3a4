/*
 * Builds the traffic overlay. setupLayer checks that the SDK is authenticated and has a SUN API
 * key, then creates a vector source for product "901" with infinite validity whose filter keeps
 * only the first item it receives. It wraps that source in one vector layer styled by
 * trafficStyle. The source and layer are appended to the inherited pangeaSources and pangeaLayers
 * lists, so each call to setupLayer adds another pair. clear does nothing.
 */
package com.weather.mapsdk.layers

import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.props.MapOptions
import com.weather.pangea.data.Validity
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.vector.VectorLayer
import com.weather.pangea.layer.vector.VectorLayerOptions
import com.weather.pangea.source.vector.SunVectorSource
import com.weather.pangea.source.vector.SunVectorSourceOptions

class TWCMapSDKTrafficLayer : TWCMapSDKLayer() {
    /**
     * Companion object for TWCMapSDKTrafficLayer.
     *
     * This object holds a constant value for the traffic layer ID prefix.
     */
    companion object {
        private const val TRAFFIC_LAYER_PREFIX = "traffic_"
        private const val UNDERSCORE = "_"

        /**
         * Returns the identifier for the traffic layer.
         *
         * @return The unique identifier for the traffic layer.
         */
        internal fun getTrafficLayerId(): String {
            // The ID is a fixed string, "traffic_901_Traffic", so every instance of this layer
            // uses the same ID.
            return TRAFFIC_LAYER_PREFIX + "901" + UNDERSCORE + "Traffic"
        }
    }

    /**
     * Throws TWCMapException before building anything if the SDK is not authenticated or the map
     * options have no SUN API key. The cast assumes the options holder stores a MapOptions under
     * TWCOptions.MapOptions.
     */
    override fun setupLayer(): List<Layer> {
        if (!TWCMapSDK.isAuthenticated()) throw TWCMapException("MapSDK is not authenticated.")

        val mapOptions = TWCMapSDK.optionsHolder[TWCOptions.MapOptions] as MapOptions
        val sunApiKey = mapOptions.sunApiKey
            ?: throw TWCMapException("Missing required SUN API KEY to add or remove layers.")


        val options = SunVectorSourceOptions()
            .withFilter {
                it.take(1)  // Get the first element only
            }.withValidity(Validity.INFINITE)

        val source = SunVectorSource("901", sunApiKey, TWCMapSDK.httpClient, options)
        pangeaSources.add(source)

        val layerOptions = VectorLayerOptions()
            .withId(getTrafficLayerId())
            .withStyle(trafficStyle)

        VectorLayer(source, layerOptions).apply {
            pangeaLayers.add(this)
        }

        // Returns the whole inherited list, not just the new layer, so it also includes layers
        // from earlier calls.
        return pangeaLayers
    }

    override fun clear() {}
}

/**
 * Line-style expressions for the traffic vector layer. line-offset uses inrix.frc classes 1–6 to
 * pick +1.5 down to +0.75, mirrored as negative values when inrix.leftHanded is true, and falls
 * back to 1.0 for anything else. Width is 1.5 for frc 0–1, 1.2 for frc 2–6, and 1.0 otherwise.
 * Colour follows inrix.speedBucket 0–3, with black for any other value. For example, frc 3 with
 * leftHanded true gives an offset of -1.25 and a width of 1.2.
 */
val trafficStyle = """
[
  {
      "source-layer": "source-layer",
      "type": "line",
      "paint": {
          "line-offset" : ["case",
                    ["all", ["==", ["get", "inrix.frc"], 1], ["==", ["get", "inrix.leftHanded"], false]], 1.5,
                    ["all", ["==", ["get", "inrix.frc"], 2], ["==", ["get", "inrix.leftHanded"], false]], 1.5,
                    ["all", ["==", ["get", "inrix.frc"], 3], ["==", ["get", "inrix.leftHanded"], false]], 1.25,
                    ["all", ["==", ["get", "inrix.frc"], 4], ["==", ["get", "inrix.leftHanded"], false]], 1,
                    ["all", ["==", ["get", "inrix.frc"], 5], ["==", ["get", "inrix.leftHanded"], false]], 0.75,
                    ["all", ["==", ["get", "inrix.frc"], 6], ["==", ["get", "inrix.leftHanded"], false]], 0.75,
                    ["all", ["==", ["get", "inrix.frc"], 1], ["==", ["get", "inrix.leftHanded"], true]], -1.5,
                    ["all", ["==", ["get", "inrix.frc"], 2], ["==", ["get", "inrix.leftHanded"], true]], -1.5,
                    ["all", ["==", ["get", "inrix.frc"], 3], ["==", ["get", "inrix.leftHanded"], true]], -1.25,
                    ["all", ["==", ["get", "inrix.frc"], 4], ["==", ["get", "inrix.leftHanded"], true]], -1,
                    ["all", ["==", ["get", "inrix.frc"], 5], ["==", ["get", "inrix.leftHanded"], true]], -0.75,
                    ["all", ["==", ["get", "inrix.frc"], 6], ["==", ["get", "inrix.leftHanded"], true]], -0.75,
                    1.0
                ],
          "line-width": [ "match", ["get", "inrix.frc"],
                  0, 1.5,
                  1, 1.5,
                  2, 1.2,
                  3, 1.2,
                  4, 1.2,
                  5, 1.2,
                  6, 1.2,
                  1.0
              ],
          "line-opacity": 1.0,
          "line-color": [ "match", ["get", "inrix.speedBucket"],
                  0, "rgb(147, 14, 16)",
                  1, "rgb(244, 14, 15)",
                  2, "rgb(252, 209, 0)",
                  3, "rgb(88, 195, 35)",
                  "rgb(0, 0, 0)"
              ]
          }
  }
]
"""

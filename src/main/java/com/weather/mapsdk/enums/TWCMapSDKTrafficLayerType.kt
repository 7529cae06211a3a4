package com.weather.mapsdk.enums

/**
 * The enum for defining traffic layer types for the map view
 */
enum class TWCMapSDKTrafficLayerType {
    /**< Traffic overlay layer */
    Traffic
}

package com.weather.mapsdk.enums

/**
 * The enum for defining options for the map view
 */
enum class TWCOptions {

    /**< Map options */
    MapOptions,

    /**< Map SDK options */
    MapSdkOptions,

    /**< Local radar options */
    LocalRadarOptions
}

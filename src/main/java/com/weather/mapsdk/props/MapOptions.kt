/*
 * Holds per-map settings: a required API key plus optional sun key, sun product set, weather data
 * and traffic data strings. Callers use the companion build, which runs a configuration block on a
 * Builder and then validates it. Because the constructor is private, a Builder is the only way to
 * get an instance.
 */
package com.weather.mapsdk.props

import com.weather.mapsdk.exception.TWCMapException

/**
 * Options to be passed to a map.
 */
class MapOptions private constructor(
    internal val apiKey: String,
    internal val sunApiKey: String?,
    internal val sunProductSet: String?,
    internal val weatherData: String?,
    internal val trafficData: String?,
) {
    class Builder(val apiKey: String) {
        var sunApiKey: String? = null
        var sunProductSet: String? = null
        var weatherData: String? = null
        var trafficData: String? = null

        fun build(): MapOptions {
            // Only an empty key is rejected, and the check happens at build time; a blank but
            // nonempty key such as " " passes.
            if (apiKey.isEmpty()) {
                throw TWCMapException("Missing MAPBOX API Key")
            }
            return MapOptions(
                apiKey = apiKey,
                sunApiKey = sunApiKey,
                sunProductSet = sunProductSet,
                weatherData = weatherData,
                trafficData = trafficData
            )
        }
    }

    companion object {
        /**
         * Build a MapOptions object using an apiKey and a builder method.
         *
         * ```
         *  val options = MapOptions.build("obj-secure:abcd1234") {
         *      this.sunApiKey = "sun-api-key"
         *      this.sunProductSet = "sun-product-set"
         *      this.weatherData = "sun-weather-data"
         *  }
         * ```
         */
        fun build(apiKey: String, block: Builder.() -> Unit): MapOptions {
            val builder = Builder(apiKey).apply(block)
            return builder.build()
        }
    }
}

package com.weather.mapsdk.props

import com.weather.mapsdk.enums.TWCLogLevel
import com.weather.mapsdk.exception.TWCMapException

/**
 * Options to configure global settings of the MapSDK
 */
class MapSdkOptions private constructor(
    internal val apiKey: String,
    internal val logLevel: TWCLogLevel,
    internal val localRadarKey: String? = null
) {
    /**
     * The Builder class for [MapSdkOptions]
     */
    class Builder(val apiKey: String) {
        /**
         * The local radar key.
         */
        var localRadarKey: String? = null

        /**
         * The level for which messages will appear in the log.
         *
         * Default log level is [TWCLogLevel.Verbose]
         */
        var logLevel: TWCLogLevel = TWCLogLevel.Verbose

        /**
         * logLevel defaults to Verbose and localRadarKey to null when the block leaves them unset.
         */
        fun build(): MapSdkOptions {
            // An empty apiKey throws TWCMapException; no other field is checked.
            if (apiKey.isEmpty()) {
                throw TWCMapException("Missing required API KEY for MapSDK.")
            }
            return MapSdkOptions(
                apiKey = apiKey,
                logLevel = logLevel,
                localRadarKey = localRadarKey
            )
        }
    }

    companion object {
        /**
         * Build Options for the MapSDK
         *
         *```
         *  val options = MapSdkOptions.build("apiKey") {
         *      this.logLevel = TWCLogLevel.Warning
         *      this.localRadarKey = "TBD"
         *  }
         *```
         */
        fun build(apiKey: String, block: Builder.() -> Unit): MapSdkOptions {
            // The block runs first and build() validates afterwards, so an empty key throws only
            // after the block's side effects.
            val builder = Builder(apiKey).apply(block)
            return builder.build()
        }
    }
}

/*
 * Describes each raster weather layer the map view can show. Each constant carries a code string
 * plus overrides that give its display name, its observed and future product identifiers, a
 * TWCLooping setting and the raster source options. The rest of the SDK can take everything it
 * needs for a layer from one constant, without keeping its own per-layer tables.
 */
package com.weather.mapsdk.enums

import com.weather.mapsdk.layers.TWCLooping
import com.weather.pangea.source.SunStencil
import com.weather.pangea.source.raster.SunRasterSourceOptions

/**
 * The enum for defining map layer types for the map view
 */
enum class TWCMapSDKRasterLayerType() {

    /**< Temperature map */
    Temperature("Temperature_Raster") {
        override fun displayName() = "Temperature"
        override fun observedProducts() = listOf("tempWsi")
        override fun futureProducts() = listOf("tempFcstWsi")
        override fun looping() = TWCLooping(120, 360, 900, 900)
        // The three temperature constants share the same products and looping values and differ
        // only in stencil: NONE here, WATER and LAND below, so each shows the same data over a
        // different area.
        override fun options() = SunRasterSourceOptions().withStencil(SunStencil.NONE)
    },

    /**< Temperature map only over water */
    TemperatureWater("TemperatureWater_Raster") {
        override fun displayName() = "Temperature Water"
        override fun observedProducts() = listOf("tempWsi")
        override fun futureProducts() = listOf("tempFcstWsi")
        override fun looping() = TWCLooping(120, 360, 900, 900)
        override fun options() = SunRasterSourceOptions().withStencil(SunStencil.WATER)
    },

    /**< Temperature map only over land */
    TemperatureLand("TemperatureLand_Raster") {
        override fun displayName() = "Temperature Land"
        override fun observedProducts() = listOf("tempWsi")
        override fun futureProducts() = listOf("tempFcstWsi")
        override fun looping() = TWCLooping(120, 360, 900, 900)
        override fun options() = SunRasterSourceOptions().withStencil(SunStencil.LAND)
    },

    /**< Radar map */
    Radar("Radar_Raster") {
        override fun displayName() = "Radar"
        override fun observedProducts() = listOf("twcRadarMosaic")
        override fun futureProducts() = listOf("radarFcstV2")
        override fun looping() = TWCLooping(120, 360, 300, 900)
        // No stencil is set here, so Radar and the later constants use whatever
        // SunRasterSourceOptions gives by default.
        override fun options() = SunRasterSourceOptions()
    },

    /**< Radar over Satellite map */
    RadarOverSatellite("RadarOverSatellite_Raster") {
        override fun displayName() = "Radar Over Satellite"
        override fun observedProducts() = listOf("satrad")
        override fun futureProducts() = listOf("satradFcst")
        override fun looping() = TWCLooping(180, 360, 900, 900)
        override fun options() = SunRasterSourceOptions()
    },

    /**< Road Weather map */
    RoadWeather("RoadWeather_Raster") {
        override fun displayName() = "Road Weather"
        override fun observedProducts() = listOf("rwi")
        // This layer has no future products. Its looping call also passes 0 as the second and
        // fourth arguments, where layers with future products pass nonzero values; Snowfall
        // follows the same pattern.
        override fun futureProducts() = listOf<String>()
        override fun looping() = TWCLooping(90, 0, 900, 0)
        override fun options() = SunRasterSourceOptions()
    },

    /**< Satellite map */
    Satellite("Satellite_Raster") {
        override fun displayName() = "Satellite"
        override fun observedProducts() = listOf("sat")
        override fun futureProducts() = listOf("cloudsFcst")
        override fun looping() = TWCLooping(180, 360, 900, 900)
        override fun options() = SunRasterSourceOptions()
    },

    /**< Snowfall map */
    Snowfall("Snowfall_Raster") {
        override fun displayName() = "Snowfall"
        override fun observedProducts() = listOf("snow24hr")
        override fun futureProducts() = listOf<String>()
        override fun looping() = TWCLooping(90, 0, 900, 0)
        override fun options() = SunRasterSourceOptions()
    },

    /**< WindSpeed map */
    WindSpeed("WindSpeed_Raster") {
        override fun displayName() = "Windspeed"
        override fun observedProducts() = listOf("windSpeedNM")
        override fun futureProducts() = listOf("windSpeedFcstNM")
        override fun looping() = TWCLooping(90, 360, 900, 900)
        override fun options() = SunRasterSourceOptions()
    },

    /**< 24 Hour Future Radar map */
    RadarFcst24hr("RadarFcst24hr_Raster") {
        override fun displayName() = "24 Hour Future Radar"
        // This layer is the reverse of the observed-only ones: its observed list is empty and its
        // looping call passes 0 as the first and third arguments.
        override fun observedProducts() = listOf<String>()
        override fun futureProducts() = listOf("grafRadarFcst")
        override fun looping() = TWCLooping(0, 1440, 0, 1800)
        override fun options() = SunRasterSourceOptions()
    };

    /**
     * This is lateinit because the primary constructor takes no arguments and only the secondary
     * constructor assigns it. Every constant here passes a code, but a constant declared without
     * one would throw UninitializedPropertyAccessException when code is read.
     */
    lateinit var code: String

    /**
     * This delegates to the empty primary constructor and then stores the code, so code is set
     * while each constant is being built.
     */
    constructor(code: String) : this() {
        this.code = code
    }

    /**
     * Unique display name of the layer type
     */
    abstract fun displayName(): String

    /**
     *  Lists of observed and future products as accepted by the Pangea SDK
     *  for that layer type
     */
    internal abstract fun observedProducts(): List<String>
    /**
     * This list may be empty, as for RoadWeather and Snowfall, so callers must handle a layer with
     * no future products.
     */
    internal abstract fun futureProducts(): List<String>

    /**
     *  Looping information for the layer type, including latency information
     */
    abstract fun looping(): TWCLooping

    /**
     *  Sun Raster Options as accepted by the Pangea SDK
     *  for that layer type
     */
    internal abstract fun options(): SunRasterSourceOptions
}

/*
 * Lists the feature layer types, each holding a product key, a code and a geographic point set
 * once through a secondary constructor. Only Lightning overrides the location setter, so it is the
 * only entry whose point changes after setup. Because enum entries are singletons, that point is
 * state shared by every caller that reads Lightning.geoPoint.
 */
package com.weather.mapsdk.enums

import android.util.Log
import com.weather.mapsdk.TWCMapSDK
import com.weather.pangea.geography.GeoPoint

/**
 * Possible feature layer type.
 *
 * Each layer type has the following properties:
 *
 * - productKey: Represents the productKey as an identifier.
 *
 * - geoPoint: represents current lat and lon of layer
 *
 * - code: Represents the code that identifies the layer
 */
public enum class TWCMapSDKFeatureLayerType() {
    Earthquakes(productKey = "601", geoPoint = GeoPoint(0.0,0.0), code = "Earthquakes_Feature"),
    TropicalTracks(productKey = "9066", geoPoint = GeoPoint(0.0,0.0), code = "TropicalTracks_Feature"),
    TestTropicalTracks(productKey = "mockactivetropicaltracks", geoPoint = GeoPoint(0.0,0.0), code = "TestTropicalTracks_Feature"),
    TrafficIncidents(productKey = "900", geoPoint = GeoPoint(0.0,0.0), code = "TrafficIncidents_Feature"),
    StormCells(productKey = "790", geoPoint = GeoPoint(0.0,0.0), code = "StormCells_Feature"),

    /**
     * Lightning starts at: lat - 0.0, lon - 0.0
     */
    Lightning(productKey = "403", geoPoint = GeoPoint(0.0,0.0), code = "Lightning_Feature") {

        // Replaces the shared point of this entry; every later reader of Lightning.geoPoint sees
        // the new location.
        public override fun setLightningLocation(latitude: Double, longitude: Double) {
            try {
                // Named arguments pass longitude first here. If building the point throws, the
                // assignment is skipped, so the previous point stays in place.
                geoPoint = GeoPoint(longitude = longitude, latitude = latitude)
            } catch (exception: Exception) {
                val logMessage = exception.message.toString()
                // The failure is logged only when the SDK reports error-level logging as enabled;
                // otherwise it is dropped.
                if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
                    Log.e("MapSDKv2", "${Lightning::class.java.simpleName}: $logMessage")
                }
            }
        }
    },
    TemperaturePlots(productKey = "103", geoPoint = GeoPoint(0.0,0.0), code = "TemperaturePlots_Feature");

    /**
     * These lateinit fields are filled by the secondary constructor, which every entry above
     * calls.
     */
    public lateinit var code: String
    public lateinit var geoPoint: GeoPoint
    private lateinit var productKey: String

    /**
     * Chains to the empty primary constructor, then stores all three values.
     */
    constructor(productKey: String, geoPoint: GeoPoint, code: String) : this() {
        this.productKey = productKey
        this.geoPoint = geoPoint
        this.code = code
    }

    /**
     * Gives read access inside the module, since the backing field is private.
     */
    internal fun productKey(): String = productKey

    /**
     * Does nothing by default, so calling it on any entry other than Lightning leaves its point
     * unchanged.
     */
    public open fun setLightningLocation(latitude: Double, longitude: Double) = Unit
}

package com.weather.mapsdk

import android.app.Activity
import com.google.gson.Gson
import com.weather.mapsdk.enums.CustomAttributionAnchor
import com.weather.mapsdk.enums.TWCMapSDKFeatureLayerType
import com.weather.mapsdk.enums.TWCMapSDKRasterLayerType
import com.weather.mapsdk.enums.TWCMapSDKStyle
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.interfaces.TWCMapSDKEventCallbacks
import com.weather.mapsdk.layers.TWCMapSDKFeatureLayer
import com.weather.mapsdk.layers.TWCMapSDKLayer
import com.weather.mapsdk.layers.TWCMapSDKLocalRadarLayer
import com.weather.mapsdk.layers.TWCMapSDKRasterLayer
import com.weather.mapsdk.layers.TWCMapSDKTrafficLayer
import com.weather.mapsdk.models.Offset
import com.weather.mapsdk.models.radar.RadarStatusResponse
import com.weather.pangea.source.Source
import com.weather.pangea.waitFor
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.weatherserver.WeatherServer

/**
 * Every other layer type and call TWCMapView offers, behind the key check (the map is prepared from the
 * state a passed check leaves, see [WeatherStandIn.readyMap]), against the weather stand-in: each layer must reach
 * the Mapbox stand-in's style and its data request the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TWCMapLayersJobTest {
    private lateinit var activity: Activity
    private val server get() = WeatherStandIn.server

    @Before
    fun setUp() {
        WeatherStandIn.reset()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Adds the layer, waits for its sources, and checks each of its pangea layers reached the style. */
    private fun addAndShow(map: TWCMapView, layer: TWCMapSDKLayer, name: String) {
        assertTrue("$name added", map.addLayer(layer))
        waitFor("$name ready") { layer.pangeaSources.all(Source::isReady) }
        waitFor("$name on the map") { layer.pangeaLayers.isNotEmpty() && layer.pangeaLayers.all { it.id in map.mapboxViewport.layers } }
    }

    private fun asked(prefix: String, suffix: String = ""): Boolean = server.requests().any { it.startsWith(prefix) && it.endsWith(suffix) }

    @Test
    fun rasterLayersOfEachTypeAskTheirProductsAndReachTheStyle() {
        val map = WeatherStandIn.readyMap(activity)
        val products = mapOf(
            TWCMapSDKRasterLayerType.Temperature to listOf("tempWsi", "tempFcstWsi"),
            TWCMapSDKRasterLayerType.Satellite to listOf("sat", "cloudsFcst"),
            TWCMapSDKRasterLayerType.Snowfall to listOf("snow24hr"),
            TWCMapSDKRasterLayerType.WindSpeed to listOf("windSpeedNM", "windSpeedFcstNM"),
            TWCMapSDKRasterLayerType.RoadWeather to listOf("rwi"),
        )
        for ((type, keys) in products) {
            val layer = TWCMapSDKRasterLayer(type)
            addAndShow(map, layer, type.name)
            keys.forEach { assertTrue("$type asks $it", asked("/v3/TileServer/series/productSet?apiKey=sun-key", "filter=$it")) }
            // its frames arrive: the stand-in's times on the animator (Satellite repeats the storyboard Temperature left) and the tiles
            waitFor("$type frames") { (layer.animatorInfoState.value?.frameCount ?: 0) > 1 && asked("/v3/TileServer/tile?product=${keys[0]}&") }
            map.removeLayer(layer)
            assertTrue(layer.pangeaLayers.isEmpty())
        }
        // The 24 h forecast radar takes the run whose frames cover the whole day (every 5 minutes).
        val graf = TWCMapSDKRasterLayer(TWCMapSDKRasterLayerType.RadarFcst24hr)
        addAndShow(map, graf, "24 h forecast radar")
        assertTrue(asked("/v3/TileServer/series/productSet?apiKey=sun-key", "filter=grafRadarFcst"))
        val source = graf.pangeaSources.single() as com.weather.pangea.source.raster.SunRasterSource
        waitFor("the day-long run") { (source.currentSequence?.times?.size ?: 0) >= 240 }
    }

    @Test
    fun featureAndTrafficLayersAskTheirProductsAndReachTheStyle() {
        val map = WeatherStandIn.readyMap(activity)
        TWCMapSDKFeatureLayerType.Lightning.setLightningLocation(40.78, -73.97)
        val keys = mapOf(
            TWCMapSDKFeatureLayerType.TropicalTracks to "9066",
            TWCMapSDKFeatureLayerType.StormCells to "790",
            TWCMapSDKFeatureLayerType.Earthquakes to "601",
            TWCMapSDKFeatureLayerType.Lightning to "403",
            TWCMapSDKFeatureLayerType.TrafficIncidents to "900",
            TWCMapSDKFeatureLayerType.TemperaturePlots to "103",
        )
        for ((type, key) in keys) {
            addAndShow(map, TWCMapSDKFeatureLayer(type), type.name)
            waitFor("$type asks $key") { asked("/v2/vector-api/products/$key/info?apiKey=sun-key") }
        }
        addAndShow(map, TWCMapSDKTrafficLayer(), "traffic")
        waitFor("traffic asks 901") { asked("/v2/vector-api/products/901/info?apiKey=sun-key") }
    }

    @Test
    fun localRadarLayerShowsItsSiteFromTheRadarStatus() {
        val map = WeatherStandIn.readyMap(activity)
        // A passed check also stores the radar status it loads; the test stores the stand-in's answer itself.
        val status = Files.readString(WeatherServer.defaultDataDir().resolve("radars-status.json"))
        TWCMapSDK.optionsHolder[TWCOptions.LocalRadarOptions] = Gson().fromJson(status, RadarStatusResponse::class.java)
        assertEquals(listOf("KOKX"), map.getLocalRadarSiteInfo().map { it.siteId })

        val local = TWCMapSDKLocalRadarLayer(activity, listOf("KOKX"))
        // its site layers join asynchronously, so addLayer itself reports no layer yet
        map.addLayer(local)
        waitFor("the KOKX site layer") { local.pangeaSources.isNotEmpty() && local.pangeaSources.all(Source::isReady) }
        assertTrue(asked("/v3/TileServer/series/productSet?apiKey=sun-key", "filter=radarLocalKOKX"))
        // A layer without sites is refused
        assertFalse(map.addLayer(TWCMapSDKLocalRadarLayer(activity, emptyList())))
    }

    @Test
    fun puckStylesAndCameraChangeTheMap() {
        val map = WeatherStandIn.readyMap(activity)
        val viewport = map.mapboxViewport

        // camera
        var moves = 0
        map.setMapMoveEndListener { moves++ }
        map.setMapCenter(40.78, -73.97, 9.0)
        map.setZoomLevel(6.0)
        waitFor("the move to end") { moves > 0 }
        assertEquals(40.78, map.getMapCenter().latitude, 1e-6)
        assertEquals(-73.97, map.getMapCenter().longitude, 1e-6)
        assertEquals(6.0, viewport.zoomLevel, 1e-6)
        map.setAttributionLogoPosition(activity, CustomAttributionAnchor.BOTTOM_LEFT, Offset(12, 20))
        assertEquals(12.0, viewport.attribution.offset.x, 1e-6)

        // location puck and user location
        map.setGPSLocation(true, true)
        map.setGPSLocationImage(R.drawable.current_selected_location)
        map.setUserLocation(40.78, -73.97)
        val layerIds = viewport.layers.order
        assertTrue(layerIds.toString(), layerIds.size >= 2)

        // styles: built-in, custom (resolved by the app's callback), custom without one is refused
        var changed: String? = null
        map.setTWCMapSDKEventCallbacks(object : TWCMapSDKEventCallbacks {
            override fun onStyleChanged(style: String) { changed = style }
        })
        map.setStyle(TWCMapSDKStyle.Dark)
        assertEquals(TWCMapSDKStyle.Dark.styleUri, changed)
        waitFor("the dark basemap") { viewport.engine.getStyleURI() == TWCMapSDKStyle.Dark.styleUri }
        map.setStyle(TWCMapSDKStyle.Custom1) { "mapbox://styles/app/custom" }
        waitFor("the custom basemap") { viewport.engine.getStyleURI() == "mapbox://styles/app/custom" }
        assertTrue(runCatching { map.setStyle(TWCMapSDKStyle.Custom2) }.exceptionOrNull() is TWCMapException)
    }
}

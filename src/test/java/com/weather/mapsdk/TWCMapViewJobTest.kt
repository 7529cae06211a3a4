package com.weather.mapsdk

import android.app.Activity
import android.os.Looper
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.weather.mapsdk.enums.TWCMapSDKAlertLayerType
import com.weather.mapsdk.enums.TWCMapSDKRasterLayerType
import com.weather.mapsdk.layers.TWCMapSDKAlertLayer
import com.weather.mapsdk.layers.TWCMapSDKRasterLayer
import com.weather.pangea.source.Source
import com.weather.pangea.waitFor
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * TWCMapView as the app's radar view uses it: map ready, the radar raster layer from the stand-in SUN
 * server, its animation played, stepped and scrubbed, then the alerts layer.
 *
 * The SDK's key check (provisioning) is a licence check that nothing here answers, so initMap ends in its
 * failure path; the test starts from the state a passed check leaves: MapOptions stored, then the map
 * prepared as the success callback does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TWCMapViewJobTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        WeatherStandIn.reset()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun radarLayerPlaysItsFramesAndTheAlertsLayerJoins() {
        val server = WeatherStandIn.server
        val map = WeatherStandIn.readyMap(activity)

        val radar = TWCMapSDKRasterLayer(TWCMapSDKRasterLayerType.Radar)
        assertTrue(map.addLayer(radar))
        val layerIds = map.mapboxViewport.layers.order
        assertTrue(layerIds.toString(), layerIds.any { it.startsWith("obs_") } && layerIds.any { it.startsWith("fut_") })
        waitFor("radar sources ready") { radar.pangeaSources.all(Source::isReady) }
        assertTrue(server.requests().any { it.startsWith("/v3/TileServer/series/productSet?apiKey=sun-key") && it.endsWith("filter=twcRadarMosaic") })
        assertTrue(server.requests().any { it.endsWith("filter=radarFcstV2") })

        // 2 h of observations every 5 min and 6 h of forecast every 15 min
        waitFor("the animator's frames") { (radar.animatorInfoState.value?.frameCount ?: 0) > 1 }
        val frames = radar.animatorInfoState.value!!.frameCount

        map.setDwellRate(500)
        map.play()
        assertTrue(map.isPlaying())
        val before = radar.animatorInfoState.value!!.frameNumber
        // The animator counts real time and ticks on the main looper's frame clock: let both run.
        waitFor("the animation to step") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            radar.animatorInfoState.value!!.frameNumber != before
        }
        map.stop()
        assertFalse(map.isPlaying())

        map.setAnimationProgress(0.0f)
        val first = radar.animatorInfoState.value!!.timeMillis
        map.setAnimationProgress(1.0f)
        assertTrue(radar.animatorInfoState.value!!.timeMillis > first)
        assertEquals(frames, radar.animatorInfoState.value!!.frameCount)

        val alerts = TWCMapSDKAlertLayer(activity)
        alerts.addAlertType(TWCMapSDKAlertLayerType.WinterPrecipitation)
        assertTrue(map.addLayer(alerts))
        waitFor("alerts source ready") { alerts.pangeaSources.all(Source::isReady) }
        assertTrue(server.requests().toString(), server.requests().any { it.startsWith("/v2/vector-api/products/648/info?apiKey=sun-key&meta=true") })
        // the alert's polygon, styled by its phenomena, significance and country, reaches the map's geometries source
        val style = map.mapboxViewport.engine.style!!
        waitFor("the alert polygon in the geometries source") {
            style.state.sources.values.filter { it.id.endsWith("_geometries") }.any { source ->
                val data = source.properties["data"]?.contents as? String ?: return@any false
                FeatureCollection.fromJson(data).features().orEmpty()
                    .any { (it.geometry() as? Polygon)?.coordinates()?.first()?.contains(Point.fromLngLat(-75.0, 40.0)) == true }
            }
        }
        // a tap on an alert asks for its detail
        val detail = runBlocking { TWCMapSDKAlertFeature(emptyMap(), "a1b2c3d4e5").getAlertDetail() }
        assertTrue(detail, detail.contains("2026-12-16T18:00:00-05:00"))
        assertTrue(server.requests().any { it.startsWith("/v3/alerts/detail?alertId=a1b2c3d4e5") })
        assertTrue(alerts.pangeaLayers.isNotEmpty() && alerts.pangeaLayers.all { it.id in map.mapboxViewport.layers })
    }
}

/*
 * Robolectric test that creates a MapView, gets a MapboxViewport from it through a callback, and
 * then adds a SUN raster source and layer to that viewport. It checks that they show up in the map
 * style and leave it when removed. A StandInServer answers the series request with two observation
 * times and answers tile requests with 404. waitFor runs the main looper until each expected
 * change appears.
 */
package com.weather.pangea.mapbox

import android.app.Application
import com.weather.pangea.StandInServer
import com.weather.pangea.layer.raster.RasterLayer
import com.weather.pangea.map.MapView
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.network.HttpClientOptions
import com.weather.pangea.network.createHttpClient
import com.weather.pangea.source.raster.SunRasterSource
import com.weather.pangea.source.raster.SunRasterSourceOptions
import com.weather.pangea.sunSeries
import com.weather.pangea.time.Animator
import com.weather.pangea.waitFor
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** MapView and MapboxViewport on the Mapbox stand-in, joined as TWCMapView joins them for the radar layer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapboxViewportTest {
    private val server = StandInServer()

    @After
    fun close() = server.close()

    @Test
    fun aRasterLayerAddedToTheViewportReachesTheStyleAndLeavesItWhenRemoved() {
        // The series names the same product as the source built below, so the source's metadata
        // poll finds its entry.
        server.on("/v3/TileServer/series/productSet") { 200 to sunSeries("twcRadarMosaic", ts = listOf(1_700_000_000L, 1_700_000_300L)) }
        // Every tile fetch gets an empty 404; the test looks only at the style, not at tile
        // contents.
        server.on("/v3/TileServer/tile") { 404 to "" }

        // The map goes through onCreate and onStart before the viewport is asked for.
        val mapView = MapView(RuntimeEnvironment.getApplication(), MapViewportOptions().apply { animator = Animator() })
        mapView.onCreate(null)
        mapView.onStart()
        var viewport: MapboxViewport? = null
        // The viewport arrives later through the callback, so the test waits on the main looper
        // until it is set.
        MapboxViewport.create(mapView, "token") { viewport = it }
        waitFor("the viewport") { viewport != null }
        val map = viewport!!
        // The style must already be there when the viewport is handed over; otherwise the !! fails
        // the test.
        val style = map.style!!

        val source = SunRasterSource("twcRadarMosaic", "ps1", "KEY", createHttpClient(OkHttpClient(), HttpClientOptions()),
            SunRasterSourceOptions().withEndpoint(server.endpoint + "/v3/TileServer"))
        // The style ids checked below are this layer id with _layer and _source appended.
        val layer = RasterLayer(source, true, "obs_twcRadarMosaic", 0.9)
        map.sources.add(source.id, source)
        map.layers.add(layer.id, layer)
        // Source and layer are activated only after both are in the viewport's collections.
        source.activate()
        layer.activate()
        waitFor("the raster layer in the style") { style.styleLayerExists("obs_twcRadarMosaic_layer") }
        assertTrue(style.styleSourceExists("obs_twcRadarMosaic_source"))

        // The layer comes out before its source, and the style must then lose both entries.
        map.layers.remove(layer.id)
        map.sources.remove(source.id)
        waitFor("the raster layer out of the style") { !style.styleLayerExists("obs_twcRadarMosaic_layer") }
        assertFalse(style.styleSourceExists("obs_twcRadarMosaic_source"))
        mapView.onDestroy()
    }
}

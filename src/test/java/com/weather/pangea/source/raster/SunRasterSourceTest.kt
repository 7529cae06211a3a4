package com.weather.pangea.source.raster

import android.app.Application
import com.weather.pangea.StandInServer
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.network.HttpClientOptions
import com.weather.pangea.network.HttpException
import com.weather.pangea.network.createHttpClient
import com.weather.pangea.source.SunStencil
import com.weather.pangea.sunSeries
import com.weather.pangea.waitFor
import kotlinx.datetime.Instant
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** SunRasterSource polls the SUN series from a stand-in server, as TWCMapSDKRasterLayer sets it up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SunRasterSourceTest {
    private val server = StandInServer()
    private val endpoint = server.endpoint + "/v3/TileServer"
    private val httpClient = createHttpClient(OkHttpClient(), HttpClientOptions())

    private val t1 = 1_700_000_000L
    private val t2 = t1 + 300
    private val t3 = t1 + 600

    @After
    fun close() = server.close()

    private fun source(product: String, productSet: String = "ps1", options: SunRasterSourceOptions = SunRasterSourceOptions()) =
        SunRasterSource(product, productSet, "KEY", httpClient, options.withEndpoint(endpoint)).also { it.activate() }

    private fun SunRasterSource.tileTime(epochSeconds: Long) =
        (findTileset(Instant.fromEpochSeconds(epochSeconds))?.time as DataTimeInstant?)?.instant?.epochSeconds

    @Test
    fun pollsTheSeriesIntoTimeSequencesAndTileUrls() {
        var observed = sunSeries("twcRadarMosaic", ts = listOf(t2, t1, t3))
        val forecast = sunSeries("radarFcstV2", runs = mapOf(t1 to listOf(t2, t3), t3 to listOf(t3 + 900, t3 + 1800)))
        server.on("/v3/TileServer/series/productSet") { request ->
            200 to if (request.endsWith("filter=radarFcstV2")) forecast else observed
        }
        val obs = source("twcRadarMosaic")
        val fcst = source("radarFcstV2", options = SunRasterSourceOptions().withStencil(SunStencil.WATER))
        waitFor("both sources ready") { obs.isReady && fcst.isReady }

        assertTrue(server.requests.contains("/v3/TileServer/series/productSet?apiKey=KEY&productSet=ps1&filter=twcRadarMosaic"))
        assertEquals(0..6, obs.zoomRange)
        assertEquals(GeoBounds(-130.0, 20.0, -60.0, 55.0), obs.maximumBounds)
        // Observations form one sequence without a runtime, newest first.
        val sequence = obs.currentSequence!!
        assertNull(sequence.runtime)
        assertEquals(listOf(t3, t2, t1), sequence.times.map { (it as DataTimeInstant).instant.epochSeconds })

        // A time between frames shows the frame before it; before the first frame there is nothing to show.
        val tileset = obs.findTileset(Instant.fromEpochSeconds(t2 + 60))!!
        assertEquals(listOf("$endpoint/tile?product=twcRadarMosaic&apiKey=KEY&xyz={x}:{y}:{z}&ts=$t2"), tileset.urlTemplates)
        assertEquals(t3, obs.tileTime(t3 + 86_400))
        assertNull(obs.findTileset(Instant.fromEpochSeconds(t1 - 1)))

        // Forecast runs come newest first and the newest is shown; its tiles carry the run and the valid time.
        assertEquals(listOf(t3, t1), fcst.sequences.map { it.runtime?.epochSeconds })
        assertEquals(t3, fcst.currentSequence?.runtime?.epochSeconds)
        assertEquals(
            listOf("$endpoint/tile?product=radarFcstV2&apiKey=KEY&stencil=compliment&xyz={x}:{y}:{z}&ts=$t3&fts=${t3 + 900}"),
            fcst.findTileset(Instant.fromEpochSeconds(t3 + 1000))!!.urlTemplates
        )

        // The next poll brings a newer observation, which the source announces and then shows.
        var changes = 0
        obs.changed.subscribe { changes++ }
        observed = sunSeries("twcRadarMosaic", ts = listOf(t1, t2, t3, t3 + 300))
        obs.metaPoller.poll()
        waitFor("the new observation") { obs.tileTime(t3 + 400) == t3 + 300 }
        assertEquals(1, changes)
        obs.dispose()
        fcst.dispose()
    }

    @Test
    fun failedPollsReachTheFailedEvent() {
        server.on("/v3/TileServer/series/productSet") { request ->
            if (request.contains("productSet=gone")) 404 to "" else 200 to sunSeries("twcRadarMosaic", ts = listOf(t1))
        }
        // A series without the product is an invalid answer: the source fails but keeps polling.
        val missing = source("satellite")
        // An unknown product set is a client error: the source fails and stops polling.
        val unknownSet = source("twcRadarMosaic", productSet = "gone")
        val failures = mutableListOf<Exception>()
        missing.failed.subscribe { failures += it }
        unknownSet.failed.subscribe { failures += it }
        waitFor("two failures") { failures.size == 2 }

        assertEquals(404, failures.filterIsInstance<HttpException>().single().statusCode)
        assertFalse(missing.isReady || unknownSet.isReady)
        assertTrue(missing.metaPoller.isPolling)
        assertFalse(unknownSet.metaPoller.isPolling)
        missing.dispose()
        unknownSet.dispose()
    }
}

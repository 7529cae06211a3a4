package com.weather.pangea.network

import com.weather.pangea.StandInServer
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The HttpClient the map SDK shares (createHttpClient over OkHttp) against a stand-in server. */
class HttpClientTest {
    private val server = StandInServer()
    private val client = createHttpClient(OkHttpClient(), HttpClientOptions())

    @After
    fun close() {
        client.dispose()
        server.close()
    }

    @Test
    fun successErrorStatusBadBodyAndConnectionFailure() = runBlocking {
        server.on("/ok") { 200 to "radar" }
        server.on("/missing") { 404 to "" }

        assertEquals(HttpSuccess("RADAR"), client.newRequest("${server.endpoint}/ok").executeForString { it.uppercase() })

        val missing = client.newRequest("${server.endpoint}/missing").executeForString { it } as HttpFailure
        assertEquals(404, missing.statusCode)
        assertTrue(missing.isClientError)
        assertEquals("Failed to load, 404: Not Found", missing.toResult("load").exceptionOrNull()?.message)

        // A body the processor can't take is an invalid response, not a thrown exception.
        val invalid = client.newRequest("${server.endpoint}/ok").executeForString { error("not json: $it") }
        assertEquals("not json: radar", (invalid as HttpInvalidResponse).failure.message)

        // Nothing listens on a port just freed: the connection fails.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        assertTrue(client.newRequest("http://127.0.0.1:$closedPort/x").executeForString { it } is HttpIoFailure)
    }
}

package com.weather.pangea

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

/** A small HTTP server on 127.0.0.1 standing in for the tile server; it keeps every request path and query. */
internal class StandInServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    val requests: MutableList<String> = CopyOnWriteArrayList()
    val endpoint: String get() = "http://127.0.0.1:${server.address.port}"

    /** Answers [path] (and what lies below it) with the status and body [respond] gives for the request's path and query. */
    fun on(path: String, respond: (String) -> Pair<Int, String>) {
        server.createContext(path) { exchange ->
            val request = exchange.requestURI.toString()
            requests += request
            val (status, body) = respond(request)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    override fun close() = server.stop(0)
}

/** The SUN series JSON for one product: observations [ts], or forecast runs ([runs]: runtime to valid times). */
internal fun sunSeries(product: String, ts: List<Long> = emptyList(), runs: Map<Long, List<Long>> = emptyMap()): String {
    val entries = ts.map { """{"ts":$it}""" } + runs.map { (run, fts) -> """{"ts":$run,"fts":[${fts.joinToString(",")}]}""" }
    return """{"seriesInfo":{"$product":{"maxZoom":6,"bb":{"tl":{"lat":55.0,"lng":-130.0},"br":{"lat":20.0,"lng":-60.0}},""" +
        """"series":[${entries.joinToString(",")}],"extra":1}}}"""
}

/** Runs the main looper (where pangea posts its work, as on a device) until [condition] holds. */
internal fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

package com.zalravio.android.avia.common.util

import com.zalravio.android.avia.common.lazyMutable
import com.zalravio.android.avia.common.logging.AviaLog

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

/**
 * Container for a singleton [OkHttpClient] instance. Can be retrieved with [client]. The
 * client is configured by default with various timeout values, however the instance can be
 * replaced by setting [client].
 */
object AviaOkHttpClientProvider {
    /**
     * All timeouts and the pool keep-alive below are counted in this unit.
     */
    private val DEFAULT_TIME_UNIT = TimeUnit.SECONDS

    // Default timeout values (in seconds)
    private const val DEFAULT_CONNECT_TIMEOUT = 10
    private const val DEFAULT_READ_TIMEOUT = 10
    private const val DEFAULT_WRITE_TIMEOUT = 10
    /**
     * Limits the whole call, including reading the response body, so long downloads or streams
     * fail after 30 seconds.
     */
    private const val DEFAULT_CALL_TIMEOUT = 30

    // Default connection pool values (keep-alive in units of DEFAULT_TIME_UNIT)
    private const val DEFAULT_MAX_IDLE_CONNECTIONS = 10
    /**
     * Idle connections beyond 10, or idle longer than 120 seconds, are evicted from the pool.
     */
    private const val DEFAULT_KEEP_ALIVE_DURATION = 120L

    /**
     * An [OkHttpClient] instance with default configuration. Note that for shared usage,
     * this instance should be used only for short-term requests without any streaming content as it
     * will time out after 30 seconds.
     */
    var client: OkHttpClient by lazyMutable {
        createClient()
    }

    /**
     * Each call builds a separate client with its own connection pool, so sharing happens only
     * through client.
     */
    private fun createClient(): OkHttpClient {
        AviaLog.d("Creating new OkHttpClient instance")
        return OkHttpClient.Builder()
            .callTimeout(DEFAULT_CALL_TIMEOUT.toLong(), DEFAULT_TIME_UNIT)
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT.toLong(), DEFAULT_TIME_UNIT)
            .readTimeout(DEFAULT_READ_TIMEOUT.toLong(), DEFAULT_TIME_UNIT)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT.toLong(), DEFAULT_TIME_UNIT)
            .connectionPool(
                ConnectionPool(
                    DEFAULT_MAX_IDLE_CONNECTIONS,
                    DEFAULT_KEEP_ALIVE_DURATION,
                    DEFAULT_TIME_UNIT
                )
            )
            .build()
    }
}

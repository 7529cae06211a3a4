package com.zalravio.android.avia.tracking.config

import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.common.util.AviaOkHttpClientProvider
import com.zalravio.avia.tracking.Parser
import com.zalravio.avia.tracking.data.DataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Handles the process for loading a config remotely.
 * This subclasses [UrlConfig] because the [ThreeTierConfig] is loaded via url.
 * Note that when loading a remote config, it will attempt to save a copy
 * of the remote file to the given cache file.
 * This file will be used later if loading the remote config fails.
 *
 * The load process is as follows:
 * 1.   Load Remote Config
 * 2.   If unable to download remote, load from cache
 * 3.   If unable to load from cache, load from local if available
 */
abstract class ThreeTierConfig(
    parser: Parser,
    dataSources: Map<String, DataSource> = ConcurrentHashMap(),
    client: OkHttpClient = AviaOkHttpClientProvider.client
) : UrlConfig(parser, dataSources, client) {

    abstract val cacheFileName: String

    /**
     * No cache file or fallback is passed, so any download or parse failure is rethrown.
     */
    override suspend fun loadFromUrl(url: String) {
        loadConfig(url)
    }

    /**
     * Loads the config from [url], falling back to [cacheFile] and then to [fallback].
     *
     * @param ioDispatcher the dispatcher for IO operations, Dispatchers.IO by default.
     */
    suspend fun loadConfig(url: String,
                           cacheFile: File? = null,
                           fallback: String? = null,
                           ioDispatcher: CoroutineDispatcher = Dispatchers.IO) {
        try {
            withContext(ioDispatcher) {
                // The body is parsed before source is set and before caching. A body that fails to
                // parse is never written to the cache and leaves source unchanged.
                getResponseBody(url).let { body ->
                    parseBody(body)
                    source = Source.Remote

                    // A failed cache write is only logged, and the load still counts as remote.
                    try {
                        cacheFile?.writeText(body)
                    } catch (e: Exception) {
                        AviaLog.Loggers.w("Error writing to config cache", e)
                    }
                }
            }
        } catch (e: Exception) {
            AviaLog.Loggers.e("Unable to load config from $url", e)
            // Order is cache, then fallback. If neither is available, the original download
            // exception is rethrown. An exception from parsing the fallback propagates instead.
            if (!loadFromCache(cacheFile, ioDispatcher)) {
                fallback?.let {
                    loadFromFallback(it)
                } ?: throw e
            }
        }
    }

    protected suspend fun loadFromCache(cacheFile: File?, ioDispatcher: CoroutineDispatcher): Boolean {
        // A config cache file must be provided to use this load option
        cacheFile ?: return false

        // A cached config file should have been saved previously to do this.
        if (!cacheFile.exists()) {
            AviaLog.Loggers.w("${cacheFile.path} doesn't exist. Can't load from cache.")
            return false
        }

        // A parse failure returns false, so the caller moves on to the fallback.
        try {
            withContext(ioDispatcher) {
                cacheFile.readText().let { body ->
                    parseBody(body)
                }
            }
            source = Source.Cached
            AviaLog.Loggers.d("Successfully loaded a cached config")
            return true
        } catch (e: Exception) {
            AviaLog.Loggers.e("Error reading cached config", e)
        }

        return false
    }

    /**
     * Runs on the caller's dispatcher, and parse exceptions propagate.
     */
    protected fun loadFromFallback(fallback: String) {
        parseBody(fallback)
        source = Source.Local
        AviaLog.Loggers.d("Successfully loaded a local config.")
    }

    abstract fun parseBody(body: String)
}

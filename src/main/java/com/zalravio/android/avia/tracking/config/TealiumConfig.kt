/*
 * Turns a downloaded loader script into config values. A regex pulls a version string and an
 * embedded JSON object out of the script, and the JSON becomes the config map. The version is
 * served under its own key by contains and get, ahead of the inherited lookups.
 */
package com.zalravio.android.avia.tracking.config

import com.zalravio.android.avia.common.json.JsonUtil
import com.zalravio.android.avia.common.util.AviaOkHttpClientProvider
import com.zalravio.avia.tracking.DefaultParser
import com.zalravio.avia.tracking.Parser
import com.zalravio.avia.tracking.data.DataSource
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap

/**
 * @property version Tealium config version
 */
class TealiumConfig(
    parser: Parser = DefaultParser,
    dataSources: Map<String, DataSource> = ConcurrentHashMap(),
    client: OkHttpClient = AviaOkHttpClientProvider.client
) : JsonConfig(parser, dataSources, client) {

    override val cacheFileName: String = "com.zalravio.android.avia.tracking.config.js"

    var version: String = ""
        private set

    /**
     * The version key always counts as present, even before any body has been parsed.
     */
    override fun contains(key: String): Boolean {
        return when (key) {
            KEY_VERSION -> true
            else -> super<JsonConfig>.contains(key)
        }
    }

    override fun get(key: String, defValue: Any?): Any? {
        return when (key) {
            // Returns "" until parseBody has matched a body.
            KEY_VERSION -> version
            else -> super<JsonConfig>.get(key, defValue)
        }
    }

    override fun parseBody(body: String) {
        // A body the regex does not match makes find return null, so !! throws and neither version
        // nor config changes.
        regex.find(body)!!.destructured.let { (version, json) ->
            this.version = version
            config = JsonUtil.toMap(json)
        }
    }

    companion object {
        val regex = Regex("utag.loader ut(.*?), Copyright[\\s\\S]*try\\{try\\{(.*?)\\}catch")

        const val KEY_VERSION = "tealiumVersion"
    }
}

/*
 * Turns a JSON body into per-name tracking snapshots whose values are resolved against data
 * sources by the parser. parseBody replaces the stored map, and every other method reads it; until
 * parseBody runs the map is empty, so getEnabledConfigs and getAllSnapshots return empty results.
 * getSnapshot checks the enabled expression, then reads category, data types and the sendUndefined
 * flag. It runs each parameter through processParams and processValue and flattens the nested
 * result into dotted keys. The constructor also routes the shared parser logger to AviaLog.
 */
package com.zalravio.android.avia.tracking.config

import com.zalravio.android.avia.common.json.JsonUtil
import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.common.util.AviaOkHttpClientProvider
import com.zalravio.android.avia.tracking.TrackerCategory
import com.zalravio.avia.tracking.DefaultParser
import com.zalravio.avia.tracking.Parser
import com.zalravio.avia.tracking.data.DataSource
import com.zalravio.avia.tracking.data.DataType
import com.zalravio.avia.tracking.logging.AviaConfigParserLogger
import com.zalravio.avia.tracking.logging.LogSeverity
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap

open class JsonConfig(parser: Parser = DefaultParser, dataSources: Map<String, DataSource> = ConcurrentHashMap(), client: OkHttpClient = AviaOkHttpClientProvider.client) : ThreeTierConfig(parser, dataSources, client) {
    override val cacheFileName: String = "com.zalravio.android.avia.tracking.config.json"

    companion object {
        const val CATEGORY = "category"
        const val ENABLED = "enabled"
        const val PARAMS = "params"
        const val DATA_TYPE = "dataType"
        const val TRACKER_COMMANDS = "trackerCommands"
        const val SEND_UNDEFINED = "sendUndefined"
    }

    /**
     * Top-level map from config name to that config's JSON object, replaced as a whole on each
     * parseBody.
     */
    protected var config: Map<String, Any> = emptyMap()

    init {
        AviaLog.i("attaching KMM AviaConfigParserLogger")
        // Route log output of the shared config parser to AviaLog
        AviaConfigParserLogger.setLogger { msg, tag, severity, e ->
            AviaLog.tag(tag)
            // Parser INFO messages are logged at debug level; the throwable is passed along only
            // when one is present.
            when (severity) {
                LogSeverity.INFO -> if (e != null) AviaLog.d(msg, e) else AviaLog.d(msg)
                LogSeverity.WARNING -> if (e != null) AviaLog.w(msg, e) else AviaLog.w(msg)
                LogSeverity.ERROR -> if (e != null) AviaLog.e(msg, e) else AviaLog.e(msg)
            }
        }
    }

    override fun parseBody(body: String) {
        this.config = JsonUtil.toMap(body)
    }

    /**
     * A config is listed only when its enabled value, parsed as BOOLEAN with a null default,
     * equals true, so a null or non-boolean result excludes it.
     */
    override fun getEnabledConfigs() = config
        .filter { (_, config) ->
            parser.parseKey(
                (config as HashMap<*, *>)[ENABLED].toString(),
                dataSources,
                DataType.BOOLEAN,
                null
            ) == true
        }
        .keys
        .toList()

    override fun getSnapshot(name: String, dataSources: Map<String, DataSource>): Snapshot {
        val config = config[name] as HashMap<String, Any>
        val enabled = parser.parseKey(
            key = config[ENABLED].toString(),
            sources = dataSources,
            forceDataType = DataType.BOOLEAN,
            null
        ) == true

        // Disabled configs get an empty snapshot without their category or params being read.
        if (!enabled) {
            return Snapshot(HashMap(), false)
        }

        val category =
            TrackerCategory.from(parser.parseKey(config[CATEGORY].toString(), dataSources, DataType.STRING) as? String)
        val params = (config[PARAMS] as? HashMap<String, Any> ?: HashMap())
        // Maps dotted parameter paths to type names, which getDataType turns into the DataType
        // used for each value.
        val dataTypes = params[DATA_TYPE] as? HashMap<String, String> ?: HashMap()
        val trackerCommands = params[TRACKER_COMMANDS] as? HashMap<String, Any> ?: HashMap()
        val sendUndefined = parser.parseKey(
            (trackerCommands[SEND_UNDEFINED] as? String) ?: "",
            dataSources,
            DataType.BOOLEAN
        ) as Boolean
        // The dataType entry is removed so type declarations never appear as tracking data.
        val processParams = processParams(
            params
                .filter { it.key != DATA_TYPE },
            dataTypes,
            sendUndefined,
            dataSources = dataSources
        )
        return Snapshot(
            data = flattenMap(processParams),
            enabled = enabled,
            category = category,
            dataTypes = dataTypes
        )
    }

    /**
     * Builds a snapshot for every configured name, enabled or not, using the instance dataSources
     * through the one-argument getSnapshot.
     */
    override fun getAllSnapshots(): HashMap<String, Snapshot> {
        val snapshots = HashMap<String, Snapshot>()
        config.keys.forEach {
            snapshots[it] = getSnapshot(it)
        }
        return snapshots
    }

    @Suppress("UNCHECKED_CAST")
    private fun processParams(
        params: Map<String, Any>,
        dataTypes: HashMap<String, String>,
        sendUndefined: Boolean,
        prefix: String = "",
        dataSources: Map<String, DataSource>
    ): HashMap<String, Any?> {
        val processedParams = HashMap<String, Any?>()
        // Type lookup uses the full dotted path. For params {"a":{"b":"x"}}, the nested call runs
        // with prefix "a.", so "x" is parsed with dataTypes["a.b"]. When sendUndefined is true,
        // the parser gets "undefined" as its last argument, otherwise null.
        for ((key, value) in params) {
            processedParams[key] = processValue(
                value,
                { item -> processParams(item as HashMap<String, Any>, dataTypes, sendUndefined, prefix = "$prefix$key.", dataSources = dataSources) },
                { item -> parser.parseKey(item, dataSources, getDataType(dataTypes["$prefix$key"]), if (sendUndefined) "undefined" else null) }
            )
        }
        return processedParams
    }

    private fun processValue(value: Any?,
                             ifItIsMap: (Map<*, *>) -> Map<*, *>,
                             ifItIsValue: (String) -> Any?
    ): Any? {
        // Lists are mapped element by element, so they may hold maps or scalars. Only HashMap
        // values recurse as maps; every other value, null included, is parsed from its toString()
        // text.
        return when (value) {
            is List<*> -> value.map { processValue(it, ifItIsMap, ifItIsValue) }
            is HashMap<*, *> -> ifItIsMap(value)
            else -> ifItIsValue(value.toString())
        }
    }

    private fun flattenMap(map: Map<*, *>): HashMap<String, Any?> {
        val flattenedMap = HashMap<String, Any?>()
        // A key with commas fans one value out to several keys, so {"a,b":{"c":1}} yields both
        // "a.c" and "b.c" mapped to 1. A later entry that produces the same flattened key
        // overwrites the earlier one.
        for ((keys, value) in map) {

            // Split the key by commas (e.g., "location.content.id,fpc")
            val splitKeys = keys.toString().split(",").map { it.trim() }

            // Apply the flattened map value to each of the split keys
            for (key in splitKeys) {
                if (value is Map<*, *>) {
                    // If the value is another map, flatten it recursively
                    val nestedMap = flattenMap(value)
                    for ((nestedKey, nestedValue) in nestedMap) {
                        flattenedMap["$key.$nestedKey"] = nestedValue
                    }
                } else {
                    // If it's a simple key-value pair, add it to the flattened map for each of the split keys
                    flattenedMap[key] = value
                }
            }
        }
        return flattenedMap
    }

    /**
     * A missing type name defaults to STRING, and names are matched after uppercasing, so "int"
     * gives DataType.INT; an unknown name makes valueOf throw IllegalArgumentException.
     */
    private fun getDataType(dataType: String?) = DataType.valueOf(dataType?.uppercase() ?: DataType.STRING.name)
}

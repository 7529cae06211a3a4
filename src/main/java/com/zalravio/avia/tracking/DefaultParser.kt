/*
 * Evaluates a configuration expression with a regex-based parser, first adding a "localStorage"
 * source when the expression mentions it. Any failure is logged and turned into null, so callers
 * get null both for a missing value and for a parse error.
 */
package com.zalravio.avia.tracking

import com.zalravio.avia.tracking.data.DataSource
import com.zalravio.avia.tracking.data.DataType
import com.zalravio.avia.tracking.data.localStorage
import com.zalravio.avia.tracking.logging.AviaConfigParserLogger
import com.zalravio.avia.tracking.logging.LogSeverity
import com.zalravio.avia.tracking.parse.AviaConfigParser
import com.zalravio.avia.tracking.parse.AviaConfigParserException
import com.zalravio.avia.tracking.parse.RegexAviaConfigParser

/**
 * Parser implementation used by the library
 */
object DefaultParser : Parser {
    const val TAG = "ConfigParser"
    private val parser: AviaConfigParser = RegexAviaConfigParser

    override fun parseKey(
        key: String,
        dataSources: Map<String, DataSource>,
        typeHint: DataType,
        defaultDataSourceValue: String?
    ): Any? {
        return try {
            // The source map is extended before evaluation, so "{localStorage.x}" resolves even
            // when the caller passed no such source.
            parser.eval(key, addInternalSourcesTo(dataSources, key), typeHint, defaultDataSourceValue)
        } catch (e: AviaConfigParserException) {
            AviaConfigParserLogger.log(
                "Error parsing input $key ::: ${e.message}",
                TAG,
                LogSeverity.WARNING,
                e
            )
            null
        } catch (e: Exception) {
            // Anything else thrown during evaluation is logged at ERROR rather than WARNING and
            // still yields null.
            AviaConfigParserLogger.log(
                "Unknown error ${e.message}",
                TAG,
                LogSeverity.ERROR,
                e
            )
            null
        }
    }

    /**
     * Adds the internal data sources if they are needed in the key to parse
     */
    private fun addInternalSourcesTo(
        sources: Map<String, DataSource>,
        key: String
    ): Map<String, DataSource> {
        var newSources = sources
        // A caller-supplied "localStorage" entry wins. The plain substring test means
        // "{x.localStorageKey}" also triggers the copy.
        if (key.contains("localStorage") && !newSources.containsKey("localStorage")) {
            val mutableSources = HashMap(newSources)
            mutableSources["localStorage"] = localStorage()
            newSources = mutableSources
        }
        return newSources
    }
}

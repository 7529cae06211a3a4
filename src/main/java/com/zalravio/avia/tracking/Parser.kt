package com.zalravio.avia.tracking

import com.zalravio.avia.tracking.data.DataSource
import com.zalravio.avia.tracking.data.DataType

/**
 * Evaluates a configured key (a static value or an expression over data sources) into a value
 */
interface Parser {
    /**
     * Evaluates [key] against [sources] and casts the result to [forceDataType]. Keys of
     * [sources] that the expression names but that hold no value are replaced with
     * [defaultDataSourceValue].
     */
    fun parseKey(
        key: String,
        sources: Map<String, DataSource>,
        forceDataType: DataType,
        defaultDataSourceValue: String? = null
    ): Any?
}

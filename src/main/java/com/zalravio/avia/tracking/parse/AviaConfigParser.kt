package com.zalravio.avia.tracking.parse

import com.zalravio.avia.tracking.data.Caster
import com.zalravio.avia.tracking.data.DataSource
import com.zalravio.avia.tracking.data.DataType

/**
 * Evaluates configuration expressions against data sources
 */
abstract class AviaConfigParser : Caster {
    /**
     * Evaluates [expression] and casts the result to [dataType]. Throws
     * [AviaConfigParserException] when the expression can't be evaluated.
     */
    abstract fun eval(
        expression: String,
        dataSources: Map<String, DataSource>,
        dataType: DataType,
        defaultDataSourceValue: String?
    ): Any?
}

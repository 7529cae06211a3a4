package com.zalravio.avia.tracking.logging

/**
 * Log output of the config parser. Lines go to the logger set with [setLogger]; without one they
 * are dropped.
 */
object AviaConfigParserLogger {

    private var logger: ((msg: String, tag: String, severity: LogSeverity, e: Throwable?) -> Unit)? = null

    fun setLogger(logger: (msg: String, tag: String, severity: LogSeverity, e: Throwable?) -> Unit) {
        this.logger = logger
    }

    fun log(msg: String, tag: String, severity: LogSeverity, e: Throwable? = null) {
        logger?.invoke(msg, tag, severity, e)
    }
}

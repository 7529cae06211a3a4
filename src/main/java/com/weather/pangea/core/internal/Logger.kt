/*
 * Every severity method and its one-letter alias funnels into conditionalLog, which reads
 * PangeaLogConfig fresh on each call, so changes to the threshold, tag or writer list apply to the
 * very next message. Callers pass the message as a lambda so that text for filtered messages is
 * never built.
 */
package com.weather.pangea.core.internal

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.LogWriter
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity

/**
 * Internal library logger. Messages at or above the configured minimum severity are
 * forwarded to every configured [LogWriter].
 */
@InternalPangeaApi
object Logger {

    fun verbose(
        subTag: String,
        throwable: Throwable? = null,
        message: () -> String
    ) = conditionalLog(Severity.Verbose, subTag, throwable, message)

    fun debug(
        subTag: String,
        throwable: Throwable? = null,
        message: () -> String
    ) = conditionalLog(Severity.Debug, subTag, throwable, message)

    fun info(
        subTag: String,
        throwable: Throwable? = null,
        message: () -> String
    ) = conditionalLog(Severity.Info, subTag, throwable, message)

    fun warn(
        subTag: String,
        throwable: Throwable? = null,
        message: () -> String
    ) = conditionalLog(Severity.Warn, subTag, throwable, message)

    fun error(
        subTag: String,
        throwable: Throwable? = null,
        message: () -> String
    ) = conditionalLog(Severity.Error, subTag, throwable, message)

    /**
     * The one-letter aliases only forward to the named methods, so both spellings filter and
     * format the same way.
     */
    fun v(tag: String, throwable: Throwable? = null, message: () -> String) =
        verbose(tag, throwable, message)

    fun d(tag: String, throwable: Throwable? = null, message: () -> String) =
        debug(tag, throwable, message)

    fun i(tag: String, throwable: Throwable? = null, message: () -> String) =
        info(tag, throwable, message)

    fun w(tag: String, throwable: Throwable? = null, message: () -> String) =
        warn(tag, throwable, message)

    fun e(tag: String, throwable: Throwable? = null, message: () -> String) =
        error(tag, throwable, message)

    /**
     * The message string is already built before this call, so it costs the same even when
     * warnings are filtered out.
     */
    fun warn(subTag: String, message: String) = warn(subTag) { message }

    fun conditionalLog(
        severity: Severity,
        subTag: String,
        throwable: Throwable?,
        message: () -> String
    ) {
        // The threshold check runs before the lambda is evaluated, so a rejected message never
        // runs its builder.
        if (PangeaLogConfig.minSeverity <= severity) {
            // The message is built once and the same text goes to every writer.
            val logMessage = message()
            // For example, a config tag "Pangea" and a subTag "Net" give the tag "Pangea: Net".
            val logTag = "${PangeaLogConfig.tag}: $subTag"
            PangeaLogConfig.logWriterList.forEach { logWriter ->
                logWriter.log(severity, logMessage, logTag, throwable)
            }
        }
    }
}

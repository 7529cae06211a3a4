/*
 * Immutable logging settings, which default to Info severity, the platform writer and the Pangea
 * tag.
 */
package com.weather.pangea.core

internal data class LogConfigState(
    internal val minSeverity: Severity = Severity.Info,
    internal val logWriterList: List<LogWriter> = listOf(PlatformLogWriter),
    internal val tag: String = "Pangea",
)

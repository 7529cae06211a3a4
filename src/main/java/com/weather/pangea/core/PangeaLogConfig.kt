/*
 * Holds the process-wide logging settings (tag, minimum severity, writers) as one immutable
 * LogConfigState in an atomic reference. Every setter and mutator swaps in an edited copy through
 * update's compare-and-set loop, so concurrent edits are not lost, and getters read the current
 * snapshot.
 */
package com.weather.pangea.core

import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.update

public object PangeaLogConfig {
    private val config = atomic(LogConfigState())
    public var tag: String
        set(value) {
            config.update { it.copy(tag = value) }
        }
        get() = config.value.tag
    public var minSeverity: Severity
        set(value) {
            config.update { it.copy(minSeverity = value) }
        }
        get() = config.value.minSeverity
    public var logWriterList: List<LogWriter>
        set(value) {
            config.update { it.copy(logWriterList = value) }
        }
        get() = config.value.logWriterList

    public fun addLogWriter(writer: LogWriter) {
        // Appending does not check for an existing entry, so adding the same writer twice makes it
        // appear twice.
        config.update { it.copy(logWriterList = it.logWriterList + writer) }
    }

    public fun removeLogWriter(writer: LogWriter) {
        // List minus an element drops only its first occurrence.
        config.update { it.copy(logWriterList = it.logWriterList - writer) }
    }
}

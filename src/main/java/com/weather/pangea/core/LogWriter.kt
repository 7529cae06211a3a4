/*
 * Receives each log entry; throwable is null when no exception is attached.
 */
package com.weather.pangea.core

interface LogWriter {
    fun log(severity: Severity, message: String, tag: String, throwable: Throwable?)
}

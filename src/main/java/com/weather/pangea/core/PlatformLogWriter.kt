/*
 * Sends each log call to Android's Log, choosing the level method that matches the Severity and
 * passing the tag, message and optional throwable through unchanged.
 */
package com.weather.pangea.core

import android.util.Log

public object PlatformLogWriter : LogWriter {
    override fun log(
        severity: Severity,
        message: String,
        tag: String,
        throwable: Throwable?,
    ) {
        // The when is exhaustive over Severity, so a new level will not compile until it is mapped
        // here.
        when (severity) {
            Severity.Verbose -> Log.v(tag, message, throwable)
            Severity.Debug -> Log.d(tag, message, throwable)
            Severity.Info -> Log.i(tag, message, throwable)
            Severity.Warn -> Log.w(tag, message, throwable)
            Severity.Error -> Log.e(tag, message, throwable)
        }
    }
}

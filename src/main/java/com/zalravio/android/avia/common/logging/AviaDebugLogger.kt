/*
 * Sends each log line to logcat at its given priority, adding the throwable's stack trace on a new
 * line; a null message becomes empty text.
 */
package com.zalravio.android.avia.common.logging

import android.util.Log

/**
 * Writes avia log lines to logcat.
 */
class AviaDebugLogger : AviaLog.Logger {
    override fun log(priority: Int, tag: String, message: String?, throwable: Throwable?) {
        val text = if (throwable != null) {
            (message ?: "") + "\n" + Log.getStackTraceString(throwable)
        } else {
            message ?: ""
        }
        Log.println(priority, tag, text)
    }
}

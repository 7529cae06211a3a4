package com.elrito.logging

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * Timber tree that keeps the lines it is given in memory, newest last, so they can be read back
 * with DopplerLogger.getLogs(). Only the last [maxLines] lines are kept.
 */
class DopplerLoggerTree(private val maxLines: Int = 500) : Timber.Tree() {

    private val lines = ArrayList<String>()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    val logs: List<String>
        get() = synchronized(lines) { ArrayList(lines) }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val level = when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            else -> "A"
        }
        val line = "${synchronized(dateFormat) { dateFormat.format(Date()) }} $level/${tag ?: "Doppler"}: $message" +
            (t?.let { "\n" + Log.getStackTraceString(it) } ?: "")
        synchronized(lines) {
            lines.add(line)
            while (lines.size > maxLines) {
                lines.removeAt(0)
            }
        }
    }
}

/*
 * Supplies wall-clock timestamps in milliseconds, elapsed-time deltas, a UTC ISO-8601 string with
 * second precision, and the seconds elapsed since UTC midnight. The ISO formatter is built once
 * per thread on first use and reused by that thread afterwards.
 */
package com.zalravio.android.avia.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic

/**
 * Helper to get timestamps.
 */
object AviaTime {
    private val utcTimeZone: TimeZone by lazy { TimeZone.getTimeZone("UTC") }
    private const val UTC_ISO_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    const val SECOND_IN_MILLIS: Int = 1000
    const val MINUTE_IN_SECONDS: Int = 60
    const val HOUR_IN_SECONDS: Int = 3600
    const val DAY_IN_SECONDS: Int = 86400

    @JvmStatic
    fun now(): Long {
        return System.currentTimeMillis()
    }

    @JvmStatic
    fun since(start: Long): Long {
        return now() - start
    }

    internal class ThreadLocalIsoUtcFormat : ThreadLocal<SimpleDateFormat?>()

    private val threadLocalIsoUtcFormat by lazy { ThreadLocalIsoUtcFormat() }

    internal fun isoUtcFormat(): SimpleDateFormat {
        // Locale.ENGLISH keeps the digits and separators ASCII whatever the device locale is.
        return SimpleDateFormat(UTC_ISO_TIME_FORMAT, Locale.ENGLISH).apply {
            timeZone = utcTimeZone
        }
    }

    /**
     * Returns current time in UTC zone as the ISO time formatted string.
     *
     * @return String
     */
    fun nowIsoUtc(): String {
        // SimpleDateFormat is not thread-safe, so each thread creates its own formatter once and
        // keeps it in the thread-local for later calls.
        val isoUtcFormat = threadLocalIsoUtcFormat.get() ?: isoUtcFormat().also {
            threadLocalIsoUtcFormat.set(it)
        }
        return isoUtcFormat.format(Date())
    }

    fun secondsSinceMidnightUTC(): Long {
        val calendar = Calendar.getInstance(utcTimeZone)
        // For 13:05:09 UTC this gives 13*3600 + 5*60 + 9 = 47109.
        return (calendar[Calendar.HOUR_OF_DAY] * HOUR_IN_SECONDS
                + calendar[Calendar.MINUTE] * MINUTE_IN_SECONDS
                + calendar[Calendar.SECOND]).toLong()
    }
}

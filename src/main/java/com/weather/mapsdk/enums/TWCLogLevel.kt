package com.weather.mapsdk.enums

import android.util.Log

/**
 *
 * Enum class for log level
 *
 */
public enum class TWCLogLevel(public val currentLevel: Int) {

    /**
     * Level used for log functionality
     */
    Verbose(Log.VERBOSE),

    /**
     * Level used for log functionality
     */
    Debug(Log.DEBUG),

    /**
     * Level used for log functionality
     */
    Info(Log.INFO),

    /**
     * Level used for log functionality
     */
    Warning(Log.WARN),

    /**
     * Level used for log functionality
     */
    Error(Log.ERROR),
}

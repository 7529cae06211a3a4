package com.brileren.android.configuration;

/**
 * Log Levels, in order from most to least verbose.
 */
public enum LogLevel {
    /**
     * Cmp maps each value one-to-one onto the SDK log level of the same name.
     */
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}

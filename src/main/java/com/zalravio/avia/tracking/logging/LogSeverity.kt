package com.zalravio.avia.tracking.logging

/**
 * Severity of a log line written by the config parser
 */
enum class LogSeverity {
    INFO, WARNING, ERROR
}

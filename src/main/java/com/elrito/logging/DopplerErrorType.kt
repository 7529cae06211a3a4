package com.elrito.logging

/**
 * Kind of failure a remote error report describes; [value] is what the report sends.
 */
enum class DopplerErrorType(val value: String) {
    NETWORK("network"),
    RESOLVER("resolver"),
    PLAYBACK("playback"),
    UNKNOWN("unknown")
}

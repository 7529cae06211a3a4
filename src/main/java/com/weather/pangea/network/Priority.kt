package com.weather.pangea.network

/**
 * Network request priority
 */
enum class Priority {
    /**
     * Declared lowest to highest, so ordinal grows with priority.
     */
    LOW,
    NORMAL,
    HIGH
}

package com.weather.pangea.visual

/**
 * Direction of axes
 */
enum class Direction {

    /**
     * No axes
     */
    NONE,

    /**
     * Horizontal direction
     */
    HORIZONTAL,

    /**
     * Vertical direction
     */
    VERTICAL,

    /**
     * Both directions
     */
    BOTH
}

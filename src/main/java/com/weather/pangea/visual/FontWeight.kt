package com.weather.pangea.visual

/**
 * Represents the weight of the font
 */
enum class FontWeight {
    NORMAL, BOLD,
    /**
     * Numeric weights are separate constants. No mapping to NORMAL or BOLD is defined here.
     */
    W100, W200, W300, W400, W500, W600, W700, W800, W900
}

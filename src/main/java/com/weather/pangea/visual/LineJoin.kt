/*
 * Join choices for LineStyle and LineStyleOptions, both defaulting to NONE.
 */
package com.weather.pangea.visual

enum class LineJoin {
    BEVEL,
    ROUND,
    MITER,
    NONE
}

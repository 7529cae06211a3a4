/*
 * Cap choices for LineStyle and LineStyleOptions, both defaulting to BUTT.
 */
package com.weather.pangea.visual

enum class LineCap {
    BUTT,
    ROUND,
    SQUARE
}

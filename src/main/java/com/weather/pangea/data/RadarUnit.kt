/*
 * Three radar unit constants, with no values or behavior attached.
 */
package com.weather.pangea.data

enum class RadarUnit {
    DBZ,
    COMBINED,
    PACKED
}

/*
 * Enumerates light presets, each paired with an internal style string.
 */
package com.weather.pangea.mapbox

public enum class LightPreset(internal val styleValue: String) {
    CUSTOM(""),
    DUSK("dusk"),
    DAWN("dawn"),
    DAY("day"),
    NIGHT("night")
}

package com.weather.mapsdk.enums

/**
 * The enum for defining units
 */
enum class TWCMapSDKUnits(val value: Int) {

    /**< Metric units */
    Metric(0),

    /**< Imperial units */
    Imperial(1);

    companion object {
        /**
         * Maps a stored int back to a unit; fromInt(2) throws IllegalArgumentException.
         */
        fun fromInt(value: Int) = TWCMapSDKUnits.entries.firstOrNull { it.value == value }
                ?: throw IllegalArgumentException("No enum constant with value: $value")
    }
}

package com.obrirel.apps.caldelin.ui.fragments.weather

/**
 * Names the two weather segments, FORECAST and RADAR, with no data or behavior attached.
 */
enum class WeatherSegment {
    FORECAST, RADAR
}

/*
 * Selects which page getWeatherWidgetHtml builds: the full forecast or search only.
 */
package com.obrirel.apps.caldelin.utils

enum class WeatherWidget {
    ALL,
    SEARCH
}

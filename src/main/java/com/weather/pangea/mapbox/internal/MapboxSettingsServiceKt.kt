/*
 * Lookup from WorldView values to worldview code strings. Calling get with a value that is not
 * listed returns null.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.map.WorldView

internal val worldViewMap: Map<WorldView, String> = mapOf(
    WorldView.ALL to "all",
    WorldView.UNITED_STATES to "US",
    WorldView.CHINA to "CN",
    WorldView.JAPAN to "JP",
    WorldView.INDIA to "IN"
)

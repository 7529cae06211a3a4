package com.weather.pangea.mapbox.internal

import com.weather.pangea.map.WorldView
import java.util.Locale

/**
 * Internal service for setting mapbox configurations.
 */
public interface MapboxSettingsService {

    /**
     * Sets the locale.
     */
    public fun setLocale(locale: Locale)

    /**
     * Sets the world view.
     */
    public fun setWorldView(worldView: WorldView)
}

/*
 * Stores the map's language and world view in the Mapbox settings service under fixed i18n keys.
 * The locale is written as its language tag, and the world view as the string that worldViewMap
 * gives for it.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.bindgen.Value
import com.mapbox.common.SettingsService
import com.mapbox.common.SettingsServiceFactory
import com.mapbox.common.SettingsServiceStorageType
import com.weather.pangea.map.WorldView
import java.util.Locale

internal class AndroidMapboxSettingsService : MapboxSettingsService {
    /**
     * PERSISTENT storage keeps both values across app restarts, not just for the current process.
     */
    private val settingsService: SettingsService = SettingsServiceFactory.getInstance(SettingsServiceStorageType.PERSISTENT)

    override fun setLocale(locale: Locale) {
        settingsService.set("com.mapbox.common.i18n.language", Value(locale.toLanguageTag()))
    }

    override fun setWorldView(worldView: WorldView) {
        settingsService.set("com.mapbox.common.i18n.worldview", Value(worldViewMap.getValue(worldView)))
    }
}

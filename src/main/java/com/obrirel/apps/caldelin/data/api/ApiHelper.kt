/*
 * Forwards content, radio, config, widget, deeplink, magic link and weather requests to one
 * ApiService, which is chosen once at construction. When AppSettings enables offline mode it is an
 * offline implementation; otherwise it is a network implementation backed by an APICache. Feed and
 * article loads go through loadContents with the callback's own parser and deliver results through
 * that callback. The other methods return the service's Observable unchanged.
 */
package com.obrirel.apps.caldelin.data.api

import android.content.Context
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.data.callback.ApiServiceCallback
import io.reactivex.Observable
import org.json.JSONObject

class ApiHelper(private val context: Context?) {

    /**
     * The choice is fixed for this helper's lifetime, so a change to the offline setting only
     * affects helpers created afterwards.
     */
    private var apiService: ApiService = if (AppSettings.isOfflineModeEnabled) OfflineServiceImpl(context) else ApiServiceImpl(context, APICache())

    /**
     * Passes true for enableCache, overriding the interface default of false, so article loads can
     * use the cache; it behaves the same as getFeed.
     */
    fun getArticleItem(articleFeedUrl: String,articleFeedCallback: ApiServiceCallback, offlineFileName: String?) {
        apiService.loadContents(articleFeedUrl, articleFeedCallback.parser, articleFeedCallback, offlineFileName, true)
    }

    fun getFeed(url: String, callback: ApiServiceCallback, offlineFileName: String?) {
        apiService.loadContents(url, callback.parser, callback, offlineFileName, true)
    }

    fun getRadioPlaylist(isTablet: Boolean): Observable<String> {
        return apiService.getRadioPlaylist(isTablet)
    }

    fun getMinimumVersion(): Observable<JSONObject> {
        return apiService.getMinimumVersion()
    }

    fun getPoseidonConfig(): Observable<JSONObject> {
        return apiService.getPoseidonConfig()
    }

    fun getWidgetItems(limit: Int, offset: Int, accessPoint: String): Observable<JSONObject> {
        return apiService.getWidgetItems(limit, offset, accessPoint)
    }

    fun getDeeplinkContents(url: String): Observable<JSONObject> {
        return apiService.getDeeplinkContents(url)
    }

    fun getMagicLink(): Observable<JSONObject> {
        return apiService.getMagicLink()
    }

    fun getWeatherCurCondByGeocode(weatherApiKey: String, latitude: String, longitude: String): Observable<JSONObject> {
        return apiService.getWeatherCurCondByGeocode(weatherApiKey, latitude, longitude)
    }

    fun getWeatherCurCondByPostalcode(weatherApiKey: String, postal: String): Observable<JSONObject> {
        return apiService.getWeatherCurCondByPostalcode(weatherApiKey, postal)
    }

    /**
     * Looks up the zone key from latitude, longitude and a product value by calling
     * getWeatherZoneKey.
     */
    fun getWeatherZoneKeyByGeocode(weatherApiKey: String, latitude: String, longitude: String, product: String): Observable<JSONObject> {
        return apiService.getWeatherZoneKey(weatherApiKey, latitude, longitude, product)
    }
}

/*
 * Forwards article, feed, configuration, playlist, widget, deeplink, magic-link and weather
 * requests to the injected ApiHelper without transforming them. Most methods hand back the
 * helper's RxJava Observable unchanged, so subscription, threading and error handling stay with
 * the caller. getArticleItem and getFeed instead deliver their results through an
 * ApiServiceCallback.
 */
package com.obrirel.apps.caldelin.data.repository

import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.callback.ApiServiceCallback

import io.reactivex.Observable

import org.json.JSONObject

class MainRepository(private val apiHelper: ApiHelper) {

    fun getArticleItem(
        urlFeed: String,
        articleFeedCallback: ApiServiceCallback?
    ) {
        // A null callback skips the request entirely, since there is nowhere to deliver the
        // result. The third argument is always null, so article requests never name an offline
        // file.
        articleFeedCallback?.let { apiHelper.getArticleItem(urlFeed, it, null) }
    }

    /**
     * offlineFileName is forwarded unchanged, and callers that omit it pass null.
     */
    fun getFeed(url: String, callback: ApiServiceCallback, offlineFileName: String? = null) {
        apiHelper.getFeed(url, callback, offlineFileName)
    }

    fun getMinimumVersion(): Observable<JSONObject> {
        return apiHelper.getMinimumVersion()
    }

    fun getPoseidonConfig(): Observable<JSONObject> {
        return apiHelper.getPoseidonConfig()
    }

    fun getRadioPlaylist(isTablet: Boolean): Observable<String>{
        return apiHelper.getRadioPlaylist(isTablet)
    }

    fun getWidgetItems(limit: Int, offset: Int, accessPoint: String): Observable<JSONObject> {
        return apiHelper.getWidgetItems(limit, offset, accessPoint)
    }

    fun getDeeplinkContents(urlFeed: String): Observable<JSONObject> {
        return apiHelper.getDeeplinkContents(urlFeed)
    }

    fun getMagicLink(): Observable<JSONObject> {
        return apiHelper.getMagicLink()
    }

    fun getWeatherCurCondByPostalcode(weatherApiKey: String, postal: String): Observable<JSONObject> {
        return apiHelper.getWeatherCurCondByPostalcode(weatherApiKey, postal)
    }

    fun getWeatherCurCondByGeocode(
        weatherApiKey: String,
        latitude: String,
        longitude: String
    ): Observable<JSONObject> {
        return apiHelper.getWeatherCurCondByGeocode(weatherApiKey, latitude, longitude)
    }

    fun getWeatherZoneKeyByGeocode(
        weatherApiKey: String,
        latitude: String,
        longitude: String,
        product: String
    ): Observable<JSONObject> {
        return apiHelper.getWeatherZoneKeyByGeocode(weatherApiKey, latitude, longitude, product)
    }
}

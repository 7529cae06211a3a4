/*
 * Declares the data-access contract that both the offline and the network services in ApiHelper
 * fulfil. It has one callback-driven content loader, plus calls that return an Observable for
 * radio, version, config, widget, deeplink, magic link and weather data.
 */
package com.obrirel.apps.caldelin.data.api

import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.obrirel.apps.caldelin.data.callback.ApiServiceCallback
import io.reactivex.Observable
import org.json.JSONObject

interface ApiService {

    /**
     * Results go to the callback rather than a return value; offlineFileName defaults to null and
     * enableCache defaults to false, so callers must opt in to caching.
     */
    fun loadContents(url: String, parser: CNBFeedParserInterface, callback: ApiServiceCallback, offlineFileName: String? = null, enableCache: Boolean = false)

    fun getRadioPlaylist(isTablet: Boolean): Observable<String>

    fun getMinimumVersion(): Observable<JSONObject>

    fun getPoseidonConfig(): Observable<JSONObject>

    fun getWidgetItems(limit: Int, offset: Int, accessPoint: String): Observable<JSONObject>

    fun getDeeplinkContents(url: String): Observable<JSONObject>

    fun getMagicLink(): Observable<JSONObject>

    fun getWeatherCurCondByGeocode(weatherApiKey: String, latitude: String, longitude: String): Observable<JSONObject>

    fun getWeatherCurCondByPostalcode(weatherApiKey: String, postalCode: String): Observable<JSONObject>

    fun getWeatherZoneKey(weatherApiKey: String, latitude: String, longitude: String, product: String): Observable<JSONObject>

}

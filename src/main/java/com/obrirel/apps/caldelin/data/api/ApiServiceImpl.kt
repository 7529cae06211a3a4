/*
 * Fetches feeds, configuration and weather data over HTTP GET, always sending the app's custom
 * user agent. loadContents is callback-driven: on a JSON response it may refresh the endpoint
 * cache in the background, turns the response into a map, runs the given parser on it, and either
 * hands the parsed contents to the callback or opens a URL taken from the feed in an external
 * browser tab. The other methods return Rx Observables of JSON or text for URLs built by
 * AppUrlSettings. The optional context is used for cache writes and for opening external URLs.
 */
package com.obrirel.apps.caldelin.data.api

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.rx2androidnetworking.Rx2ANRequest
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin.data.callback.ApiServiceCallback
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.utils.DataUtils
import com.obrirel.apps.caldelin.utils.Logging
import io.reactivex.Observable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.Response
import org.json.JSONObject

/**
 * The context may be null; in that case the cache refresh in loadContents is skipped.
 */
class ApiServiceImpl(private val context: Context?, private val apiCache: APICache) : ApiService {

    object Constants {
        const val TAG = "ApiServiceImpl"
        const val MAX_CACHE_AGE = 0
    }

    companion object {
        /**
         * Builds the GET request used by loadContents; the Observable-returning methods below
         * build the same kind of request inline.
         */
        fun createRequest(url: String): Rx2ANRequest {
            return Rx2AndroidNetworking.get(url).setUserAgent(AppSettings.customUserAgent).build()
        }
    }

    /**
     * Control ends in one of three places: callback.contentsLoaded with the parsed data, an
     * external URL opened from the feed, or callback.errorFallback when an error body is not valid
     * JSON.
     */
    override fun loadContents(url: String, parser: CNBFeedParserInterface, callback: ApiServiceCallback, offlineFileName: String?, enableCache: Boolean) {
        Logging.d(Constants.TAG, "loadContents for $url")
        createRequest(url).getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
            override fun onResponse(okHttpResponse: Response, response: JSONObject) {
                if (enableCache) {
                    context?.let {
                        // The cache write runs in GlobalScope and is never awaited, so parsing and
                        // the callback go ahead whether or not the write has finished.
                        GlobalScope.async {
                            apiCache.updateCacheForEndPoint(url, it, response)
                        }
                    }
                }

                val data = DataUtils.toMap(response)
                // The parser keeps its own state: executeParser must run first, and only
                // afterwards are contents and metaData read from the parser. A false result means
                // the feed is not one the parser handles, so its URL is opened externally instead.
                if (parser.executeParser(data as Map<String, Any>, url)) {
                    // A CNBMobileFeedParserProxy keeps its results on subParser. If that is null,
                    // the elvis branch below opens the feed's URL rather than calling the
                    // callback.
                    val _parser: CNBFeedParserInterface? = if (parser is CNBMobileFeedParserProxy) parser.subParser else parser
                    _parser?.let {
                        callback.contentsLoaded(data, okHttpResponse.headers, it.contents, it.metaData)
                    } ?: run {
                        CustomTabsHelper.openExternalUrl(context!!, DataUtils.getUrlFromUnstructedFeed(data))
                    }
                } else {
                    CustomTabsHelper.openExternalUrl(context!!, DataUtils.getUrlFromUnstructedFeed(data))
                }
            }

            override fun onError(anError: ANError) {
                // An error body may carry a feed pointing to an external URL; without a body the requested URL is opened.
                anError.errorBody?.let {
                    // A body that is not valid JSON gives null here and goes to errorFallback. For
                    // example, a plain-text body throws JsonSyntaxException, while a JSON object
                    // body opens the URL found in it.
                    val data: Map<String, Any?>? = try { Gson().fromJson(it, HashMap<String, Any>().javaClass) } catch (e: JsonSyntaxException) { null }
                    data?.let { errorData ->
                        CustomTabsHelper.openExternalUrl(context!!, DataUtils.getUrlFromUnstructedFeed(errorData))
                    } ?: kotlin.run {
                        callback.errorFallback(anError)
                    }
                } ?: url?.let {
                    CustomTabsHelper.openExternalUrl(context!!, it)
                }
            }
        })
    }

    override fun getMinimumVersion(): Observable<JSONObject> {
        // A custom domain, when one is set, replaces the built-in default host; the versioned path
        // is appended either way.
        val minVersionUrl = (AppUrlSettings.getCustomDomain() ?: "https://feeds.newsapp.example") + "/2.1/ott/minversion/"
        Logging.d(Constants.TAG, "getMinimumVersion: $minVersionUrl")
        return Rx2AndroidNetworking.get(minVersionUrl).setUserAgent(AppSettings.customUserAgent).build().jsonObjectObservable
    }

    override fun getPoseidonConfig(): Observable<JSONObject> {
        val poseidonConfigUrl = AppUrlSettings.poseidonConfigUrl
        Logging.d(Constants.TAG, "getPoseidonConfig: $poseidonConfigUrl")
        return Rx2AndroidNetworking.get(poseidonConfigUrl).setUserAgent(AppSettings.customUserAgent).build().jsonObjectObservable
    }

    override fun getRadioPlaylist(isTablet: Boolean): Observable<String> {
        // The radio URL is computed twice, once for the log and once for the request; both use the
        // same isTablet value.
        Logging.d(Constants.TAG, "getRadioPlaylist: ${AppUrlSettings.getCaldeLinRadioUrl(isTablet)}")
        return Rx2AndroidNetworking.get(AppUrlSettings.getCaldeLinRadioUrl(isTablet)).setUserAgent(AppSettings.customUserAgent).build().stringObservable
    }

    override fun getWidgetItems(limit: Int, offset: Int, accessPoint: String): Observable<JSONObject> {
        val widgetItemsUrl = AppUrlSettings.getWidgetItemsUrl(limit, offset, accessPoint)
        Logging.d(Constants.TAG, "getWidgetItems: $widgetItemsUrl")
        return Rx2AndroidNetworking.get(widgetItemsUrl).setUserAgent(AppSettings.customUserAgent).build().jsonObjectObservable
    }

    override fun getDeeplinkContents(url: String): Observable<JSONObject> {
        Logging.d(Constants.TAG, "getDeeplinkContents: $url")
        return Rx2AndroidNetworking.get(url).setUserAgent(AppSettings.customUserAgent).build().jsonObjectObservable
    }

    override fun getMagicLink(): Observable<JSONObject> {
        val magicLinkUrl = AppUrlSettings.magicLinkUrl
        Logging.d(Constants.TAG, "getMagicLink: $magicLinkUrl")
        return Rx2AndroidNetworking.get(magicLinkUrl).setUserAgent(AppSettings.customUserAgent).build().jsonObjectObservable
    }

    override fun getWeatherCurCondByPostalcode(weatherApiKey: String, postalCode: String): Observable<JSONObject> {
        // The API key is appended directly to the URL returned by AppUrlSettings, so that URL has
        // to end exactly where the key belongs. The same pattern applies to the other weather
        // methods.
        val curCondUrl = AppUrlSettings.getCurCondByPostalUrl(postalCode) + weatherApiKey
        Logging.d(Constants.TAG, "getWeatherCurCondByPostalCode: $curCondUrl")
        return Rx2AndroidNetworking.get(curCondUrl).setUserAgent(AppSettings.customUserAgent).build().jsonObjectObservable
    }

    override fun getWeatherCurCondByGeocode(weatherApiKey: String, latitude: String, longitude: String): Observable<JSONObject> {
        val curCondUrl = AppUrlSettings.getCurCondByGeoUrl(latitude, longitude) + weatherApiKey
        Logging.d(Constants.TAG, "getWeatherCurCondByGeocode: $curCondUrl")
        return Rx2AndroidNetworking.get(curCondUrl).setUserAgent(AppSettings.customUserAgent).build().jsonObjectObservable
    }

    override fun getWeatherZoneKey(weatherApiKey: String, latitude: String, longitude: String, product: String): Observable<JSONObject> {
        val zoneKeyUrl = AppUrlSettings.getZonekeyByBoundary(latitude, longitude, product) + weatherApiKey
        Logging.d(Constants.TAG, "getWeather Zone/County Key: $zoneKeyUrl")
        return Rx2AndroidNetworking.get(zoneKeyUrl).setUserAgent(AppSettings.customUserAgent).build().jsonObjectObservable
    }
}

/*
 * Serves the same ApiService contract from files bundled in the app's assets rather than from the
 * network. The minimum-version and configuration calls read fixed asset files and emit their
 * contents as a JSONObject. loadContents reads the asset named by offlineFileName, turns it into a
 * map and runs the parser exactly as the online path does. It reports success through the
 * callback, or a parsing failure as an ANError through errorFallback. The readFile extension reads
 * a whole asset as text and is shared by all these reads.
 */
package com.obrirel.apps.caldelin.data.api

import android.app.Activity
import android.content.Context
import android.content.res.AssetManager
import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.mobile.CNBMobileFeedParserProxy
import com.obrirel.apps.caldelin.data.callback.ApiServiceCallback
import com.obrirel.apps.caldelin.utils.DataUtils
import io.reactivex.Observable
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONObject

class OfflineServiceImpl(private val context: Context?) : ApiService {

    override fun getMinimumVersion(): Observable<JSONObject> {
        // A missing asset makes open throw, and nothing here catches it; a null context skips the
        // read altogether.
        val jsonString: String? = context?.assets?.readFile("min_version.json")
        return Observable.just(jsonString?.let { JSONObject(it) })
    }

    override fun getPoseidonConfig(): Observable<JSONObject> {
        val jsonString: String? = context?.assets?.readFile("shows_config.json")
        return Observable.just(jsonString?.let { JSONObject(it) })
    }

    override fun getRadioPlaylist(isTablet: Boolean): Observable<String> {
        TODO("Not yet implemented")
    }

    override fun getWidgetItems(limit: Int, offset: Int, accessPoint: String): Observable<JSONObject> {
        TODO("Not yet implemented")
    }

    override fun getDeeplinkContents(url: String): Observable<JSONObject> {
        TODO("Not yet implemented")
    }

    override fun getMagicLink(): Observable<JSONObject> {
        TODO("Not yet implemented")
    }

    override fun getWeatherCurCondByPostalcode(weatherApiKey: String, postalCode: String): Observable<JSONObject> {
        TODO("Not yet implemented")
    }

    override fun getWeatherCurCondByGeocode(weatherApiKey: String, latitude: String, longitude: String): Observable<JSONObject> {
        TODO("Not yet implemented")
    }

    override fun getWeatherZoneKey(weatherApiKey: String, latitude: String, longitude: String, product: String): Observable<JSONObject> {
        TODO("Not yet implemented")
    }

    override fun loadContents(url: String, parser: CNBFeedParserInterface, callback: ApiServiceCallback, offlineFileName: String?, enableCache: Boolean) {
        // With no offlineFileName the method returns without calling the callback at all.
        if (offlineFileName != null) {
            val jsonString: String? = context?.assets?.readFile(offlineFileName)
            val result = jsonString?.let { JSONObject(it) }
            // A missing context or asset gives an empty map, which is still passed to the parser,
            // so an empty feed only leads to errorFallback if the parser rejects it.
            val contents: Map<String, Any?> = result?.let { DataUtils.toMap(it) } ?: emptyMap()

            if (parser.executeParser(contents as Map<String, Any>, url)) {
                val _parser: CNBFeedParserInterface? = if (parser is CNBMobileFeedParserProxy) parser.subParser else parser
                _parser?.let {
                    // Unlike the online path, no response headers exist here, so null is passed,
                    // and metaData is not supplied.
                    callback.contentsLoaded(contents, null, it.contents)
                }
            } else {
                callback.errorFallback(ANError("OFFLINE MODE PARSING ERROR"))
            }
        }
    }

    /**
     * use closes the reader even when reading fails; Kotlin's bufferedReader decodes the bytes as
     * UTF-8 by default.
     */
    fun AssetManager.readFile(fileName: String) = open(fileName).bufferedReader().use {
        it.readText()
    }

    /**
     * Returns null when the asset cannot be opened or read, after printing the stack trace;
     * otherwise it decodes the bytes read as UTF-8.
     */
    fun loadJSONFromAsset(activity: Activity, fileName: String): String? {
        var json: String? = null
        try {
            val inputStream = activity.assets.open(fileName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return json
    }
}

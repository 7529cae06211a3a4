package com.weather.mapsdk

import android.os.Parcelable
import android.util.Log
import com.weather.mapsdk.enums.TWCLogLevel
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.exception.TWCMapException
import com.weather.mapsdk.props.MapOptions
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents an alert feature whose detail can be retrieved with its detail key.
 *
 * @constructor Creates a Map SDK Alert Feature object
 *
 * @property properties Properties for the feature object
 * @property detailKey The alert id used to request the alert detail
 */
@Parcelize
class TWCMapSDKAlertFeature(override var properties: Map<String, Serializable>, var detailKey: String) :
    TWCMapSDKFeature(properties), Parcelable {

    /**
     * Makes network request to get alert detail information
     *
     * @return JSONObject containing alert detail information
     */
    private suspend fun fetchDetails(): JSONObject? {
        // The request runs on the IO dispatcher, so callers may suspend here from the main thread.
        return withContext(Dispatchers.IO) {
            // Thrown before any request is made, so callers get an exception rather than a null
            // detail.
            if (!TWCMapSDK.isAuthenticated()) {
                throw TWCMapException("MapSDK is not authenticated.")
            }

            // Unchecked cast: this throws if the MapOptions entry is absent or has another type.
            val mapOptions = TWCMapSDK.optionsHolder[TWCOptions.MapOptions] as MapOptions

            val sunApiKey =
                mapOptions.sunApiKey ?: throw TWCMapException("Missing required SUN API KEY to get alert details")
            // Sent as the locale's string form, for example "en_US".
            val language = Locale.getDefault()

            var available: JSONObject? = null

            var urlConnection: HttpURLConnection? = null
            try {
                var url = URL("${TWCMapConstants.ALERT_DETAIL_API_URL}alertId=${detailKey}&format=json&language=$language&apiKey=$sunApiKey")

                // Redirects are followed by hand. Each pass opens a new connection for the current
                // URL.
                while (true) {
                    urlConnection = url.openConnection() as HttpURLConnection
                    // Without this, the connection would follow redirects itself and the 3xx
                    // branch would never run.
                    urlConnection.instanceFollowRedirects = false
                    val responseCode = urlConnection.responseCode

                    if (responseCode in 300..399) {
                        // A relative Location such as "/v3/x" makes URL throw
                        // MalformedURLException, which is an IOException and so lands in the catch
                        // below.
                        val redirectUrl = urlConnection.getHeaderField("Location")
                        val newUrl = URL(redirectUrl)
                        url = newUrl
                        urlConnection.disconnect()
                        continue
                    }

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        val reader = BufferedReader(InputStreamReader(urlConnection.inputStream))
                        val stringBuilder = StringBuilder()

                        var line = reader.readLine()
                        while (line != null) {
                            stringBuilder.append(line)
                            line = reader.readLine()
                        }

                        available = JSONObject(stringBuilder.toString())
                        break
                    } else {
                        // Any code that is neither 3xx nor 200 ends the loop through the catch,
                        // giving a null result.
                        throw IOException("Failed to get alert detail: $responseCode")
                    }
                }
            } catch (e: IOException) {
                // Failures are logged only when error logging is on. Either way the method returns
                // null instead of throwing.
                if (TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
                    Log.e("MapSDKv2", "${CoroutineScope::class.java.simpleName}: Failed to get alert detail: ${e.message}")
                }

                available = null
            } finally {
                urlConnection?.disconnect()
            }

            // JSONObject.get throws JSONException when "alertDetail" is missing. Only a value that
            // is not an object becomes null.
            available?.get("alertDetail") as? JSONObject
        }
    }

    /**
     * Returns the alert detail as a json string
     *
     * @return json string containing alert detail information
     */
    suspend fun getAlertDetail(): String {
        val jsonObject = fetchDetails()
        // A null detail gives null texts and so an empty details array. A detail without "texts"
        // throws JSONException.
        val texts = jsonObject?.get("texts")

        val details = cleanJsonArray(texts as? JSONArray)

        val alertDetailsObject = JSONObject()
        // A missing or non-string value is stored as JSON null, so the key is always present.
        alertDetailsObject.put(END_TIME_LOCAL, jsonObject?.opt("endTimeLocal") as? String ?: JSONObject.NULL)
        alertDetailsObject.put(
            END_TIME_LOCAL_TIMEZONE,
            jsonObject?.opt("endTimeLocalTimeZone") as? String ?: JSONObject.NULL
        )
        // Stored as a string, so the array is JSON-encoded twice, e.g.
        // "details":"[{\"description\":\"...\"}]".
        alertDetailsObject.put(DETAILS, details.toString())

        return alertDetailsObject.toString()
    }

    /**
     * Cleans alert detail json array down to variables that we want to include in our api return
     *
     * @param inputArray json array that was returned from our alert detail api request
     * @return cleaned json array
     */
    fun cleanJsonArray(inputArray: JSONArray?): JSONArray {
        // A null or empty input gives an empty array. Each element must be an object, or
        // getJSONObject throws.
        val outputArray = JSONArray()

        if (inputArray != null && inputArray.length() > 0) {
            for (i in 0 until inputArray.length()) {
                val jobj = inputArray.getJSONObject(i)
                val aObj = JSONObject()

                // Renamed to description_language_code. An element with neither key yields {}.
                if (jobj.has("languageCode")) {
                    aObj.put(DESCRIPTION_LANGUAGE_CODE, jobj.getString("languageCode"))
                }

                if (jobj.has(DESCRIPTION)) {
                    aObj.put(DESCRIPTION, jobj.getString(DESCRIPTION))
                }

                outputArray.put(aObj)
            }
        }

        return outputArray
    }
}

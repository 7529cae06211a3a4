/*
 * Authenticates an API key against a remote feature-config service, keeps the returned
 * provisioning JSON in secure preferences, and turns it into MapOptions held in the companion's
 * shared optionsHolder map. authenticateSDK runs on an IO coroutine: it fetches through
 * openConnection, falls back to the cached JSON on any non-400 failure, then hands off to
 * parseAndApplyAuthResponse. That method posts an analytics event, waits for the radar status
 * load, and reports success or failure to the callback. The companion checks for authentication,
 * log level and data permissions all read optionsHolder, so nothing is logged until register has
 * stored MapSdkOptions. The remaining methods add and remove marker and location layers on a
 * MapboxViewport under fixed ids.
 */
package com.weather.mapsdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.weather.mapsdk.enums.TWCLogLevel
import com.weather.mapsdk.enums.TWCOptions
import com.weather.mapsdk.interfaces.OnTWCMapSDKAuthCallback
import com.weather.mapsdk.models.auth.AuthResponse
import com.weather.mapsdk.models.auth.ErrorResponse
import com.weather.mapsdk.models.radar.RadarStatusResponse
import com.weather.mapsdk.props.MapOptions
import com.weather.mapsdk.props.MapSdkOptions
import com.weather.mapsdk.utils.SingletonHolder
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.layer.location.LocationLayer
import com.weather.pangea.layer.location.LocationLayerOptions
import com.weather.pangea.layer.overlay.OverlayLayer
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.network.HttpClient
import com.weather.pangea.network.HttpClientOptions
import com.weather.pangea.network.createHttpClient
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.source.overlay.StaticOverlaySource
import com.weather.pangea.visual.FillStyle
import com.weather.pangea.visual.FillStyleOptions
import com.weather.pangea.visual.Image
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ImageStyleOptions
import com.weather.pangea.visual.ShapeStyle
import com.weather.pangea.visual.StrokeStyle
import com.weather.pangea.visual.StrokeStyleOptions
import com.weather.pangea.visual.add
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ProvisioningSecureSharedPrefs

/**
 * Weather Company map sdk to provide authentication for map api keys
 * @param context application or activity context
 */
class TWCMapSDK(private val context: Context) {
    /**
     * Register SDK with sdk instance
     * @param mapSdkOptions sdk options
     */
    fun register(mapSdkOptions: MapSdkOptions) {
        // The options go into the shared companion map, where isLogEnabled looks up the log level,
        // so every instance sees the last registered options.
        optionsHolder[TWCOptions.MapSdkOptions] = mapSdkOptions
    }

    /**
     * Authenticate map sdk api key and set customer config options
     * @param apiKey customer sdk api key
     */
    internal fun authenticateSDK(
        apiKey: String,
        localRadarKey: String? = "",
        onTWCMapSDKAuthCallback: OnTWCMapSDKAuthCallback,
    ) {
        // Declared outside the coroutine so the finally block can disconnect whichever connection
        // was opened, including when an exception or an early return ends the coroutine.
        var connection: HttpURLConnection? = null
        // The prefs must be initialized here, before the coroutine reads or saves the cached
        // provisioning response.
        ProvisioningSecureSharedPrefs.init(context)
        // A fresh scope that nothing holds or cancels: the method returns at once, and the
        // callback fires later from the coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiUrl = "https://config.media.weather.com/api/v1/features?"
                val uri = Uri.parse(apiUrl)
                    .buildUpon()
                    .appendQueryParameter("key", apiKey)
                    .appendQueryParameter("type", "MobileMapSDK")
                    .build()

                // openConnection has already sent the request and followed any 301/302/303
                // redirects, so responseCode is the final hop's status.
                connection = openConnection(uri.toString())
                val status = connection.responseCode
                val success = status in 200..299

                // On success the body comes from inputStream; on failure errorStream may be null,
                // and then the body becomes an empty string.
                val body = if (success)
                    connection.inputStream.bufferedReader().use { it.readText() }
                else
                    connection.errorStream?.bufferedReader()?.use { it.readText() } ?: ""

                val json = if (success) {
                    body
                } else {
                    // If it's a bad request (error), stop here and return the error
                    if (status == 400) {
                        // Status 400 is the only failure that skips the cache, so a rejected key
                        // is reported even if an older provisioning response is stored.
                        val errorResponse = Gson().fromJson(body, ErrorResponse::class.java)
                        val errorMsg = "MapSDK Authentication Failed: ${errorResponse?.error ?: "Invalid or Unauthorized API Key"}"
                        // This callback runs on the IO thread, whereas the catch block below
                        // switches to the main thread before calling back.
                        onTWCMapSDKAuthCallback.onAuthFailure(errorResponse.error.toString())
                        if (isLogEnabled(TWCLogLevel.Error)) Log.e("MapSDKv2", "${CoroutineScope::class.java.simpleName}: $errorMsg")
                        return@launch
                    }
                    // Any other failure: fall back to the cached provisioning response
                    val fallback = ProvisioningSecureSharedPrefs.getProvisioningResponse()
                    if (fallback == null) { // No cached response
                        val errorResponse = Gson().fromJson(body, ErrorResponse::class.java)
                        val errorMsg = "MapSDK Authentication Failed: ${errorResponse?.error?: "Unknown server error"}"
                        onTWCMapSDKAuthCallback.onAuthFailure(errorResponse.error.toString())
                        if (isLogEnabled(TWCLogLevel.Error)) Log.e("MapSDKv2", "${CoroutineScope::class.java.simpleName}: $errorMsg")
                        return@launch
                    }
                    fallback
                }
                // Both the fresh body and the fallback are saved, so the fallback path writes the
                // cached JSON back unchanged.
                ProvisioningSecureSharedPrefs.saveProvisioningResponse(json)
                parseAndApplyAuthResponse(json, onTWCMapSDKAuthCallback, apiKey, localRadarKey)

            } catch (e: Exception) {
                // Report unexpected errors to the callback
                withContext(Dispatchers.Main) {
                    // Lookup and timeout failures map to the localized no-internet message; any
                    // other exception uses its own message or a generic one.
                    val errorMsg = when (e) {
                        is UnknownHostException, is SocketTimeoutException -> context.getString(R.string.no_internet_server_not_available)
                        else -> e.message ?: "MapSDK Authentication Failed: Unexpected error occurred"
                    }
                    onTWCMapSDKAuthCallback.onAuthFailure(errorMsg)
                    if (isLogEnabled(TWCLogLevel.Error)) Log.e("MapSDKv2", "${CoroutineScope::class.java.simpleName}: $errorMsg")
                }
            } finally {
                // The finally block also runs after the return@launch exits above.
                connection?.disconnect()
            }
        }
    }

    /**
     * Parses JSON from either backend or fallback
     */
    private suspend fun parseAndApplyAuthResponse(
        json: String,
        onTWCMapSDKAuthCallback: OnTWCMapSDKAuthCallback,
        mapsApiKey: String,
        localRadarKey: String?
    ) {
        // Any Gson parse exception thrown here propagates to authenticateSDK's catch and becomes
        // an onAuthFailure call.
        val authResponse = Gson().fromJson(json, AuthResponse::class.java)

        // Post for analytics when an Amplitude key is present
        val gen2 = authResponse.features.firstOrNull()
            ?.settings?.firstOrNull()
            ?.gen2Settings

        // The settings come from the first feature's first settings entry; empty lists yield null.
        // The analytics post fires only for a non-empty ampKey, uses the api key as service id
        // when serviceId is null, and runs without being awaited.
        gen2?.ampKey?.takeIf { it.isNotEmpty() }?.let { analyticsKey ->
            postToAmplitudeAnalytics(
                analyticsKey,
                authResponse.serviceId?.toString()?: mapsApiKey,
                authResponse.serviceName,
                gen2.trafficData,
                gen2.weatherData
            )
        }

        // Access is refused only when both flags equal the string "false". For example,
        // weatherData "false" with trafficData "true" proceeds. A null gen2 also passes, then
        // fails the Mapbox key check below.
        if (gen2?.weatherData != "false" || gen2?.trafficData != "false") {
            // With no cacheAgeHours the default of 24 hours is used, which gives 24 × 3,600,000 =
            // 86,400,000 ms below.
            val hours = gen2?.cacheAgeHours?.toInt() ?: 24
            ProvisioningSecureSharedPrefs.CACHE_EXPIRY_TIME = hours * 3600000 // convert hours to ms
            val mapboxApiKey = gen2?.mapboxKey
            if (gen2 != null && !mapboxApiKey.isNullOrEmpty()) {
                val mapOptions = MapOptions.Builder(mapboxApiKey).apply {
                    sunApiKey = gen2.sunAPIKey
                    sunProductSet = gen2.productSet
                    weatherData = gen2.weatherData
                    trafficData = gen2.trafficData
                }.build()

                // Storing MapOptions is what makes isAuthenticated true and gives
                // isWeatherDataAllowed and isTrafficDataAllowed their values.
                optionsHolder[TWCOptions.MapOptions] = mapOptions
                // coroutineScope suspends until the launched radar load completes, so
                // LocalRadarOptions is set, or its failure logged, before onAuthSuccess runs.
                // loadRadarInfo blocks on the inherited IO dispatcher.
                coroutineScope {
                    launch {
                        // A non-empty local radar key takes priority; otherwise the maps key is
                        // sent.
                        if (!localRadarKey.isNullOrEmpty()) loadRadarInfo(localRadarKey, mapId = "9999")
                        else loadRadarInfo(mapsApiKey, mapId = "9999")
                    }
                }
                // Success is delivered on the main thread after the radar load has finished.
                withContext(Dispatchers.Main) { onTWCMapSDKAuthCallback.onAuthSuccess(mapOptions) }

                if (isLogEnabled(TWCLogLevel.Info)) Log.i("MapSDKv2", "TWCMapSDK: MapSDK Authentication Successful")

            } else {
                // This branch is reached when gen2 is null or its mapboxKey is null or empty, and
                // optionsHolder is left unchanged.
                val errorMsg = "MapSDK Authentication Failed: Missing MAPBOX API Key"
                withContext(Dispatchers.Main) {
                    onTWCMapSDKAuthCallback.onAuthFailure(errorMsg)
                }
                if (isLogEnabled(TWCLogLevel.Error)) Log.e("MapSDKv2", "TWCMapSDK: $errorMsg")
            }
        } else{
            // Both flags were "false", so the localized no-data-access message is reported
            // instead.
            val errorMsg = context.getString(R.string.no_data_access)
            withContext(Dispatchers.Main) {
                onTWCMapSDKAuthCallback.onAuthFailure(errorMsg)
            }
            if (isLogEnabled(TWCLogLevel.Error)) Log.e("MapSDKv2", "TWCMapSDK: $errorMsg")
        }
    }

    /**
     * Returns current millis, an underscore and the first eight characters of a random UUID; it
     * feeds insert_id so each event payload gets its own id.
     */
    private fun generateUniqueId(): String {
        val timestamp = System.currentTimeMillis().toString()
        val randomPart = UUID.randomUUID().toString().take(8)
        return "${timestamp}_$randomPart"
    }

    /**
     * Builds a root object with api_key and an events array that holds a single map_load event.
     */
    private fun getJsonBodyForAmplitude(
        amplitudeKey: String,
        serviceId: String,
        serviceName: String?,
        hasTraffic: String?,
        hasWeather: String?
    ): String {
        // --- Persistent device ID ---
        val persistentDeviceId = ProvisioningSecureSharedPrefs.getUniqueIdForAmplitude().takeUnless { it.isNullOrEmpty() } ?: run {
            // A device id is created only when none is stored, then saved, so later launches reuse
            // the same id.
            val newProvisioningId = UUID.randomUUID().toString()
            ProvisioningSecureSharedPrefs.saveUniqueIdForAmplitude(newProvisioningId)
            newProvisioningId
        }

        val eventTime = System.currentTimeMillis()
        val uniqueInsertId = generateUniqueId()

        // On Android, org.json's put with a null value removes the key, so a null serviceName or
        // null flags leave those properties out.
        val eventProperties = JSONObject().apply {
            put("service_id", serviceId)
            put("service_name", serviceName)
            put("pangea_version", "5.9.5")
            put("app_id", context.packageName)
            put("has_weather", hasWeather)
            put("has_traffic", hasTraffic)
        }

        val jsonPayload = JSONObject().apply {
            put("device_id", persistentDeviceId)
            put("event_type", "map_load")
            put("time", eventTime)
            put("app_version", "6.2.10")
            put("platform", "Android")
            put("insert_id", uniqueInsertId)
            put("event_properties", eventProperties)
        }

        val root = JSONObject().apply {
            put("api_key", amplitudeKey)
            put("events", JSONArray().put(jsonPayload))
        }

        return root.toString()
    }

    private fun postToAmplitudeAnalytics(
        amplitudeApiKey: String,
        serviceId: String,
        serviceName: String?,
        hasTraffic: String? = "",
        hasWeather: String? = ""
    ) {
        // The post runs on its own IO coroutine, and any failure is only printed, so analytics
        // never affects the auth outcome.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val uri = Uri.parse("https://api2.amplitude.com/2/httpapi")
                val connection = URL(uri.toString()).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")

                val jsonInputString = getJsonBodyForAmplitude(amplitudeApiKey, serviceId, serviceName, hasTraffic, hasWeather)

                // The stream is closed by use before responseCode is read; reading responseCode
                // completes the request.
                connection.outputStream.use { os ->
                    val input = jsonInputString.toByteArray(Charsets.UTF_8)
                    os.write(input, 0, input.size)
                }

                val responseCode = connection.responseCode
                // Both outcomes are logged at Info level, so with a stricter configured level
                // nothing is reported.
                if (responseCode in 200..299) { if (isLogEnabled(TWCLogLevel.Info)) Log.i("MapSDKv2", "${CoroutineScope::class.java.simpleName}: Event registered") }
                else { if (isLogEnabled(TWCLogLevel.Info)) Log.i("MapSDKv2", "${CoroutineScope::class.java.simpleName}: Event not registered") }
                connection.disconnect()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads radar status information for the given key and map.
     * @param apiKey The API key for the map service.
     * @param mapId The ID of the map.
     */
    internal fun loadRadarInfo(apiKey: String, mapId: String) {
        // Performs blocking network IO on the calling thread; here it is only called from inside
        // the IO coroutine.
        var connection: HttpURLConnection? = null
        try {
            val radarUrl = "https://config.media.weather.com/api/v1/radars/status?"
            val uri = Uri.parse(radarUrl)
                .buildUpon()
                .appendQueryParameter("key", apiKey)
                .appendQueryParameter("map_id", mapId)
                .build()
            val urlStr = uri.toString()
            connection = openConnection(urlStr)
            val responseCode = connection.responseCode
            // Any status other than 200 becomes an IOException handled below, so a previously
            // stored radar value in optionsHolder stays in place.
            if (responseCode != HttpURLConnection.HTTP_OK) throw IOException("Failed: $responseCode")
            val reader = BufferedReader(InputStreamReader(connection.inputStream))
            val responseBuilder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                responseBuilder.append(line)
            }
            val parsedResponse = Gson().fromJson(responseBuilder.toString(), RadarStatusResponse::class.java)
            // The result is stored under LocalRadarOptions for other code to read.
            optionsHolder[TWCOptions.LocalRadarOptions] = parsedResponse
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions, such as Gson parse errors,
            // propagate to the caller.
            val errorMsg = "Failed: ${e.message}"
            if (isLogEnabled(TWCLogLevel.Error)) Log.e("MapSDKv2", "TWCMapSDK: $errorMsg")
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Opens a connection to the specified URL, following redirects.
     * @param uriString The URL to connect to.
     * @return The HttpURLConnection instance.
     */
    internal fun openConnection(uriString: String): HttpURLConnection {
        // Reading responseCode sends each request. The loop follows only 301, 302 and 303, using
        // the Location header as given. Any other status, including 307 or 308, is returned on a
        // still-open connection that the caller must disconnect.
        var connection: HttpURLConnection
        var urlStr = uriString
        while (true) {
            connection = URL(urlStr).openConnection() as HttpURLConnection
            val responseCode = connection.responseCode
            val shouldRedirect = (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
            responseCode == HttpURLConnection.HTTP_SEE_OTHER
                    )
            if (shouldRedirect) {
                urlStr = connection.getHeaderField("Location")
                connection.disconnect()
            } else break
        }
        return connection
    }

    /**
     * Adds a custom location layer to the map to display the user's location image.
     * @param map The MapboxViewport instance.
     * @param location The location to show the image at.
     * @param userLocationImage The bitmap image.
     */
    internal fun addCustomLocationLayer(map: MapboxViewport, location: GeoPoint, userLocationImage: Bitmap?) {
        // The bitmap is registered under CUSTOM_LOCATION_IMAGE_ID only when non-null; with null,
        // the style points at whatever image that id already holds.
        val images = map.images
        userLocationImage?.let { image -> images.add(CUSTOM_LOCATION_IMAGE_ID, Image(image)) }
        val imageStyle = ImageStyle(
            ImageStyleOptions().withSource(CUSTOM_LOCATION_IMAGE_ID)
        )
        val imageMarker = ImageMarker(
            location,
            OverlayOptions<ImageStyle>().withStyle(imageStyle)
        )
        // The overlay source is given a set holding just this one marker.
        val markers = buildSet { add(imageMarker) }
        val overlaySource = StaticOverlaySource()
        val overlayLayer = OverlayLayer(overlaySource, CUSTOM_LOCATION_LAYER_ID)
        // The source and layer are attached to the map first, and the markers are pushed into the
        // source after both are in place.
        map.sources.add(overlaySource.id, overlaySource)
        map.layers.add(overlayLayer.id, overlayLayer)
        overlaySource.change(markers)
    }

    /**
     * Removes the custom location layer from the map.
     * @param map The MapboxViewport instance.
     */
    internal fun removeCustomLocationLayer(map: MapboxViewport) {
        // Only the layer is removed; the overlay source and the registered image stay on the map.
        map.layers.remove(CUSTOM_LOCATION_LAYER_ID)
    }

    /***
     * Adds a location layer to the map view
     * @param map mapbox viewport
     * @param isPrecise true to display precise location and false for approximate location
     * @param puckImage bitmap of the puck image
     */
    internal fun addLocationLayer(map: MapboxViewport, isPrecise: Boolean, puckImage: Bitmap?) {
        // The layer's look depends on isPrecise: precise mode shows a puck, approximate mode shows
        // a translucent accuracy ring.
        val locationLayerOptions = LocationLayerOptions()
        if (isPrecise) {
            locationLayerOptions.puckEnabled = true
            // Without a bitmap the puck stays enabled, but no custom image style is set.
            puckImage?.let { p ->
                map.images.add(GPS_LOCATION_IMAGE_ID, p) // Map puck image to GPS ID
                val puckStyleOptions = ImageStyleOptions().withSource(GPS_LOCATION_IMAGE_ID)
                locationLayerOptions.puckImage = ImageStyle(puckStyleOptions)
            }
        } else {
            locationLayerOptions.puckEnabled = false
            // Blue fill at 0.4 opacity with a fully opaque blue stroke 2.0 wide.
            val fillStyleOptions: FillStyleOptions = FillStyleOptions()
                .withColor(Color.BLUE)
                .withOpacity(0.4)
            val strokeStyleOptions: StrokeStyleOptions = StrokeStyleOptions()
                .withColor(Color.BLUE)
                .withOpacity(1.0)
                .withWidth(2.0)
            locationLayerOptions.accuracyRing = ShapeStyle(
                FillStyle(fillStyleOptions), StrokeStyle(strokeStyleOptions)
            )
        }
        // The layer id matches the key used for the add below, so get and remove with
        // GPS_LOCATION_LAYER_ID find it.
        locationLayerOptions.id = GPS_LOCATION_LAYER_ID
        locationLayerOptions.bearingEnabled = false
        val locationLayer = LocationLayer(locationLayerOptions)
        map.layers.add(GPS_LOCATION_LAYER_ID, locationLayer)
    }

    /**
     * Update location layer image style can be used to update puck style for precise enabled
     * @param map map viewport
     * @param image image bitmap from sources
     */
    internal fun updateLocationLayerImageStyle(map: MapboxViewport, image: Bitmap) {
        (map.layers.get(GPS_LOCATION_LAYER_ID) as? LocationLayer)?.let { locationLayer ->
            if (locationLayer.puckEnabled) {
                // The layer is rebuilt because the puck image is set through options before the
                // layer is constructed. This happens only when the puck is enabled, so
                // approximate-mode layers stay unchanged.
                removeLocationLayer(map)
                addLocationLayer(map, true, image)
            }
        }
    }

    /**
     * Removes only the layer; a puck image registered under GPS_LOCATION_IMAGE_ID stays in
     * map.images.
     */
    internal fun removeLocationLayer(map: MapboxViewport) {
        map.layers.remove(GPS_LOCATION_LAYER_ID)
    }
    /**
     * SingletonHolder takes the constructor reference, while the options map and constants live in
     * the companion and are shared across every instance.
     */
    companion object : SingletonHolder<TWCMapSDK, Context>(::TWCMapSDK) {
        // Options holders
        internal val optionsHolder: MutableMap<TWCOptions, @JvmSuppressWildcards Any> = mutableMapOf()
        // Shared HTTP client
        internal val httpClient: HttpClient = createHttpClient(OkHttpClient(), HttpClientOptions())
        // Custom Layers
        const val CUSTOM_LOCATION_IMAGE_ID = "puckUserLocationImage"
        const val CUSTOM_LOCATION_LAYER_ID = "CustomLocationLayer"
        const val GPS_LOCATION_LAYER_ID = "LocationLayer"
        const val GPS_LOCATION_IMAGE_ID = "puckImageName"

        /**
         * Logging is allowed when the message level's currentLevel is at least the configured
         * level's currentLevel; without registered MapSdkOptions it always returns false.
         */
        fun isLogEnabled(logLevel: TWCLogLevel): Boolean {
            val sdkOptions = optionsHolder[TWCOptions.MapSdkOptions] as? MapSdkOptions
            return sdkOptions != null && logLevel.currentLevel >= sdkOptions.logLevel.currentLevel
        }

        /**
         * True once parseAndApplyAuthResponse has stored MapOptions.
         */
        fun isAuthenticated(): Boolean { return (optionsHolder[TWCOptions.MapOptions] as? MapOptions) != null }

        /**
         * True only for the exact string "true"; no MapOptions, null, or any other casing gives
         * false.
         */
        fun isWeatherDataAllowed(): Boolean {
            val mapOptions = optionsHolder[TWCOptions.MapOptions] as? MapOptions
            return mapOptions?.weatherData == "true"
        }

        /**
         * Uses the same exact "true" match on the trafficData flag.
         */
        fun isTrafficDataAllowed(): Boolean {
            val mapOptions = optionsHolder[TWCOptions.MapOptions] as? MapOptions
            return mapOptions?.trafficData == "true"
        }
    }
}

package com.obrirel.apps.caldelin._settings

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.WindowManager

import androidx.preference.PreferenceManager

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.Logging

import java.security.MessageDigest
import java.util.TimeZone
import java.util.concurrent.Executors

/**
 * Device facts and per-device overrides. initializeDeviceSettings(context) fills the device
 * fields when the app starts; until then they keep their defaults (phone, no GPS services).
 * The vars are process-wide state shared by every caller.
 */
object DeviceSettings {
    private const val TAG = "DeviceSettings"

    const val APP_ID: String = "com.obrirel.apps.caldelin"

    @JvmField
    var _isTablet: Boolean = false // Default to Phone

    @JvmField
    var _isAmazon: Boolean = false

    @JvmField
    var _isGpsServiceAvailable: Boolean = false

    // Limit ad tracking, 1 when the user opted out of personalised ads, else 0
    @JvmField
    var LAT: Int = 0

    @Volatile
    var isFetchingAdInfo: Boolean = false

    @JvmField
    var appId: String = APP_ID

    @JvmField
    var androidId: String? = null

    @JvmField
    var deviceId: String? = null

    // Weather overrides from the hidden settings: a postal code, or "lat,long"
    private var weatherPostalCode: String? = null
    private var weatherGeo: String? = null

    // The location the weather is shown for when set; it replaces the device location
    @JvmField
    var weatherCoordinates: Coordinates? = null

    fun initializeDeviceSettings(context: Context) {
        val res = context.resources
        _isTablet = res.configuration.smallestScreenWidthDp >= 600
        _isAmazon = Build.MANUFACTURER.equals("Amazon", ignoreCase = true)
        _isGpsServiceAvailable = !_isAmazon && isGooglePlayServicesPresent(context)
        getAndroidId(context)
        getDeviceId(context)

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        weatherPostalCode = prefs.getString("WEATHER_POSTAL_KEY", null)
        weatherGeo = prefs.getString("WEATHER_GEO_KEY", null)
        if (weatherGeo != null) {
            setWeatherCoordinates()
        }
    }

    private fun isGooglePlayServicesPresent(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun get_isTablet(): Boolean = _isTablet

    fun isTablet(): Boolean = _isTablet

    fun get_isGpsServiceAvailable(): Boolean = _isGpsServiceAvailable

    fun getAndroidId(context: Context? = null): String? {
        if (androidId.isNullOrEmpty() && context != null) {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return androidId
    }

    /**
     * The device id is the upper-case MD5 of the Android id, cached once made.
     */
    fun getDeviceId(context: Context? = null): String? {
        if (deviceId.isNullOrEmpty()) {
            val id = getAndroidId(context) ?: return deviceId
            deviceId = md5(id).uppercase()
        }
        return deviceId
    }

    private fun md5(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray())
        return digest.joinToString("") { String.format("%02x", it) }
    }

    fun getTimezoneId(): String? = TimeZone.getDefault().id

    /**
     * Reads the advertising id and the limit-ad-tracking flag off the main thread into
     * TrackingSettings and LAT. isFetchingAdInfo is true while the read runs.
     */
    fun determineAdvertisingInfo(context: Context) {
        isFetchingAdInfo = true
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                TrackingSettings.adInfo = adInfo
                LAT = if (adInfo.isLimitAdTrackingEnabled) 1 else 0
                TrackingSettings.lat = LAT
                TrackingSettings.adId = if (adInfo.isLimitAdTrackingEnabled) null else adInfo.id
            } catch (e: Exception) {
                Logging.e(TAG, "determineAdvertisingInfo: ${e.message}")
            } finally {
                isFetchingAdInfo = false
            }
        }
        executor.shutdown()
    }

    // "&npa=1" for non-personalised ads when consent for ads is not given, else "&npa=0"
    fun getNpaParam(context: Context): String {
        return "&npa=" + ConsentManager.getInstance().npa
    }

    // GDPR params of an ad url, without a leading "&"
    fun getGDPRParam(context: Context?): String {
        val tcf = ConsentManager.getInstance().tcf ?: ""
        return "gdpr=1&gdpr_consent=$tcf"
    }

    // Records in the IAB TCF preference that GDPR does not apply to this device
    fun setNoSubjectToGdpr(context: Context?) {
        context ?: return
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("IABTCF_gdprApplies", 0).apply()
    }

    fun getWeatherPostalCode(): String? = weatherPostalCode

    fun setWeatherPostalCode(postalCode: String?) {
        weatherPostalCode = postalCode
    }

    fun getWeatherGeo(): String? = weatherGeo

    fun setWeatherGeo(geo: String?) {
        weatherGeo = geo
    }

    fun getWeatherCoordinates(): Coordinates? = weatherCoordinates

    /**
     * With no argument the coordinates are made from the weather geo ("lat,long"); a geo that
     * is not two values leaves them unchanged.
     */
    fun setWeatherCoordinates(coordinates: Coordinates? = coordinatesFromGeo()) {
        weatherCoordinates = coordinates
    }

    private fun coordinatesFromGeo(): Coordinates? {
        val parts = weatherGeo?.split(",") ?: return weatherCoordinates
        if (parts.size != 2) return weatherCoordinates
        return Coordinates(parts[0].trim(), parts[1].trim())
    }

    //Convert dp to pixel
    fun getDevicePixels(context: Context?, sizeDP: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDP.toFloat(), metrics).toInt()
    }

    fun getDeviceWidth(context: Context?): Int {
        return (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels
    }

    fun getDeviceHeight(context: Context?): Int {
        return (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
    }

    // The size of the display the app is shown on; null without a context
    fun getDisplaySize(context: Context?): Point? {
        context ?: return null
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val size = Point()
        if (wm != null) {
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getSize(size)
        } else {
            size.x = getDeviceWidth(context)
            size.y = getDeviceHeight(context)
        }
        return size
    }

    fun getActionBarHeight(context: Context?): Int {
        context ?: return 0
        val tv = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else 0
    }

    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) res.getDimensionPixelSize(resourceId) else 0
    }

    fun isLandscape(context: Context?): Boolean {
        return context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isDarkMode(context: Context?): Boolean {
        val mode = context?.resources?.configuration?.uiMode ?: return false
        return (mode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun isInternetAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun checkForWifi(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Asks the image server for a copy as wide as the screen. Null stays null.
     */
    fun resizeImage(imageUrl: String?): String? {
        if (imageUrl.isNullOrEmpty()) return imageUrl
        val width = Resources.getSystem().displayMetrics.widthPixels
        val separator = if (imageUrl.contains("?")) "&" else "?"
        return "$imageUrl${separator}width=$width"
    }
}

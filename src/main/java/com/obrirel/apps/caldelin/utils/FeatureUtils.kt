/*
 * Persists feature-related settings and flags for the app in two places: a private
 * "FeaturePreferences" store, and the app's default preference store. The private store holds the
 * freewheel switch and timestamps, the local market list and the selected market, and the
 * data-usage choice. The default store holds the weather-alert CTA flags and the Airship area id.
 * The generic getSharedPreferences/setSharedPreferences pair keeps Doubles as Longs, so fractions
 * are lost. Writes use apply(), so later reads in the same process see the new value at once. The
 * Airship helpers read and edit the shared UAirship channel's tags, and the plain vars hold
 * in-memory state that is lost when the process restarts.
 */
package com.obrirel.apps.caldelin.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.app.mobile.CNBAppMobile
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureNode
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.urbanairship.UAirship
import java.lang.reflect.Type

object FeatureUtils {
    /**
     * Separate file from the default preferences used by the weather-alert and area-id methods, so
     * equal key names in the two stores never collide.
     */
    private const val PREFERENCES_NAME = "FeaturePreferences"
    val TAG = FeatureUtils::class.java.simpleName

    const val LOCAL_MARKETS_NEED_CONFIRM_KEY = "LOCAL_MARKETS_NEED_CONFIRMATION"
    const val LOCAL_MARKET_CONFIRMATION_MSG_STAY_TIME : Long = 5000
    const val LOCAL_MARKET_LIST_KEY = "localMarketList"
    const val SELECTED_LOCAL_MARKET_KEY = "selectedLocalMarket"

    /**
     * In-memory only and never written to preferences, so it is false again after every process
     * start.
     */
    var isWeatherAlertCTAOnWeatherModal = false


    fun sharedPreferences(context: Context) : SharedPreferences {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Absent keys give 0.0, false or null depending on type. Doubles come back from a Long, so a
     * value written as 1.7 reads back as 1.0.
     */
    fun getSharedPreferences(type: PrefType, key: String, context: Context) : Any? {
        val sharedPrefs = sharedPreferences(context)
        return when (type) {
            PrefType.Double -> sharedPrefs.getLong(key, 0).toDouble()
            PrefType.Boolean -> sharedPrefs.getBoolean(key, false)
            PrefType.String -> sharedPrefs.getString(key, null)
        }
    }

     /**
      * Only Double, Boolean and String are written. Any other type, such as Int, falls through the
      * when, and apply() is called on an editor with no changes.
      */
     fun setSharedPreferences(obj: Any, key: String, context: Context) {
        val sharedPrefs= sharedPreferences(context)
        val editor = sharedPrefs.edit()
        when (obj) {
            is Double -> {
                // toLong truncates toward zero, so 12.9 is stored as 12 and -12.9 as -12.
                editor.putLong(key, obj.toLong())
            }
            is Boolean -> {
                editor.putBoolean(key, obj)
            }
            is String -> {
                editor.putString(key, obj)
            }
        }
        editor.apply()
    }

    fun removeSharedPreference(key: String, context: Context) {
        val sharedPrefs= sharedPreferences(context)
        val editor = sharedPrefs.edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * A getter rather than a stored value, so the tablet check runs again on every read.
     */
    private val experiencePrefix : String get() {
        return if (DeviceSettings.get_isTablet()) {
            "androidtablet"
        } else {
            "androidphone"
        }
    }

    val freewheelGlobalKey : String get() {
        return "freewheel"
    }

    val freewheelPlatformKey : String get() {
        return "freewheel-android"
    }

    fun getFreewheelEnabled(context: Context) : Boolean {
        val sharedPrefs= sharedPreferences(context)
        // Read directly rather than through getSharedPreferences so the default can be true:
        // freewheel counts as enabled until setFreewheelEnabled(false) is stored.
        val result  = sharedPrefs.getBoolean("freewheelEnabled", true)
        return result
    }

    fun setFreewheelEnabled(value :Boolean, context: Context) {
        setSharedPreferences(value, "freewheelEnabled", context)
    }

    fun getLastFreewheelFMSFeedUpdatedTime(context: Context) : Double {
        val result = getSharedPreferences(
                PrefType.Double,
                "lastFreewheelFMSFeedUpdatedTime", context)
        // The cast always succeeds because the PrefType.Double branch always returns a Double. A
        // value that was never set reads as 0.0.
        return result as Double
    }

    fun setLastFreewheelFMSFeedUpdatedTime(value: Double, context: Context) {
        setSharedPreferences(value, "lastFreewheelFMSFeedUpdatedTime", context)
    }

    fun getFreewheelFMSFeedExpireTime(context: Context) : Double {
        val result = getSharedPreferences(
                PrefType.Double,
                "freewheelFMSFeedExpireTime", context)
        return result as Double
    }

    fun setFreewheelFMSFeedExpireTime(value: Double, context: Context) {
        setSharedPreferences(value, "freewheelFMSFeedExpireTime", context)
    }

    fun setLocalmarketList(value:List<CNBIconGridItem>, context: Context) {
        Logging.d(TAG, "setLocalmarketList size=" + value.size)
        // Serializes with CNBGridItemSerializer, but getLocalmarketList parses with a plain Gson
        // that has no adapter registered. The JSON this adapter writes is what that default
        // parsing must read. An empty list is stored as "[]".
        val jsonList = GsonBuilder()
                .registerTypeAdapter(CNBIconGridItem::class.java, CNBGridItemSerializer())
                .create().toJson(value)

        var sharedPrefs= sharedPreferences(context)
        var editor = sharedPrefs.edit()
        editor.putString(LOCAL_MARKET_LIST_KEY, jsonList)
        editor.apply()
    }

    fun getLocalmarketList(context: Context) : MutableList<CNBIconGridItem>? {
        val localMarketListJson =getSharedPreferences(
                PrefType.String,
                LOCAL_MARKET_LIST_KEY,  context) as? String

        // A missing key gives null here, while a stored "[]" gives an empty list, so callers can
        // tell "never saved" from "saved empty".
        if (localMarketListJson != null) {
            val gson = Gson()
            val listType: Type = object : TypeToken<List<CNBIconGridItem>>() {}.type
            // Gson throws on text that is not valid JSON, so a corrupted stored value surfaces as
            // an exception here rather than as null.
            val localMarketList: MutableList<CNBIconGridItem>? = gson.fromJson(localMarketListJson, listType)
            return localMarketList
        }

        return  null
    }

    /**
     * A non-null market is stored as JSON and the confirmation flag is set true. Null removes the
     * market and sets the flag false. Both changes go into one editor and one apply().
     */
    fun setDefaultLocalMarket(value:CNBIconGridItem?, context: Context) {
        var sharedPrefs= sharedPreferences(context)
        val gson = GsonBuilder().create()
        var editor = sharedPrefs.edit()

        // Stays empty when value is null, so the log line then shows an empty json.
        var json = ""
        if (value != null) {
            json = gson.toJson(value)
            editor.putBoolean(LOCAL_MARKETS_NEED_CONFIRM_KEY, true)
        } else {
            editor.putBoolean(LOCAL_MARKETS_NEED_CONFIRM_KEY, false)
        }

        if (value == null) {
            editor.remove(SELECTED_LOCAL_MARKET_KEY)
        } else {
            editor.putString(SELECTED_LOCAL_MARKET_KEY, json)
        }

        Logging.d(TAG, "setDefaultLocalMarket json="+json)
        editor.apply()
    }

    fun getDefaultLocalMarket(context: Context) : CNBIconGridItem? {
        val json = getSharedPreferences(
                PrefType.String,
                SELECTED_LOCAL_MARKET_KEY,  context) as? String

        if (json != null) {
            val gson = Gson()
            // Despite its name, this is the type of a single CNBIconGridItem, matching the single
            // object setDefaultLocalMarket writes.
            val listType: Type = object : TypeToken<CNBIconGridItem>() {}.type
            val currentlyItem:CNBIconGridItem? = gson.fromJson(json, listType)
            return currentlyItem
        }
        return null
    }

    //-- Data Usage Shared preference:
    fun getCurrentDataUsage(context: Context) : String {
        val result = getSharedPreferences(
                PrefType.String,
                "DATA_USAGE_SETTINGS_KEY", context) as? String
        // When nothing has been stored, the mode is "Mobile Data & Wi-Fi", so autoplay then
        // follows only whether the device is online.
        return result ?: "Mobile Data & Wi-Fi"
    }

    fun setCurrentDataUsage(context: Context, dataUsageString: String) {
        var sharedPrefs= sharedPreferences(context)
        var editor = sharedPrefs.edit()
        editor.putString("DATA_USAGE_SETTINGS_KEY", dataUsageString)

        Logging.d(TAG, "setCurrentDataUsage dataUsage="+dataUsageString)
        editor.apply()
    }

    /**
     * Compares the stored text exactly against three known modes. For example, "Wi-Fi Only" on
     * Wi-Fi with no internet gives false. Any text other than the three listed modes returns true,
     * whatever the connectivity.
     */
    fun checkCanAutoplay(context: Context) : Boolean {
        var currentDataUsage : String = getCurrentDataUsage(context)
        Logging.d(TAG, "checkCanAutoplay="+currentDataUsage)

        // Both connectivity checks run before the mode is examined, even when the mode is "Never
        // Autoplay".
        var isDeviceOnline = DeviceSettings.isInternetAvailable(context)
        var isDeviceOnWiFi = DeviceSettings.checkForWifi(context)

        return when (currentDataUsage) {
            "Never Autoplay" -> {
                false
            }
            "Wi-Fi Only" -> {
                isDeviceOnWiFi && isDeviceOnline
            }
            "Mobile Data & Wi-Fi" -> {
                isDeviceOnline
            }
            else -> {
                true
            }
        }
    }


    //Feature Node
    fun initializeFeatureManager() {
        val cnbApp = CNBAppManager.app
        // When the current app is not a CNBAppMobile, the method returns without initializing
        // anything.
        val reg = cnbApp as? CNBAppMobile ?: return

        reg.initializeFeatureManager()
    }

    fun updateVariations(featureMgr: CNBFeatureManager) {
        var nodeList: List<CNBFeatureNode>? = featureMgr.getAllActiveFeatures()
        // A null list and an empty list are treated the same and return early.
        if (nodeList == null || nodeList.isEmpty()) return

        for (featureNode in nodeList) {
        }
    }

    //Airship
    fun clearAirshipTags() {
        Logging.d(TAG, "clearAirshipTags")
        // toSet copies the tags into a new set, so removing tags inside the loop does not change
        // the collection being iterated.
        var oldTags = UAirship.shared().channel.tags.toSet()
        var editor = UAirship.shared().channel.editTags()
        for (tag in oldTags) {
            Logging.d(TAG, "  -- clear tag $tag")
            // apply() is called once per tag, so each removal is submitted separately rather than
            // as one batch.
            editor.removeTag(tag).apply()
        }
    }

    fun isAirshipTagsEmpty() : Boolean {
        var oldTags = UAirship.shared().channel.tags.toSet()
        // Also true when the channel has never had any tags.
        val result = oldTags.isEmpty()

        Logging.d(TAG, "isAirshipTagsEmpty: $result")

        return result
    }

    fun isAirshipTagOn(airshipTag: String) : Boolean {
        var oldTags = UAirship.shared().channel.tags.toSet()
        val result = oldTags.contains(airshipTag)

        Logging.d(TAG, "is tag $airshipTag On: $result")

        return result
    }

    /**
     * Reads the default preferences, not FeaturePreferences. A null context returns false, and a
     * stored empty string counts as not set, the same as a missing key.
     */
    fun isAirshipAreaIdSet(context: Context?) : Boolean {
        Logging.d(TAG, "isAirshipAreaIdSet")

        var dataStore: SharedPreferences? = null
        if (context != null) {
            dataStore = PreferenceManager.getDefaultSharedPreferences(context)
        }
        // dataStore is null only when context was null.
        if (dataStore == null) {
            return false
        }

        val areaid = dataStore.getString("AIRSHIP_AREAID", "")
        return if (areaid != null && areaid.isNotEmpty()) {
            Logging.d(TAG, "  -- get areaId from preferences=$areaid")
            true
        } else {
            Logging.d(TAG, "  -- no areaId set in preferences")
            false
        }
    }

    fun needWeatherAlertsCTAForNewUser(context: Context?) : Boolean {
        Logging.d(TAG, "needWeatherAlertsCTAForNewUser")

        var dataStore: SharedPreferences? = null
        if (context != null) {
            dataStore = PreferenceManager.getDefaultSharedPreferences(context)
        }
        if (dataStore == null) {
            return false
        }

        // A missing key reads as false, so a user for whom nothing was saved is not treated as
        // needing the CTA.
        val result = dataStore.getBoolean("WEATHER_ALERTS_CTA_FOR_NEW_USER", false)
        return if (result) {
            Logging.d(TAG, "  -- get needWeatherAlerts from preferences, return true")
            true
        } else {
            Logging.d(TAG, "  -- no needWeatherAlerts from preferences, return false")
            false
        }
    }

    fun saveWeatherAlertsCTAForNewUser(context: Context?, isNewUser : Boolean) {
        Logging.d(TAG, "saveWeatherAlertsCTAForNewUser")

        if (context == null) {
            return
        }

        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            it.edit().putBoolean("WEATHER_ALERTS_CTA_FOR_NEW_USER", isNewUser).apply()
        }
    }

    /**
     * True only when the inline CTA flag is set and the Airship-enabled flag is not. For example,
     * shown=true with enabled=true gives false, so calling saveWeatherAlertsEnabledinAirship hides
     * the inline CTA from this check.
     */
    fun hasWeatherAlertsInlineCTAShown(context: Context?) : Boolean {
        Logging.d(TAG, "hasWeatherAlertsInlineCTAShown")

        if (context == null) {
            return false
        }

        val prefManager = PreferenceManager.getDefaultSharedPreferences(context)
        val result = prefManager.getBoolean("WEATHER_ALERTS_INLINE_CTA_SHOW", false) &&
                     !prefManager.getBoolean("WEATHER_ALERTS_ENABLED_IN_AIRSHIP", false)

        return if (result) {
            Logging.d(TAG, "  -- get hasWeatherAlertsInlineCTAShown from preferences=${result}")
            true
        } else {
            Logging.d(TAG, "  -- no hasWeatherAlertsInlineCTAShown from preferences")
            false
        }
    }

    // Weather alert flags
    fun saveWeatherAlertsInlineCTAShown(context: Context?) {
        Logging.d(TAG, "saveWeatherAlertsInlineCTAShown")

        if (context == null) {
            return
        }

        // Sets the flag that hasWeatherAlertsInlineCTAShown requires to be true.
        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            it.edit().putBoolean("WEATHER_ALERTS_INLINE_CTA_SHOW", true).apply()
        }
    }

    fun saveWeatherAlertsEnabledinAirship(context: Context?) {
        Logging.d(TAG, "saveWeatherAlertsEnabledinAirship")

        if (context == null) {
            return
        }

        // Once this is stored, hasWeatherAlertsInlineCTAShown returns false until
        // clearWeatherAlertsEnabledinAirship or clearWeatherAlertsInlineCTAShown resets the flag.
        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            it.edit().putBoolean("WEATHER_ALERTS_ENABLED_IN_AIRSHIP", true).apply()
        }
    }

    fun clearWeatherAlertsEnabledinAirship(context: Context?) {
        Logging.d(TAG, "clearWeatherAlertsEnabledinAirship")

        if (context == null) {
            return
        }

        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            it.edit().putBoolean("WEATHER_ALERTS_ENABLED_IN_AIRSHIP", false).apply()
        }
    }

    fun isWeatherAlertsEnabledinAirship(context: Context?) : Boolean{
        Logging.d(TAG, "isWeatherAlertsEnabledinAirship")

        if (context == null) {
            return false
        }

        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            // A key that was never written reads as false.
            return  it.getBoolean("WEATHER_ALERTS_ENABLED_IN_AIRSHIP", false)
        }

        return false
    }

    fun clearWeatherAlertsInlineCTAShown(context: Context?) {
        Logging.d(TAG, "clearWeatherAlertsInlineCTAShown")

        if (context == null) {
            return
        }

        // Resets both flags that hasWeatherAlertsInlineCTAShown reads, using two separate editors
        // and two separate apply() calls. Afterwards both that method and
        // isWeatherAlertsEnabledinAirship return false.
        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            it.edit().putBoolean("WEATHER_ALERTS_INLINE_CTA_SHOW", false).apply()
            it.edit().putBoolean("WEATHER_ALERTS_ENABLED_IN_AIRSHIP", false).apply()
        }
    }

    /**
     * Returns the inverse of WEATHER_ALERTS_CTA_SHOWN, so a never-written key means the CTA should
     * be shown. A null context gives false instead, so no CTA is shown without a context.
     */
    fun needToShowWeatherAlertCTA(context: Context?) : Boolean {
        Logging.d(TAG, "needToShowWeatherAlertCTA")

        if (context == null) {
            return false
        }

        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            val result = it.getBoolean("WEATHER_ALERTS_CTA_SHOWN", false)
            Logging.d(TAG, "weatherAlertsCTAShown=$result")
            return result == false
        }
        return true
    }

    fun saveWeatherAlertsCTAShown(context: Context?) {
        Logging.d(TAG, "saveWeatherAlertsCTAShown")

        if (context == null) {
            return
        }

        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            it.edit().putBoolean("WEATHER_ALERTS_CTA_SHOWN", true).apply()
        }
    }

    fun clearWeatherAlertsCTAShown(context: Context?) {
        Logging.d(TAG, "saveWeatherAlertsCTAShown")

        if (context == null) {
            return
        }

        PreferenceManager.getDefaultSharedPreferences(context)?.let {
            // Writing false makes needToShowWeatherAlertCTA return true again.
            it.edit().putBoolean("WEATHER_ALERTS_CTA_SHOWN", false).apply()
        }
    }

    /**
     * Held only in memory and lost on restart. Compare it against the three constants below rather
     * than against raw numbers.
     */
    var showWeatherAlertActivationMsg : Int = 0 //0: none; 1: activitated; 2: not activitated
    const val WEATHER_ALERT_ACTIVIATION_MSG_NONE : Int = 0
    const val WEATHER_ALERT_ACTIVIATION_MSG_ACTIVITATED : Int = 1
    const val WEATHER_ALERT_ACTIVIATION_MSG_NOT_ACTIVITATED : Int = 2

    // don't show CTA
    var stopShowCTA : Boolean = false
    const val WEATHER_ALERT_ACTIVATION_MSG_STAY_TIME : Long = 5000
}

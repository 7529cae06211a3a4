/*
 * Collects the app's tracking helpers around a few shared values. The advertising ID is fetched on
 * a background thread into the mutable AD_ID and AD_LIMIT_TRACKING fields, which
 * getCommonTrackingParameters and CNBTrackingInfo.deviceId later read, so those reads see null
 * until the fetch finishes. The Airship methods push timezone, dma, zoneId and countyId as channel
 * attributes and keep the last sent values in default shared preferences. Timezone, zoneId and
 * countyId are sent only when they differ from the stored value, while dma sending is gated by
 * TrackingSettings.isDMASet. The video helpers write into a video's userInfo map, creating it when
 * it is null.
 */
package com.obrirel.apps.caldelin.data.tracking

import android.content.Context

import androidx.preference.PreferenceManager

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoTrackingData
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship

import java.util.Random
import java.util.UUID
import java.util.concurrent.Callable
import java.util.regex.Pattern

import okhttp3.Headers

object TrackingUtils {

    private val TAG = "TrackingUtils"

    //region Public Properties
    var AD_ID: String? = null
    /**
     * Written by getAdIdTask on whichever thread runs it, with no synchronization; keeps its
     * previous value (initially null/false) when a lookup fails.
     */
    var AD_LIMIT_TRACKING: Boolean = false

    var sCurrentPageType: String? = null
        set
    //endregion

    //region Public Methods
    fun initializeTrackingUtils(context: Context) {
        // getAdvertisingIdInfo blocks, so it runs off the calling thread; anything call() throws,
        // including when no ID was ever obtained, is caught and logged here instead of ending the
        // app.
        Thread {
            try {
                getAdIdTask(context).call()
            } catch (e: Exception) {
                Logging.e(TAG, "initializeTrackingUtils", e)
            }
        }.start()
    }

    fun generatePageViewGuid(): String {
        val uuid = UUID.randomUUID()
        // Returns the random UUID in its 36-character 8-4-4-4-12 hex form.
        return if (uuid.toString().isNotEmpty()) uuid.toString() else ""
    }

    fun generateScorValue(): Int {
        // A new Random is seeded from the current millisecond on each call, so two calls in the
        // same millisecond return the same number; masking with Int.MAX_VALUE clears the sign bit,
        // so -5 becomes 2147483643 and results lie in 0..2147483647.
        return Random(System.currentTimeMillis()).nextInt() and Int.MAX_VALUE
    }

    /**
     * Nothing runs until call() is invoked. A failed lookup is only logged, then deviceId is set
     * only if AD_ID is non-null, and the final AD_ID!! makes call() throw NullPointerException
     * whenever AD_ID is still null.
     */
    fun getAdIdTask(appContext: Context): Callable<String> {
        return Callable {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
                AD_ID = adInfo.id
                AD_LIMIT_TRACKING = adInfo.isLimitAdTrackingEnabled
                Logging.d(TAG, "getAdIdTask adID = $AD_ID, adLimitTracking=$AD_LIMIT_TRACKING")
            } catch (e: Exception) {
                Logging.e(TAG, "getAdIdTask", e)
            }
            AD_ID?.let { CNBTrackingInfo.deviceId = it }
            AD_ID!!
        }
    }

    /**
     * A fresh mutable map is built each call; deviceId is whatever AD_ID holds at that moment,
     * null before the background fetch completes.
     */
    fun getCommonTrackingParameters(): Map<String, Any?> {
        val args = mutableMapOf<String, Any?>()
        args["sitePrimaryRsid"] = "cbsicbsnewsapp"
        args["siteEdition"] = "us"
        args["siteCode"] = "caldelin"
        args["siteType"] = "native app"
        args["deviceId"] = AD_ID
        args["brandPlatformId"] = "caldelin_app_and"
        return args
    }

    /**
     * Builds and returns a new CNBVideoTrackingData with fixed comscore values on each call; no
     * shared state is set.
     */
    fun setCbsnComscoreParams(): CNBVideoTrackingData {
        val videoTrackingData = CNBVideoTrackingData()
        val comscoreData = CNBVideoTrackingData.Comscore()
        comscoreData.c2 = "3005086"
        comscoreData.c4 = "CaldeLin.com"
        comscoreData.c6 = "Live TV-CBSN Live"
        comscoreData.ns_st_ge = "news"
        videoTrackingData.setComscoreData(comscoreData)

        return videoTrackingData
    }

    fun getDMACodeFromHeader(headers: Headers?): String? {
        Logging.d(TAG, "getDMACodeFromHeader")
        if (headers != null) {
            // OkHttp Headers can hold several Set-Cookie entries, so every entry is checked and
            // the first match wins.
            for (i in 0 until headers.size) {
                if (headers.name(i).equals("Set-Cookie", ignoreCase = true)) {
                    val value = headers.value(i)
                    if (value.contains("dma")) {
                        // Captures lazily up to the first quote-comma, so a value containing
                        // {"dma":"501","tz":"x"} yields 501, while a dma that is the last field
                        // with no trailing comma is not matched.
                        val pattern = Pattern.compile("\"dma\"\\s*:\\s*\"(.+?)\",")
                        val matcher = pattern.matcher(value)

                        if (matcher.find()) {
                            return matcher.group(1)
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     *  Sends the DMA and the user's timezone to Airship as channel attributes.
     */
    fun setAirshipDMAAttribute(context: Context?) {
        Logging.d(
            TAG,
            "setAirshipDMAAttribute dma=${TrackingSettings.dma}, " +
                " isDMASet=${TrackingSettings.isDMASet}"
        )

        // If DMA already set in Airship, don't attempt to update
        if (TrackingSettings.dma != null && !TrackingSettings.isDMASet) {
            // Returning here leaves isDMASet false, so a later call with a context tries again.
            val context = context ?: return

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = sharedPreferences.edit()

            val airshipTimezonePrev = sharedPreferences.getString("AIRSHIP_TIMEZONE", "")
            val airshipDMAPrev = sharedPreferences.getString("AIRSHIP_DMA", "")

            val airshipTimezone = DeviceSettings.getTimezoneId()

            // A null timezone id never overwrites the stored one; the stored copy is updated only
            // together with a send.
            if (airshipTimezone != null && airshipTimezonePrev != airshipTimezone) {
                // Timezone is out of date; send it to Airship.
                Logging.d(TAG, "  -- sending timezone attribute to Airship: old timezone=$airshipTimezonePrev, new timezone=$airshipTimezone")
                UAirship.shared().channel.editAttributes().setAttribute("timezone", airshipTimezone).apply()
                editor.putString("AIRSHIP_TIMEZONE", airshipTimezone)
            } else {
                Logging.d(TAG, "  -- existing timezone=$airshipTimezonePrev")
            }

            // Only the stored copy depends on this comparison; the dma attribute itself is sent
            // below whenever this block runs.
            if (TrackingSettings.dma != airshipDMAPrev) {
                Logging.d(TAG, "  -- sending dma attribute to Airship: old dma=$airshipDMAPrev, new dma=${TrackingSettings.dma}")
                // Stored DMA is out of date; send it to Airship.
                editor.putString("AIRSHIP_DMA", TrackingSettings.dma)
            } else {
                Logging.d(TAG, "  -- existing dma=$airshipDMAPrev")
            }
            editor.apply()
            // dma is non-null here by the outer check; marking isDMASet afterwards stops further
            // sends until that flag is cleared elsewhere.
            UAirship.shared().channel.editAttributes().setAttribute("dma", TrackingSettings.dma!!).apply()
            TrackingSettings.isDMASet = true
        }
    }

    fun setAirshipZoneID(context: Context?, zoneId: String?) {
        Logging.d(TAG, "setAirshipZoneID zoneId=$zoneId")
        if (context == null) return
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        val airshipAreaIDPrev = sharedPreferences.getString("AIRSHIP_AREAID", "")

        // Only update if there is a change in the areaID
        if (zoneId != null && airshipAreaIDPrev != zoneId) {
            // Stored zoneId is out of date; send it to Airship.
            Logging.d(TAG, "  -- sending zoneId attribute to Airship: old zoneId=$airshipAreaIDPrev, new zoneId=$zoneId")
            // Sent only for a non-null, changed id, so a null zoneId leaves both Airship and the
            // stored value untouched.
            UAirship.shared().channel.editAttributes().setAttribute("zoneId", zoneId).apply()
            editor.putString("AIRSHIP_AREAID", zoneId)
        } else {
            Logging.d(TAG, "  -- existing zoneId=$airshipAreaIDPrev")
        }
        editor.apply()
    }


    fun setAirshipCountyID(context: Context?, countyId: String?) {
        Logging.d(TAG, "setAirshipCountyID countyId=$countyId")
        if (context == null) return
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        // Same pattern as setAirshipZoneID, but keyed on countyId and AIRSHIP_COUNTYID.
        val airshipCountyIdPrev = sharedPreferences.getString("AIRSHIP_COUNTYID", "")

        // Only update if there is a change in the countyId
        if (countyId != null && airshipCountyIdPrev != countyId) {
            // Stored countyId is out of date; send it to Airship.
            Logging.d(TAG, "  -- sending countyId attribute to Airship: old countyId=$airshipCountyIdPrev, new countyId=$countyId")
            UAirship.shared().channel.editAttributes().setAttribute("countyId", countyId).apply()
            editor.putString("AIRSHIP_COUNTYID", countyId)
        } else {
            Logging.d(TAG, "  -- existing countyId=$airshipCountyIdPrev")
        }
        editor.apply()
    }

    fun removeAirshipAttribute(context: Context?) {
        Logging.d(TAG, "removeAirshipAttribute")
        if (context == null) return
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        // Remove areaID from Airship if it already exists
        UAirship.shared().channel.editAttributes().removeAttribute("zoneId").apply()
        // Clearing the stored ids means the next setAirshipZoneID or setAirshipCountyID call sees
        // a mismatch and sends again; stored timezone and dma are left as they are.
        editor.remove("AIRSHIP_AREAID")
        // Remove countyId from Airship if it already exists
        UAirship.shared().channel.editAttributes().removeAttribute("countyId").apply()
        editor.remove("AIRSHIP_COUNTYID")
        editor.apply()
    }

    /**
     * Add article information to the video's userInfo.
     */
    fun attachArticleInfoToVideo(video: CNBVideoItem, articleInfo: CNBArticleItem): CNBVideoItem {
        // Builds a new map each call, so it replaces any earlier articleInfo entry rather than
        // merging; a slug of "storm-update" gives screenName "/news/storm-update".
        val articleInfoMap = mutableMapOf<String, Any?>()
        articleInfoMap["id"] = articleInfo.id
        articleInfoMap["type"] = "content_article"
        articleInfoMap["title"] = articleInfo.promoTitle
        articleInfoMap["topicId"] = articleInfo.topicId
        articleInfoMap["topicName"] = articleInfo.topicName
        articleInfoMap["screenName"] = "/news/${articleInfo.slug}"

        // Mutates and returns the same video instance the caller passed in.
        if (video.userInfo == null) video.userInfo = mutableMapOf()
        video.userInfo!!.put("articleInfo", articleInfoMap)

        return video
    }

    // Adds topic and subtopic data to video userInfo
    fun attachSectionInfoToVideo(video: CNBVideoItem, section: String, subTopic: String): CNBVideoItem {
        if (video.userInfo == null) video.userInfo = mutableMapOf()
        // Overwrites any existing section and subtopic entries while leaving other userInfo keys
        // in place.
        video.userInfo!!.put("section", section)
        video.userInfo!!.put("subtopic", subTopic)

        return video
    }

    //endregion
}

/*
 * Builds key/value context maps and sends them as cast-related actions through the Adobe Mobile
 * Core SDK. initGeneralContextData creates a fresh map with fixed site values, and
 * initActionContextData adds screen and section fields on top of it. Each castActionTracking
 * overload fills those fields with one fixed live-player set, then adds site type and cast state
 * before sending. Both overloads send under the same action name, and the three-argument one also
 * adds cast type and a fixed sender app value.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast.utils

import com.adobe.marketing.mobile.MobileCore
import com.obrirel.apps.caldelin.utils.Logging

object OmnitureTracking {
    private val TAG = OmnitureTracking::class.java.simpleName

    // Field Constants
    private const val KEY_CAST_STATE = "castState"
    private const val KEY_CAST_TYPE = "castType"
    private const val KEY_CAST_SENDER_APP = "castSenderApp"
    private const val KEY_SITE_CODE = "siteCode"
    private const val KEY_SITE_TYPE = "siteType"
    private const val KEY_SITE_EDITION = "siteEdition"
    private const val KEY_SITE_PRIMARY_RSID = "sitePrimaryRsid"
    private const val KEY_BRAND_PLATFORM_ID = "brandPlatformId"
    private const val KEY_SITE_SECTION = "siteSection"
    private const val KEY_SITE_HIER = "siteHier"
    private const val KEY_PAGE_TYPE = "pageType"
    private const val KEY_SCREEN_NAME = "screenName"

    // CastState Constants
    var CAST_STATE_RECIEVER_DETECTED = "receiver detected"
    var CAST_STATE_TAP_ICON = "tap icon"
    var CAST_STATE_SELECT_DEVICE = "select device"
    var CAST_STATE_CONNECT = "connect"
    var CAST_STATE_VIDEO_START = "video start"
    var CAST_STATE_DISCONNECT = "disconnect"
    var CAST_STATE_DROP = "drop"

    // SiteType Constants
    var CAST_SITE_TYPE_MOBILE = "native app"
    var CAST_SITE_TYPE_OTT = "native app|ott"

    /*
        General ContextData
     */
    fun initGeneralContextData(): MutableMap<String, String> {
        // A new HashMap per call gives each tracked action its own map, so entries added for one
        // event never appear in another.
        val contextData: MutableMap<String, String> =
            HashMap()
        contextData[KEY_SITE_CODE] = "caldelin"
        contextData[KEY_SITE_EDITION] = "us"
        contextData[KEY_SITE_PRIMARY_RSID] = "cbsicbsnewsapp"
        contextData[KEY_BRAND_PLATFORM_ID] = "caldelin_app_and"
        return contextData
    }

    fun initActionContextData(
        screenName: String,
        siteSection: String,
        siteHier: String,
        pageType: String
    ): MutableMap<String, String> {
        // Starts from the general map, so every action carries the four site fields plus these
        // four page fields; none of the keys overlap.
        val contextData = initGeneralContextData()
        contextData[KEY_SCREEN_NAME] = screenName
        contextData[KEY_SITE_SECTION] = siteSection
        contextData[KEY_SITE_HIER] = siteHier
        contextData[KEY_PAGE_TYPE] = pageType

        return contextData
    }

    /**
     * Example: castActionTracking(CAST_SITE_TYPE_MOBILE, CAST_STATE_CONNECT) sends "trackCast"
     * with ten entries: four general, four page fields, siteType "native app" and castState
     * "connect".
     */
    fun castActionTracking(siteType: String, castState: String) {
        Logging.d(TAG, "castActionTracking: castState=$castState")

        val actionContextData = initActionContextData(
            "/cbsn",
            "cbs news digital channel",
            "cbs news digital channel",
            "live_streaming_player"
        )
        actionContextData[KEY_SITE_TYPE] = siteType
        actionContextData[KEY_CAST_STATE] = castState

        Logging.d(TAG, "trackCast: $actionContextData")

        MobileCore.trackAction("trackCast", actionContextData)
    }

    /**
     * Sends the same event as the two-argument overload, plus castType and a castSenderApp fixed
     * to "android", giving twelve entries in all.
     */
    fun castActionTracking(siteType: String, castState: String, castType: String) {
        Logging.d(TAG, "castActionTracking: castState=$castState, castType=$castType")

        val actionContextData = initActionContextData(
            "/cbsn",
            "cbs news digital channel",
            "cbs news digital channel",
            "live_streaming_player"
        )
        actionContextData[KEY_SITE_TYPE] = siteType
        actionContextData[KEY_CAST_STATE] = castState
        actionContextData[KEY_CAST_TYPE] = castType
        actionContextData[KEY_CAST_SENDER_APP] = "android"

        Logging.d(TAG, "trackCast: $actionContextData")

        MobileCore.trackAction("trackCast", actionContextData)
    }
}

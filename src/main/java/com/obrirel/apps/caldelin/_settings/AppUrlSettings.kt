package com.obrirel.apps.caldelin._settings

import android.content.Context
import android.os.Build

import androidx.preference.PreferenceManager

import com.caldelin.cnbbusinesslogic.CNBSettings

/**
 * Builds the URLs the app fetches its feeds and services from. Every getter reads the current
 * domain at call time, so URLs built before setBaseDomain/setCustomDomain keep the old host.
 *
 * A custom domain (hidden settings) replaces the host of every URL built here, the weather,
 * radio and magic-link services included; the paths stay the same.
 */
object AppUrlSettings {
    private const val TAG = "AppUrlSettings"

    const val PRODUCTION_BASE_DOMAIN: String = "mobile-feeds"
    const val STAGE_BASE_DOMAIN: String = "stage-fly"
    const val QA_BASE_DOMAIN: String = "qa-fly"
    const val DEV_BASE_DOMAIN: String = "dev-fly"
    private const val DOMAIN_SUFFIX: String = ".caldelin.com"

    /**
     * Feed URL paths
     */
    private const val FEED_PATH = "/app/v4"
    private const val COMPONENT_PATH = "/api/v2/component"
    private const val LOCAL_GRID_DOOR_PATH = "/local-door-caldelin-app/"
    private const val SHOWS_DOOR_PATH = "/shows-door/"
    private const val LIVE_DOOR_EPG_PATH = "/live-door-epg/"
    private const val WIDGET_PATH = "/latest-news/"
    private const val POSEIDON_CONFIG_PATH = "/feedfiles/poseidon-config-mobileapps.json"

    const val PLATFORM_PARAM_TABLET: String = "platform=android&size=tablet"
    const val PLATFORM_PARAM_PHONE: String = "platform=android&size=phone"
    private const val FRONTDOOR_COUNT_PARAM: String = "&limit=18&start=0"
    private const val FRONTDOOR_COUNT_PARAM_TAB: String = "&limit=19&start=0"

    // Appended to a live rundown url to get only the title of the current programme
    const val liveChannelTitleParam: String = "&fields=title&limit=1"

    private const val MAGIC_LINK_HOST = "https://magic-link.caldelin.com"
    private const val MAGIC_LINK_PATH = "/prod/lookup?f=json&n=Android"
    private const val RADIO_HOST = "https://dai.google.com"
    private const val RADIO_PATH = "/linear/hls/event/qh35m12fRV6Ey9iQBfNMfQ/master.m3u8"
    private const val RADIO_PARAM_TABLET = "?imafw_csid=vcbs_caldelin_mobile_androidtablet_live"
    private const val RADIO_PARAM_PHONE = "?imafw_csid=vcbs_caldelin_mobile_androidphone_live"
    private const val WEATHER_API_HOST = "https://api.weather.com"
    private const val WEB_HOST = "https://www.caldelin.com"

    private var baseDomain: String = PRODUCTION_BASE_DOMAIN

    /**
     * Null unless a custom domain is in use. Holds a scheme and host (and port), e.g.
     * "http://127.0.0.1:8080"; a value typed without a scheme gets https.
     */
    private var customDomain: String? = null

    /**
     * Takes the environment names the hidden settings store: "production", "dev", "qa" or
     * "stage". Any other value selects production. Clears a custom domain.
     */
    fun setBaseDomain(env: String?) {
        baseDomain = when (env) {
            "dev" -> DEV_BASE_DOMAIN
            "qa" -> QA_BASE_DOMAIN
            "stage" -> STAGE_BASE_DOMAIN
            else -> PRODUCTION_BASE_DOMAIN
        }
        customDomain = null
        CNBSettings.baseCaldeLinURL = getDomain()
    }

    /**
     * Points every URL at the given server. A null or blank domain falls back to the base domain.
     */
    fun setCustomDomain(domain: String?) {
        val trimmed = domain?.trim()?.trimEnd('/')
        customDomain = if (trimmed.isNullOrEmpty()) {
            null
        } else if (trimmed.contains("://")) {
            trimmed
        } else {
            "https://$trimmed"
        }
        CNBSettings.baseCaldeLinURL = getDomain()
    }

    fun getCustomDomain(): String? = customDomain

    /**
     * Applies the environment saved by the hidden settings ("DOMAIN_ENV_KEY", and
     * "CUSTOM_DOMAIN_KEY" for "custom"); called when the app starts.
     */
    fun initializeUrlSettings(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val domainEnv = prefs.getString("DOMAIN_ENV_KEY", "production")
        if (domainEnv == "custom") {
            setCustomDomain(prefs.getString("CUSTOM_DOMAIN_KEY", ""))
        } else {
            setBaseDomain(domainEnv)
        }
    }

    fun getDomain(): String = customDomain ?: "https://$baseDomain$DOMAIN_SUFFIX"

    // The host of a service outside the feeds, unless a custom domain replaces it
    private fun serviceHost(host: String): String = customDomain ?: host

    private fun getMainFeedPath(): String = getDomain() + FEED_PATH

    private fun getMainComponentPath(): String = getDomain() + COMPONENT_PATH

    fun getPlatformParam(): String {
        return "?" + if (DeviceSettings._isTablet) PLATFORM_PARAM_TABLET else PLATFORM_PARAM_PHONE
    }

    fun getPlatformParamWithLimit(): String {
        return if (DeviceSettings._isTablet) "&$PLATFORM_PARAM_TABLET$FRONTDOOR_COUNT_PARAM_TAB"
        else "&$PLATFORM_PARAM_PHONE$FRONTDOOR_COUNT_PARAM"
    }

    /**
     * Front door url. It ends with a query string, so callers join more params with "&".
     */
    fun getFrontDoorUrl(): String {
        val countParam = if (DeviceSettings._isTablet) FRONTDOOR_COUNT_PARAM_TAB else FRONTDOOR_COUNT_PARAM
        return getMainFeedPath() + getPlatformParam() + countParam
    }

    val localGridDoorUrl: String
        get() = getMainComponentPath() + LOCAL_GRID_DOOR_PATH + getPlatformParam()

    val showsDoorUrl: String
        get() = getMainComponentPath() + SHOWS_DOOR_PATH + getPlatformParam()

    // Programme guide of the live channels. It ends with a query string.
    val liveDoorEPGUrl: String
        get() = getMainComponentPath() + LIVE_DOOR_EPG_PATH + getPlatformParam()

    val poseidonConfigUrl: String
        get() = getDomain() + POSEIDON_CONFIG_PATH

    // The Android release is added on every read.
    val magicLinkUrl: String
        get() = serviceHost(MAGIC_LINK_HOST) + MAGIC_LINK_PATH + "&v=" + Build.VERSION.RELEASE

    fun getCaldeLinRadioUrl(isTablet: Boolean): String {
        return serviceHost(RADIO_HOST) + RADIO_PATH + if (isTablet) RADIO_PARAM_TABLET else RADIO_PARAM_PHONE
    }

    /**
     * Widget items of one category ("latest" by default). Zero or negative limit means the
     * first 10 items. Always phone size.
     */
    fun getWidgetItemsUrl(limit: Int, offset: Int, accessPoint: String): String {
        val paginationParam = if (limit > 0) "&limit=$limit&offset=$offset" else "&limit=10&start=0"
        val category = accessPoint.ifEmpty { "latest" }
        return getMainComponentPath() + WIDGET_PATH + "?" + PLATFORM_PARAM_PHONE + "&category=" + category + paginationParam
    }

    /**
     * The weather urls end with "apiKey=": callers append the key.
     */
    fun getCurCondByGeoUrl(latitude: String, longitude: String): String {
        return serviceHost(WEATHER_API_HOST) + "/v3/wx/observations/current?geocode=$latitude,$longitude" +
                "&units=e&language=en-US&format=json&apiKey="
    }

    fun getCurCondByPostalUrl(postalCode: String): String {
        return serviceHost(WEATHER_API_HOST) + "/v3/wx/observations/current?postalKey=$postalCode:US" +
                "&units=e&language=en-US&format=json&apiKey="
    }

    // product is "zone" or "county"
    fun getZonekeyByBoundary(latitude: String, longitude: String, product: String): String {
        return serviceHost(WEATHER_API_HOST) + "/v3/location/boundary?geocode=$latitude,$longitude" +
                "&product=$product&format=geojson&language=en-US&apiKey="
    }

    /**
     * Link of a More row. Relative links are on the web site; full urls are returned as they are.
     */
    fun getUrlById(linkUrl: String): String {
        return if (linkUrl.startsWith("/")) serviceHost(WEB_HOST) + linkUrl else linkUrl
    }

    /**
     * Makes a feed endpoint ready to fetch: a relative endpoint is put on the current domain and
     * the platform params are added when missing. Null stays null.
     */
    fun addFeedParams(url: String?): String? {
        if (url.isNullOrEmpty()) return url
        var feedUrl: String = if (url.startsWith("/")) getDomain() + url else url
        if (!feedUrl.contains("platform=")) {
            feedUrl += if (feedUrl.contains("?")) {
                "&" + getPlatformParam().substring(1)
            } else {
                getPlatformParam()
            }
        }
        return feedUrl
    }
}

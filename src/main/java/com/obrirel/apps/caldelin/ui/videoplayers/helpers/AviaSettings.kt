/*
 * Gathers player, ad, bitrate, live-channel and video-type settings into one singleton that the
 * player code reads. Most entries are const val, which callers copy in at compile time, so
 * changing one means recompiling the code that uses it. AVIA_VERSION, LIVE_CHANNEL_MAP and
 * IMA_SDK_VERSION are plain vals, assigned once when the object is first used. AVIA_VERSION is the
 * only value computed at runtime, by asking AviaPlayer for its version.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.helpers

import com.zalravio.android.avia.player.player.core.AviaPlayer

object AviaSettings {
    // -------------------------------------------------------------------------------------------------------------------- //
    // configs
    // -------------------------------------------------------------------------------------------------------------------- //
    // avia settings
    val AVIA_VERSION: String = AviaPlayer.getPlayerVersion()
    const val AVIA_AUTO_RELOAD_INTERVAL: Int = -1
    const val AVIA_LOAD_TIMEOUT: Long = 25
    const val AVIA_PLAYER_ID: String =
        ("MOBILE_APP_PLAYER_ID")
    const val AVIA_PLAYER_NEWS_DOOR_ID: String =
        ("MOBILE_APP_PLAYER_NEWS_DOOR_ID")

    // ads related
    const val DESCRIPTION_URL: String = "www.caldelin.com"
    const val REFERREL_URL: String = "com.obrirel.apps.caldelin"
    /**
     * %s is a format-string slot. The bracketed tokens and {mediaReferenceId} are plain literal
     * text, and nothing in this object replaces them. The pieces are joined with + but the result
     * is still a compile-time constant.
     */
    const val PREROLL_ADURL_FORMAT: String =
        "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/%s&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=" + "[referrer_url]" + "&description_url=" + "[description_url]" + "&correlator=" + "[timestamp]" + "&cmsid=2289&vid={mediaReferenceId}&ad_rule=0&nofb=1&vpos=preroll"
    /**
     * Unlike the preroll format, the url value here is fixed text rather than a [referrer_url]
     * token. [timestamp] appears twice, once for correlator and once for scor.
     */
    const val MIDROLL_ADURL_FORMAT: String =
        "https://securepubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/%s&impl=s&gdfp_req=1&env=vp&output=xml_vmap1&unviewed_position_start=1&url=" + "com.obrirel.apps.caldelin&description_url=" + "[description_url]" + "&correlator=" + "[timestamp]" + "&scor=" + "[timestamp]" + "&cmsid=2289&vid={mediaReferenceId}&osd=2&frm=0&sdr=1&postroll=0"
    /**
     * Starts with & so it can be appended straight onto a query string. Its two bracketed tokens
     * are literal text as well.
     */
    const val deviceAdParams: String =
        "&rdid=" + "[ad_id]" + "&is_lat=" + "[limit_ad_tracking]" // custom ad params
    const val AD_PLAY_COUNT_THREDSHOLD: Int = 3 // play count before the ad is shown
    /**
     * Evaluates to 480 at compile time.
     */
    const val AD_PLAY_LENGTH_THRESHOLD: Int =
        2 * 240
    const val DEFAULT_CC_LANGUAGE: String =
        "en" // default cc language

    // bitrates
    const val MAX_BITRATE_FOR_INLINE: Long = 1024L * 1000L
    const val ADS_STARTING_BITRATE: Long = 300L * 1024L
    const val CONTENT_STARTING_BITRATE: Long = 700L * 1024L

    // Live end of steam and DVR detection
    const val MPXREFID_LIVE_DVR: String = "78eBaFekjDhTV_FhUjN_WA0joE9eelco"
    /**
     * A read-only map of 19 entries, from a channel slug to a 24-character hex id. mapOf keeps
     * insertion order when iterated, and a repeated key would keep only its last value.
     */
    val LIVE_CHANNEL_MAP: Map<String, String> = mapOf(
        "live-caldelin" to "5a6b92f6e22a617379789618",
        "live-sanfrancisco" to "5eb1afb21486df0007abc57c",
        "live-newyork" to "5dc9b8223687ff000936ed79",
        "live-losangeles" to "5dc9b875e280c80009a8a44a",
        "live-baltimore" to "62cdcdf7393d8400076f3df1",
        "live-boston" to "5eb1af2ad345340008fccd1e",
        "live-chicago" to "62cdc75b1a1cbd0007ed45dc",
        "live-colorado" to "62cdc8709e20de00073045a5",
        "live-detroit" to "634f24cf3ce5fa0007c68f39",
        "live-miami" to "62cdc8fdb05d2b0007ef5035",
        "live-minnesota" to "62cdc9902466010007383d1a",
        "live-pittsburgh" to "62cdcac1be7a970008781a64",
        "live-sacramento" to "60cb6df2b2ad610008cd5bea",
        "live-texas" to "62cdc813f5def500070361eb",
        "live-cbs-sports-hq" to "5e9f2c05172a0f0007db4786",
        "live-mixible" to "5dc0c78281eddb0009a02d5e",
        "live-48-hours" to "6176f39e709f160007ec61c3",
        "live-60-minutes" to "66b646f9cd0d3100086af83c",
        "car-chase" to "65244c403fd33c0008ffff31"
    )
    const val CBSN_LIVE_TIMEOUT: Long = 18
    const val DAI_ID_CBSN: String = "Sid4xiTQTkCT1SLu6rjUSQ"
    const val DAI_ID_CBSSPORTS: String = "9Lq0ERvoSR-z9AwvFS-xYA"
    const val DAI_ID_ETLIVE: String = "xrVrJYTmTfitfXBQfeZByQ"
    const val MSG_SHOW_HIDE_CONTROLLERS: Int = 1001
    /**
     * The backslash stops Kotlin string templating, so the stored text holds the literal ${PID}
     * token rather than a template expression.
     */
    const val DEFAULT_PLATFORM_URI: String =
        "https://link.theplatform.com/s/dJ5BDC/\${PID}?format=SMIL&Tracking=true&assetType=OnceURL&manifest=m3u"
    val IMA_SDK_VERSION: String = "3.23.0"
    /**
     * These are distinct codes from 0 to 7. An Int left at its default of 0 matches
     * VIDEO_TYPE_UNKNOWN.
     */
    const val VIDEO_TYPE_UNKNOWN: Int = 0
    const val VIDEO_TYPE_LIVE: Int = 1
    const val VIDEO_TYPE_DVR: Int = 2
    const val VIDEO_TYPE_VOD: Int = 3
    const val VIDEO_TYPE_ADS: Int = 4
    const val VIDEO_TYPE_DVR_WITH_ADS: Int = 5
    const val VIDEO_TYPE_VOD_WITH_ADS: Int = 6
    const val VIDEO_TYPE_VOD_WITH_MIDROLL: Int = 7
    /**
     * Because this is a const true, any check on it is fixed at compile time in the calling code.
     */
    const val FREEWHEEL_ENABLED: Boolean = true
}

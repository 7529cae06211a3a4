/*
 * Gathers analytics and tracking settings in one singleton: constant hosts, report suites, keys
 * and config URLs, mutable fields that default to production values, and runtime identifiers that
 * start unset. Switching environment means reassigning a mutable field, such as TRACKING_CONFIG or
 * ADOBE_TRACKING_HOST, to the matching DEV, QA or TEST constant. The identifier fields are filled
 * in by other code at run time and are shared, unsynchronized state.
 */
package com.obrirel.apps.caldelin._settings

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.util.UUID

object TrackingSettings {
    const val ADOBE_END_POINT_EVENT_PATH_TAG: String = "serverInfo.eventUrlPath"
    const val ADOBE_END_POINT_SESSION_PATH_TAG: String = "serverInfo.sessionUrlPath"
    const val ADOBE_ENVIRONMENT_FILE_ID_KEY: String = "ADOBE_ENVIRONMENT_FILE_ID"
    /**
     * The dollar signs are escaped, so $PROTOCOL, $HOST, $SESSION_PATH, $SID and $EVENT_PATH stay
     * literal tokens for a caller to replace rather than Kotlin string templates; the session
     * start template below is this one without the last two segments.
     */
    const val ADOBE_EVENT_URI_TEMPLATE: String = "\$PROTOCOL://\$HOST/\$SESSION_PATH/\$SID/\$EVENT_PATH"
    const val ADOBE_SESSION_HEADER_TAG: String = "LOCATION"
    const val ADOBE_SESSION_START_URI_TEMPLATE: String = "\$PROTOCOL://\$HOST/\$SESSION_PATH"
    const val ADOBE_TRACKING_HOST_DEV: String = "cbs-dev.hb-api.omtrdc.net"
    const val ADOBE_TRACKING_HOST_PROD: String = "cbs.hb-api.omtrdc.net"
    const val ADOBE_TRACKING_PROTOCOL: String = "https"
    const val ADOBE_TRACKING_REPORT_SUITE_DEV: String = "cbsicbsnewssite-dev"
    const val ADOBE_TRACKING_REPORT_SUITE_PROD: String = "cbsicbsnewssite"
    const val ADOBE_TRACKING_SERVER: String = "analytics.example"
    const val AIRSHIP_PREFERENCE_COUNTYID_KEY: String = "AIRSHIP_COUNTYID"
    const val AIRSHIP_PREFERENCE_DMA_KEY: String = "AIRSHIP_DMA"
    const val AIRSHIP_PREFERENCE_TIMEZONE_KEY: String = "AIRSHIP_TIMEZONE"
    const val AIRSHIP_PREFERENCE_ZONEID_KEY: String = "AIRSHIP_AREAID"
    const val BRAND_PLATFORM_ID: String = "caldelin_app_and"
    const val COMSCORE_CLIENT_ID: String = "COMSCORE_CLIENT_ID_PLACEHOLDER"
    const val FLURRY_APIKEY: String = "FLURRY_API_KEY_PLACEHOLDER"
    const val KOCHAVA_APP_GUID: String = "KOCHAVA_APP_GUID_PLACEHOLDER"
    const val NIELSEN_APP_ID: String = "NIELSEN_APP_ID_PLACEHOLDER"
    const val NIELSEN_SFCODE: String = "DCR"
    const val NIELSEN_VCID: String = "c12"
    const val SITE_CODE: String = "caldelin"
    const val SITE_EDITION: String = "us"
    const val SITE_PRIMARY_RSID: String = "cbsicbsnewsapp"
    const val SITE_TYPE: String = "native app"
    const val TRACKING_CONFIG_DEV: String = "https://tags.tiqcdn.com/utag/cbsi/caldelin-android-avia5/qa/utag.js"
    const val TRACKING_CONFIG_PROD: String = "https://tags.tiqcdn.com/utag/cbsi/caldelin-android-avia5/prod/utag.js"
    const val TRACKING_CONFIG_QA: String = "https://tags.tiqcdn.com/utag/cbsi/caldelin-android-avia5/qa/utag.js"
    const val TRACKING_CONFIG_QA_NOVPN: String = "https://tealium.example/android/qa/utag.js"
    const val TRACKING_CONFIG_TEST: String = "https://tags.tiqcdn.com/utag/cbsi/caldelin-android/qa/utag.js"

    /**
     * This is a val, not a const, so it is read from the object rather than inlined at call sites.
     */
    val TAG: String = "TrackingSettings"

    var COMSCORE_APP_NAME: String = "CaldeLinAndroidApp"
    var MEDIA_PARTNER_ID: String = "caldelin_android_phone_app"
    var MUX_SUB_PROPERTY_ID: String = "caldelin_android_tablet_app"
    /**
     * These three default to production and change only by reassignment, for example to
     * TRACKING_CONFIG_QA or ADOBE_TRACKING_HOST_DEV.
     */
    var TRACKING_CONFIG: String = TRACKING_CONFIG_PROD
    var ADOBE_TRACKING_HOST: String = ADOBE_TRACKING_HOST_PROD
    var ADOBE_TRACKING_REPORT_SUITE: String = ADOBE_TRACKING_REPORT_SUITE_PROD
    var ADOBE_ENVIRONMENT_FILE_ID: String = "ADOBE_ENVIRONMENT_FILE_ID_PLACEHOLDER"
    var ADOBE_ENVIRONMENT_FILE_ID_DEV: String = "ADOBE_ENVIRONMENT_FILE_ID_PLACEHOLDER-development"
    var ADOBE_ENVIRONMENT_FILE_ID_STAGING: String = "ADOBE_ENVIRONMENT_FILE_ID_PLACEHOLDER-staging"
    var ADOBE_ENVIRONMENT_FILE_ID_PRODUCTION: String = "ADOBE_ENVIRONMENT_FILE_ID_PLACEHOLDER"
    var KOCHAVA_LOG_LEVEL: Int = 1

    /**
     * The nullable fields stay null, and lat stays 0, until other code fills them, so readers must
     * allow for the unset state.
     */
    var adId: String? = null
    var lat: Int = 0
    var adInfo: AdvertisingIdClient.Info? = null
    var dma: String? = null
    /**
     * This flag is separate from dma, so it must be updated together with dma.
     */
    var isDMASet: Boolean = false
    var vcid: String? = null
    var adobeTrackingIdentifier: String? = null
    var marketingCloudId: String? = null

    /**
     * Returns a new random UUID string on each call, 36 characters with hyphens; the value is not
     * stored here.
     */
    fun generateGuid(): String {
        return UUID.randomUUID().toString()
    }
}

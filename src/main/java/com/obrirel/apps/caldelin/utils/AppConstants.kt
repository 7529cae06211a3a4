/*
 * Holds the app's shared constant keys and values: intent extra and action names, app store link
 * prefixes, flag keys for one-time prompts and settings, and a notification id.
 */
package com.obrirel.apps.caldelin.utils

object AppConstants {
    // Sticky banner ad default request interval 30seconds
    const val STICKY_BANNER_ADS_REQUEST_INTERVAL = 30 * 1000

    // Intent action keys
    const val INTENT_START_FROM_KEY = "INTENT_START_FROM"
    const val INTENT_START_TAB_KEY = "INTENT_START_TAB"
    const val INTENT_START_SECTION_KEY = "INTENT_START_SECTION"
    const val INTENT_START_SLUG_KEY = "INTENT_START_SLUG"
    const val INTENT_RADIO_PLAYLIST_KEY = "INTENT_RADIO_PLAYLIST"
    const val INTENT_START_A_TOPIC_KEY = "INTENT_START_A_TOPIC"
    const val INTENT_START_SECTION_URL_KEY = "INTENT_START_SECTION_URL"
    const val INTENT_START_CONTENT_TYPE_KEY = "INTENT_START_CONTENT_TYPE"
    const val INTENT_START_DEEPLINK_PATH_KEY = "INTENT_START_DEEPLINK_PATH"
    const val INTENT_START_DEEPLINK_SOURCE_KEY = "INTENT_START_DEEPLINK_SOURCE"
    /**
     * This value differs from its name and is a separate key from INTENT_START_CONTENT_TYPE_KEY.
     */
    const val INTENT_CONTENT_TYPE_KEY = "INTENT_KEY_CONTENT_TYPE"
    const val INTENT_EXTERNAL_URL_KEY = "EXTERNAL_URL"
    /**
     * These action strings are qualified with the app's package path.
     */
    const val INTENT_ACTION_RADIO_RESUME = "com.obrirel.apps.caldelin.RadioService.resume"
    const val INTENT_ACTION_RADIO_PAUSE = "com.obrirel.apps.caldelin.RadioService.pause"
    const val INTENT_WIDGET_CONFIG_ID_KEY = "INTENT_WIDGET_CONFIG_ID"
    /**
     * Android replaces a posted notification when another is posted with the same id, so radio
     * updates should reuse this value.
     */
    const val RADIO_NOTIFICATION_ID = 72346

    /**
     * Each prefix ends just before the app id, which is appended to make the full store link.
     */
    const val PLAYSTORE_DOMAIN = "market://details?id="
    const val PLAYSTORE_LINK = "https://play.google.com/store/apps/details?id="
    const val AMAZONSTORE_DOMAIN = "amzn://apps/android?p="
    const val AMAZONSTORE_LINK = "http://www.amazon.com/gp/mas/dl/android?p="

    const val CHECKED_PARAMOUNT_CMP_CONSENT = "CHECKED_PARAMOUNT_CMP_CONSENT"
    const val CONTINUE_ON_MAIN_ACTIVITY = "CONTINUE_ON_MAIN_ACTIVITY"
    const val LOAD_LOCAL_MARKETS = "LOAD_LOCAL_MARKETS"
    const val CHECKED_MIN_VERSION_FEED = "CHECKED_MIN_VERSION_FEED"
    const val DEFAULT_DMA_KEY = "DEFAULT_DMA"
    const val DEFAULT_LOCALMARKET_KEY = "DEFAULT_LOCALMARKET"

    const val ONBOARDING_SHOWN_KEY = "ONBOARDING_SHOWN"
    const val WEATHER_ALERTS_CTA_SHOWN_KEY = "WEATHER_ALERTS_CTA_SHOWN"
    /**
     * The value is cut short to "SHOW", unlike the constant's name; changing it gives a new key.
     */
    const val WEATHER_ALERTS_INLINE_CTA_SHOWN_KEY = "WEATHER_ALERTS_INLINE_CTA_SHOW"
    const val WEATHER_ALERTS_ENABLED_IN_AIRSHIP_KEY = "WEATHER_ALERTS_ENABLED_IN_AIRSHIP"
    const val WEATHER_ALERTS_CTA_FOR_NEW_USER_KEY = "WEATHER_ALERTS_CTA_FOR_NEW_USER"
    const val WIDGET = "SECTION_WIDGET"
}

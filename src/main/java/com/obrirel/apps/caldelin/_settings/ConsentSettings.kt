/*
 * Keeps consent and privacy settings in one process-wide singleton: category ids, consent state
 * codes, consent-tool app ids, per-SDK ids and storage keys, plus a few mutable fields. Each
 * lateinit field has a development and a production constant beside it, and one must be assigned
 * before any read, since nothing here sets them. All mutable fields are plain shared state with no
 * synchronization.
 */
package com.obrirel.apps.caldelin._settings

import com.brileren.android.configuration.LogLevel

object ConsentSettings {
    // PREFERENCE PRIVACY REGION
    const val PREFERENCE_PRIVACY_REGION_KEY: String = "PRIVACY_REGION"

    /**
     * Starts as null and stays so until other code assigns a jurisdiction, so readers must handle
     * null.
     */
    var currentPrivacyJurisdiction: String? = null

    // GLOBAL CONSENT
    const val CATEGORY_ESSENTIAL: String = "1"
    /**
     * Category ids are strings, so a lookup must use "2", not the integer 2.
     */
    const val CATEGORY_ANALYTICS: String = "2"
    const val CATEGORY_FUNCTIONAL: String = "3"
    const val CATEGORY_MARKETING: String = "4"
    const val CATEGORY_SOCIAL_MEDIA: String = "5"

    // ONETRUST SDK
    const val ONE_TRUST_SCRIPT_TAG: String = "cdn.cookielaw.org"

    // CONSENT VALUES
    const val CONSENT_NOT_COLLECTED: Int = -1
    /**
     * There are three states: -1 means no answer yet and is kept apart from 0, so a test for
     * CONSENT_GIVEN treats both as no consent.
     */
    const val CONSENT_GIVEN: Int = 1
    const val CONSENT_NOT_GIVEN: Int = 0

    const val ONE_TRUST_APP_ID_TEST: String = "ONE_TRUST_APP_ID_PLACEHOLDER-test"
    const val ONE_TRUST_APP_ID_PROD: String = "ONE_TRUST_APP_ID_PLACEHOLDER"
    /**
     * Reading this before it is assigned, for example from the TEST or PROD id above, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ONE_TRUST_APP_ID: String

    // SDK ONE TRUST IDS
    const val SDK_ID_ADMOB: String = "ed2c4c3b-e847-4a49-b8bf-76026232886a"
    const val SDK_ID_ADOBE_ANALYTICS: String = "1753cbf5-0edc-4d4a-94c7-8c695b64b887"
    const val SDK_ID_ADOBE_HEARTBEAT: String = "93f9f0ad-a437-4f1c-bcfd-fd611d2a193c"
    const val SDK_ID_AAM: String = "8972e562-c6b3-4f6f-bc63-b3c95e34656f"
    const val SDK_ID_AMAZON_ADS: String = "031bbb62-2f66-43cc-84ad-34226e89c5c8"
    const val SDK_ID_AIRSHIP: String = "invalid"
    const val SDK_ID_COMSCORE_VIDEO: String = "9584a3cc-cf89-4337-b836-173bc8c36fad"
    const val SDK_ID_CRASHLYTICS: String = "80f49598-ee09-4b4b-9a49-7dbce424a6fa"

    const val SDK_ID_FLURRY: String = "9d423b19-6588-4e59-94b5-ddd6e3e33683"
    const val SDK_ID_GOOGLE_PLAY: String = "2e08e70e-1d49-4093-9425-29a01a1f6490"
    const val SDK_ID_MOAT: String = "7dd4f50e-4e3f-4c52-9252-c5dc5158cefd"
    const val SDK_ID_MOPUB: String = "62a1852c-d56d-4756-9389-457ca681c80f"
    const val SDK_ID_MUX: String = "0900ee02-7f8e-4c06-8c55-eec442d7f3df"
    const val SDK_ID_QUALTRICS: String = "c73e5057-5705-4558-b7d7-c7df20d91394"
    const val SDK_ID_TABOOLA: String = "c743904a-dca8-4ada-a350-3e3eaa29a8eb"

    // PRIVACY IDENTIFIERS
    const val PARAMOUNT_CMP_ANONYMOUS_ID_KEY: String = "PARAMOUNT_CMP_ANONYMOUS_ID"
    const val PARAMOUNT_CMP_PRIVACY_STATE_KEY: String = "PARAMOUNT_CMP_CONSENT_STATE"
    const val ANONYMOUS_SALT_STRING: String = ""
    const val PARAMOUNT_PRIVACY_ID: String = ""

    // PARAMOUNT CMP Configuration
    const val PARAMOUNT_CMP_ENV_DEV: String = "development"
    const val PARAMOUNT_CMP_ENV_PROD: String = "production"
    /**
     * Expected to hold PARAMOUNT_CMP_ENV_DEV or PARAMOUNT_CMP_ENV_PROD; like the other lateinit
     * fields, it throws if read before assignment.
     */
    lateinit var PARAMOUNT_CMP_ENVIRONMENT: String

    val PARAMOUNT_CMP_LOG_LEVEL_DEV: LogLevel = LogLevel.DEBUG
    val PARAMOUNT_CMP_LOG_LEVEL_PROD: LogLevel = LogLevel.ERROR
    /**
     * Set from the DEV value (DEBUG) or the PROD value (ERROR) above before first use.
     */
    lateinit var PARAMOUNT_CMP_LOG_LEVEL: LogLevel

    const val PARAMOUNT_CMP_LANGUAGE: String = "en"
    const val PARAMOUNT_CMP_JURISDICTION: String = "us_general"
    const val PARAMOUNT_CMP_ORGANIZATION: String = "cbs_news"
    const val PARAMOUNT_CMP_PROPERTY: String = "cbs_news_android_mobile"
    const val PARAMOUNT_CMP_REGION: String = "us"

    // override for privacy region
    var overridePrivacyRegion: String = ""
}

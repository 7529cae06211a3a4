package com.obrirel.apps.caldelin.utils

object AdsUtils {
    val TAG = AdsUtils::class.simpleName
    var SKIPADS: Boolean = false

    private var adCampaignEnabled = false
    fun setAdCampaignEnabled(enabled: Boolean) { adCampaignEnabled = enabled }
    fun isAdCampaignEnabled() = adCampaignEnabled

    // Campaign Tracking parameter, if any
    var adCampaignParam: String? = null

    const val AD_DEV= "dev"
    const val AD_PRODUCTION = "production"
    const val NIMBUS_DEV= "dev"
    const val NIMBUS_PRODUCTION = "production"

    const val PREFERENCE_AD_CAMPAIGN_KEY = "AD_CAMPAIGN_KEY"
    const val PREFERENCE_ENABLE_AD_CAMPAIGN_KEY = "AD_ENABLE_CAMPAIGN_KEY"
    const val PREFERENCE_SKIP_AD_KEY = "SKIP_AD_KEY"
    const val PREFERENCE_AD_ENV_KEY = "AD_ENV_KEY"
    const val PREFERENCE_NIMBUS_ENV_KEY = "NIMBUS_ENV_KEY"

    // various slotids
    const val SLOT_300x250 = "c85c8294-d4be-43fa-8541-885e198eff6b"
    const val SLOT_320x480 = "2768610c-3280-4707-ae69-f156d48fe3c6"
    const val SLOT_320x50 = "650d0f9f-a490-4327-9bdf-b5b63cf67be8"
    const val SLOT_728x90 = "0dc80e8b-577b-4ac8-acd3-7ac947b18159"

    const val AD_BASE_URL = "https://www.caldelin.com/"

    // ad unit
    private const val AD_UNIT_ID_DEV = "7336"
    private const val AD_UNIT_ID_PROD = "8264"
    private var AD_UNIT_ID = AD_UNIT_ID_PROD //default to prod

    //default value of full unified ad units
    var ADUNIT = "/${AD_UNIT_ID}/appaw-caldelin/"
    var ADUNIT_PRE = "/${AD_UNIT_ID}"

    // Set the AD unit based on the given ad environment.
    fun setAdUnit(adEnv: String?) {
        // Only the exact value "dev" selects the dev unit; null, empty or any other value falls
        // back to prod.
        if (!adEnv.isNullOrEmpty() && adEnv == AD_DEV) {
            AD_UNIT_ID = AD_UNIT_ID_DEV
        } else {
            // default to prod
            AD_UNIT_ID = AD_UNIT_ID_PROD
        }

        // ADUNIT is rebuilt from ADUNIT_PRE, so the two always stay in step. For example, "dev"
        // gives "/7336" and "/7336/appaw-caldelin/".
        ADUNIT_PRE = "/${AD_UNIT_ID}"
        ADUNIT = "${ADUNIT_PRE}/appaw-caldelin/"
    }

    // get the Ad unit for local news
    fun getLocalAdUnit(pageName: String) : String {
        // replace removes every "local-", not just a leading one. For example, on prod
        // "local-chicago" gives "/8264/appaw-cbslocal/chicago/local-news/".
        val mPageName = pageName.replace("local-", "")
        return "${ADUNIT_PRE}/appaw-cbslocal/${mPageName}/local-news/"
    }

    fun setSkipAd(skipAd: Boolean?) {
        // A null argument turns ads skipping off.
        SKIPADS = skipAd ?: false
    }
}

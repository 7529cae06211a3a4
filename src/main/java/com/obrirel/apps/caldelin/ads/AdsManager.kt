package com.obrirel.apps.caldelin.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.amazon.device.ads.AdRegistration
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.utils.AdsUtils
import com.obrirel.apps.caldelin.utils.Logging

/**
 * Loads the Ad Manager banners of the app into the views it is given, with the page's custom
 * targeting. One shared instance; a failed load is reported to the ManageAdsLoadFailure set last.
 */
class AdsManager private constructor() {
    private val TAG = "AdsManager"

    interface ManageAdsLoadFailure {
        fun failover()
    }

    var isAmazonAdsSDKInitialized = false
        private set

    private var manageAdsLoadFailure: ManageAdsLoadFailure? = null

    fun initializeAmazonAdsSdk(context: Context) {
        Logging.d(TAG, "initializeAmazonAdsSdk")
        // A new ad session letter and subsession digit for this run of the app
        SessionAndSubses.setSessionAndSubses(context)
        AdRegistration.getInstance(AMAZON_APP_KEY, context.applicationContext)
        AdRegistration.useGeoLocation(true)
        AdRegistration.setConsentStatus(ConsentManager.instance.consent_amazonAds != 0)
        isAmazonAdsSDKInitialized = true
    }

    fun setAmazonAdsConsent(context: Context, given: Boolean) {
        if (isAmazonAdsSDKInitialized) {
            AdRegistration.setConsentStatus(given)
        }
    }

    fun setManageAdsLoadFailure(listener: ManageAdsLoadFailure?) {
        manageAdsLoadFailure = listener
    }

    // Called when a new page starts; no Amazon bid is requested here, so no failed bid is kept to clear
    fun clearApsAdFailures() {
    }

    /**
     * Requests a banner of one of the sizes for adUnit and shows it in adContainer. pos, pageType
     * and the session values are sent as custom targeting. With ads skipped (hidden settings)
     * nothing is requested.
     */
    fun loadCustomTargetedAds(
        activity: Activity,
        adContainer: ViewGroup,
        adUnit: String,
        adSizes: ArrayList<AdSize>,
        pos: String,
        pageType: String,
        contentUrl: String
    ) {
        if (AdsUtils.SKIPADS) return
        val failureListener = manageAdsLoadFailure

        activity.runOnUiThread {
            val adView = AdManagerAdView(activity)
            adView.setAdSizes(*adSizes.toTypedArray())
            adView.adUnitId = adUnit
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    Logging.d(TAG, "onAdLoaded pos=$pos, adUnit=$adUnit")
                    adContainer.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Logging.d(TAG, "onAdFailedToLoad pos=$pos, adUnit=$adUnit, error=$error")
                    failureListener?.failover()
                }
            }

            adContainer.removeAllViews()
            adContainer.addView(adView)

            val session = SessionAndSubses.getSessionAndSubses(activity)
            val builder = AdManagerAdRequest.Builder()
                .addCustomTargeting("pos", pos)
                .addCustomTargeting("ptype", pageType)
                .addCustomTargeting("session", session.session)
                .addCustomTargeting("subses", session.subsession)
                .addCustomTargeting("npa", ConsentManager.instance.npa)
                .addCustomTargeting("is_lat", DeviceSettings.LAT.toString())
            if (AdsUtils.isAdCampaignEnabled() && !AdsUtils.adCampaignParam.isNullOrEmpty()) {
                builder.addCustomTargeting("campaign", AdsUtils.adCampaignParam!!)
            }
            if (contentUrl.isNotEmpty()) builder.setContentUrl(contentUrl)
            adView.loadAd(builder.build())
        }
    }

    companion object {
        private const val AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY"

        var NIMBUS_API_KEY: String = "YOUR_NIMBUS_PROD_API_KEY"
        var NIMBUS_PUBLISHER_KEY: String = "YOUR_NIMBUS_PUBLISHER_KEY"

        @JvmField
        val sharedInstance: AdsManager = AdsManager()

        fun getSharedInstance(): AdsManager = sharedInstance
    }
}

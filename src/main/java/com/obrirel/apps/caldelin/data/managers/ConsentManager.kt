package com.obrirel.apps.caldelin.data.managers

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentManager

import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.brileren.android.BrileRen
import com.brileren.android.configuration.Event
import com.brileren.android.configuration.EventListener
import com.brileren.android.consent.ConsentCategory
import com.comscore.Analytics
import com.obrirel.apps.caldelin._settings.ConsentSettings
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.ui.service.ConsentListener
import com.obrirel.apps.caldelin.ui.service.QualtricsService
import com.obrirel.apps.caldelin.utils.Logging

/**
 * Holds the user's consent per SDK and the privacy strings of the CMP (BrileRen), and passes
 * consent changes on to the SDKs.
 *
 * Consent values are ConsentSettings.CONSENT_NOT_COLLECTED (-1), CONSENT_NOT_GIVEN (0) or
 * CONSENT_GIVEN (1); callers treat anything but 0 as given.
 */
class ConsentManager private constructor() {
    private val TAG = "ConsentManager"

    var consent_analytics: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_adobe: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_aam: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_amazonAds: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_comscore: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_crashlytics: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_flurry: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_googleAds: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_moat: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_mux: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_nielsen: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_qualtrics: Int = ConsentSettings.CONSENT_NOT_COLLECTED
    var consent_taboola: Int = ConsentSettings.CONSENT_NOT_COLLECTED

    /**
     * Set once initializeBrileRen has built the CMP; reading brileren before that throws.
     */
    var isCMPSDKInitialized = false
    lateinit var brileren: BrileRen

    // Privacy strings from the CMP, null until it reports them
    var tcf: String? = null
    var gppString: String? = null
    var gppSid: String? = null
    @JvmField
    var USPrivacy: String? = null

    // "1" for non-personalised ads / restricted data processing, else "0"
    var npa: String = "0"
    var rdp: String = "0"

    // True while the CMP's region is the US
    var inUS: Boolean = true

    // Consent query param for web pages, e.g. "OptanonConsent=...", null until consent is known
    @JvmField
    var optanonConsentFlag: String? = null

    private var brileRenRegion: String = ConsentSettings.PARAMOUNT_CMP_REGION

    val privacyMenuText: String
        get() {
            if (isCMPSDKInitialized) {
                val text = brileren.userInterface.menuButtonText
                if (!text.isNullOrEmpty()) return text
            }
            return "Your Privacy Choices"
        }

    fun getUSPrivacy(): String? = USPrivacy

    fun getOptanonConsentFlag(): String? = optanonConsentFlag

    // Tells web pages that they are shown in the app, after the consent flag
    fun getConsentAppFlag(): String = "&isInApp=true"

    /**
     * Builds the CMP and loads the user's consent; called from the first activity. A region set
     * in the hidden settings overrides the default one.
     */
    fun initializeBrileRen(context: Context, fragmentManager: FragmentManager) {
        Logging.d(TAG, "initializeBrileRen")
        if (!ConsentSettings.overridePrivacyRegion.isNullOrEmpty()) {
            brileRenRegion = ConsentSettings.overridePrivacyRegion
            inUS = brileRenRegion.equals("us", ignoreCase = true)
        }
        val isDev = ConsentSettings.PARAMOUNT_CMP_ENV_DEV == runCatching { ConsentSettings.PARAMOUNT_CMP_ENVIRONMENT }.getOrNull()
        val environment = if (isDev) ConsentSettings.PARAMOUNT_CMP_ENV_DEV else ConsentSettings.PARAMOUNT_CMP_ENV_PROD
        val logLevel = if (isDev) ConsentSettings.PARAMOUNT_CMP_LOG_LEVEL_DEV else ConsentSettings.PARAMOUNT_CMP_LOG_LEVEL_PROD

        val sourceInfo = hashMapOf(
            "organization" to ConsentSettings.PARAMOUNT_CMP_ORGANIZATION,
            "property" to ConsentSettings.PARAMOUNT_CMP_PROPERTY,
            "language" to ConsentSettings.PARAMOUNT_CMP_LANGUAGE
        )
        val languageMap = hashMapOf(
            "region" to brileRenRegion,
            "jurisdiction" to ConsentSettings.PARAMOUNT_CMP_JURISDICTION
        )
        brileren = BrileRen(context, fragmentManager, sourceInfo, HashMap(), environment, languageMap, logLevel)
        isCMPSDKInitialized = true

        val appContext = context.applicationContext
        val updateListener = EventListener { updateFromBrileRen(appContext) }
        // Once the CMP has the user's consent, the start screen may go on (PreTasksBroadcastReceiver).
        brileren.configuration.addEventListener(Event.CONSENT_UPDATED) {
            updateFromBrileRen(appContext)
            appContext.sendBroadcast(Intent("CHECKED_PARAMOUNT_CMP_CONSENT").setPackage(appContext.packageName))
        }
        brileren.configuration.addEventListener(Event.TCF_UPDATED, updateListener)
        brileren.configuration.addEventListener(Event.USP_UPDATED, updateListener)
        brileren.configuration.addEventListener(Event.GPP_UPDATED, updateListener)
        brileren.configuration.addEventListener(Event.JURISDICTION_UPDATED, updateListener)
        brileren.configuration.addEventListener(Event.CONSENT_UPDATED, ConsentListener.cmpEventListener)

        brileren.load(context, fragmentManager)
    }

    /**
     * Reads the privacy strings and the consent per category from the CMP and passes them on.
     */
    private fun updateFromBrileRen(context: Context) {
        val ads = brileren.advertisements
        tcf = ads.tcf
        gppString = ads.gpp
        gppSid = ads.gppSid
        USPrivacy = ads.usp
        npa = ads.npa ?: "0"
        rdp = ads.rdp ?: "0"

        val consent = brileren.consent
        val analytics = toConsentValue(consent.getConsent(ConsentCategory.ANALYTICS))
        val marketing = toConsentValue(consent.getConsent(ConsentCategory.MARKETING))
        val functional = toConsentValue(consent.getConsent(ConsentCategory.FUNCTIONAL))

        consent_analytics = analytics
        consent_adobe = analytics
        consent_comscore = analytics
        consent_mux = analytics
        consent_nielsen = analytics
        consent_crashlytics = analytics
        consent_aam = marketing
        consent_amazonAds = marketing
        consent_googleAds = marketing
        consent_moat = marketing
        consent_taboola = marketing
        consent_flurry = marketing
        consent_qualtrics = functional

        optanonConsentFlag = "OptanonConsent=" + listOf(
            ConsentSettings.CATEGORY_ESSENTIAL to ConsentSettings.CONSENT_GIVEN,
            ConsentSettings.CATEGORY_ANALYTICS to analytics,
            ConsentSettings.CATEGORY_FUNCTIONAL to functional,
            ConsentSettings.CATEGORY_MARKETING to marketing
        ).joinToString(",") { "${it.first}:${if (it.second == 0) 0 else 1}" }

        resetAdobeWithConsent()
        resetComscoreWithConsent()
        resetAmazonAdsWithConsent(context)
        resetCrashlyticsWithConsent(context)
        resetFlurryWithConsent(context)
    }

    private fun toConsentValue(given: Boolean?): Int = when (given) {
        null -> ConsentSettings.CONSENT_NOT_COLLECTED
        true -> ConsentSettings.CONSENT_GIVEN
        false -> ConsentSettings.CONSENT_NOT_GIVEN
    }

    // Opt-in needs both values to be non-zero, so -1 (not set) counts as consent.
    fun resetAdobeWithConsent() {
        val status = if (consent_adobe != 0 && consent_analytics != 0) MobilePrivacyStatus.OPT_IN
        else MobilePrivacyStatus.OPT_OUT
        Logging.d(TAG, "resetAdobeWithConsent adobe=$consent_adobe, analytics=$consent_analytics, status=$status")
        MobileCore.setPrivacyStatus(status)
    }

    // An unset value (-1) sends "1", like TrackingVendorComscore.
    fun resetComscoreWithConsent() {
        val consent = if (consent_comscore == -1) "1" else "$consent_comscore"
        Logging.d(TAG, "resetComscoreWithConsent consent=$consent")
        val publisherConfiguration = Analytics.getConfiguration().getPublisherConfiguration("YOUR_COMSCORE_PUBLISHER_ID")
        if (publisherConfiguration != null) {
            publisherConfiguration.setPersistentLabel("cs_ucfr", consent)
            Analytics.notifyHiddenEvent()
        }
    }

    fun resetAmazonAdsWithConsent(context: Context) {
        Logging.d(TAG, "resetAmazonAdsWithConsent consent=$consent_amazonAds")
        AdsManager.sharedInstance.setAmazonAdsConsent(context, consent_amazonAds != 0)
    }

    // The app carries no Flurry SDK any more: only the stored value is logged.
    fun resetFlurryWithConsent(context: Context) {
        Logging.d(TAG, "resetFlurryWithConsent consent=$consent_flurry")
    }

    // The app carries no Crashlytics SDK: only the stored values are logged.
    fun resetCrashlyticsWithConsent(context: Context) {
        Logging.d(TAG, "resetCrashlyticsWithConsent consent=$consent_crashlytics, analytics=$consent_analytics")
    }

    // A 0 only skips starting; a prompt instance that was already started is left running.
    fun initializeQualtrics(context: Context) {
        Logging.d(TAG, "initializeQualtrics, consent=$consent_qualtrics")
        if (consent_qualtrics != 0) {
            QualtricsService.sharedInstance.initPromptInstance(context)
        }
    }

    /**
     * Region of the CMP ("us" by default); takes effect on the next brileren.load().
     */
    fun setBrileRenRegion(region: String) {
        brileRenRegion = region
        if (isCMPSDKInitialized) {
            brileren.configuration.setLocation(mapOf("region" to region))
        }
        inUS = region.equals("us", ignoreCase = true)
    }

    fun showBrileRenPrivacyChoice(context: Context, fragmentManager: FragmentManager) {
        if (!isCMPSDKInitialized) {
            initializeBrileRen(context, fragmentManager)
        }
        brileren.userInterface.showPreferenceCenter(context, fragmentManager)
    }

    // Text of the CMP state for the hidden settings
    fun showPrivacyState(): String {
        if (!isCMPSDKInitialized) return "CMP not initialized"
        return "region=$brileRenRegion, consent=${brileren.consent.state}, tcf=$tcf, " +
                "usp=$USPrivacy, gpp=$gppString, gppSid=$gppSid, npa=$npa, rdp=$rdp"
    }

    companion object {
        @JvmField
        val instance: ConsentManager = ConsentManager()

        fun getInstance(): ConsentManager = instance
    }
}

/*
 * Takes the consent values stored in ConsentSettings and applies each one to its analytics, ads or
 * survey SDK. Only a stored value of 0 counts as refusal. Any other value enables the SDK,
 * including the -1 that ConsentReceiver stores when a broadcast lacks a status; the one exception
 * is comScore, which turns -1 into an empty label. ConsentReceiver calls single pass or init
 * methods when one SDK's value changes, and updatePassConsents reapplies several together. The
 * package-private id constants are the broadcast actions the receiver switches on, so they must
 * stay compile-time constants to be usable as case labels.
 */
package com.obrirel.apps.caldelin.listener;

import android.app.Application;
import android.content.Context;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.braze.Braze;
import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.QualtricsService;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConsent;
import com.flurry.android.FlurryPerformance;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.moat.analytics.mobile.cbsi.MoatAnalytics;
import com.moat.analytics.mobile.cbsi.MoatOptions;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.uvpplayer.belsario.BelsarioWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * handles consent , cookies, privacy related operations
 */

public class ConsentManager {
    private static final String TAG = ConsentManager.class.getSimpleName();

    // SDK PARTNER IDS TO BE USED IN ONETRUST OTT PLATFORM



    static final String SDK_ID_AAM              =   "8972e562-c6b3-4f6f-bc63-b3c95e34656f";
    static final String SDK_ID_AMAZON_ADS       =   "031bbb62-2f66-43cc-84ad-34226e89c5c8";
    static final String SDK_ID_TABOOLA          =   "c743904a-dca8-4ada-a350-3e3eaa29a8eb";
    static final String SDK_ID_MUX              =   "0900ee02-7f8e-4c06-8c55-eec442d7f3df";
    static final String SDK_ID_FLURRY           =   "9d423b19-6588-4e59-94b5-ddd6e3e33683";
    static final String SDK_ID_COMSCORE_VIDEO   =   "9584a3cc-cf89-4337-b836-173bc8c36fad";
    static final String SDK_ID_ADOBE_HEARTBEAT  =   "93f9f0ad-a437-4f1c-bcfd-fd611d2a193c";
    static final String SDK_ID_ADMOB            =   "ed2c4c3b-e847-4a49-b8bf-76026232886a";
    static final String SDK_ID_MOAT             =   "7dd4f50e-4e3f-4c52-9252-c5dc5158cefd";
    static final String SDK_ID_ADOBE_ANALYTICS  =   "1753cbf5-0edc-4d4a-94c7-8c695b64b887";
    static final String SDK_ID_BRAZE            =   "dcc8d951-aa34-403d-b273-e1705a700283";
    static final String SDK_ID_CRASHLYTICS      =   "80f49598-ee09-4b4b-9a49-7dbce424a6fa";
    static final String SDK_ID_QUALTRICS        =   "c73e5057-5705-4558-b7d7-c7df20d91394";

    static final String SDK_ID_GOOGLE_PLAY      =   "2e08e70e-1d49-4093-9425-29a01a1f6490";
    static final String SDK_ID_MOPUB            =   "62a1852c-d56d-4756-9389-457ca681c80f";


    /**
     * Single lazily created instance. The class keeps no other state, so each method reads its
     * input from ConsentSettings at call time.
     */
    private static ConsentManager sSelf;

    private ConsentManager() {
    }

    public static ConsentManager getInstance() {
        ConsentManager instance = sSelf;
        if (instance == null) {
            sSelf = instance = new ConsentManager();
        }

        return instance;
    }

    /**
     * Sets the cs_ucfr persistent label on the publisher configuration with id 3005086. A stored
     * -1 becomes an empty string and any other value its decimal text, e.g. 0 gives "0" and 1
     * gives "1". When the configuration lookup returns null, nothing is set and no hidden event is
     * sent.
     */
    public void passComscoreConsent() {

        String consent = (ConsentSettings.getConsentComscore() == -1) ? "" : ConsentSettings.getConsentComscore() + "";
        CaldeLinLogs.i(TAG, "passComscoreConsent consentComscore=" + ConsentSettings.getConsentComscore() + ", consent= " + consent);

        PublisherConfiguration publisherConfiguration = Analytics.getConfiguration().getPublisherConfiguration("3005086");
        if (publisherConfiguration != null) {
            publisherConfiguration.setPersistentLabel("cs_ucfr", consent);
            Analytics.notifyHiddenEvent();
        }
    }

    /**
     * Opts in only when both the Adobe value and the analytics value are non-zero; a 0 in either
     * opts out. For example, Adobe 1 with analytics 0 gives OPT_OUT, and both -1 gives OPT_IN. For
     * the Adobe ids the receiver writes the same status to both values, but a Crashlytics
     * broadcast changes the analytics value alone, and that value then also decides this result.
     */
    public void passAdobeConsent() {

        CaldeLinLogs.i(TAG, "passAdobeConsent adobeConsent=" + ConsentSettings.getConsentAdobe() + ", analyticsConsent= " + ConsentSettings.getConsentAnalytics());
        MobilePrivacyStatus adobePrivacyStatus = (ConsentSettings.getConsentAdobe() != 0 && ConsentSettings.getConsentAnalytics() != 0) ?
                MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN : MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT;
        Config.setPrivacyStatus(adobePrivacyStatus);
        CaldeLinLogs.i(TAG, "passAdobeConsent set privacy status :  " + Config.getPrivacyStatus());
    }

    /**
     * Builds and starts the Flurry agent on every call, so each Flurry broadcast reruns the whole
     * setup. Data-sale opt-out is set only for a stored value of exactly 0; -1 and 1 both leave it
     * off. The consent object passed to the builder is the same whatever value is stored.
     */
    public void passFlurryConsent(final Context context) {
        boolean optOut = ConsentSettings.getConsentFlurry() == 0 ? true : false;
        CaldeLinLogs.d(TAG, "passFlurryConsent consent=" + ConsentSettings.getConsentFlurry() + ", optOut=" + optOut);
        Map<String, String> iabVendorConsent = new HashMap<>();
        iabVendorConsent.put("IAB", "");
        new FlurryAgent.Builder()
                .withDataSaleOptOut(optOut)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(2)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .withConsent(new FlurryConsent(true, iabVendorConsent))
                .build(context, "YOUR_FLURRY_API_KEY");
    }

    public void passGoogleAdsConsent(final Context context) {
        CaldeLinLogs.d(TAG, "passGoogleAds, consent=" + ConsentSettings.getConsentGoogleAds());
    }

    /**
     * Switches Firebase Analytics collection based on the stored analytics value, not a
     * Crashlytics-specific one: on for any non-zero value, off for 0. Both branches call the
     * setter, so a later 0 turns collection back off.
     */
    public void initCrashlytics(final Context context) {
        CaldeLinLogs.d(TAG, "initCrashlytics, consent=" + ConsentSettings.getConsentAnalytics());
        if (ConsentSettings.getConsentAnalytics() != 0) {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
        }else {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
        }
    }


    /**
     * Starts the prompt instance only for a non-zero value. A 0 leaves any instance started
     * earlier in place.
     */
    public void initQualtrics(Context context) {
        CaldeLinLogs.d(TAG, "initQualtrics, consent=" + ConsentSettings.getConsentQualtrics());
        if (ConsentSettings.getConsentQualtrics() != 0) {
            QualtricsService.initPromptInstance(context);
        }
    }

    public void initBelsario(Application application) {
        CaldeLinLogs.d(TAG, "initBelsario, consent=" + ConsentSettings.getConsentBelsario());
        // Belsario starts and the flag is set only with consent; a 0 does not clear a flag already
        // set.
        if (ConsentSettings.getConsentBelsario() != 0) {
            BelsarioWrapper.INSTANCE.init(application);
            AppSettings.setBelsarioEnabled(true);
        }
    }

    /**
     * Starts Moat only for a non-zero value. A 0 leaves an already started SDK running, because
     * nothing here stops it.
     */
    public void initMoat(Application application) {
        CaldeLinLogs.d(TAG, "initMoat, consent=" + ConsentSettings.getConsentMoat());
        if (ConsentSettings.getConsentMoat() != 0) {
            com.moat.analytics.mobile.cbsi.MoatOptions options = new com.moat.analytics.mobile.cbsi.MoatOptions();
            //Disable SDK console logging
            options.loggingEnabled = false;
            //Enable automatic GMA interstitial tracking
            options.autoTrackGMAInterstitials = true;
            //Start the Moat SDK with the provided application object
            MoatAnalytics.getInstance().start(options, application);
        }
    }

    /**
     * Passes the stored consents on to Braze, Adobe, analytics, comScore and Qualtrics
    **/
    public void updatePassConsents(final Context context) {
        // Reapplies Braze, Adobe, Firebase Analytics, comScore and Qualtrics in that order, then
        // resets the last FMS check time to 0. Flurry, Moat and Belsario are left as they are.
        CaldeLinLogs.d(TAG, "updatePassConsents");

        // Braze
        if (ConsentSettings.getConsentBraze() == 0) {
            CaldeLinLogs.d(TAG, " -- braze : disableSdk getConsentBraze = CONSENT_NOT_GIVEN");
            Braze.disableSdk(context);
        } else {
            // ConsentReceiver only ever disables Braze. This branch also enables it for any
            // non-zero value, so it is the path that turns Braze back on after consent is given
            // again.
            CaldeLinLogs.d(TAG, " -- braze : enableSdk getConsentBraze = CONSENT_GIVEN");
            Braze.enableSdk(context);
        }
        // adobe and analytics
        passAdobeConsent();

        // crashlytics and analytics
        ConsentManager.getInstance().initCrashlytics(context);

        // pass comscore consent
        CaldeLinLogs.d("  -- update comScore tracking");
        ConsentManager.getInstance().passComscoreConsent();

        // qualtrics
        ConsentManager.getInstance().initQualtrics(context);

        // Reset the last FMS check time
        FrontDoorUtils.setLastFMSCheck(0);

    }

}

/*
 * Launch screen that settles privacy consent, sets up the analytics, messaging and ad SDKs, plays
 * a welcome animation, may ask for an app rating, and then hands off to the news screen with a
 * preloaded front-door feed. Control moves through chained callbacks: checkOneTrustConsent leads
 * to getAllVarations, whose handlers call initApp; initApp starts the animation, whose end
 * triggers rateAppCheck, which calls DeepLinkUtils.magicLink, and that lookup answers through
 * examineContent or processMagicLink. loadLatestNews fetches the feed, or reads it from the cache,
 * and passes it to AnimationStartCaldeLinActivity, which starts the target activities and finishes
 * this one. The flags isShowingConsentBanner, navigatedToRate and rateAppDialogPaused carry state
 * between these callbacks and the lifecycle methods. Device and feature state is written to static
 * fields of ConfigUtils for other screens to read.
 */
package com.obrirel.apps.caldelin;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;

import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.support.AppboyLogger;
import com.braze.Braze;
import com.braze.configuration.BrazeConfig;
import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.util.AdTrackingManager;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTEventListener;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;
import com.taboola.android.js.TaboolaJs;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.listener.ConsentManager;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.OptimizelyVariation;
import com.obrirel.apps.caldelin.util.BrandingInfoParser;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DeepLinkUtils;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.uvpplayer.UVPPlayerActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DeepLinkUtils.DeepLinkCallback so the magic-link lookup started in rateAppCheck can
 * report back through examineContent or processMagicLink. rateAppCheck stores this instance in
 * DeepLinkUtils.deepLinkCallback before any lookup starts.
 */
public class StartActivity extends AppCompatActivity implements DeepLinkUtils.DeepLinkCallback {
    private static final String TAG = StartActivity.class.getSimpleName();

    private final long sysStartTime = 0;

    /**
     * Views from activity_start. loadWelcomeAnimation makes the start layout and welcome image
     * visible. The spinner is shown during each network or consent wait and hidden when that
     * wait's callback arrives.
     */
    private RelativeLayout rlStartLayout;
    private ImageView ivWelcome;
    private ProgressBar progressSpinner;
    /**
     * Handed to MoatTrackingHelper.stopWebAdTracker when the activity stops.
     */
    private WebAdTracker webAdTracker;

    /**
     * Runs on every start, including the first one. It loads the news, with rateIt true, only
     * after the user has left for the store through the rating dialog. This is the only route to
     * the news after rating, because loadRealContent does nothing while navigatedToRate is set.
     */
    @Override
    protected void onStart() {
        CaldeLinLogs.d(TAG, "onStart, deeplinkSource=" + deeplinkSource + ", deeplinkPath=" + deeplinkPath);
        super.onStart();

        if(navigatedToRate) {
            CaldeLinLogs.d(TAG, "Done rating app. Now loadRealContent");
            // The section defaults to 1, the top section, which is the only one loadLatestNews
            // fetches from the network.
            int startSection = getIntent().getIntExtra("INTENT_START_SECTION", 1);
            loadLatestNews(ConfigUtils.isTablet(this), true, startSection);
        }
    }

    @Override
    protected void onStop() {
        MoatTrackingHelper.stopWebAdTracker(webAdTracker);
        super.onStop();
    }

    /**
     * Sets the layout, then splits on the launch source. A magic-link launch goes straight to
     * loadRealContent and skips consent, SDK setup, the welcome animation and the rate check. Any
     * other launch records the device metrics and starts the consent check, which drives the rest
     * of startup asynchronously.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        rlStartLayout = (RelativeLayout)findViewById(R.id.rlStartLayout);
        ivWelcome = (ImageView)findViewById(R.id.ivWelcome);
        progressSpinner = (ProgressBar)findViewById(R.id.progressSpinner);

        ConfigUtils.checkEnvironmentSettings(getApplicationContext());

        // Missing extras become empty strings. This keeps the equals checks here and in
        // onAnimationEnd, and the values passed to DeepLinkUtils.magicLink, from ever being null.
        deeplinkSource = getIntent().getStringExtra("INTENT_START_DEEPLINK_SOURCE");
        deeplinkPath = getIntent().getStringExtra("INTENT_START_DEEPLINK_PATH");
        if (deeplinkSource == null) deeplinkSource = "";
        if (deeplinkPath == null) deeplinkPath = "";

        if(deeplinkSource.equals("magiclink")) {
            loadRealContent(false);
        } else {
            // Phones are locked to portrait; tablets keep whatever orientation the system gives.
            if(!ConfigUtils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // The metrics are stored in static ConfigUtils fields, so every later reader sees the
            // values from this launch.
            ConfigUtils.deviceWidth = ConfigUtils.getDeviceWidth(this);
            ConfigUtils.deviceHeight = ConfigUtils.getDeviceHeight(this);
            ConfigUtils.deviceDpi = ConfigUtils.getDeviceDpi(this);
            // Pixel ratio is the density relative to the 160 dpi baseline, so 480 dpi gives 3.0
            // and 240 dpi gives 1.5. The float literal makes the division floating point, so 240
            // yields 1.5 rather than 1.
            ConfigUtils.deviceDpr = ConfigUtils.deviceDpi / 160.0f;
            ConfigUtils.deviceScreen = ConfigUtils.getDeviceScreen(this);

            EnvSettings.getAndroidId(this);

            CaldeLinLogs.d(TAG, "Screen size width=" + ConfigUtils.deviceWidth +
                    ", height=" + ConfigUtils.deviceHeight +
                    ", dpi="+ConfigUtils.deviceDpi + ", dpr=" + ConfigUtils.deviceDpr);

            if(ConfigUtils.isTablet(this)) {
                setTheme(R.style.TabletActionBarOverlayTheme);
            } else {
                setTheme(R.style.TranslucentActionBarOverlayTheme);
            }

            ConfigUtils.checkImageLoader(getApplicationContext());

            // hide ActionBar while the welcome animation shows
            if(getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            // This is the only entry into the consent, SDK and animation chain. onCreate returns
            // at once, and the rest of startup happens in callbacks.
            checkOneTrustConsent();
        }
    }

    /**
     * Reached only from the handlers in getAllVarations, so consent has already been handled and
     * the experiment variations have been requested before any SDK starts. The welcome animation
     * starts first, so it plays while the SDKs initialize; the end of that animation moves startup
     * on to the rate check. setAppInitFlag(true) is the last step.
     */
    private void initApp() {
        CaldeLinLogs.d(TAG, "initApp, enableBelsario=" + AppSettings.isBelsarioEnabled());

        Context applicationContext = getApplicationContext();

        // Marks the main screen as not yet created for this launch.
        CommonUtils.setMainActivityCreated(false);

        loadWelcomeAnimation();

        // onCreate also makes this call. It is repeated here with the application context,
        // alongside the branding parse.
        ConfigUtils.checkEnvironmentSettings(applicationContext);
        BrandingInfoParser.parseBrandingProperties(this);

        // The flyout and shows-door lookups are skipped when the device is offline, so offline
        // startup does not wait on them.
        if (NetworkService.isInternetAvailable(this)) {
            ConfigUtils.checkCBSNFlyout(applicationContext);
            ConfigUtils.getComponentShowsDoor(applicationContext);
        }

        // init Adobe Analytics SDK
        com.adobe.mobile.Config.setContext(applicationContext);

        // init other SDKs based on what user's consent
        initOneTrustWrappedSdks();

        // init Amazon Mobile Ads SDK
        AdvertiseHelper.initialiseAmazonAdSdk(applicationContext);

        // init Google Admobs Mobile Ads SDK
        MobileAds.initialize(applicationContext);
        // Ads from the Mobile Ads SDK start muted for the whole app.
        MobileAds.setAppMuted(true);

        // init Taboola Feed JS
        CaldeLinLogs.d("  -- Start Taboola Feed via JS");
        TaboolaJs.getInstance().init(applicationContext);

        CaldeLinLogs.d(TAG, "  -- Set original lat=" + AdTrackingManager.getLat());
        // The current limit-ad-tracking value is recorded as the last checked value, giving
        // FrontDoorUtils a starting point for this launch.
        FrontDoorUtils.setLastLatCheck(AdTrackingManager.getLat());

        // check front door feature flag
        FrontDoorUtils.featureFlagCheck();

        // The front-door feature-flag check and the fms check both run after the ad SDKs are set
        // up.
        FrontDoorUtils.fmsCheck(getApplicationContext());

        ConfigUtils.setAppInitFlag(true);
    }

    /**
     *  ======================= SDK Inits Based on consent by OneTrust ==========================
     */
    private void initOneTrustWrappedSdks() {

        //Init Braze SDK
        initializeBraze();

        // Braze is configured before the device id is fetched and before ConsentManager starts
        // Adobe, Crashlytics, Belsario, Qualtrics and Moat. comScore is set up in
        // ConfigureDefaultComScore from the stored comScore consent value. All of this runs after
        // consent handling, because initApp is reached only through getAllVarations.
        EnvSettings.getDeviceId(this);

        ConsentManager consentManager = ConsentManager.getInstance();

        //Init Adobe SDK
        consentManager.passAdobeConsent();

        //Init Crashlytics
        consentManager.initCrashlytics(this);

        //Init Comscore SDK
        ConfigureDefaultComScore();

        //Init Belsario SDK
        consentManager.initBelsario(getApplication());

        //Init Qualtrics SDK
        consentManager.initQualtrics(this);

        consentManager.initMoat(getApplication());
    }

    /**
     * Registers the Braze activity lifecycle callbacks once per process, except on Amazon builds.
     * It then builds the Braze configuration and enables or disables the SDK from the stored Braze
     * consent value.
     */
    private void initializeBraze() {
        CaldeLinLogs.d(TAG, "initializeBraze, consent=" + ConsentSettings.getConsentBraze());

        // The flag is static, so a recreated StartActivity does not register a second listener on
        // the Application.
        if(!ConfigUtils.isAmazon() && !brazeCallbacksRegistered) {
            brazeCallbacksRegistered = true;
            getApplication().registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener(true, true));
        }

        AppboyLogger.setLogLevel(AppSettings.getBrazeLogLevel());
        // Push deep links open with CaldeLinActivity placed beneath them in the back stack, and
        // Braze handles those links itself instead of leaving them to the app.
        BrazeConfig config = new BrazeConfig.Builder()
                .setApiKey(getString(R.string.com_appboy_api_key))
                .setIsFirebaseCloudMessagingRegistrationEnabled(true)
                .setFirebaseCloudMessagingSenderIdKey(getString(R.string.com_appboy_firebase_cloud_messaging_sender_id))
                .setAdmMessagingRegistrationEnabled(false)
                .setDefaultNotificationChannelName("Alerts")
                .setDefaultNotificationChannelDescription("Alerts for breaking news & live news events from CBS News")
                .setPushDeepLinkBackStackActivityEnabled(true)
                .setPushDeepLinkBackStackActivityClass(CaldeLinActivity.class)
                .setHandlePushDeepLinksAutomatically(true)
                .build();
        Braze.configure(this, config);

        CaldeLinLogs.d(TAG, "  -- Braze API KEY set");
        CaldeLinLogs.d(TAG, "  -- Braze FCM Sender ID " + getString(R.string.com_appboy_firebase_cloud_messaging_sender_id));

        // 0 means consent not given
        if( ConsentSettings.getConsentBraze() == 0) {
            CaldeLinLogs.d(TAG, " braze : disableSdk getConsentBraze = CONSENT_NOT_GIVEN");
            Braze.disableSdk(this);
        } else {
            CaldeLinLogs.d(TAG, " braze : enableSdk getConsentBraze = CONSENT_GIVEN");
            Braze.enableSdk(this);
        }

        CaldeLinLogs.d(TAG, "Appboy braze : userID = " + Braze.getInstance(this).getCurrentUser().getUserId());
    }

    /**
     * Static, so the value lasts across activity recreation within one process.
     */
    private static boolean brazeCallbacksRegistered = false;
    private final int CODE_ONE_TRUST_CONSENT = 1001;
    /**
     * True while the consent banner may be on screen. It is set before the SDK answers and again
     * in onShowBanner. It is cleared when the SDK reports that no banner is needed, or when the
     * user makes a banner or preference-center choice. onAnimationEnd skips the rate check while
     * it is true.
     */
    private boolean isShowingConsentBanner = false;
    /**
     * Startup order: consent is resolved here, then getAllVarations, then initApp and the welcome
     * animation. When the animation ends, rateAppCheck runs, then magicLink, processMagicLink,
     * loadLatestNews, and finally AnimationStartCaldeLinActivity.
     */
    private void checkOneTrustConsent() {
        CaldeLinLogs.d(TAG, "checkOneTrustConsent");
        // The spinner stays up until initOTSDKData answers through one of its callbacks.
        progressSpinner.setVisibility(View.VISIBLE);

        StartActivity thisActivity = StartActivity.this;

        // "thisContext" will never become leak
        Context thisContext = getApplicationContext();
        // Assume a banner until the SDK says otherwise, so an animation ending early cannot start
        // the rate check.
        isShowingConsentBanner = true;

        OTPublishersHeadlessSDK otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(thisContext);
        OTSdkParams otSdkParams = OTSdkParams.SdkParamsBuilder
                .newInstance().setAPIVersion("6.10.0").build();

        otPublishersHeadlessSDK.resetUpdatedConsent();
        // Initialization is asynchronous. On success with no banner needed, the stored consent
        // groups are applied and variations are fetched. If a banner is needed, startup waits for
        // a choice in the event listener below. On failure, startup continues without applying
        // consent groups.
        otPublishersHeadlessSDK.initOTSDKData("cdn.cookielaw.org", AppSettings.getOneTrustAppId(), "en", otSdkParams, new OTCallback() {
            @Override
            public void onSuccess(@NonNull OTResponse otSuccessResponse) {
                progressSpinner.setVisibility(View.GONE);
                String otData = otPublishersHeadlessSDK.getOTSDKData();
                CaldeLinLogs.d(TAG, "checkOneTrustConsent onSuccess, otData=" + otData);
                int isBannerShown = otPublishersHeadlessSDK.isBannerShown(thisContext);
                CaldeLinLogs.d(TAG, "  -- isBannerShown = " + isBannerShown +",  shouldShowBanner="+ otPublishersHeadlessSDK.shouldShowBanner());
                isShowingConsentBanner = false;

                // When the banner is shown, getAllVarations is not called here; the accept, reject
                // and confirm callbacks in the listener call it instead.
                if(otPublishersHeadlessSDK.shouldShowBanner()) {
                    otPublishersHeadlessSDK.showBannerUI((AppCompatActivity) thisActivity);
                } else {
                    ConsentSettings.setConsentStatusForGroups((AppCompatActivity) thisActivity);
                    getAllVarations();
                }
            }

            @Override
            public void onFailure(@NonNull OTResponse otErrorResponse) {
                progressSpinner.setVisibility(View.GONE);
                CaldeLinLogs.d(TAG, "checkOneTrustConsent onFailure:" + otErrorResponse.toString());
                // Consent groups are not written on this path, so later SDK setup uses whatever
                // ConsentSettings already holds.
                getAllVarations();
            }

        });

        // this listener is our way to know when:
        // the user has clicked on Accept All / Reject All / Confirm Choices
        // the banner/consent is no longer being displayed to the user
        otPublishersHeadlessSDK.addEventListener(new OTEventListener() {

            //banner flow listeners
            @Override
            public void onShowBanner() {
                // consent not obtained yet
                CaldeLinLogs.d(TAG, "onShowBanner"); //This method gets called when the Banner is showing
                // Set again here because onSuccess clears the flag just before calling
                // showBannerUI.
                isShowingConsentBanner = true;
            }

            @Override
            public void onHideBanner() {
                // Hiding the banner does not resume startup on its own; only the choice callbacks
                // do.
                CaldeLinLogs.d(TAG, "onHideBanner"); //This method gets called when the Banner is hidden
            }

            @Override
            public void onBannerClickedAcceptAll() {
                // Every final choice from the banner or preference center does the same three
                // things: clear the flag, store the group consent, and resume startup through
                // getAllVarations. Opening or closing a view without a choice leaves startup
                // waiting.
                CaldeLinLogs.d(TAG, "onBannerClickedAcceptAll");
                isShowingConsentBanner = false;
                ConsentSettings.setConsentStatusForGroups((AppCompatActivity) thisActivity);
                getAllVarations();
            }

            @Override
            public void onBannerClickedRejectAll() {
                CaldeLinLogs.d(TAG,"onBannerClickedRejectAll");
                /* User has rejected all and consent obtained */
                isShowingConsentBanner = false;
                ConsentSettings.setConsentStatusForGroups((AppCompatActivity) thisActivity);
                getAllVarations();
            }

            //preferenceCenter flow listeners
            @Override
            public void onShowPreferenceCenter() {
                //This method gets called when the Preference Center is showing
                CaldeLinLogs.d(TAG,"onShowPreferenceCenter");
            }

            @Override
            public void onHidePreferenceCenter() {
                CaldeLinLogs.d(TAG,"onHidePreferenceCenter");
                //This method gets called when the Preference Center is hidden
            }

            @Override
            public void onPreferenceCenterAcceptAll() {
                // A preference-center choice resumes startup the same way the banner buttons do.
                CaldeLinLogs.d(TAG,"onPreferenceCenterAcceptAll");
                isShowingConsentBanner = false;
                ConsentSettings.setConsentStatusForGroups((AppCompatActivity) thisActivity);
                getAllVarations();
            }

            @Override
            public void onPreferenceCenterRejectAll() {
                CaldeLinLogs.d(TAG,"onPreferenceCenterRejectAll");
                isShowingConsentBanner = false;
                ConsentSettings.setConsentStatusForGroups((AppCompatActivity) thisActivity);
                getAllVarations();
            }

            @Override
            public void onPreferenceCenterConfirmChoices() {
                CaldeLinLogs.d(TAG,"onPreferenceCenterConfirmChoices");
                isShowingConsentBanner = false;
                ConsentSettings.setConsentStatusForGroups((AppCompatActivity) thisActivity);
                getAllVarations();
            }

            // vendor list flow listeners
            @Override
            public void onShowVendorList() {
                CaldeLinLogs.d(TAG,"onShowVendorList");
                //This method gets called when the VendorList Center is showing
            }

            @Override
            public void onHideVendorList() {
                CaldeLinLogs.d(TAG,"onHideVendorList");
                //This method gets called when the VendorList Center is hidden
            }

            @Override
            public void onVendorConfirmChoices() {
                // Confirming vendor choices neither stores consent nor resumes startup.
                CaldeLinLogs.d(TAG,"onVendorConfirmChoices");
                //This method gets called when the Vendor choices are confirmed

            }
            //Vendor list flow listeners
            @Override
            public void onVendorListVendorConsentChanged(String vendorId, int status) {
                // Changes to a single vendor or purpose are only logged. The consent for each
                // group is read in full later, when a final choice calls
                // setConsentStatusForGroups.
                CaldeLinLogs.d(TAG,"onVendorListVendorConsentChanged");
                //This method gets called when the Vendor's Consent is changed
            }
            @Override
            public void onVendorListVendorLegitimateInterestChanged(String vendorId, int status) {
                CaldeLinLogs.d(TAG,"onVendorListVendorLegitimateInterestChanged");
            }

            @Override
            public void onPreferenceCenterPurposeConsentChanged(String purposeId, int status) {
                CaldeLinLogs.d(TAG,"onPreferenceCenterPurposeConsentChanged");
                //This method gets called when the Purpose's Consent is changed
            }

            @Override
            public void onPreferenceCenterPurposeLegitimateInterestChanged(String purposeId, int status) {
                CaldeLinLogs.d(TAG,"onPreferenceCenterPurposeLegitimateInterestChanged");
                //This method gets called when the Purpose's Legitimate Interest is changed

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground state is reported to CBSApplication on each resume, and background state on
        // each pause.
        CBSApplication.setForeground();
        // Shows the rating dialog again only if onPause dismissed it. The flag keeps a dialog from
        // appearing when none was open.
        if(rateAppDialogPaused) {
            rateAppDialogPaused = false;
            rateAppDialog.show();
        }
    }

    @Override
	protected void onPause() {
        super.onPause();

        // The dialog is dismissed while the activity is paused, and the flag records that it must
        // return on resume. The same AlertDialog object is shown again.
        if(rateAppDialog != null && rateAppDialog.isShowing()) {
            rateAppDialog.dismiss();
            rateAppDialogPaused = true;
        }

		CBSApplication.setBackground();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the experiment variations for this visitor and device type. A parse error, a
     * non-array reply and both failure variants all still call initApp, so startup continues
     * without variations rather than stopping.
     */
    protected void getAllVarations() {
        // The analytics context is set here before the marketing cloud id is read, because
        // initApp, which also sets it, has not run yet.
        Config.setContext(getApplicationContext());

        final boolean isTablet = ConfigUtils.isTablet(this);

        String marketingCloudId = Visitor.getMarketingCloudId();
        CaldeLinLogs.d(TAG, "marketingCloudId=" + marketingCloudId);

        progressSpinner.setVisibility(View.VISIBLE);
        // Records the current time as the last feature check, before the request goes out.
        ConfigUtils.setLastFeatureCheckPoint(System.currentTimeMillis());

        CaldeLinRestClient.getAllVarations(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray res) {
                if (res != null) {
                    try {
                        // The variation list is stored first, because the front-door variation is
                        // then chosen from that list for the current form factor.
                        ConfigUtils.setOptimizelyVariationList(OptimizelyVariation.fromJson(res));
                        ConfigUtils.checkAndSetOptimizelyFrontDoorVariation(isTablet);
                        initApp();
                    } catch (JSONException e) {
                        CaldeLinLogs.e(TAG,"getAllVariations parse error: "+e.getMessage(),e);
                        initApp();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                CaldeLinLogs.e(TAG,"getAllVariations does not return an array");
                initApp();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                CaldeLinLogs.e(TAG,"getAllVariations failed statusCode="+statusCode+", error="+((e == null)? "null":e.getMessage())+
                        "string response="+response);
                initApp();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject jsonResponse) {
                CaldeLinLogs.e(TAG,"getAllVarations failed statusCode="+statusCode+", error="+((e == null)?"null":e.getMessage())+
                        "json response="+((jsonResponse != null)?jsonResponse.toString():"null"));
                initApp();
            }

        }, marketingCloudId, isTablet);
    }

	/**
	 * Gets the front-door feed and hands it to AnimationStartCaldeLinActivity. It tries the
	 * network first and falls back to the file cache named Frontdoor. When offline, the cache is
	 * read directly. A start section other than 1 skips the feed entirely. If neither source gives
	 * a parsed list, a toast is shown and this activity stays open with no further step.
	 */
	protected void loadLatestNews(final boolean isTablet, final boolean rateIt, int startSection) {
        CaldeLinLogs.d(TAG, "loadLatestNews, startSection="+startSection);

        if (!NetworkService.isInternetAvailable(this)) {
            Toast.makeText(this, "The internet connection appears to be offline, trying to load latest news from cache", Toast.LENGTH_SHORT).show();

            JSONObject jo = FileUtils.readNewsObjects(this, "Frontdoor");

            if (jo != null) {
                ArrayList<Component> componentList = CaldeLinFeedParser.parseFrontDoorFeed(jo, isTablet);
                if (componentList != null) {
                    AnimationStartCaldeLinActivity(componentList, rateIt);
                } else {
                    Toast.makeText(this, "But the data cache is empty", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Not able to load latest news data from cache", Toast.LENGTH_LONG).show();
            }
            return;
        }

        // sections other than the top one start without a preloaded list
        if(startSection != 1) {
            // The news screen then receives null as INTENT_START_NEWS_LIST.
            AnimationStartCaldeLinActivity(null, rateIt);
            return;
        }

        progressSpinner.setVisibility(View.VISIBLE);

        CaldeLinRestClient.getFrontDoor(new JsonHttpResponseHandler() {

            // Shared by the success handler and getFeedFromCache; each parse replaces it.
            ArrayList<Component> componentList;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject joFrontDoorFeed) {
                progressSpinner.setVisibility(View.GONE);
                if (ConfigUtils.getDma() == null) {
                    // DMA is not yet initialized from parsing branding properties data
                    // Check DMA from the refresh api response headers
                    ConfigUtils.getDMAFromHeader(headers);
                    // This runs only when the DMA was missing before this response. The Braze
                    // attribute is sent after the header lookup has had its chance to set the DMA.
                    ConfigUtils.sendBrazeAttribute(getApplicationContext());
                }

                componentList = CaldeLinFeedParser.parseFrontDoorFeed(joFrontDoorFeed, isTablet);

                if (componentList != null) {
                    // A reply that fails to parse is not cached, so the last good copy stays
                    // available to the offline and failure paths. The write runs asynchronously
                    // while the handoff goes ahead.
                    FileUtils.asyncWriteCache(StartActivity.this, "Frontdoor", joFrontDoorFeed);
                    AnimationStartCaldeLinActivity(componentList, rateIt);
                } else {
                    Toast.makeText(StartActivity.this, "Not able to load latest news data", Toast.LENGTH_LONG).show();
                }
            }

            // Both failure variants hide the spinner and fall back to the cached feed.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                CaldeLinLogs.d("Query failed on front door api: " + response);
                progressSpinner.setVisibility(View.GONE);
                getFeedFromCache();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                CaldeLinLogs.d("Query failed on front door api: " + e.getMessage() + ", statusCode="+statusCode);
                progressSpinner.setVisibility(View.GONE);
                getFeedFromCache();
            }

            // Same cache path as the offline branch of loadLatestNews, used here after a network
            // error.
            private void getFeedFromCache() {
                progressSpinner.setVisibility(View.GONE);
                Toast.makeText(StartActivity.this, "Network error, trying to load latest news from cache", Toast.LENGTH_SHORT).show();

                JSONObject jo = FileUtils.readNewsObjects(StartActivity.this, "Frontdoor");

                if (jo != null) {
                    componentList = CaldeLinFeedParser.parseFrontDoorFeed(jo, isTablet);
                    if (componentList != null) {
                        AnimationStartCaldeLinActivity(componentList, rateIt);
                    } else {
                        Toast.makeText(StartActivity.this, "But the data cache is empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(StartActivity.this, "Not able to load latest news data", Toast.LENGTH_LONG).show();
                }
            }

        }, 0, 0, this);
    }

    /**
     * Reads the launch extras to decide which screens to open. After a 100 ms delay it starts them
     * and finishes this activity with a slide transition. Without extras, the defaults are screen
     * 1, tab 1 and no section URL; with extras, each missing key falls back to those same
     * defaults.
     */
    private void AnimationStartCaldeLinActivity(final ArrayList<?> startingList, final boolean rateIt) {
        int updateStartActivity;
        int startTab;
        String updateTopicUrl;

        final Bundle extraBundle = getIntent().getExtras();
        if (extraBundle == null) {
            CaldeLinLogs.d(TAG, "AnimationStartCaldeLinActivity start clean");
            updateStartActivity = 1;
            startTab = 1;
            updateTopicUrl = null;
        } else {
            updateStartActivity = extraBundle.getInt("INTENT_START_ACTIVITY", 1);
            startTab = extraBundle.getInt("INTENT_START_TAB", 1);
            updateTopicUrl = extraBundle.getString("INTENT_START_SECTION_URL", null);
            CaldeLinLogs.d(TAG, "AnimationStartCaldeLinActivity start with extra parameters tab=" + startTab
                    + ", section url=" + updateTopicUrl);
        }

        // Final copies so the Runnable below can capture them.
        final int startActivity = updateStartActivity;
        final int tab = startTab;
        final String topicUrl = updateTopicUrl;
        // A Handler made with no arguments uses the looper of the calling thread. The 100 ms delay
        // moves the launch past the current callback.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                CaldeLinLogs.d(TAG, "AnimationStartCaldeLinActivity run  updateStartActivity=" + startActivity);
                Intent intent = new Intent(StartActivity.this, CaldeLinActivity.class);
                // startingList may be null, as on the path for sections other than the top one.
                intent.putExtra("INTENT_START_NEWS_LIST", startingList);

                intent.putExtra("INTENT_START_TAB", tab);
                intent.putExtra("INTENT_START_CONTENT_TYPE", "door");
                intent.putExtra("INTENT_START_SECTION_URL", topicUrl);

                // INTENT_START_ACTIVITY picks the screen: 1 opens CaldeLinActivity alone, 2 to 6
                // open a target on top of it, so Back from the target lands on the news screen.
                // Any other value starts nothing, yet this activity still finishes below.
                switch (startActivity) {
                    case 1:
                        // start CaldeLinActivity only
                        if(extraBundle != null) intent.putExtras(extraBundle);

                        // Only in this case are the original extras copied onto the news intent.
                        // putExtras runs after the explicit putExtra calls, so a bundle entry with
                        // the same key replaces them.
                        startActivity(intent);
                        break;
                    case 2:
                        // Cases 2 to 6 differ only in the target class. Each target gets the
                        // original extras, while the news intent beneath it keeps only the keys
                        // set above.
                        Intent intent_Article = new Intent(StartActivity.this, ArticleActivity.class);
                        if(extraBundle != null) intent_Article.putExtras(extraBundle);

                        // create the new task stack for backward navigation
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(StartActivity.this);
                        // Adds the back stack for the Intent
                        stackBuilder.addParentStack(StartActivity.this);
                        // Adds the Intents that will be visible if the user navigates up
                        stackBuilder.addNextIntent(intent);
                        stackBuilder.addNextIntent(intent_Article);
                        // Starts the activities
                        stackBuilder.startActivities();
                        break;
                    case 3:
                        Intent intent_Gallery = new Intent(StartActivity.this, GallerySlideActivity.class);
                        if(extraBundle != null) intent_Gallery.putExtras(extraBundle);

                        // create the new task stack for backward navigation
                        TaskStackBuilder stackBuilder_Gallery = TaskStackBuilder.create(StartActivity.this);
                        stackBuilder_Gallery.addParentStack(StartActivity.this);
                        stackBuilder_Gallery.addNextIntent(intent);
                        stackBuilder_Gallery.addNextIntent(intent_Gallery);
                        stackBuilder_Gallery.startActivities();
                        break;
                    case 4:
                        Intent intent_Gallery_tab = new Intent(StartActivity.this, GallerySlideActivity_Tab.class);
                        if(extraBundle != null) intent_Gallery_tab.putExtras(extraBundle);

                        // create the new task stack for backward navigation
                        TaskStackBuilder stackBuilder_Gallerytab = TaskStackBuilder.create(StartActivity.this);
                        stackBuilder_Gallerytab.addParentStack(StartActivity.this);
                        stackBuilder_Gallerytab.addNextIntent(intent);
                        stackBuilder_Gallerytab.addNextIntent(intent_Gallery_tab);
                        stackBuilder_Gallerytab.startActivities();
                        break;
                    case 5:
                        Intent intent_Video = new Intent(StartActivity.this, UVPPlayerActivity.class);
                        if (extraBundle != null) intent_Video.putExtras(extraBundle);

                        // create the new task stack for backward navigation
                        TaskStackBuilder stackBuilder_Video = TaskStackBuilder.create(StartActivity.this);
                        stackBuilder_Video.addParentStack(StartActivity.this);
                        stackBuilder_Video.addNextIntent(intent);
                        stackBuilder_Video.addNextIntent(intent_Video);
                        stackBuilder_Video.startActivities();
                        break;

                    case 6:
                        Intent intent_Browser = new Intent(StartActivity.this, CustomTabsActivity.class);
                        if(extraBundle != null) intent_Browser.putExtras(extraBundle);

                        TaskStackBuilder stackBuilder_Browser = TaskStackBuilder.create(StartActivity.this);
                        stackBuilder_Browser.addParentStack(StartActivity.this);
                        stackBuilder_Browser.addNextIntent(intent);
                        stackBuilder_Browser.addNextIntent(intent_Browser);
                        // Starts the activities
                        stackBuilder_Browser.startActivities();
                        break;
                }
                // The transition applies to the activities just started. finish removes this
                // screen, so Back cannot return to it.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            }
        }, 100);
    }

    /**
     * Kept in a field so onPause can dismiss it and onResume can show it again.
     */
    private AlertDialog rateAppDialog;
    private boolean rateAppDialogPaused = false;

    /**
     * Counts visits for each app version in the default shared preferences and shows the rating
     * prompt on the 3rd and 14th visit. Every other path, and both dialog buttons, go on to
     * DeepLinkUtils.magicLink, whose callback leads to the news or to the linked content.
     */
    private void rateAppCheck() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Used only if the package lookup fails, in which case visits are counted under this key
        // instead.
        int appVersionCode = 79;

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The key includes the version code, so each new version starts counting from 0, the
        // default for a missing key.
        String VISITS_KEY = "VISITS_" + appVersionCode;

        boolean appRated = prefs.getBoolean("APP_RATED", false);
        CaldeLinLogs.d(TAG, "App rated=" + appRated);
        // Registered before any magicLink call, so the lookup's callback reaches this activity.
        DeepLinkUtils.deepLinkCallback = this;

        // Once the app is rated, the visit count is no longer touched and no dialog appears again.
        if (appRated == true) {
            CaldeLinLogs.d(TAG, "No querying rateCheck");
            progressSpinner.setVisibility(View.VISIBLE);
            DeepLinkUtils.magicLink(this, deeplinkSource, deeplinkPath, false);
        } else {
            int runTimes = prefs.getInt(VISITS_KEY, 0);
            CaldeLinLogs.d(TAG, "App visited=" + runTimes);
            runTimes++;
            // Trace: a stored 0 becomes 1 and a stored 1 becomes 2, both saved without a prompt. A
            // stored 2 becomes 3 and shows the dialog. A stored 13 becomes 14 and shows it a
            // second time.
            if (runTimes < 3) {
                // DO no check rating poll on first 2 visits.
                prefsEditor.putInt(VISITS_KEY, runTimes);
                prefsEditor.apply();
                DeepLinkUtils.magicLink(this, deeplinkSource, deeplinkPath, false);
            } else if (runTimes == 3 || runTimes == 14) {
                // Visit 3rd time or 14th times
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled, so startup continues only through one of its two
                // buttons.
                builder.setMessage(getString(R.string.msg_rate_cbsn_app))
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, id) -> {
                            dialog.cancel();
                            // The rating is saved as soon as Yes is tapped, before the store
                            // opens, so the prompt does not come back even if the store cannot be
                            // reached.
                            prefsEditor.putBoolean("APP_RATED", true);
                            prefsEditor.apply();
                            progressSpinner.setVisibility(View.VISIBLE);
                            DeepLinkUtils.magicLink(this, deeplinkSource, deeplinkPath, true);

                            try {
                                // Set before leaving, so loadRealContent does nothing from here on
                                // and onStart loads the news when the user comes back.
                                navigatedToRate = true;
                                startActivity(toRateApp());
                            } catch (ActivityNotFoundException anfe) {
                                // When no app handles the store scheme, the store page is opened
                                // as a web link instead. Amazon builds point to the Amazon store
                                // page.
                                if (ConfigUtils.isAmazon()) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName())));
                                } else {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obrirel.apps.caldelin&hl=en")));
                                }
                            }
                        })
                        .setNegativeButton("No, Thanks", (dialog, id) -> {
                            dialog.cancel();
                            progressSpinner.setVisibility(View.VISIBLE);
                            DeepLinkUtils.magicLink(this, deeplinkSource, deeplinkPath, false);
                        });
                // The count is saved when the dialog is shown, so the next visit moves past 3 or
                // 14 whichever button is tapped.
                prefsEditor.putInt(VISITS_KEY, runTimes);
                prefsEditor.apply();

                rateAppDialog = builder.create();
                rateAppDialog.show();

            } else {
                // Values above 15 are written back as 15, so a stored 15 reads as 16 and is saved
                // as 15 again. The counter settles there, and the prompts at 3 and 14 do not
                // return for this version.
                prefsEditor.putInt(VISITS_KEY, runTimes > 15 ? 15 : runTimes);
                prefsEditor.apply();
                progressSpinner.setVisibility(View.VISIBLE);
                DeepLinkUtils.magicLink(this, deeplinkSource, deeplinkPath, false);
            }
        }
    }

    private boolean navigatedToRate = false;
    /**
     * Builds a view intent for the device's app store from this package name. The store opens in a
     * new task of its own, and NO_HISTORY keeps it out of the back stack once the user leaves it.
     */
    private Intent toRateApp(){
        Uri uri;
        if (ConfigUtils.isAmazon()) {
            uri = Uri.parse("amzn://apps/android?p=" + getPackageName());
        } else {
            uri = Uri.parse("market://details?id=" + getPackageName());
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return goToMarket;
    }

    /**
     * Set from the launch intent in onCreate and passed to every magicLink call.
     */
    private String deeplinkSource = "";
    private String deeplinkPath = "";
    @Override
    public void examineContent(String contentType, String slug, String url, String originalUrl) {
        CaldeLinLogs.d(TAG, "examineContent contentType="+contentType+", slug="+slug+", url="+originalUrl);
        progressSpinner.setVisibility(View.GONE);
        DeepLinkUtils.redirectDeeplink(this, contentType, slug, originalUrl, "magiclink");
    }

    @Override
    public void processMagicLink(boolean toRateApp) {
        loadRealContent(toRateApp);
    }

    /**
     * Does nothing while navigatedToRate is set, leaving the news load to onStart after the store
     * visit. Otherwise it loads the section named by INTENT_START_SECTION, which defaults to 1.
     */
    private void loadRealContent(boolean rateIt) {
        if(!navigatedToRate) {
            CaldeLinLogs.d(TAG, "loadRealContent");
            int startSection = getIntent().getIntExtra("INTENT_START_SECTION", 1);
            loadLatestNews(ConfigUtils.isTablet(this), rateIt, startSection);
        }
    }

    /**
     * Fades in the welcome image. The end of this animation, not a timer, moves startup from SDK
     * setup on to the rate check or to the offline news load.
     */
    private void loadWelcomeAnimation() {
        CaldeLinLogs.d(TAG, "loadWelcomeAnimation");

        rlStartLayout.setVisibility(View.VISIBLE);
        final Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fadein);

        ivWelcome.startAnimation(animationFadeIn);
        ivWelcome.setVisibility(View.VISIBLE);

        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // While a consent banner is still marked as showing, or on a magic-link launch, this
            // handler calls nothing.
            @Override
            public void onAnimationEnd(Animation animation) {
                // once the welcome animation ends, run the rate check
                if(NetworkService.isInternetAvailable(StartActivity.this)) {
                    // The rate check runs only when online, with no consent banner showing, and
                    // for launches not from a magic link. Offline, the news load runs directly
                    // and falls back to the cache.
                    if(!isShowingConsentBanner) {
                        if(!deeplinkSource.equals("magiclink")){
                            rateAppCheck();
                        }
                    }
                } else {
                    loadRealContent(false);
                }
            }

        });
    }

    /**
     * Builds the persistent labels that comScore sends with its measurements, configures the
     * publisher client, and starts comScore with the application context.
     */
    void ConfigureDefaultComScore() {
        HashMap<String, String> label_list = new HashMap<>();
        label_list.put("ns_ap_an", AppSettings.COMSCORE_APP_NAME);
        label_list.put("c1", "19");
        label_list.put("c2", "COMSCORE_PUBLISHER_ID");
        label_list.put("c3", AppSettings.COMSCORE_APP_NAME);

        // set comscore consent
        String consent = ConsentSettings.getConsentComscore() == -1? "" : (""+ConsentSettings.getConsentComscore());
        // The stored comScore consent is sent as text: -1 maps to an empty string, and any other
        // value becomes its decimal form, so 1 is sent as "1" and 0 as "0".
        label_list.put("cs_ucfr", consent);

        CaldeLinLogs.d(TAG, "ConfigureDefaultComScore label=" + label_list.toString());

        PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                .publisherId("COMSCORE_PUBLISHER_ID")
                .secureTransmission(true).persistentLabels(label_list).build();

        // Usage-property updates, keep-alive measurement and the publisher client are all
        // configured before Analytics.start, which runs last.
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(20500);
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateInterval(300);
        Analytics.getConfiguration().setKeepAliveMeasurementEnabled(true);
        Analytics.getConfiguration().addClient(myPublisherConfig);
        Analytics.start(getApplicationContext());
    }
}

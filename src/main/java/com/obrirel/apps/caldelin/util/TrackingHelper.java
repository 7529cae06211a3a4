/*
 * Builds key-value context maps and sends them through the Adobe Mobile library as page-state hits
 * (Analytics.trackState) or action hits (Analytics.trackAction), and drives the Adobe lifecycle
 * session and a one-time Kochava tracker setup. Most public tracking methods start from
 * initStateContextData or initActionContextData, which layer screen fields on top of
 * initGeneralContextData. They then add article, topic, pod or extra keys through the add helpers
 * before sending. Static state is shared across calls: the braze fields written by
 * setBrazeArguments and reset by clearBrazeArguments, sCurrentPageType updated by both screen
 * builders, and the isKochavaConfigured flag checked by the two start methods.
 */
package com.obrirel.apps.caldelin.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kochava.base.Tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class TrackingHelper {
    private final static String TAG = TrackingHelper.class.getSimpleName();

    /**
     * Each constant is a key in the context map; the string value, not the constant's name, is
     * what reaches Analytics.
     */
    private static final String SITE_CODE = "siteCode";
    private static final String SITE_TYPE = "siteType";
    private static final String SITE_EDITION = "siteEdition";
    private static final String SITE_PRIMARY_RSID = "sitePrimaryRsid";
    private static final String SITE_SECTION = "siteSection";
    private static final String BRAND_PLATFORM_ID = "brandPlatformId";

    private static final String USER_TYPE = "userType";
    private static final String USER_STATE = "userState";
    private static final String DEVICE_ID = "deviceId";
    private static final String ANDROID_ID = "androidId";
    private static final String PAGE_VIEW_GUID = "pageViewGuid";
    private static final String BRAZE_ID = "brazeId";
    private static final String BRAZE_SEGMENT_ID = "brazeSegmentId";
    private static final String BRAZE_SEGMENT_NAME = "brazeSegmentName";
    private static final String BRAZE_CAMPAIGN_ID = "brazeCampaignId";
    private static final String BRAZE_CAMPAIGN_NAME = "brazeCampaignName";
    /**
     * This key is the same "deepLink" string that pushNotificationOpenAction writes directly, so
     * whichever put runs last decides the value.
     */
    private static final String BRAZE_DEEPLINK = "deepLink";
    private static final String BRAZE_CAMPAINGN_DRIVER = "campaignDriver";

    /**
     * These keys are public so code outside the class can use the same strings, for instance to
     * read the map that newsStoryState returns.
     */
    public static final String SITE_HIER = "siteHier";
    public static final String SCREEN_NAME = "screenName";
    public static final String PAGE_TYPE = "pageType";

    // for action tracking
    public static final String ARTICLE_ID = "articleId";
    public static final String ARTICLE_TYPE = "articleType";
    public static final String ARTICLE_TITLE = "articleTitle";
    public static final String TOPIC_PRIMARY_ID = "topicPrimaryId";
    public static final String TOPIC_PRIMARY_NAME = "topicPrimaryName";

    private static final String ARTICLE_PRIMARY_AUTHOR_ID = "articlePrimaryAuthorId";
    private static final String ARTICLE_PRIMARY_AUTHOR_NAME = "articlePrimaryAuthorName";
    private static final String COLLECTION_ID = "collectionId";
    private static final String COLLECTION_NAME = "collectionName";

    private static final String CLICK_TEXT = "clickText";
    private static final String POD_TEXT = "podText";
    private static final String POD_SECTION = "podSection";
    private static final String POD_TITLE = "podTitle";
    private static final String POD_TYPE = "podType";
    private static final String POD_POSITION = "podPosition";
    private static final String PHOTO_EVENT_VIEW = "photoEventView";
    private static final String SOCIAL_SHARE_TYPE = "socialShareType";
    private static final String SEARCH_TERM = "searchTerm";
    private static final String SEARCH_EVENT_VIEW = "searchEventSearch";

    private static final String PODCAST_TITLE = "podcastTitle";
    private static final String PODCAST_EPISODE_TITLE = "podcastEpisodeTitle";

    /**
     * The braze fields are static and outlive any single screen. setBrazeArguments writes them and
     * clearBrazeArguments nulls them. The two screen builders, pushNotificationOpenAction and
     * addBrazeInfoToLink read them.
     */
    private static String brazeId;
    private static String brazeSegmentId;
    private static String brazeSegmentName;
    private static String brazeCampaignId;
    private static String brazeCampaignName;
    /**
     * Taken from the ftag argument of setBrazeArguments. It is sent as campaignDriver in context
     * data and as brazeCampaignDriver in links.
     */
    private static String brazeCid; // ftag

	/**
	 * Becomes true only after Tracker.configure has run with consent. While it is false, each
	 * start method calls configureKochava again.
	 */
	private static boolean isKochavaConfigured = false;

    /**
     * Init context data which is required to send for every tracking call.
     */
    private static HashMap<String, Object> initGeneralContextData() {
        HashMap<String, Object> contextData = new HashMap<>();

        // These five site keys carry the same fixed values on every hit built from this map.
        contextData.put(SITE_CODE, "caldelin");
        contextData.put(SITE_TYPE, "native app");
        contextData.put(SITE_EDITION, "us");
        contextData.put(SITE_PRIMARY_RSID, "cbsicbsnewsapp");
        contextData.put(BRAND_PLATFORM_ID, "caldelin_app_and");

        // Any consent value other than 0 counts as given. With 0, neither deviceId nor androidId
        // enters the map.
        if(ConsentSettings.getConsentAam() != 0) {
            contextData.put(DEVICE_ID, EnvSettings.deviceId);
            contextData.put(ANDROID_ID, EnvSettings.androidId);
        }

        // User state and type are fixed strings; no code here changes them.
        contextData.put(USER_STATE, "not authenticated");
        contextData.put(USER_TYPE, "anon");

        // The optimizelyExp entry is added only when ConfigUtils returns non-null keys; otherwise
        // the key is absent.
        String testKeys = ConfigUtils.getOptimizelyTrackingKeys();
        if (testKeys != null) {
            contextData.put("optimizelyExp", ConfigUtils.getOptimizelyTrackingKeys());
        }

        return contextData;
    }

    /**
     * Holds the page type of the most recently built screen, or the value from setCurrentPageType.
     * It stays null until either runs.
     */
    private static String sCurrentPageType;

    /**
     * Init context data for state tracking.
     */
    private static HashMap<String, Object> initStateContextData(String screenName, String siteSection, String siteHier, String pageType) {
        CaldeLinLogs.d(TAG, "initStateContextData pageatype = " +pageType );
        // Starts from the shared site, consent and experiment fields, then adds the four screen
        // fields, so every state hit carries both sets.
        HashMap<String, Object> contextData = initGeneralContextData();

        contextData.put(SCREEN_NAME, screenName);
        contextData.put(SITE_SECTION, siteSection);
        contextData.put(SITE_HIER, siteHier);
        contextData.put(PAGE_TYPE, pageType);
        // Recording the page type here makes getCurrentPageType report the screen last tracked,
        // whether by a state or an action builder.
        sCurrentPageType = pageType;
        // A fresh random UUID per call gives each state hit its own pageViewGuid, even two hits
        // for the same screen. The action builder adds no GUID.
        UUID uuid = UUID.randomUUID();
        if (uuid != null && uuid.toString().length() != 0) {
            contextData.put(PAGE_VIEW_GUID, uuid.toString());
        }

        // add the braze info if exists
        if ((brazeId != null) || (brazeCid != null)) {
            // Braze data is merged when either the id or the campaign driver is set; the helper
            // then checks each one separately.
            addBrazeContextData(contextData, brazeId, brazeSegmentId, brazeSegmentName, brazeCampaignId, brazeCampaignName, brazeCid);
        }

        return contextData;
    }

    private static void addBrazeContextData(HashMap<String, Object> contextData, String brazeId, String segmentId, String segmentName,
                                            String campaignId, String campaignName, String cid) {
        // Once an id is present, the segment and campaign entries are written even when their
        // values are null. Without an id, none of them are added.
        if (brazeId != null) {
            contextData.put(BRAZE_ID, brazeId);
            contextData.put(BRAZE_SEGMENT_ID, segmentId);
            contextData.put(BRAZE_SEGMENT_NAME, segmentName);
            contextData.put(BRAZE_CAMPAIGN_ID, campaignId);
            contextData.put(BRAZE_CAMPAIGN_NAME, campaignName);
            // For example, campaign name "Spring" yields deepLink
            // "Spring|braze|push_notification|open".
            contextData.put(BRAZE_DEEPLINK, campaignName + "|braze|push_notification|open");
        }
        // The campaign driver is independent of the id, so a cid alone still produces
        // campaignDriver.
        if (cid != null) {
            contextData.put(BRAZE_CAMPAINGN_DRIVER, cid);
        }
    }

    /**
     * Init action context data
     */
    private static HashMap<String, Object> initActionContextData(String screenName, String siteSection, String siteHier, String pageType) {
        // Same screen fields and braze merge as initStateContextData, but with no pageViewGuid, so
        // action hits built here are not tied to a page-view id.
        HashMap<String, Object> contextData = initGeneralContextData();

        contextData.put(SCREEN_NAME, screenName);
        contextData.put(SITE_SECTION, siteSection);
        contextData.put(SITE_HIER, siteHier);
        contextData.put(PAGE_TYPE, pageType);
        sCurrentPageType = pageType;
        // add the braze info if exists
        if ((brazeId != null) || (brazeCid != null)) {
            addBrazeContextData(contextData, brazeId, brazeSegmentId, brazeSegmentName, brazeCampaignId, brazeCampaignName, brazeCid);
        }

        return contextData;
    }

    private static void addArticleContextData(HashMap<String, Object> contextData, String articleId, String articleType, String articleTitle,
                                              String articlePrimaryAuthorId, String articlePrimaryAuthorName) {
        // Id, type and title are always put, even as null values, which HashMap allows. The two
        // author fields are put only when non-null.
        contextData.put(ARTICLE_ID, articleId);
        contextData.put(ARTICLE_TYPE, articleType);
        contextData.put(ARTICLE_TITLE, articleTitle);
        if (articlePrimaryAuthorId != null) {
            contextData.put(ARTICLE_PRIMARY_AUTHOR_ID, articlePrimaryAuthorId);
        }
        if (articlePrimaryAuthorName != null) {
            contextData.put(ARTICLE_PRIMARY_AUTHOR_NAME, articlePrimaryAuthorName);
        }
    }

    private static void addPodContextData(HashMap<String, Object> contextData, String podType, String podSection, int podPosition, String podTitle) {
        contextData.put(POD_TYPE, podType);
        contextData.put(POD_SECTION, podSection);
        // podPosition is autoboxed to an Integer; the other pod fields are strings and may be
        // null.
        contextData.put(POD_POSITION, podPosition);
        contextData.put(POD_TITLE, podTitle);
    }

    private static void addTopicContextData(HashMap<String, Object> contextData, String topicPrimaryId, String topicPrimaryName, String collectionId, String collectionName) {
        // Each of the four topic and collection fields is added only when non-null, so absent
        // values leave no key at all.
        if (topicPrimaryId != null) {
            contextData.put(TOPIC_PRIMARY_ID, topicPrimaryId);
        }
        if (topicPrimaryName != null) {
            contextData.put(TOPIC_PRIMARY_NAME, topicPrimaryName);
        }
        if (collectionId != null) {
            contextData.put(COLLECTION_ID, collectionId);
        }
        if (collectionName != null) {
            contextData.put(COLLECTION_NAME, collectionName);
        }
    }

    /**
     * Each non-null argument becomes one entry and null arguments are skipped. The same map that
     * was passed in is returned, so the reassignments at call sites keep the same object.
     */
    private static HashMap<String, Object> addExtraContextData(HashMap<String, Object> contextData, String clickText,
                                                               String photoEventView, String socialShareType,
                                                               String searchTerm, String searchEventView) {
        if (clickText != null) {
            contextData.put(CLICK_TEXT, clickText);
        }
        if (photoEventView != null) {
            contextData.put(PHOTO_EVENT_VIEW, photoEventView);
        }
        if (socialShareType != null) {
            contextData.put(SOCIAL_SHARE_TYPE, socialShareType);
        }
        if (searchTerm != null) {
            contextData.put(SEARCH_TERM, searchTerm);
        }
        if (searchEventView != null) {
            contextData.put(SEARCH_EVENT_VIEW, searchEventView);
        }
        return contextData;
    }

    // Submits the advertising id to Adobe; the id is looked up by a task that Adobe runs.
    private static void submitAdsID(final Activity activity) {
        // The task returns the advertising id, or null when the lookup yields no info or throws.
        // Exceptions are caught and logged inside, so call() ends normally with null.
        Callable<String> adIdTask = new Callable<String>() {
            @Override
            public String call() throws Exception {
                Context appContext = activity.getApplicationContext();
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    if (adInfo != null) {
                        String adid = adInfo.getId();
                        CaldeLinLogs.d(TAG, "getAdvertisingIdInfo adid =  " + adid);
                        return adid;
                    }
                } catch (Exception e) {
                    CaldeLinLogs.e(TAG, "getAdvertisingIdInfo :" + e.getLocalizedMessage(), e);
                }
                return null;
            }
        };
        // The application context, not the activity, is given to Adobe Config before the lookup
        // task is submitted.
        Config.setContext(activity.getApplicationContext());
        Config.submitAdvertisingIdentifierTask(adIdTask);
    }

    // -----------------------------------------------------------------
    // Main lifecycle management for Adobe and Kochava
    // -----------------------------------------------------------------
    public static void startActivity(Activity activity) {
        CaldeLinLogs.d(TAG, "startActivity");

        // Lifecycle hits carry only these three fixed keys, without device ids or a consent check.
        // Config.collectLifecycleData starts or resumes the Adobe lifecycle session that
        // stopActivity pauses.
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("brandPlatformId", "caldelin_app_and");
        contextData.put("sitePrimaryRsid", "cbsicbsnewsapp");
        contextData.put("siteType", "native app");
        Config.collectLifecycleData(activity, contextData);

        // initialize Kochava..
        if (!isKochavaConfigured) {
            // Configuration runs only while the flag is false. A start without consent leaves it
            // false, so the next start tries again.
            configureKochava(activity);
        }
    }

    // configure Kochava with the Adobe identity link, only when analytics consent is given
    private static void configureKochava(Context context) {

        // With consent (nonzero), the current Adobe visitor ids are read and linked into the
        // Kochava configuration; without it, no tracker is configured at all.
        if(ConsentSettings.getConsentAnalytics() != 0) {
            String adobeVisitorId = Analytics.getTrackingIdentifier();
            String marketingCloudVisitorId = Visitor.getMarketingCloudId();
            CaldeLinLogs.d(TAG, "configureKochava marketingCloudId = " + marketingCloudVisitorId);
            // The identity link pairs two fixed names with the ids as read at this moment. An id
            // that changes later is not resent unless configureKochava runs again.
            Tracker.IdentityLink identityLink = new Tracker.IdentityLink()
                    .add("adobevisitorid", adobeVisitorId)
                    .add("marketingcloudvisitorid", marketingCloudVisitorId);

            Tracker.Configuration configuration = new Tracker.Configuration(context)
                    .setAppGuid(AppSettings.getAppGuidKochava())
                    .setIdentityLink(identityLink);

            // The flag is set only after Tracker.configure returns, so an exception thrown there
            // leaves it false.
            Tracker.configure(configuration);

            isKochavaConfigured = true;
        }
        else {
            CaldeLinLogs.d(TAG, "Do not configureKochava . Consent not given. ");
            // Resetting to false, rather than leaving it as it was, makes a refused consent always
            // leave the tracker unconfigured in this flag's view.
            isKochavaConfigured = false;
        }
    }

    public static void startActivityWithDeeplink(Activity activity, String deeplinkSource, Map<String, String> params) {
        CaldeLinLogs.d(TAG, "startActivityWithDeeplink, deeplinkSource=" + deeplinkSource);
        // Unlike startActivity, this path submits the advertising-id task on every call.
        submitAdsID(activity);

        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("brandPlatformId", "caldelin_app_and");
        contextData.put("sitePrimaryRsid", "cbsicbsnewsapp");
        contextData.put("siteType", "native app");
        // The device id comes from EnvSettings.getDeviceId with the activity, not from the static
        // EnvSettings.deviceId field used by initGeneralContextData.
        contextData.put("deviceId", EnvSettings.getDeviceId(activity));

        contextData.put("deeplinkAction", "open");
        contextData.put("deeplinkSource", deeplinkSource);

        // Caller params are copied after the fixed keys, so a matching key replaces them. For
        // example, params {"siteType":"x"} sends siteType "x". A null map adds nothing.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                contextData.put(entry.getKey(), entry.getValue());
            }
        }
        Config.collectLifecycleData(activity, contextData);

        // initialize Kochava..
        if (!isKochavaConfigured) {
            configureKochava(activity);
        }
    }

    public static void stopActivity() {
        // Pauses the lifecycle session opened by either start method; each stop is expected to
        // follow a start.
        Config.pauseCollectingLifecycleData();
    }

    public static void clearKochavaConfigFlag() {
        // After this, the next startActivity or startActivityWithDeeplink runs configureKochava
        // again, still subject to the consent check.
        isKochavaConfigured = false;
    }

    // -----------------------------------------------------------------
    // State tracking for Adobe
    // -----------------------------------------------------------------

    public static void frontDoorState() {
        // The root screen "/" is both the Analytics state name and the screenName entry; the
        // section is frontdoor and the page type is front_door.
        HashMap<String, Object> contextData = initStateContextData("/", "frontdoor", "home", "front_door");
        Analytics.trackState("/", contextData);
        CaldeLinLogs.d(TAG, "trackState frontdoor: " + contextData.toString());
    }

    public static void topicDoorsState(String topicSlug) {

        // For topic slug "politics", the state name is "/politics", and the slug is reused as both
        // site section and site hierarchy.
        String screenName = "/" + topicSlug;
        HashMap<String, Object> contextData = initStateContextData(screenName, topicSlug, topicSlug, "topic_door");
        Analytics.trackState(screenName, contextData);
        CaldeLinLogs.d(TAG, "trackState topicDoor: " + contextData.toString());
    }

    public static void videoDoorState() {
        HashMap<String, Object> contextData = initStateContextData("/videos", "videos", "videos", "video_door");
        Analytics.trackState("/videos", contextData);
        CaldeLinLogs.d(TAG, "trackState videoDoor: " + contextData.toString());
    }

    public static void photoDoorState() {
        HashMap<String, Object> contextData = initStateContextData("/pictures", "pictures", "pictures", "category_door");
        Analytics.trackState("/pictures", contextData);
        CaldeLinLogs.d(TAG, "trackState photoDoor: " + contextData.toString());
    }

    public static void podcastDoorState() {
        HashMap<String, Object> contextData = initStateContextData("/podcasts", "podcasts", "podcasts", "podcasts_door");
        Analytics.trackState("/podcasts", contextData);
        CaldeLinLogs.d(TAG, "trackState podcastsDoor: " + contextData.toString());
    }

    public static void showDoorsState(int sectionCode, String sectionTitle) {
        // screen name is "/<show name>/<section title>", "Latest Clips" when there is no section title
        String what = ConfigUtils.getShowName(sectionCode).toLowerCase();
        String diff = sectionTitle == null ? "Latest Clips" : sectionTitle.toLowerCase();
        String screenName = "/" + what + "/" + diff;

        HashMap<String, Object> contextData = initStateContextData(screenName, what, what + "|" + diff, "category_door");
        Analytics.trackState(screenName, contextData);
        CaldeLinLogs.d(TAG, "trackState showDoor: " + contextData.toString());
    }

    public static void cbsnState(String pageType) {
        // A null or empty pageType falls back to "live_streaming_player"; any other value is sent
        // unchanged.
        HashMap<String, Object> contextData = initStateContextData("/cbsn", "cbs news digital channel", "cbs news digital channel", (pageType == null || pageType.isEmpty()) ? "live_streaming_player" : pageType);
        Analytics.trackState("/cbsn", contextData);
        CaldeLinLogs.d(TAG, "trackState cbsn: " + contextData.toString());
    }

    public static void latestNewsState() {
        HashMap<String, Object> contextData = initStateContextData("/latest", "latest", "latest", "category_door");
        Analytics.trackState("/latest", contextData);
        CaldeLinLogs.d(TAG, "trackState latestNews: " + contextData.toString());
    }

    public static void popularDoorState() {
        HashMap<String, Object> contextData = initStateContextData("/popular", "popular", "popular", "category_door");
        Analytics.trackState("/popular", contextData);
        CaldeLinLogs.d(TAG, "trackState popularDoor: " + contextData.toString());
    }

    public static void InDepthDoorState() {
        HashMap<String, Object> contextData = initStateContextData("/in-depth", "in-depth", "in-depth", "category_door");
        Analytics.trackState("/in-depth", contextData);
        CaldeLinLogs.d(TAG, "trackState inDepthDoor: " + contextData.toString());
    }

    /** A deep story list: "/in-depth/<collection slug>", with its topic and collection. */
    public static void inDepthListState(String collectionSlug, String topicSlug, String topicId, String topicName,
                                        String collectionId, String title) {
        // For collection slug "border" and topic slug "us", the screen is "/in-depth/border" and
        // siteHier is "in-depth|us".
        String screenName = "/in-depth/" + collectionSlug;
        HashMap<String, Object> contextData = initStateContextData(screenName, "in-depth", "in-depth|" + topicSlug, "deep_story");
        contextData.put(TOPIC_PRIMARY_ID, topicId);
        contextData.put(TOPIC_PRIMARY_NAME, topicName);
        // The collection id and title are stored under the article keys and put unconditionally,
        // so null arguments appear as null values.
        contextData.put(ARTICLE_ID, collectionId);
        contextData.put(ARTICLE_TITLE, title);
        Analytics.trackState(screenName, contextData);
        CaldeLinLogs.d(TAG, "trackState inDepthList: " + contextData.toString());
    }

    public static void cbsnLiveUpsellState() {
        HashMap<String, Object> contextData = initStateContextData("/cbsn/upsell", "cbs news digital channel", "cbs news digital channel|upsell", "live_upsell");
        Analytics.trackState("/cbsn/upsell", contextData);
        CaldeLinLogs.d(TAG, "trackState cbsnLiveUpsell: " + contextData.toString());
    }

    public static void cbsnLiveUpsellWatchNowAction() {
        // Although sent as an action, this map comes from the state builder, so it carries a fresh
        // pageViewGuid. The clickText entry names the button pressed.
        HashMap<String, Object> contextData = initStateContextData("/cbsn/upsell", "cbs news digital channel", "cbs news digital channel|upsell", "live_upsell");
        contextData = addExtraContextData(contextData, "live upsell|watch now", null, null, null, null);
        Analytics.trackAction("trackClick", contextData);
        CaldeLinLogs.d(TAG, "trackClick cbsnLiveUpsell watch now: " + contextData.toString());
    }

    public static void cbsnLiveUpsellNoThanksAction() {
        HashMap<String, Object> contextData = initStateContextData("/cbsn/upsell", "cbs news digital channel", "cbs news digital channel|upsell", "live_upsell");
        contextData = addExtraContextData(contextData, "live upsell|no thanks", null, null, null, null);
        Analytics.trackAction("trackClick", contextData);
        CaldeLinLogs.d(TAG, "trackClick cbsnLiveUpsell no thanks: " + contextData.toString());
    }

    public static void bookmarkState() {
        HashMap<String, Object> contextData = initStateContextData("/bookmarks", "bookmarks", "bookmarks", "category_door");
        Analytics.trackState("/bookmarks", contextData);
        CaldeLinLogs.d(TAG, "trackState bookmark: " + contextData.toString());
    }

    public static void searchKeyState() {
        HashMap<String, Object> contextData = initStateContextData("/search", "search", "search", "search_door");
        Analytics.trackState("/search", contextData);
        CaldeLinLogs.d(TAG, "trackState search: " + contextData.toString());
    }

    public static void searchResultState(String searchKeyword) {
        // For keyword "storm", the screen is "/search/storm", searchTerm is "storm", and
        // searchEventSearch is the fixed "1". The keyword is inserted without encoding.
        String screenName = "/search/" + searchKeyword;
        HashMap<String, Object> contextData = initStateContextData(screenName, "search", "search", "search_results");
        contextData = addExtraContextData(contextData, null, null, null, searchKeyword, "1");
        Analytics.trackState(screenName, contextData);
        CaldeLinLogs.d(TAG, "trackState searchResult: " + contextData.toString());
    }

    public static void settingState(String where) {
        // where is null for the settings menu itself
        String screenName = "/settings";
        // A where of "about" gives screen "/settings/about". Section, hierarchy and page type stay
        // the same for every settings screen.
        if (where != null) {
            screenName += "/" + where;
        }
        HashMap<String, Object> contextData = initStateContextData(screenName, "settings", "settings", "settings_door");
        Analytics.trackState(screenName, contextData);
        CaldeLinLogs.d(TAG, "trackState settings: " + contextData.toString());
    }

    // -----------------------------------------------------------------
    // Action tracking for Adobe
    // -----------------------------------------------------------------

    public static void frontdoorClickAction(String podSection, int podPosition, String podTitle) {
        CaldeLinLogs.d(TAG, "frontdoorClickAction, podSection=" + podSection + ", podPosition=" + podPosition + ", podTitle=" + podTitle);
        // Front door taps always use pod type "grid" and the front door's screen fields, whatever
        // section the pod belongs to.
        HashMap<String, Object> contextData = initActionContextData("/", "frontdoor", "home", "front_door");
        addPodContextData(contextData, "grid", podSection, podPosition, podTitle);
        Analytics.trackAction("trackPodSelect", contextData);
        CaldeLinLogs.d(TAG, "trackAction frontdoorClickAction: " + contextData.toString());
    }

    public static void assetClickAction(int shownSectionCode, String screenName, String podSection, int podPosition, String podTitle) {
        CaldeLinLogs.d(TAG, "assetClickAction, section=" + shownSectionCode + ", subTopic=" + screenName + ", podSection=" + podSection + ", podPosition=" + podPosition + ", podTitle=" + podTitle);
        HashMap<String, Object> contextData;
        // Section code 1 maps to the front door with grid pods and code 3 to the video door with
        // video pods. Any other code builds its screen from ConfigUtils. The screenName argument
        // appears only in the log line.
        if (shownSectionCode == 1) {
            contextData = initActionContextData("/", "frontdoor", "home", "front_door");
            addPodContextData(contextData, "grid", podSection, podPosition, podTitle);
        } else if (shownSectionCode == 3) {
            contextData = initActionContextData("/videos", "videos", "videos", "video_door");
            addPodContextData(contextData, "video", podSection, podPosition, podTitle);
        } else {
            // For a section named "Evening News", the screen becomes "/evening news/" with its
            // trailing slash, and the lowercased name serves as both section and hierarchy.
            String show = ConfigUtils.getSectionNameByCode(shownSectionCode).toLowerCase();
            String next_page_type = ConfigUtils.getSectionPageType(shownSectionCode);
            String next_screen_name = "/" + show + "/";

            contextData = initActionContextData(next_screen_name, show, show, next_page_type);
            // When the caller passes no podSection, the lowercased show name is used as the pod
            // section.
            addPodContextData(contextData, "show", podSection == null ? show : podSection, podPosition, podTitle);
        }

        Analytics.trackAction("trackPodSelect", contextData);
        CaldeLinLogs.d(TAG, "trackAction assetClickAction: " + contextData.toString());
    }

    public static void pullQuoteAction(String screenName, String what, String diff, String pageType) {
        // The caller's what and diff become the site section and site hierarchy; podText is the
        // fixed "Pull Quote".
        HashMap<String, Object> contextData = initActionContextData(screenName, what, diff, pageType);
        contextData.put(POD_TEXT, "Pull Quote");
        Analytics.trackAction("trackPullQuoteSelect", contextData);
        CaldeLinLogs.d(TAG, "trackAction frontdoorClickAction: " + contextData.toString());
    }

    public static void addBookmarkAction(String screenName, String what, String diff, String pageType, String articleId, String articleType, String articleTitle,
                                         String articlePrimaryAuthorId, String articlePrimaryAuthorName, String topicPrimaryId, String topicPrimaryName,
                                         String collectionId, String collectionName) {
        // Add and remove bookmark build identical payloads and differ only in the action name
        // sent.
        HashMap<String, Object> contextData = initActionContextData(screenName, what, diff, pageType);
        addArticleContextData(contextData, articleId, articleType, articleTitle, articlePrimaryAuthorId, articlePrimaryAuthorName);
        addTopicContextData(contextData, topicPrimaryId, topicPrimaryName, collectionId, collectionName);
        Analytics.trackAction("trackBookmarkAdd", contextData);
        CaldeLinLogs.d(TAG, "trackAction bookmarkAdd: " + contextData.toString());
    }

    public static void removeBookmarkAction(String screenName, String what, String diff, String pageType, String articleId, String articleType, String articleTitle,
                                            String articlePrimaryAuthorId, String articlePrimaryAuthorName, String topicPrimaryId, String topicPrimaryName, String collectionId,
                                            String collectionName) {
        HashMap<String, Object> contextData = initActionContextData(screenName, what, diff, pageType);
        addArticleContextData(contextData, articleId, articleType, articleTitle, articlePrimaryAuthorId, articlePrimaryAuthorName);
        addTopicContextData(contextData, topicPrimaryId, topicPrimaryName, collectionId, collectionName);
        Analytics.trackAction("trackBookmarkRemove", contextData);
        CaldeLinLogs.d(TAG, "trackAction bookmarkRemove: " + contextData.toString());
    }

    public static void socialShareAction(String screenName, String what, String diff, String pageType, String articleId, String articleType, String articleTitle,
                                         String articlePrimaryAuthorId, String articlePrimaryAuthorName, String topicPrimaryId, String topicPrimaryName, String collectionId,
                                         String collectionName) {

        HashMap<String, Object> contextData = initActionContextData(screenName, what, diff, pageType);
        addArticleContextData(contextData, articleId, articleType, articleTitle, articlePrimaryAuthorId, articlePrimaryAuthorName);
        addTopicContextData(contextData, topicPrimaryId, topicPrimaryName, collectionId, collectionName);
        // socialShareType is always the fixed string "99"; no share-channel argument reaches this
        // method.
        contextData = addExtraContextData(contextData, null, null, "99", null, null);
        Analytics.trackAction("trackSocialShareClick", contextData);
        CaldeLinLogs.d(TAG, "trackAction socialShare: " + contextData.toString());
    }

    /** Sharing an in-depth collection: no article, the collection's topic and title. */
    public static void socialShareIndepthAction(String screenName, String what, String diff, String pageType, String topicPrimaryId,
                                                String topicPrimaryName, String collectionId, String collectionName) {
        // Passing null article fields means articleId, articleType and articleTitle are present
        // with null values, while the author keys are omitted.
        socialShareAction(screenName, what, diff, pageType, null, null, null, null, null, topicPrimaryId, topicPrimaryName,
                collectionId, collectionName);
    }

    /** Opening an item's quick view on the latest-news door. */
    public static void latestNewsQuickViewAction(String articleId, String articleType, String articleTitle, String articlePrimaryAuthorId,
                                                 String articlePrimaryAuthorName, String topicPrimaryId, com.obrirel.apps.caldelin.models.TopicObj topic,
                                                 String collectionId, String collectionName) {
        // The latest door reuses "latest" as both section and hierarchy, and its page type is
        // category_door.
        quickViewAction("/latest", "latest", "category_door", articleId, articleType, articleTitle, articlePrimaryAuthorId,
                articlePrimaryAuthorName, topicPrimaryId, topic, collectionId, collectionName);
    }

    /** Opening an item's quick view on a topic door (its feed name, e.g. "politics"). */
    public static void topicDoorsQuickViewAction(String topicSlug, String articleId, String articleType, String articleTitle,
                                                 String articlePrimaryAuthorId, String articlePrimaryAuthorName, String topicPrimaryId,
                                                 com.obrirel.apps.caldelin.models.TopicObj topic, String collectionId, String collectionName) {
        quickViewAction("/" + topicSlug, topicSlug, "topic_door", articleId, articleType, articleTitle, articlePrimaryAuthorId,
                articlePrimaryAuthorName, topicPrimaryId, topic, collectionId, collectionName);
    }

    private static void quickViewAction(String screenName, String what, String pageType, String articleId, String articleType,
                                        String articleTitle, String articlePrimaryAuthorId, String articlePrimaryAuthorName,
                                        String topicPrimaryId, com.obrirel.apps.caldelin.models.TopicObj topic, String collectionId,
                                        String collectionName) {
        // what is used for both section and hierarchy. The topic name is read from the TopicObj
        // when one is given, and the topicPrimaryName key is skipped when it is null.
        HashMap<String, Object> contextData = initActionContextData(screenName, what, what, pageType);
        addArticleContextData(contextData, articleId, articleType, articleTitle, articlePrimaryAuthorId, articlePrimaryAuthorName);
        addTopicContextData(contextData, topicPrimaryId, topic != null ? topic.getName() : null, collectionId, collectionName);
        contextData.put(POD_TEXT, "Quick View");
        Analytics.trackAction("trackQuickViewOpen", contextData);
        CaldeLinLogs.d(TAG, "trackAction quickView: " + contextData.toString());
    }

    // -----------------------------------------------------------------
    // state tracking for Adobe for articles
    // -----------------------------------------------------------------

    /** The older screens' form: the topic slug serves as section and hierarchy, the page type is news_item. */
    public static HashMap<String, Object> newsStoryState(String storySlug, String topicSlug, String articleId, String articleType, String articleTitle,
                                                         String articlePrimaryAuthorId, String articlePrimaryAuthorName, String topicPrimaryId,
                                                         String topicPrimaryName, String collectionId, String collectionName) {
        // This overload fixes the site hierarchy to the topic slug and the page type to news_item,
        // then delegates.
        return newsStoryState(storySlug, topicSlug, topicSlug, "news_item", articleId, articleType, articleTitle, articlePrimaryAuthorId,
                articlePrimaryAuthorName, topicPrimaryId, topicPrimaryName, collectionId, collectionName);
    }

    public static HashMap<String, Object> newsStoryState(String storySlug, String what, String diff, String pageType, String articleId, String articleType, String articleTitle,
                                                         String articlePrimaryAuthorId, String articlePrimaryAuthorName, String topicPrimaryId, String topicPrimaryName,
                                                         String collectionId, String collectionName) {

        // For story slug "storm-hits-coast", the state name is "/news/storm-hits-coast".
        String screenName = "/news/" + storySlug; // /news/story_slug

        HashMap<String, Object> contextData = initStateContextData(screenName, what, diff, pageType);

        addArticleContextData(contextData, articleId, articleType, articleTitle, articlePrimaryAuthorId, articlePrimaryAuthorName);
        addTopicContextData(contextData, topicPrimaryId, topicPrimaryName, collectionId, collectionName);
        Analytics.trackState(screenName, contextData);
        CaldeLinLogs.d(TAG, "trackState newsStory: " + contextData.toString());
        // Returns the same map it passed to Analytics, so callers can read the keys it used,
        // including the generated pageViewGuid.
        return contextData;
    }

    public static void photoStoryState(String storySlug, String what, String articleId, String articleType, String articleTitle, String articlePrimaryAuthorId,
                                       String articlePrimaryAuthorName, String topicPrimaryId, String topicPrimaryName, String collectionId,
                                       String collectionName) {

        String screenName = "/pictures/" + storySlug; // /pictures/story_slug

        HashMap<String, Object> contextData = initStateContextData(screenName, what, what, "image_gallery");

        addArticleContextData(contextData, articleId, articleType, articleTitle, articlePrimaryAuthorId, articlePrimaryAuthorName);
        addTopicContextData(contextData, topicPrimaryId, topicPrimaryName, collectionId, collectionName);
        // photoEventView is always the string "1" for gallery state hits.
        contextData = addExtraContextData(contextData, null, "1", null, null, null);
        Analytics.trackState(screenName, contextData);
        CaldeLinLogs.d(TAG, "trackState photoStory: " + contextData.toString());
    }

    public static void singlePhotoState(String storySlug, int photoNo, String what, String articleId, String articleType, String articleTitle,
                                        String articlePrimaryAuthorId, String articlePrimaryAuthorName, String topicPrimaryId, String topicPrimaryName,
                                        String collectionId, String collectionName) {

        // For slug "parade" and photoNo 3, the screen is "/pictures/parade/3". The photo index is
        // the only difference from photoStoryState.
        String screenName = "/pictures/" + storySlug + "/" + photoNo; // /pictures/story_slug/view_no

        HashMap<String, Object> contextData = initStateContextData(screenName, what, what, "image_gallery");

        addArticleContextData(contextData, articleId, articleType, articleTitle, articlePrimaryAuthorId, articlePrimaryAuthorName);
        addTopicContextData(contextData, topicPrimaryId, topicPrimaryName, collectionId, collectionName);
        contextData = addExtraContextData(contextData, null, "1", null, null, null);
        Analytics.trackState(screenName, contextData);
        CaldeLinLogs.d(TAG, "trackState singlePhoto: " + contextData.toString());
    }

    public static void photoInfoAction(String storySlug, String what, String articleId, String articleType, String articleTitle,
                                       String articlePrimaryAuthorId, String articlePrimaryAuthorName, String topicPrimaryId, String topicPrimaryName,
                                       String collectionId, String collectionName) {

        String screenName = "/pictures/" + storySlug; // /pictures/story_slug
        // This builds the same payload as the gallery state hit, pageViewGuid and photoEventView
        // included, but sends it as the trackMoreInfoClick action.
        HashMap<String, Object> contextData = initStateContextData(screenName, what, what, "image_gallery");

        addArticleContextData(contextData, articleId, articleType, articleTitle, articlePrimaryAuthorId, articlePrimaryAuthorName);
        addTopicContextData(contextData, topicPrimaryId, topicPrimaryName, collectionId, collectionName);
        contextData = addExtraContextData(contextData, null, "1", null, null, null);
        Analytics.trackAction("trackMoreInfoClick", contextData);
        CaldeLinLogs.d(TAG, "trackPhotoInfoClick: " + contextData.toString());
    }

    public static void settingAction(String action) {
        HashMap<String, Object> contextData = initStateContextData("/settings", "settings", "settings", "settings_door");
        // For action "notifications", clickText is "settings|notifications". The map comes from
        // the state builder, so it has a pageViewGuid.
        contextData = addExtraContextData(contextData, "settings|" + action, null, null, null, null);
        Analytics.trackAction("trackClick", contextData);
        CaldeLinLogs.d(TAG, "trackSettingClick: " + contextData.toString());
    }

    // -----------------------------------------------------------------
    // podcast tracking for Adobe
    // -----------------------------------------------------------------
    public static void podcastPlayAction(String podcastTitle, String podcastEpisodeTitle) {
        // The podcast and episode titles are put unconditionally on top of the podcasts door's
        // screen fields.
        HashMap<String, Object> contextData = initStateContextData("/podcasts", "podcasts", "podcasts", "podcasts_door");

        contextData.put(PODCAST_TITLE, podcastTitle);
        contextData.put(PODCAST_EPISODE_TITLE, podcastEpisodeTitle);

        Analytics.trackAction("trackPodCast", contextData);
        CaldeLinLogs.d(TAG, "playPodcastClick: " + contextData.toString());
    }

    // -----------------------------------------------------------------
    // push notification tracking
    // -----------------------------------------------------------------

    // push open action
    public static void pushNotificationOpenAction() {
        // This hit carries only general fields plus any braze data, with no screen fields, and it
        // leaves sCurrentPageType unchanged.
        HashMap<String, Object> contextData = initGeneralContextData();
        // braze data set by setBrazeArguments(), if any
        if ((brazeId != null) || (brazeCid != null)) {
            addBrazeContextData(contextData, brazeId, brazeSegmentId, brazeSegmentName, brazeCampaignId, brazeCampaignName, brazeCid);
        }
        // This fixed value replaces any campaign-based deepLink just written by
        // addBrazeContextData, because both use the key "deepLink".
        contextData.put("deepLink", "Android Tracking|braze|push|open");
        Analytics.trackAction("trackDeeplink", contextData);
        CaldeLinLogs.d(TAG, "pushDeeplinkOpen: " + contextData.toString());
    }

    // -----------------------------------------------------------------
    // deeplink tracking
    // -----------------------------------------------------------------

    public static void deeplinkOpenAction(String deeplinkPath) {

        // Deeplink opens send no braze fields and no screen fields; only the general fields plus
        // source and path.
        HashMap<String, Object> contextData = initGeneralContextData();

        contextData.put("deeplinkSource", "deeplink");
        contextData.put("deeplinkPath", deeplinkPath);

        Analytics.trackAction("trackDeeplink", contextData);
        CaldeLinLogs.d(TAG, "deeplinkOpen: " + contextData.toString());
    }

    // -----------------------------------------------------------------
    // Braze support
    // -----------------------------------------------------------------
    public static void setBrazeArguments(Bundle bundle, String ftag) {
        // extract braze push ID && ftag
        CaldeLinLogs.d(TAG, "TrackingHelper setBrazeArguments");

        // A null bundle leaves all five braze fields unchanged, so values from an earlier call
        // remain.
        if (bundle != null) {

            for (String key : bundle.keySet()) {
                CaldeLinLogs.d(TAG, "  -- bundle key=" + key + ", value=" + bundle.get(key));
                // Keys match case-insensitively in two spellings, snake and camel case, so
                // "Braze_ID" also matches. Other keys are ignored, and a field is overwritten only
                // when its key appears.
                if (key.equalsIgnoreCase("braze_id") || key.equalsIgnoreCase("brazeId")) {
                    // Bundle.getString returns null when the stored value is not a String, which
                    // clears the field.
                    brazeId = bundle.getString(key);
                } else if (key.equalsIgnoreCase("segment_id") || key.equalsIgnoreCase("segmentId")) {
                    brazeSegmentId = bundle.getString(key);
                } else if (key.equalsIgnoreCase("segment_name") || key.equalsIgnoreCase("segmentName")) {
                    brazeSegmentName = bundle.getString(key);
                } else if (key.equalsIgnoreCase("campaign_id") || key.equalsIgnoreCase("campaignId")) {
                    brazeCampaignId = bundle.getString(key);
                } else if (key.equalsIgnoreCase("campaign_name") || key.equalsIgnoreCase("campaignName")) {
                    brazeCampaignName = bundle.getString(key);
                }
            }
        } else {
            CaldeLinLogs.d(TAG, "  -- There is no bundle extras");
        }

        // A null ftag keeps the previous campaign driver; only a non-null one replaces it.
        if (ftag != null) {
            CaldeLinLogs.d(TAG, "  -- ftag=" + ftag);
            brazeCid = ftag;
        }
    }

    public static void clearBrazeArguments() {
        CaldeLinLogs.d(TAG, "TrackingHelper clearBrazeArguments");
        // Nulling all six fields stops later hits and links from carrying braze data until
        // setBrazeArguments runs again.
        brazeId = null;
        brazeCampaignId = null;
        brazeCampaignName = null;
        brazeSegmentId = null;
        brazeSegmentName = null;
        brazeCid = null;
    }

    public static String addBrazeInfoToLink( String targetUrl ) {
        String distUrl= targetUrl;
        // Each present value is appended with a leading "&", and no "?" is ever added. For
        // example, "page?a=1" with id "7" and nothing else set returns "page?a=1&brazeId=7".
        if (brazeId != null) {
            distUrl += ("&brazeId=" + brazeId);
        }
        if (brazeSegmentId != null) {
            distUrl += ("&brazeSegmentId=" + brazeSegmentId);
        }
        if ( brazeSegmentName != null ) {
            String encAttr = brazeSegmentName;
            try {
                // Only the segment and campaign names are URL-encoded; ids and the campaign driver
                // are appended raw. If encoding throws, the raw name is appended instead.
                encAttr = URLEncoder.encode(brazeSegmentName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CaldeLinLogs.e(TAG, "Braze Segment name encoding error: " + e.getMessage(), e);
            }
            distUrl += ("&brazeSegmentName=" + encAttr);
        }
        if (brazeCampaignId != null) {
            distUrl += ("&brazeCampaignId=" + brazeCampaignId);
        }
        if ( brazeCampaignName != null ) {
            String encAttr = brazeCampaignName;
            try {
                encAttr = URLEncoder.encode(brazeCampaignName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CaldeLinLogs.e(TAG, "Braze Campaign name encoding error: " + e.getMessage(), e);
            }
            distUrl += ("&brazeCampaignName=" + encAttr);
        }
        if (brazeCid != null) {
            // The campaign driver goes out under brazeCampaignDriver in links, but under
            // campaignDriver in context data.
            distUrl += ("&brazeCampaignDriver=" + brazeCid);
        }

        return distUrl;
    }


    public static String getCurrentPageType() {
        // Returns the page type recorded by the last screen builder or setter call, or null if
        // neither has run.
        return sCurrentPageType;
    }


    public static void setCurrentPageType(String pageType) {
        // The value set here holds only until the next state or action map is built, which
        // overwrites it.
        sCurrentPageType = pageType;
    }


    /**
     * Submits the advertising id in the background. Not used.
     */
    private static class AsnycAdvertiseId extends AsyncTask<Void, Void, Void> {

        /**
         * Keeps the activity so that submitAdsID can reach its application context from the
         * background thread.
         */
        Activity mActivity;

        public AsnycAdvertiseId(Activity activity) {
            mActivity = activity;
            // Calling execute() in the constructor means that creating an instance immediately
            // starts the task.
            execute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread, so only the task submission happens here, off
            // the main thread.
            submitAdsID(mActivity);
            return null;
        }

    }
}

package com.caldelin.uvpplayer._settings;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.braze.Braze;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EnvSettings {
    /**
     * Feed URL paths
     */
    private static final String
            FeedPath = "/app/v4",
            TopicApiPath = "/api/v3/door",
            OldFeedPath = "/api/v1",
            ComponentPath = "/api/v2/component",
            TrendingPath = "/2.0/rundown/topdvr/?",
            LiveFlyoutPath = "/flyout-live/?",
            ComponentShowsDoor = "/shows-door/?",
            SponsorConfigPath = "/mobile-app-sponsor/?",
            PodcastListPath = "/podcast/",
            UVPConfigPath = "/common/video/appsv2",
            RUNDOWN_PARAM_TABLET = "edition=CBSN-US&partner=anroidtablet",
            RUNDOWN_PARAM_PHONE = "edition=CBSN-US&partner=anroidphone",
            UVP_CONFIG_FILE_PHONE = "/androidCaldeLinTracking_Phone.xml",
            UVP_CONFIG_FILE_TABLET = "/androidCaldeLinTracking_Tablet.xml",
            RUNDOWN_LIVE_PARAM = "&type=live";


    /**
     * These carry no leading separator, so each caller adds "?" or "&", or appends them to a path
     * that already ends in "/?".
     */
    public static final String
            PLATFORM_PARAM_TABLET = "platform=android&size=tablet",
            PLATFORM_PARAM_PHONE = "platform=android&size=phone";

    public static final String DEV_BASE_DOMAIN = "dev-fly";
    public static final String QA_BASE_DOMAIN = "qa-fly";
    public static final String STAGE_BASE_DOMAIN = "stage-fly";
    public static final String PRODUCTION_BASE_DOMAIN = "mobile-feeds";

    /**
     * Pagination params
     */
    private static final String SHOW_DOOR_COUNT_PARAM_TAB = "&limit=19&start=0"; // First page
    /**
     * Both first-page constants hold the same text, so choosing one over the other in the door and
     * gallery methods yields 19 items either way.
     */
    private static final String SHOW_DOOR_COUNT_PARAM = "&limit=19&start=0"; // First page

    public static final String DEV_CAST_APP_ID = "YOUR_DEV_CAST_APP_ID";
    public static final String LOCAL_DEV_CAST_APP_ID = "YOUR_LOCAL_DEV_CAST_APP_ID";
    public static final String QA_CAST_APP_ID = "YOUR_QA_CAST_APP_ID";
    public static final String PRODUCTION_CAST_APP_ID = "YOUR_PRODUCTION_CAST_APP_ID";

    public static final String DEV_BELSARIO_ID = "YOUR_DEV_BELSARIO_ID";
    public static final String QA_BELSARIO_ID = "YOUR_QA_BELSARIO_ID";
    public static       String PRODUCTION_BELSARIO_ID = "YOUR_PRODUCTION_BELSARIO_ID";


    /**
     * adServerId starts with the PROD value, and nothing in this class changes it.
     */
    public static final String AD_SERVER_ID_PROD = "8264";
    public static final String AD_SERVER_ID_DEV = "7336";

    /**
     * These three URLs can be replaced through their setters; getMagicLinkUrl appends "&v=…", so
     * magicLinkUrl must already contain a query string.
     */
    private static String AllVariationsUrl = "https://feeds-rundown.newsfeed.example/2.1/optimizely/getAllVariations";
    private static String MinimumAppVersionUrl = "https://feeds-rundown.newsfeed.example/2.1/ott/minversion/";
    private static String magicLinkUrl = "https://magic-link.newsfeed.example/prod/lookup?f=json&n=Android";

    /**
     * getRadioPlaylistUrl picks between these two streams from its argument, not from the
     * _isTablet flag.
     */
    private static final String CBSN_RADIO_TABLET_URL = "https://dai.google.com/linear/hls/event/qh35m12fRV6Ey9iQBfNMfQ/master.m3u8?imafw_csid=vcbs_caldelin_mobile_androidtablet_live";
    private static final String CBSN_RADIO_MOBILE_URL = "https://dai.google.com/linear/hls/event/qh35m12fRV6Ey9iQBfNMfQ/master.m3u8?imafw_csid=vcbs_caldelin_mobile_androidphone_live";

    /**
     * Values held by castByOption; setCastByOption stores any int without checking it against
     * these.
     */
    public static final int CAST_BY_FEED = 1000;
    public static final int CAST_BY_CHROME = 1001;
    public static final int CAST_BY_BELSARIO = 1002;


    /**
     * Only the host prefix is stored here; getDomain and getRundownDomain add the scheme and the
     * ".newsfeed.example" suffix.
     */
    private static String BaseDomain = "mobile-feeds";
    private static String RundownDomain = "feeds-rundown";
    private static int castByOption = CAST_BY_FEED;
    private static String adServerId = AD_SERVER_ID_PROD; // Default to PROD
    private static String belsarioId;
    /**
     * While this is null, getFrontDoorOptimizelyVariationParam returns null instead of a query
     * fragment.
     */
    private static String frontDoorOptimizelyVariationKey;
    private static boolean _isTablet = false; // Default to Phone
    /**
     * Caches for getAndroidId and getDeviceId. A null or empty value makes the next call read the
     * id again.
     */
    public static String androidId;
    public static String deviceId;

    /**
     * Feature Flag URL
     */
    private static final String featureFlagUrl = "https://mobile-feeds.newsfeed.example/feedfiles/features-mobileapps.json";
    private static final String fmsUrl = "https://fms.mediagroup.example/lookup";

    // Please double check when updated
    private static final String uvpDeviceConfigFile = "https://vidtech.videotech.example/test/tracking-config.json";

    /********************************************************************************************************************************/

    public static boolean isTablet() {
        // Read at call time by the platform and pagination choices below, so changing it affects
        // only URLs built afterwards.
        return _isTablet;
    }
    public static void setIsTablet(boolean _flag) { _isTablet = _flag; }

    public static void setBaseDomain(String domain) {
        BaseDomain = domain;
    }
    public static void setRundownDomain(String domain) {RundownDomain = domain;}

    public static String getDomain() {
        return "https://" + BaseDomain + ".newsfeed.example";
    }
    private static String getRundownDomain() {return "https://" + RundownDomain + ".newsfeed.example";}

    private static String getMainFeedPath() {
        return getDomain() + FeedPath;
    }
    private static String getMainOldFeedPath() {
        return getDomain() + OldFeedPath;
    }
    private static String getMainComponentPath() { return getDomain() + ComponentPath; }
    private static String getTrendingPath() { return getRundownDomain() + TrendingPath; }
    /**
     * The component path plus "/flyout-live/?" ends in "?", so getLiveFlyoutUrl appends the
     * platform query with no separator.
     */
    private static String getLiveFlyoutPath() { return getMainComponentPath() + LiveFlyoutPath;}
    private static String getComponentShowsDoorPath() { return getMainComponentPath() + ComponentShowsDoor; }
    private static String getSponsorConfigPath() { return getMainComponentPath() + SponsorConfigPath; }
    private static String getFullUVPConfigPath() {
        return getDomain() + UVPConfigPath;
    }

    /*********************************************************************************************************/

    public static String getTopicDoorAPIPath() {
        // The trailing slash lets callers append an identifier directly.
        return getDomain() + TopicApiPath + "/";
    }

    public static String getShowDoorAPIPath() {
        return getMainFeedPath() + "/";
    }

    public static String getGalleryAPIPath() {
        return getMainOldFeedPath() + "/gallery/";
    }

    public static String getDVRAPIPathForCast(String previousPageUrl) {
        // Example: "…/app/v4/live/news/abc" splits on "/live/" into "…/app/v4" and "news/abc", and
        // is rebuilt on the current domain as
        // "…/app/v4/live/news/abc?platform=android&size=phone". Only the second part is used, so
        // text after a second "/live/" is dropped.
        if (previousPageUrl != null && !previousPageUrl.isEmpty()) {
            String[] split = previousPageUrl.split("/live/");
            // A URL without "/live/" gives one part and yields null, the same result as a null or
            // empty input.
            if (split.length < 2) return null;

            StringBuilder sb = new StringBuilder();
            sb.append(getMainFeedPath());
            sb.append("/live/");
            sb.append(split[1]);
            if (isTablet()) sb.append("?" + PLATFORM_PARAM_TABLET);
            else            sb.append("?" + PLATFORM_PARAM_PHONE);

            return sb.toString();
        }

        // not valid url
        return null;
    }

    public static String getSearchAPIPath() {
        return getMainOldFeedPath() + "/search/";
    }
    public static String getDeepStoryAPIPath() {
        return getMainFeedPath() + "/deepstory/";
    }

    /**
     * Get FrontDoor url
     */
    public static String getFrontDoorUrl(int offset, int limit) {
        /**
         * Pagination
         */
        String paginationParam;
        // A positive limit switches to offset paging. For example, limit 10 and offset 20 give
        // "&limit=10&offset=20"; any other limit ignores offset and requests the first page with
        // "start".
        if (limit > 0) {
            paginationParam = "&limit=" + limit + "&offset=" + offset;
        }
        else {
            // The default first page is 19 items on tablet and 18 on phone.
            if (isTablet()) paginationParam = SHOW_DOOR_COUNT_PARAM_TAB;
            else            paginationParam = "&limit=18&start=0";
        }
        // Phone with limit 0 gives the feed path +
        // "?platform=android&size=phone&limit=18&start=0".
        return getMainFeedPath() + "?" + getAPIExtraParam() + paginationParam;
    }


    public static String getVideoDoorUrl(int offset, int limit) {

        /**
         * Pagination
         */
        String paginationParam;
        if (limit > 0) {
            paginationParam = "&limit=" + limit + "&offset=" + offset;
        }
        else {
            if (isTablet()) paginationParam = SHOW_DOOR_COUNT_PARAM;
            else            paginationParam = SHOW_DOOR_COUNT_PARAM_TAB;
        }
        return getMainComponentPath() + "/ott-vod-main" + "?" + getAPIExtraParam() + paginationParam;
    }


    public static String getGalleryUrl(int offset, int limit) {

        /**
         * Pagination
         */
        String paginationParam = "";
        if (limit > 0) {
            paginationParam = "&limit=" + limit + "&offset=" + offset;
        }
        else {
            if (isTablet()) paginationParam = SHOW_DOOR_COUNT_PARAM;
            else            paginationParam = SHOW_DOOR_COUNT_PARAM_TAB;
        }
        return getMainComponentPath() + "/latest-photos" + "?" + getAPIExtraParam() + paginationParam;
    }

    /**
     * Get dynamic Topic Door url
     */
    public static String getNewTopicDoorUrl(int offset, int limit, String subTopic) {
        /**
         * Pagination
         */
        String paginationParam = "";
        if (limit > 0) {
            paginationParam = "&limit=" + limit + "&offset=" + offset;
        }
        else {
            // subTopic is dereferenced only on this branch, so it must be non-null when limit is 0
            // or less. A tablet, or a sub-topic equal to "crime" in any letter case, gets 24
            // items; otherwise 21.
            boolean isCrime = subTopic.equalsIgnoreCase("crime");
            if (isTablet() || isCrime) paginationParam = "&limit=24&start=0";
            else            paginationParam = "&limit=21&start=0";
        }
        System.out.println("MY url: " + getMainFeedPath() + "/" + subTopic + "/?" + getAPIExtraParam() + paginationParam);
        return getMainFeedPath() + "/" + subTopic + "/?" + getAPIExtraParam() + paginationParam;
    }

    public static String generateShowDoorsSubTopicUrl(String apiUrl) {
        /**
         * limit=19&start=0 as pagination param
         */
        String paginationParam;
        if (isTablet()) paginationParam = SHOW_DOOR_COUNT_PARAM;
        else            paginationParam = SHOW_DOOR_COUNT_PARAM_TAB;
        // If apiUrl already has a query, the pagination is joined with "&". For example,
        // "…/shows/?" contains "?" and becomes "…/shows/?&limit=19&start=0".
        String operator = "?";
        if (apiUrl.contains(operator)) operator = "&";

        return apiUrl + operator + paginationParam;
    }

    public static String getFullTrendingUrl() {
        // The trending path ends in "?", so the rundown parameters are appended directly.
        if (isTablet()) return getTrendingPath() + RUNDOWN_PARAM_TABLET;
        else            return getTrendingPath() + RUNDOWN_PARAM_PHONE;
    }

    /**
     * The arguments come in the order (limit, offset), the reverse of the door methods. The size
     * is always phone whatever the tablet flag, and the default page is 10 items.
     */
    public static String getWidgetUrl(int limit, int offset) {
        String paginationParam = "";
        if (limit > 0) {
            paginationParam = "&limit=" + limit + "&offset=" + offset;
        }
        else {
            paginationParam = "&limit=10&start=0";
        }

        return getMainComponentPath() + "/latest-news/?platform=android&size=phone" + paginationParam;

    }

    public static String getArticleUrl(String slug) {
        // "&uvp=true" is added for article, live blog, media and live story URLs, but not for the
        // video and live URLs below.
        return getMainFeedPath() + "/news/" + slug + "/?" + getAPIExtraParam() + "&uvp=true";
    }

    public static String getLiveBlogUrl(String slug) {
        return getMainFeedPath() + "/live-news/" + slug + "/?" + getAPIExtraParam() + "&uvp=true";
    }

    public static String getMediaPostUrl(String slug) {
        return getMainFeedPath() + "/media/" + slug + "/?" + getAPIExtraParam() + "&uvp=true";
    }
    public static String getLiveStoryUrl(String slug) {
        return getMainFeedPath() + "/live-updates/" + slug + "/?" + getAPIExtraParam() + "&uvp=true";
    }
    public static String getVODVideoUrl(String cleanSlug) {
        return getMainFeedPath() + "/video/" + cleanSlug + "/?" + getAPIExtraParam();
    }
    public static String getDVRVideoUrl(String cleanSlug) {
        return getMainFeedPath() + "/live/video/" + cleanSlug + "/?" + getAPIExtraParam();
    }

    public static String getLiveVideoUrl(String channelSlug, String cleanSlug) {
        // Example: channelSlug "news" and cleanSlug "abc" give the feed path +
        // "/live/news/video/abc/?platform=…".
        return getMainFeedPath() + "/live/" + channelSlug + "/video/" + cleanSlug + "/?" + getAPIExtraParam();
    }

    public static String getLiveUrlNoSlug() {
        return getMainFeedPath() + "/live/?" + getAPIExtraParam();
    }

    public static String getLiveUrl(String slug) {
        return getMainFeedPath() + "/live/" + slug + "/?" + getAPIExtraParam();
    }

    /**
     *
     * Base Search API Url
     */
    public static String getSearchUrl(String queryTerm, int queryStart, int queryLimit, String asset) {
        // The query term and asset are inserted as given, so any URL encoding is up to the caller.
        String url = getMainOldFeedPath() + "/search/?" + getAPIExtraParam() + "&q=" + queryTerm + "&start=" + queryStart + "&limit=" + queryLimit;

        // contentType is added only for a non-null, non-empty asset; otherwise all content types
        // are searched.
        if (asset != null && !asset.isEmpty()) url = url + "&contentType=" + asset;

        return url;
    }


    /**
     * DeepLink API
     *
     * @param apiUrl
     * @return
     */
    public static String getDeeplinkUrl(String apiUrl) {
        // apiUrl is appended straight after the host, so it should begin with "/" and carry no
        // query of its own, since "?" follows it.
        return getDomain() + apiUrl + "?" + getAPIExtraParam();
    }

    public static String getFullUVPConfigUrl() {
        // Picks the tracking XML for the device type under the UVP config path on the current
        // domain.
        if (isTablet()) return getFullUVPConfigPath() + UVP_CONFIG_FILE_TABLET;
        else            return getFullUVPConfigPath() + UVP_CONFIG_FILE_PHONE;
    }

    /**
     * Live Flyout Url
     * @return
     */
    public static String getLiveFlyoutUrl() {
        if (isTablet()) return getLiveFlyoutPath() + PLATFORM_PARAM_TABLET;
        else            return getLiveFlyoutPath() + PLATFORM_PARAM_PHONE;
    }

    /**
     * Show Door API Url
     */
    public static String getComponentShowsDoorApiUrl() {
        if (isTablet()) return getComponentShowsDoorPath() + PLATFORM_PARAM_TABLET;
        else            return getComponentShowsDoorPath() + PLATFORM_PARAM_PHONE;
    }

    /**
     * Sponsor Config API Url
     */
    public static String getSponsorConfigUrl() {
        if (isTablet()) return getSponsorConfigPath() + PLATFORM_PARAM_TABLET;
        else            return getSponsorConfigPath() + PLATFORM_PARAM_PHONE;
    }

    /**
     * Podcast List API Url
     */
    public static String getPodcastListUrl() {
        // Unlike most feed URLs, this one carries no platform or size query.
        return getMainFeedPath() + PodcastListPath;
    }

    /**
     * Get AllVariations Url
     */
    public static String getAllVariationsUrl() {
        return AllVariationsUrl;
    }
    public static void setAllVariationsUrl(String url) {
        AllVariationsUrl = url;
    }

    /**
     * Get Minimum App Version Url
     */
    public static String getMinimumAppVersionUrl() {
        return MinimumAppVersionUrl;
    }
    public static void setMinimumAppVersionUrl(String url) {
        MinimumAppVersionUrl = url;
    }

    /**
     * Get DAI Radio Playlist Url
     * @return
     */
    public static String getRadioPlaylistUrl(boolean isTablet) {
        if (isTablet) return CBSN_RADIO_TABLET_URL;
        else          return CBSN_RADIO_MOBILE_URL;
    }


    /**
     * @return
     */
    public static String getAdServerId() {
        return adServerId;
    }

    public static String getMagicLinkUrl() {
        // Build.VERSION.RELEASE is the Android release string, so the lookup URL carries the OS
        // version in "v".
        return magicLinkUrl + "&v=" + Build.VERSION.RELEASE;
    }
    public static void setMagicLinkUrl(String url) {
        magicLinkUrl = url;
    }

    /**
     * Cast option
     */
    public static int getCastByOption() {
        return castByOption;
    }
    public static void setCastByOption(int optionNumber) {
        castByOption = optionNumber;
    }

    public static String getBelsarioId() {
        return belsarioId;
    }

    public static void setBelsarioId(String id) {
        belsarioId = id;
    }

    public static String getAndroidId(Context ctx) {
        // After the first non-empty read from Settings.Secure.ANDROID_ID, the cached value is
        // returned without a Context lookup.
        if (androidId == null || androidId.isEmpty()) {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return androidId;
    }

    /***
     * Let's get braze device id from ctx and use it as deviceID,
     * falling back to the MD5 of the Android ID
     * @param ctx
     * @return
     */
    public static String getDeviceId(Context ctx) {
        if (deviceId == null || deviceId.isEmpty()) {
            // The Braze device id is preferred. An empty string from Braze is cached as is, skips
            // the fallback, and is fetched again on the next call.
            deviceId = Braze.getInstance(ctx).getDeviceId();
            if (deviceId == null) {
                // The fallback is the MD5 hex of ANDROID_ID in upper case, 32 characters. It reads
                // Settings directly, so the androidId cache is not filled here.
                deviceId = EnvSettings.md5(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
            }
        }


        return deviceId;
    }
    /**
     * For selected optimizely front door variation
     */
    public static String getFrontDoorOptimizelyVariationParam() {
        // Example: key "B" gives "variationKey=B". No leading "?" or "&" is added, so the caller
        // supplies the separator.
        return frontDoorOptimizelyVariationKey == null ? null : "variationKey=" + frontDoorOptimizelyVariationKey;
    }
    public static void setFrontDoorOptimizelyVariationKey(String variationKey) {
        frontDoorOptimizelyVariationKey = variationKey;
    }


    //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    //:: MD5
    //:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    public static final String md5(final String s) {
        // Returns the 32-character lowercase hex MD5 of s, hashing bytes in the platform default
        // charset. A null s throws a NullPointerException, and a missing MD5 algorithm yields "".
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255. For example, byte -1 becomes
                // "ff" rather than "ffffffff", and byte 10 becomes "a", which the loop pads to
                // "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Platform and size query params for the current device type
     */
    public static String getAPIExtraParam() {
        String apiExtraParam;
        // Used by most feed URLs, so the tablet flag decides the "size" value in each of them.
        if (isTablet()) {
            apiExtraParam = PLATFORM_PARAM_TABLET;
        } else {
            apiExtraParam = PLATFORM_PARAM_PHONE;
        }
        return apiExtraParam;
    }

    /**
     * Feature Flag URL
     */
    public static String getFeatureFlagUrl() {
        return featureFlagUrl;
    }

    /**
     * Fms Lookup URL
     */
    public static String getFmsUrl() {
        return fmsUrl;
    }

    /**
     * Live Rundown Param
     */
    public static String getRundownLiveParam() {
        return RUNDOWN_LIVE_PARAM;
    }


    private static String getTestArticlePath() {
        // This beta host is fixed and ignores BaseDomain.
        return "https://beta-ext.newsfeed.example/app/v4";
    }

    /**
     * UVP Device Config
     */
    public static String getUvpDeviceConfigFile() {
        // An absolute URL that does not depend on BaseDomain or the tablet flag.
        return uvpDeviceConfigFile;
    }
}

/*
 * Builds and sends the app's HTTP requests for content feeds, articles, videos, search, shows,
 * widgets and app configuration. Each public static method builds a URL, mostly from EnvSettings
 * plus paging, device and phone-or-tablet query parameters, then picks a client through getClient,
 * sets a timeout and sometimes the circular-redirect flag, and issues a GET. postFMS is the one
 * POST, with a JSON body from buildFMSRequestParams. Several methods only route to getApi,
 * getNewTopicDoors, getVideoDoor or the endpoint overload of getShowDoorsSubTopic. Responses are
 * never read here; they go only to the caller's handler. Both clients are static and shared, so
 * the timeout, cookie store, logging flag and HTTP parameters set by one call persist into every
 * later call on that client.
 */
package com.obrirel.apps.caldelin;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.util.AdTrackingManager;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.TextUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CaldeLinRestClient {
    private static final String TAG = "CaldeLinRestClient";

    /**
     * Fallback paging suffix used by pagination when limit is not positive; note that it pages
     * with start, not offset.
     */
    private static final String DEFAULT_COUNT_PARAM = "&limit=25&start=0";
    private static final String MONEYWATCH_SUBTOPIC_COUNT_PARAM = "&limit=24&start=0";
    private static final String SIXTY_MINUTES_RECENT_PARAM = "&startProductionDate=35+days+ago";

    /**
     * Every request method shares these two static clients, so any setting a method applies stays
     * on the client for later requests.
     */
    private static AsyncHttpClient asynClient = new AsyncHttpClient(false, 80, 443);
    public static AsyncHttpClient syncClient = new SyncHttpClient(false, 80, 443);
    /**
     * URL-encoded manufacturer and product name, filled once by the static block and appended to
     * requests by getOldAPIExtraParam.
     */
    public static String device = "";

    static {
        // Eight seconds is only the starting timeout; most methods overwrite it, so a method that
        // sets none inherits whatever the previous call left.
        asynClient.setTimeout(8000);
        syncClient.setTimeout(8000);

        try {
            // The two names are joined with no separator before encoding. For example,
            // manufacturer "Acme" and product "X 1" give "AcmeX+1".
            device = URLEncoder.encode(Build.MANUFACTURER + Build.PRODUCT, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This fixed, already-encoded value is used only if UTF-8 encoding throws.
            device = "Pixel%203";
        }
    }

    // Threads without a looper cannot receive async callbacks, so they use the sync client
    private static AsyncHttpClient getClient() {
        // The client is chosen per call, so a request made from a worker thread runs on that
        // thread and blocks it until the response has been handled.
        if(Looper.myLooper() == null)
            return syncClient;
        return asynClient;
    }

    public static void getFrontDoor(final AsyncHttpResponseHandler responseHandler, int offset, int limit, Context mContext) {
        AsyncHttpClient client = getClient();
        // The front door URL already carries a query string, which is why the optional variation
        // parameter below is joined with "&" rather than "?".
        String url = EnvSettings.getFrontDoorUrl(offset, limit);

        if (EnvSettings.getFrontDoorOptimizelyVariationParam() != null) {
            url += "&" + EnvSettings.getFrontDoorOptimizelyVariationParam();
        }

        CaldeLinLogs.d("query front door api = " + url);

        // A new store is cleared on every call, so the front door request goes out without
        // previously persisted cookies. The store then stays installed on the shared client for
        // later requests.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myCookieStore.clear();

        client.setCookieStore(myCookieStore);
        // Environments 6 and 7 get a 60 second timeout; every other environment gets 25 seconds.
        // The same split appears in most methods below, with different shorter values.
        if (ConfigUtils.environment != 7 && ConfigUtils.environment != 6) {
            client.setTimeout(25000);
        } else {
            client.setTimeout(60000);
        }
        client.get(url, responseHandler);
    }

    public static void getVideoDoor(final AsyncHttpResponseHandler responseHandler, int offset, int limit){
        AsyncHttpClient client = getClient();
        String videoDoorUrl= EnvSettings.getVideoDoorUrl(offset,limit);
        CaldeLinLogs.d(TAG, "CaldeLinRestClient getVideoDoor: query video door api=" + videoDoorUrl);
        if (ConfigUtils.environment != 7 && ConfigUtils.environment != 6){
            client.setTimeout(15000);
        } else {
            client.setTimeout(60000);
        }
        client.get(videoDoorUrl, responseHandler);
    }

    public static void getGalleryDoor(final AsyncHttpResponseHandler responseHandler, int offset, int limit, boolean isTablet) {
        AsyncHttpClient client = getClient();
        String galleryApiUrl = EnvSettings.getGalleryUrl(offset, limit);

        CaldeLinLogs.d("query gallery door api=" + galleryApiUrl);
        if (ConfigUtils.environment != 7 && ConfigUtils.environment != 6){
            client.setTimeout(15000);
        } else {
            client.setTimeout(60000);
        }
        // Allowing circular redirects is a parameter on the shared underlying HttpClient, so once
        // set here it also stays on for every later request on that client.
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(galleryApiUrl, responseHandler);
    }

    /** The style sheet the article web views link. */
    public static String cssUrl = "file:///android_asset/css/article.css";

    private static String pagination(int offset, int limit) {
        // For example, offset 10 and limit 25 give "&limit=25&offset=10", while limit 0 gives the
        // fixed default suffix.
        return limit > 0 ? "&limit=" + limit + "&offset=" + offset : DEFAULT_COUNT_PARAM;
    }

    /** Topic doors by their topic (the older name of getNewTopicDoors). */
    public static void getTopicDoors(final AsyncHttpResponseHandler responseHandler, int offset, int limit,
                                     String apiEndpoint, boolean isTablet) {
        getNewTopicDoors(responseHandler, offset, limit, apiEndpoint, isTablet);
    }

    /** The latest news door: the "latest" topic door. */
    public static void getLatestNews(final AsyncHttpResponseHandler responseHandler, int offset, int limit, boolean isTablet) {
        getNewTopicDoors(responseHandler, offset, limit, "latest", isTablet);
    }

    /** The most popular (trending) list. */
    public static void getPopularNews(final AsyncHttpResponseHandler responseHandler, int offset, int limit, boolean isTablet) {
        // offset and limit are not used. The full URL goes through getApi, which may add the extra
        // API parameters.
        String apiToCall = EnvSettings.getFullTrendingUrl();
        CaldeLinLogs.d(TAG, "query popular api=" + apiToCall);
        getApi(apiToCall, responseHandler, isTablet);
    }

    /** The video listing: the video door's feed. */
    public static void getVideoListing(final AsyncHttpResponseHandler responseHandler, int offset, int limit, boolean isTablet) {
        getVideoDoor(responseHandler, offset, limit);
    }

    /** The list of deep stories (in depth). */
    public static void getInDepthList(final AsyncHttpResponseHandler responseHandler, int offset, int limit, boolean isTablet) {
        // For example, offset 0 and limit 10 give "<deep story path>?<extra
        // params>&limit=10&offset=0", which is then passed through getApi.
        String apiToCall = EnvSettings.getDeepStoryAPIPath() + "?" + EnvSettings.getAPIExtraParam() + pagination(offset, limit);
        CaldeLinLogs.d(TAG, "query in depth list api=" + apiToCall);
        getApi(apiToCall, responseHandler, isTablet);
    }

    /** One deep story with its items, by slug. */
    public static void getInDepthSecond(final AsyncHttpResponseHandler responseHandler, String slug, int offset, int limit,
                                        boolean isTablet) {
        // The slug is inserted raw between the path and "/?", so it must already be URL-safe.
        String apiToCall = EnvSettings.getDeepStoryAPIPath() + slug + "/?" + EnvSettings.getAPIExtraParam() + pagination(offset, limit);
        CaldeLinLogs.d(TAG, "query in depth api=" + apiToCall);
        getApi(apiToCall, responseHandler, isTablet);
    }

    /**
     * New topic doors for fusion
     */
    public static void getNewTopicDoors(final AsyncHttpResponseHandler responseHandler, int offset, int limit,
                                        String apiEndpoint, boolean isTablet) {

        // Both getTopicDoors and getLatestNews end up here; getLatestNews passes the fixed
        // endpoint "latest".
        String apiToCall = EnvSettings.getNewTopicDoorUrl(offset, limit, apiEndpoint);
        CaldeLinLogs.d(TAG, "query new topic doors api=" + apiToCall);
        getApi(apiToCall, responseHandler, isTablet);
    }


    /**
     * Builds the query string without a leading "?". For example, a phone gives
     * "app=caldelin&platform=android&size=phone&device=" followed by the encoded device name. Only
     * getGallerySlides uses it.
     */
    private static String getOldAPIExtraParam(boolean isTablet) {
        String apiExtraParam = "";
        if (isTablet) {
            apiExtraParam = "app=caldelin&platform=android&size=tablet";
        } else {
            apiExtraParam = "app=caldelin&platform=android&size=phone";
        }

        apiExtraParam += "&device=" + device;

        return apiExtraParam;
    }

    /**
     * General api call; appends the extra api params unless the url already has a partner param
     */
    public static void getApi(String apiToCall, final AsyncHttpResponseHandler responseHandler, boolean isTablet) {
        AsyncHttpClient client;
        // The check for "partner" looks at the whole URL string, so a match anywhere in the host,
        // path or query skips the extra parameters.
        if (apiToCall != null && !apiToCall.contains("partner")) {
            String extraParamString = EnvSettings.getAPIExtraParam();
            URI uri = TextUtils.appendUri(apiToCall, extraParamString);
            // If TextUtils.appendUri returns null, the request goes to the unmodified URL.
            if (uri != null) {
                apiToCall = uri.toString();
                CaldeLinLogs.d(TAG, "query api=" + apiToCall);
            }
        }
        client = getClient();
        if (ConfigUtils.environment != 7 && ConfigUtils.environment != 6){
            client.setTimeout(25000);
        } else {
            client.setTimeout(60000);
        }

        client.get(apiToCall, responseHandler);
    }

    public static void getTopicDoorMoreData(final AsyncHttpResponseHandler responseHandler, String loadMoreApiEndpoint) {
        // The load-more URL is sent exactly as given, with no extra parameters and a fixed 25
        // second timeout in every environment.
        CaldeLinLogs.d(TAG, "query loadMoreApiEndpoint =" + loadMoreApiEndpoint);
        AsyncHttpClient client = getClient();
        client.setTimeout(25000);
        client.get(loadMoreApiEndpoint, responseHandler);
    }

    public static void getWidgetItems(final AsyncHttpResponseHandler responseHandler, int offset, int limit, String apiEndpoint) {
        AsyncHttpClient client = getClient();
        String url = "";
        // apiEndpoint must not be null because equals is called on it. Also note that getWidgetUrl
        // takes limit before offset, the reverse of getNewTopicDoorUrl.
        if (apiEndpoint.equals("latest")) {
            url = EnvSettings.getWidgetUrl(limit, offset); //latest api
        } else {
            url = EnvSettings.getNewTopicDoorUrl(offset, limit, apiEndpoint); //topic door api
        }
        CaldeLinLogs.d(TAG, "query widget items api=" + url);
        client.setTimeout(15000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(url, responseHandler);
    }

    /**
     * Fusion Show sub topic
     */
    public static void getShowDoorsSubTopic(final AsyncHttpResponseHandler responseHandler, String apiEndpoint, boolean isTablet) {
        CaldeLinLogs.d(TAG, "getShowDoorsSubTopic apiEndpoint=" + apiEndpoint);
        // With a null or empty endpoint, no request is sent and the handler is never called.
        if (apiEndpoint != null && !apiEndpoint.isEmpty()) {
            AsyncHttpClient client = getClient();
            String url = EnvSettings.generateShowDoorsSubTopicUrl(apiEndpoint);
            CaldeLinLogs.d("query show doors sub show api=" + url);
            if (ConfigUtils.environment != 7 && ConfigUtils.environment != 6){
                client.setTimeout(18000);
            } else {
                client.setTimeout(60000);
            }
            client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
            client.get(url, responseHandler);
        }

    }

    /**
     * The same feed for a show section's sub show named subTopic (or its first sub show); the
     * feed has no paging, so offset and limit select nothing.
     */
    public static void getShowDoorsSubTopic(final AsyncHttpResponseHandler responseHandler, int offset, int limit, int section,
                                            String subTopic, boolean isTablet) {
        com.obrirel.apps.caldelin.models.ShowData show = ConfigUtils.getShowDataBySectionCode(section);
        // The URL from the first sub show is the default when no name matches. If there is no show
        // for the section, the endpoint stays null and the overload called below sends nothing.
        String apiEndpoint = show != null ? show.getSubShowUrl(0) : null;
        if (show != null && show.getSubShowData() != null) {
            for (com.obrirel.apps.caldelin.models.SubShowData subShow : show.getSubShowData()) {
                // The loop does not stop at a match, so when several names match subTopic ignoring
                // case, the last one wins.
                if (subShow.getName() != null && subShow.getName().equalsIgnoreCase(subTopic)) apiEndpoint = subShow.getApiEndpoint();
            }
        }
        getShowDoorsSubTopic(responseHandler, apiEndpoint, isTablet);
    }

    public static void getGallerySlides(final AsyncHttpResponseHandler responseHandler, String slug, boolean isTablet) {

        // The slug goes in unencoded, e.g. slug "abc" on a phone gives
        // "<path>abc/?app=caldelin&platform=android&size=phone&device=...".
        String url = EnvSettings.getGalleryAPIPath() + slug + "/?" + getOldAPIExtraParam(isTablet);

        AsyncHttpClient client = getClient();

        CaldeLinLogs.d(TAG, "query gallery slides api=" + url);

        // Galleries use a fixed 15 second timeout whatever the environment.
        client.setTimeout(15000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(url, responseHandler);
    }

    public static void getArticle(final AsyncHttpResponseHandler responseHandler, String slug, boolean isTablet) {
        String url = EnvSettings.getArticleUrl(slug);
        CaldeLinLogs.d(TAG, "query article api=" + url);

        AsyncHttpClient client = getClient();
        // Articles use a fixed 24 second timeout, the same as the typed lookups in
        // getLiveBlogOrMediaPost.
        client.setTimeout(24000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(url, responseHandler);
    }

    /**
     * get data for live story, live blog, media post or article,
     * all requiring the same parameters
     */
    public static void getLiveBlogOrMediaPost(final AsyncHttpResponseHandler responseHandler, String slug, final String type, boolean isTablet) {
        CaldeLinLogs.d(TAG, "getLiveBlogOrMediaPost: assetType=" + type);

        // A null or empty type sends nothing.
        if (type != null && !type.isEmpty()) {
            String url = "";
            switch (type) {
                case "content_updating_story":
                    url = EnvSettings.getLiveStoryUrl(slug);
                    break;
                case "content_live_blog":
                    url = EnvSettings.getLiveBlogUrl(slug);
                    break;
                case "content_media_post":
                    url = EnvSettings.getMediaPostUrl(slug);
                    break;
                case "content_article":
                    url = EnvSettings.getArticleUrl(slug);
                    break;
                // An unrecognized type leaves the URL empty, so the check below skips the request
                // and the handler is never called.
                default:
                    break;
            }
            CaldeLinLogs.d(TAG, "query " + type + " api =" + url);

            if (!url.isEmpty()) {
                AsyncHttpClient client = getClient();
                client.setTimeout(24000);
                client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
                client.get(url, responseHandler);
            }
        }

    }

    public static void getVODVideo(final AsyncHttpResponseHandler responseHandler, String slug, boolean isTablet) {
        // Strips periods, carets, whitespace, colons, commas and backticks. For example, "ab.c
        // d:1" becomes "abcd1". slug must not be null.
        slug = slug.replaceAll("[\\.\\^\\s:,`]", "");
        CaldeLinLogs.d(" cleanSlug = " + slug);
        String url = EnvSettings.getVODVideoUrl(slug);
        AsyncHttpClient client = getClient();
        client.setTimeout(18000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        CaldeLinLogs.d(TAG, "query VOD video api=" + url);
        client.get(url, responseHandler);
    }

    /**
     * Get dvr video; a non-empty feed url takes precedence over the content id
     */
    public static void getDVRVideo(final AsyncHttpResponseHandler responseHandler, String contentID, String slug, boolean isTablet) {
        // contentID is cleaned the same way as the VOD slug and must not be null.
        contentID = contentID.replaceAll("[\\.\\^\\s:,`]", "");
        String url = EnvSettings.getDVRVideoUrl(contentID);
        if (slug != null && !slug.isEmpty()) {
            url = slug + "?" + EnvSettings.getAPIExtraParam();
        }
        AsyncHttpClient client = getClient();
        client.setTimeout(18000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        CaldeLinLogs.d(TAG, "query DVR video  api=" + url);
        client.get(url, responseHandler);
    }

    /**
     * Separate case handling for dvr playback on live channels other than live-cbsn
     */
    public static void getDVRVideo(final AsyncHttpResponseHandler responseHandler, String contentID, String liveChannelId, String slug, boolean isTablet) {
        contentID = contentID.replaceAll("[\\.\\^\\s:,`]", "");
        String url = EnvSettings.getDVRVideoUrl(contentID);

        // Every channel id except the one excluded literal switches to the live-video URL. A null
        // or empty id keeps the DVR URL.
        if (liveChannelId != null && !liveChannelId.isEmpty() && !liveChannelId.equals("live-cbsn")) {

            // Only a leading "live-" is removed, once. For example, "live-sports" becomes
            // "sports".
            liveChannelId = liveChannelId.replaceFirst("^live-", "");

            url = EnvSettings.getLiveVideoUrl(liveChannelId, contentID);
        }
        
        AsyncHttpClient client = getClient();
        client.setTimeout(18000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        CaldeLinLogs.d(TAG, "Belsario: query DVR video  api=" + url);
        client.get(url, responseHandler);
    }

    public static void getLiveVideo(final AsyncHttpResponseHandler responseHandler, String slug, boolean isTablet) {
        String url = "";
        if (slug != null && !slug.isEmpty()) {
            String cleanSlug = slug.replaceAll("[\\.\\^\\s:,`]", "");
            // Unlike the DVR overload, replace removes every "live-" anywhere in the cleaned slug.
            // For example, "live-abc" becomes "abc".
            if (cleanSlug.contains("live-")) {
                cleanSlug = cleanSlug.replace("live-", "");
            }
            CaldeLinLogs.d("slug=" + slug + ", cleanSlug=" + cleanSlug);

            url = EnvSettings.getLiveUrl(cleanSlug);
        }else{
            // A null or empty slug falls back to the URL without a slug.
            url=EnvSettings.getLiveUrlNoSlug();
        }
        AsyncHttpClient client = getClient();
        client.setTimeout(18000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        CaldeLinLogs.d(TAG, "query Live video api=" + url);
        client.get(url, responseHandler);
    }

    public static void getSearchListing(final AsyncHttpResponseHandler responseHandler, String contentType, int offset, int limit, boolean isTablet, int type) {
        if (limit <= 0) {
            // A limit of 0 or less becomes 24.
            limit = 24; //set default count
        }

        String assetType = "";
        //article=1, video=2, gallery=3, mediapost=4
        switch (type) {
            case 1:
                assetType = "article";
                break;

            case 2:
                assetType = "video";
                break;

            case 3:
                assetType = "gallery";
                break;

            case 4:
                assetType = "mediapost";
                break;
        }

        try {
            // The search key is form-encoded; for example, "new york" becomes "new+york". If
            // encoding throws, the raw key is used.
            contentType = URLEncoder.encode(contentType, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CaldeLinLogs.e("ERROR", "Encoding searchkey error: " + e.getMessage(), e);
        }

        String apiEndpoint = EnvSettings.getSearchUrl(contentType, offset, limit, assetType);

        AsyncHttpClient client = getClient();
        client.setTimeout(18000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        CaldeLinLogs.d(TAG, "query search api=" + apiEndpoint);
        client.get(apiEndpoint, responseHandler);
    }


    /**
     * for CBS RADIO
     ****************
     */
    public static void getRadioMp3Playlist(final AsyncHttpResponseHandler responseHandler, boolean isTablet) {
        String url = EnvSettings.getRadioPlaylistUrl(isTablet);
        AsyncHttpClient client = getClient();
        client.setTimeout(18000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        CaldeLinLogs.d(TAG, "query radio mp3 playlist=" + url);
        client.get(url, responseHandler);
    }

    public static void getLiveStreamConfig(final AsyncHttpResponseHandler responseHandler, boolean isTablet, int count) {
        // The flyout URL already has a query string, so paging is appended with "&". For example,
        // count 5 gives "&start=0&limit=5".
        String url = EnvSettings.getLiveFlyoutUrl() + "&start=0&limit=" + count;
        CaldeLinLogs.d(TAG, "query live stream config = " + url);
        AsyncHttpClient client = getClient();

        if (ConfigUtils.environment != 7 && ConfigUtils.environment != 6) {
            client.setTimeout(10000);
        } else {
            client.setTimeout(60000);
        }
        client.get(url, responseHandler);
    }

    public static void getLiveStreamApiEndpoint(final AsyncHttpResponseHandler responseHandler, String url) {
        // No timeout is set here, so this request uses whatever the shared client was last given.
        AsyncHttpClient client = getClient();
        client.get(url, responseHandler);
    }

    public static void getComponentShowsDoorConfig(final AsyncHttpResponseHandler responseHandler, boolean isTablet) {
        // Always asks for the first 20 entries, with a fixed 10 second timeout.
        String url = EnvSettings.getComponentShowsDoorApiUrl() + "&start=0&limit=20";
        CaldeLinLogs.d(TAG, "query component shows door config = " + url);
        AsyncHttpClient client = getClient();
        client.setTimeout(10000);
        client.get(url, responseHandler);
    }

    public static void getShowSubShows(final AsyncHttpResponseHandler responseHandler, String apiEndpoint) {
        CaldeLinLogs.d(TAG, "query component show door sub shows = " + apiEndpoint);
        AsyncHttpClient client = getClient();
        // Only environment 6 gets the long timeout here; environment 7 gets 10 seconds, unlike the
        // other methods.
        if ( ConfigUtils.environment == 6)
        {
            client.setTimeout(60000);
        } else {
            client.setTimeout(10000);
        }
        client.get(apiEndpoint, responseHandler);
    }

    public static void getNewShows(final AsyncHttpResponseHandler responseHandler, String apiEndpoint) {
        CaldeLinLogs.d(TAG, "query component new show door = " + apiEndpoint);
        AsyncHttpClient client = getClient();
        // A fixed 40 second timeout in every environment.
        client.setTimeout(40000);
        client.get(apiEndpoint, responseHandler);
    }

    public static void getPodcast(final AsyncHttpResponseHandler responseHandler) {
        String url = EnvSettings.getPodcastListUrl();
        CaldeLinLogs.d(TAG, "query podcast = " + url);
        AsyncHttpClient client = getClient();
        // No timeout is set, so the previous call's value applies.
        client.get(url, responseHandler);
    }

    /**
     * Check for min app version compatibility
     */
    public static void getAppVersion(final AsyncHttpResponseHandler responseHandler) {
        String url = EnvSettings.getMinimumAppVersionUrl();
        CaldeLinLogs.d(TAG, "query minimum app version api=" + url);
        AsyncHttpClient client = getClient();
        client.setTimeout(10000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(url, responseHandler);
    }


    /**
     * Fusion variations API, queried per partner and user id
     */
    public static void getAllVarations(final AsyncHttpResponseHandler responseHandler, String userId, boolean isTablet) {
        String url = EnvSettings.getAllVariationsUrl();

        if (isTablet) {
            // The query starts here with "?". For example, a phone with user id "u1" gives
            // "<variations url>?partner=androidphone&userId=u1". The user id is appended
            // unencoded.
            url += "?partner=androidtablet";
        } else {
            url += "?partner=androidphone";
        }

        url += "&userId=" + userId;

        CaldeLinLogs.d(TAG, "query fusion variation api=" + url);

        AsyncHttpClient client = getClient();
        client.setTimeout(10000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(url, responseHandler);
    }

    public static void getMagicLink(final AsyncHttpResponseHandler responseHandler) {
        String url = EnvSettings.getMagicLinkUrl();
        CaldeLinLogs.d(TAG, "query magic link=" + url);
        AsyncHttpClient client = getClient();
        // Logging is switched on for the shared client and stays on for every later request on it.
        client.setLoggingEnabled(true);
        // Five seconds, the shortest timeout in this class.
        client.setTimeout(5000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(url, responseHandler);
    }

    public static void getFeatureFlag(final AsyncHttpResponseHandler responseHandler) {
        String url = EnvSettings.getFeatureFlagUrl();
        CaldeLinLogs.d(TAG, "query feature flag feed=" + url);

        AsyncHttpClient client = getClient();
        client.setTimeout(10000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(url, responseHandler);
    }

    public static void postFMS(final Context context, final AsyncHttpResponseHandler responseHandler) {
        String url = EnvSettings.getFmsUrl();
        CaldeLinLogs.d(TAG, "postFMS url=" + url);

        AsyncHttpClient client = getClient();

        String fmsRequestParams = buildFMSRequestParams(context);
        CaldeLinLogs.d(TAG, "postFMS: fmsParams=" + fmsRequestParams);

        StringEntity requestBody = null;
        try {
            // StringEntity(String) encodes the JSON with the library's default charset.
            requestBody = new StringEntity(fmsRequestParams);
        } catch (UnsupportedEncodingException e) {
            // When the body cannot be built, it stays null, nothing is posted and the handler is
            // never called.
            CaldeLinLogs.e(TAG, "Unsupported encoding for fms request parameters: " + e.getMessage(), e);
        }

        if (requestBody != null) {
            client.setTimeout(10000);
            client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
            client.post(context, url, requestBody, "application/json", responseHandler);
        }
    }

    /**
     * Fusion deep link feed api
     */
    public static void getDeepLinkFeed(AsyncHttpResponseHandler responseHandler, String deeplinkFeedUrl, boolean isTablet) {
        CaldeLinLogs.d("query deep link feed=" + deeplinkFeedUrl);
        // The deep-link URL is used exactly as given, with no extra parameters added.
        AsyncHttpClient client = getClient();
        client.setTimeout(24000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(deeplinkFeedUrl, responseHandler);
    }

    /**
     * Produces nested JSON with three objects. "app" holds the package name, googledai 1 and coppa
     * 0. "device" holds lat from AdTrackingManager. "identifiers" holds the advertising id and
     * ifatype "afai". Because the maps are HashMaps, the key order in the output is not fixed.
     */
    private static String buildFMSRequestParams(Context context) {
        Map<String, Object> appMap = new HashMap<String, Object>();
        appMap.put("bundle", context.getPackageName());
        appMap.put("googledai", 1);
        appMap.put("coppa", 0);

        Map<String, Object> deviceMap = new HashMap<String, Object>();
        deviceMap.put("lat", AdTrackingManager.getLat());

        Map<String, Object> idsMap = new HashMap<String, Object>();
        idsMap.put("ifa", AdTrackingManager.getGoogleAdvertisingId());
        idsMap.put("ifatype", "afai");

        Map<String, Object> fmsParamsMap = new HashMap<String, Object>();
        fmsParamsMap.put("app", appMap);
        fmsParamsMap.put("device", deviceMap);
        fmsParamsMap.put("identifiers", idsMap);

        JSONObject jsonObject = new JSONObject(fmsParamsMap);

        return jsonObject.toString();
    }
}

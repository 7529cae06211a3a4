/*
 * Static helper layer between the app's screens and the UVPAPI player: it loads a player's
 * configuration, turns video, live and DVR models into ConfigSample objects, maps those onto
 * numbered ResourceConfiguration metadata keys, and starts playback on an inline SurfaceView. Each
 * inline play method follows the same path: build a sample, call getResourceConfiguration, size
 * the surface with adjustScreenSize, then call playUVPStreams, returning 0 on success and 1 on
 * failure. The class also holds process-wide static state that every caller shares: which kind of
 * stream is playing (VOD, DVR or one live channel), the ad-frequency counters, tracker init flags,
 * cast player state, and per-slug maps of live URLs, rundowns, ad units, asset ids and headlines.
 * Cast MediaInfo payloads are built from the same models and from that playing state.
 */
package com.caldelin.uvpplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.caldelin.uvpplayer.model.ConfigSample;
import com.caldelin.uvpplayer.model.ConfigSampleBuilder;
import com.caldelin.uvpplayer.model.LiveAndDVRModel;
import com.caldelin.uvpplayer.model.Samples;
import com.caldelin.uvpplayer.model.VideoInternal;
import com.caldelin.uvpplayer.model.VideoMetadata;
import com.caldelin.uvpplayer.util.CheckXml;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.ComscoreVideoTracker;
import com.caldelin.uvpplayer.util.Constants;
import com.caldelin.uvpplayer.util.PlayerLogs;
import com.caldelin.uvpplayer.util.UVPAPIHelper;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerUtils {
    private static final String TAG = PlayerUtils.class.getSimpleName();
    private static final String RCO_FILE_EXTENSION = ".rco";
    /**
     * shouldPlayAds treats a videoCount at or above this value as "ads due", and videoCount starts
     * at this value.
     */
    private static final int ADS_COUNT_THRESHOLD = 3;
    /**
     * 4 * 60 * 2000 evaluates to 480000. shouldPlayAds compares videoTime against it with >=, so
     * accumulated play time alone can make ads due even when fewer than ADS_COUNT_THRESHOLD videos
     * have played.
     */
    private static final long ADS_TIME_THRESHOLD = 4 *60 * 2000; // 8 mins
    /**
     * loadConfigurations applies this timeout right after updating the configuration, then
     * replaces it with Constants.ADS_TIMEOUT before returning 0, so a successful load ends with
     * the ads timeout in force.
     */
    private static final int UVP_LOAD_TIMEOUT = 25;
    /**
     * Stored under metadata key 608 by both resource builders, whatever the sample is.
     */
    private static final String DEFAULT_AD_CLICKTHROUGH = "http://www.clickthrough.example";
    /**
     * Fixed value written under metadata key 303 by both resource builders.
     */
    private static final String USER_ID = "USER";
    /**
     * 2800 * 256 = 716800. It is the starting bitrate for live, DVR and 360 clips.
     */
    private static final long CONTENT_STARTING_BITRATE = 2800 * 256;
    /**
     * 1200 * 256 = 307200. It is the starting bitrate for ad-only plays and for normal (non-360)
     * VOD clips in playVODInline.
     */
    private static final long ADS_STARTING_BITRATE = 1200 * 256;
    /**
     * Only playLIVEInline passes this to setMaximumBitrate; the VOD and DVR paths never set a cap
     * here.
     */
    private static final int MAX_BITRATE_FOR_INLINE = 1000000;
    /**
     * isVOD and isDVR are kept mutually exclusive by setVOD and setDVR, and either one set to true
     * also clears every live-channel flag.
     */
    private static boolean isVOD = false;
    private static boolean isDVR = false;

    /**
     * Each set*Live setter calls setNonLive before assigning its own flag, so at most one of these
     * channel flags is true after any setter. isLive is separate and changes only through
     * setIsLive, setVOD(true) and setDVR(true).
     */
    private static boolean isCBSNLive;
    private static boolean isCBSN2Live;
    private static boolean isSportsHQLive;
    private static boolean isLocalNYLive;
    private static boolean isLocalLALive;
    private static boolean isETLive;
    private static boolean isLive;
    private static boolean isOtherLive;

    /**
     * Cleared by setNonLive as well as by setPlayingAds, so selecting any live channel or
     * switching to VOD or DVR resets it.
     */
    private static boolean playingAds;
    private static boolean captionOn;
    /**
     * Read by setMediaInfoPayload to pick the fallback live URL and the stored live API JSON for
     * cast payloads; null makes both lookups return null.
     */
    private static String mCurrentPlayingSlug;
    /**
     * Holds whatever int setCastPlayerState received, including values outside the five logged
     * MediaStatus constants.
     */
    private static int mCastPlayerState;

    /**
     * Keys into the per-slug maps below. LIVE_CBSN2_SLUG has no entry in any seeded map, so its
     * lookups return null until a setter stores a value; setPlayingStatus still recognises it.
     */
    public static final String LIVE_CBSN_SLUG = "live-cbsn";
    public static final String LIVE_SPORTS_SLUG = "live-cbs-sports-hq";
    public static final String LIVE_LOCAL_NY_SLUG = "live-cbsn-local-new-york";
    public static final String LIVE_ET_SLUG = "live-et-live";
    public static final String LIVE_LOCAL_LA_SLUG = "live-cbsn-local-los-angeles";
    public static final String LIVE_CBSN2_SLUG = "caldelin-com-live-video-hd-1";

    /**
     * Package-visible flags that are only stored and returned through the accessors near the end
     * of the class; nothing here reads them to decide anything.
     */
    static boolean trackPlayCalled = false;
    static boolean trackSessionStarted = false;
    static boolean trackWaitingRealContent = false;
    static boolean adobeTrackingInited = false;
    static boolean nielsenTrackingInited = false;
    static boolean comscoreTrackingInited = false;

    /**
     * videoTime starts at 0, so only the count makes the first shouldPlayAds call return true;
     * after resetAdsCount the count starts from 0 instead.
     */
    private static int videoCount = ADS_COUNT_THRESHOLD; // play ad at 1st video
    private static long videoTime = 0;

    /**
     * Anonymous HashMap subclass filled by an instance initializer (the double-brace idiom). These
     * are defaults that setLiveUrl can overwrite at runtime; getLiveUrl returns null for any slug
     * without an entry.
     */
    private static Map<String, String> liveUrls = new HashMap<String, String>() {
        {
            put(LIVE_CBSN_SLUG, "https://dai.google.com/linear/hls/event/Sid4xiTQTkCT1SLu6rjUSQ/master.m3u8?iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app");
            put(LIVE_LOCAL_NY_SLUG, "https://dai.google.com/linear/hls/event/rtcMlf4RTvOEkaudeany5w/master.m3u8?iu=/4128/CBS.NY.OTT");
            put(LIVE_SPORTS_SLUG, "https://dai.google.com/linear/hls/event/lKh5_XooSbam79G4T7KvYQ/master.m3u8?iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app");
            put(LIVE_ET_SLUG, "https://dai.google.com/linear/hls/event/xrVrJYTmTfitfXBQfeZByQ/master.m3u8?iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app");
            put(LIVE_LOCAL_LA_SLUG, "https://dai.google.com/linear/hls/event/TxSbNMu4R5anKrjV02VOBg/master.m3u8?iu=/4128/CBS.LA.OTT");
        }
    };
    /**
     * Seed rundown feed URLs per slug, replaced through setLiveRundown; nothing else in this class
     * reads them.
     */
    private static Map<String, String> liveRundowns = new HashMap<String, String>() {
        {
            put(LIVE_CBSN_SLUG, "https://feeds.rundown.example/2.0/rundown/?edition=CBSN-US&partner=androidphone");
            put(LIVE_LOCAL_NY_SLUG, "https://feeds.rundown.example/2.0/rundown/?edition=CBSN-NY&partner=androidphone");
            put(LIVE_SPORTS_SLUG, "https://feeds.rundown.example/2.0/rundown/cbssports/?edition=CBSN-US&partner=androidphone");
            put(LIVE_ET_SLUG, "https://feeds.rundown.example/2.0/rundown/etLive/?edition=CBSN-US&partner=androidphone");
            put(LIVE_LOCAL_LA_SLUG, "https://feeds.rundown.example/2.0/rundown/?edition=CBSN-LA&partner=androidphone");
        }
    };
    /**
     * Seed reference ids per slug, read and replaced only through getLiveMpxRefId and
     * setLiveMpxRefId.
     */
    private static Map<String, String> liveMpxRefIds = new HashMap<String, String>() {
        {
            put(LIVE_CBSN_SLUG, "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2");
            put(LIVE_LOCAL_NY_SLUG, "96f01sXml4PZAxm_JwMrS_WJcYHdKZ4F");
            put(LIVE_SPORTS_SLUG, "Ml_8xlr__D9RFI3OY8uXQmUK8c_Dfj2o");
            put(LIVE_ET_SLUG, "PIeTZr_epWoWAPvJ6p1bP0KG8l2XzCai");
            put(LIVE_LOCAL_LA_SLUG, "QE5_CzgWHMPdl1mqChN5K9bHpqke3yaR");
        }
    };

    /**
     * Display headlines per slug, read and replaced only through getLiveHeadline and
     * setLiveHeadline.
     */
    private static Map<String, String> liveHeadlines = new HashMap<String, String>() {
        {
            put(LIVE_CBSN_SLUG, "CBSN");
            put(LIVE_LOCAL_NY_SLUG, "CBSN New York");
            put(LIVE_SPORTS_SLUG, "CBS Sports HQ");
            put(LIVE_ET_SLUG, "ET Live");
            put(LIVE_LOCAL_LA_SLUG, "CBSN Los Angeles");
        }
    };

    /**
     * Ad unit per slug. playLIVEInline sends it as the "iu" custom ad parameter on the DAI
     * asset-id path; a slug without an entry falls back to the device-type unit there.
     */
    private static Map<String, String> liveIUs = new HashMap<String, String>() {
        {
            put(LIVE_CBSN_SLUG, "/8264/vaw-can/mobile_app/caldelin_android_phone_app");
            put(LIVE_LOCAL_NY_SLUG, "/4128/CBS.NY.OTT");
            put(LIVE_SPORTS_SLUG, "/8264/vaw-can/mobile_app/caldelin_android_phone_app");
            put(LIVE_ET_SLUG, "/8264/vaw-can/mobile_app/caldelin_android_phone_app");
            put(LIVE_LOCAL_LA_SLUG, "/4128/CBS.LA.OTT");
        }
    };

    /**
     * Starts empty, so playLIVEInline cuts the asset id out of the live URL until
     * setLiveDaiAssetId stores one for the slug.
     */
    private static Map<String, String> liveDaiAssetIds = new HashMap<String, String>();

    /**
     * Default image URL exposed through getCbsnImageUrl and replaceable with setCbsnImageUrl;
     * nothing else in this class uses it.
     */
    private static String cbsnImageUrl = "http://images.static.example/hub/i/2014/11/11/2375a2ad-a0a2-4fdc-a5aa-529e506f8bd2/slatelive600x337.jpg";

    /**
     * Evaluated once, when the class initializes, so the first use of PlayerUtils also calls
     * UVPAPI.getInstance(). loadConfigurations appends it to the application name it sends to the
     * player.
     */
    private static final String UVP_VERSION = UVPAPI.getInstance().getVersion();

    /**
     * Per-slug JSON that setMediaInfoPayload sends as videoAsset for live cast sessions; it starts
     * empty, and a missing slug yields a null asset.
     */
    private static Map<String, JSONObject> liveApiEndPointJsons =new HashMap<String, JSONObject>();

    /**
     * Writes device, OS, app and player-size values into the player's ApplicationData under fixed
     * numeric keys. loadConfigurations calls it only after a successful load; the activity
     * supplies the application context and the screen size.
     */
    public static void setApplicationDataValues(Activity activity, ApplicationData mData) {
        PlayerLogs.d(TAG, " setApplicationDataValues");
        Context context = activity.getApplicationContext();

        String device = Build.DEVICE;
        String hw = Build.HARDWARE;
        String os = context.getString(R.string.os_type);
        String osV = Build.VERSION.RELEASE;
        String kiv = System.getProperty("os.arch");

        // Keys 105 to 109 take the device name, hardware, OS type resource, OS release and the
        // os.arch system property, which is passed on even if it is null.
        mData.setMetadata(105, device);
        mData.setMetadata(106, hw);
        mData.setMetadata(107, os);
        mData.setMetadata(108, osV);
        mData.setMetadata(109, kiv);

        // Key 114 takes the app_id string resource; the local variable name does not match what is
        // read.
        String appName = context.getString(R.string.app_id);
        mData.setMetadata(114, appName);

        // Key 116 takes the app_name string resource, despite the local variable's name.
        String appEnvironment = context.getString(R.string.app_name);
        mData.setMetadata(116, appEnvironment);

        // Key 115 takes the timestamp string from getVersionString, which is empty when the
        // package lookup fails.
        String appVersion = getVersionString(context);
        mData.setMetadata(115, appVersion);

        // Key 110 takes a "WxH" string computed from the screen without touching any view.
        String playerSize = adjustScreenSize(activity);
        mData.setMetadata(110, playerSize);
    }

    /**
     * Fits a 16:9 box into the screen and returns it as "WxH". On a 1080x1920 portrait screen the
     * height is 1080 * 9 / 16 = 607 (integer division), which fits, so the result is "1080x607".
     */
    private static String adjustScreenSize(Activity activity) {
        int screenWidth = CommonUtils.getDeviceWidth(activity);
        int screenHeight = CommonUtils.getDeviceHeight(activity);

        PlayerLogs.d(TAG, " adjustScreenSize without surfaceView: screenWidth=" + screenWidth + ", Height=" + screenHeight);

        int width = screenWidth;
        int height = screenWidth * 9 / 16;

        // Only when the 16:9 height would exceed the screen is the height pinned and the width
        // recomputed. For example, 2340x1080 gives 2340 * 9 / 16 = 1316 > 1080, so height becomes
        // 1080 and width 1080 * 16 / 9 = 1920.
        if (height > screenHeight) {
            height = screenHeight;
            width = height * 16 / 9;
        }

        String playerSize = width + "x" + height;
        PlayerLogs.d(TAG, "  -- player size=" + playerSize);
        return playerSize;
    }

    /**
     * Same 16:9 fit as the one-argument overload, but it applies the size to the given SurfaceView
     * instead of returning it. Every inline play method calls it before playUVPStreams.
     */
    private static void adjustScreenSize(Activity activity, SurfaceView sv) {
        int screenWidth = CommonUtils.getDeviceWidth(activity);
        int screenHeight = CommonUtils.getDeviceHeight(activity);

        PlayerLogs.d(TAG, " adjustScreenSize with surfaceView: screenWidth=" + screenWidth + ", Height=" + screenHeight);

        int width = screenWidth;
        int height = screenWidth * 9 / 16;

        if (height > screenHeight) {
            height = screenHeight;
            width = height * 16 / 9;
        }

        String playerSize = width + "x" + height;
        PlayerLogs.d(TAG, "  -- player size=" + playerSize);

        // On tablets the view's own layout size changes. On other devices only the surface buffer
        // is fixed through SurfaceHolder.setFixedSize, and the view keeps its layout size.
        if (CommonUtils.isTablet(activity)) {
            ViewGroup.LayoutParams params = sv.getLayoutParams();
            params.width = width;
            params.height = height;
            sv.setLayoutParams(params);
        } else {
            sv.getHolder().setFixedSize(width, height);
        }
    }

    /**
     * Loads the player configuration for uvpPlayerId from the environment's config URL. Returns 0
     * on success, 1 when no usable first module comes back, and 2 when UVPAPI throws. Both failure
     * paths stop the player's trackers through appLoadFailed.
     */
    public static int loadConfigurations(Activity activity, final String uvpPlayerId){
        PlayerLogs.d(TAG, " loadConfigurations, playerId=" + uvpPlayerId);

        // Auto-reload is switched on here; playUVPStreams switches it off for the same id before
        // every inline play.
        UVPAPI.getInstance().setAutoReload(uvpPlayerId, true);
        UVPAPI.getInstance().setDebugMode(false);
        boolean loaded = false;

        Context context = activity.getApplicationContext();
        boolean isTablet = CommonUtils.isTablet(activity);

        // The tablet flag selects which full config URL EnvSettings returns.
        String uvpConfigXml = EnvSettings.getFullUVPConfigUrl(isTablet);

        PlayerLogs.d(TAG, " config XML = " + uvpConfigXml);

        try {
            UVPAPI.getInstance().loadConfiguration(uvpPlayerId, activity, uvpConfigXml);
            // Only the first module of the returned configuration is edited and pushed back with
            // updateConfiguration.
            List<Module> modules = UVPAPI.getInstance().getConfiguration(uvpPlayerId, null, null);
            Module m;

            // The assignment inside the condition picks the first module. A null list or a null
            // first module leaves loaded false and takes the return-1 path.
            if (modules != null && (m = modules.get(0)) != null) {
                // The application name sent to the player is the app_name resource, a space, and
                // UVP_VERSION.
                m.setParameter("applicationName", 100, context.getString(R.string.app_name) + " " + UVP_VERSION);
                m.setParameter("platformUri", 100, context.getString(R.string.platform_uri));
                UVPAPI.getInstance().updateConfiguration(uvpPlayerId, m);
                loaded = true;
                UVPAPI.getInstance().setContentLoadTimeout(uvpPlayerId, UVP_LOAD_TIMEOUT);
            }
            if (!loaded) {
                PlayerLogs.e(TAG, "PlayerUtils loadConfigurations error: load configuration failed");
                appLoadFailed(activity, uvpPlayerId);
                return 1;
            }
        } catch (UVPAPIException e) {
            PlayerLogs.e(TAG, "ERROR  PlayerUtils loadConfigurations: UVPAPI Exception: " + e.getMessage(), e);
            appLoadFailed(activity, uvpPlayerId);
            return 2;
        }

        // ApplicationData is filled only after the configuration loaded, so a failed load leaves
        // it untouched.
        ApplicationData mData = UVPAPI.getInstance().getApplicationData();
        setApplicationDataValues(activity, mData);

        // This replaces the UVP_LOAD_TIMEOUT set a few lines up, so ADS_TIMEOUT is the value left
        // on a successful return.
        UVPAPI.getInstance().setContentLoadTimeout(uvpPlayerId, Constants.ADS_TIMEOUT);
        return 0;
    }

    /**
     * Translates a ConfigSample into ResourceConfiguration metadata keyed by numbers, then adds
     * provider-specific id handling. Values are stored with their native types, unlike the
     * deprecated overload below, which stores most of them as strings.
     */
    private static ResourceConfiguration getResourceConfiguration(final Context context, ConfigSample configSample,
                                                                  final String playerId, List<View> views){
        final ResourceConfiguration resourceConfiguration = new ResourceConfiguration(context);
        // The sample id goes to key 110, the name to both 107 and 106, and the live boolean to
        // 400.
        resourceConfiguration.setMetadata(110, configSample.id);
        resourceConfiguration.setMetadata(107, configSample.name);
        resourceConfiguration.setMetadata(106, configSample.name);

        resourceConfiguration.setMetadata(400, configSample.live);

        resourceConfiguration.setMetadata(104, configSample.subtitleUri);
        // The subtitle language always comes from the default_subtitle_language resource, whatever
        // the subtitle URI is.
        resourceConfiguration.setMetadata(105, context.getApplicationContext().getString(R.string.default_subtitle_language));

        resourceConfiguration.setMetadata(103, configSample.uri);

        // Stored as the int 503 here, while the deprecated builder stores the string "503" under
        // the same key.
        resourceConfiguration.setMetadata(500, 503);

        resourceConfiguration.setMetadata(600, configSample.overrideAdUri);

        //VR properties:
        resourceConfiguration.setMetadata(900, configSample.initialLatitude);
        resourceConfiguration.setMetadata(901, configSample.initialLongitude);
        resourceConfiguration.setMetadata(902, configSample.vrStereocopic);
        resourceConfiguration.setMetadata(903, configSample.vr3d);

        //CALDELIN custom properties:
        resourceConfiguration.setMetadata(202, context.getApplicationContext().getString(R.string.platform_uri));

        // DRM URI and type are copied from the sample as they are; every sample built in this
        // class passes a null DRM URI.
        resourceConfiguration.setMetadata(603, configSample.drmUri);
        resourceConfiguration.setMetadata(604, configSample.drmType);

        // The resume position is copied unchanged; none of the samples built in this class sets it
        // explicitly.
        resourceConfiguration.setMetadata(607, configSample.resumePosition);
        resourceConfiguration.setMetadata(608, DEFAULT_AD_CLICKTHROUGH);

        resourceConfiguration.setMetadata(303, USER_ID);
        resourceConfiguration.setMetadata(637, configSample.thumbnailWidth);
        // Keys 611 to 614 are set to true for every sample, with no condition.
        resourceConfiguration.setMetadata(611, true);
        resourceConfiguration.setMetadata(612, true);
        resourceConfiguration.setMetadata(613, true);
        resourceConfiguration.setMetadata(614, true);

        // Ad size support
        resourceConfiguration.setMetadata(617, true);
        // A new list is built on each call with the two companion ad sizes and stored under 618,
        // next to the 617 flag set just above.
        List<String> sizes = new ArrayList<String>();
        sizes.add("728x90");
        sizes.add("300x250");
        resourceConfiguration.setMetadata(618, sizes);

        // Pass a List of companion views on the resource configuration:
        if(views != null){
            // When views is null, key 635 is left unset rather than stored as null.
            resourceConfiguration.setMetadata(635, views);
        }

        // getProvider below reads back the value set here, so both branches switch on
        // configSample.provider.
        resourceConfiguration.setVR360Flag(configSample.vr360);
        resourceConfiguration.setProvider(configSample.provider);
        resourceConfiguration.setLocalAssetFlag(false);

        if (configSample.externalId != null){
            String id = configSample.externalId;

            int provider = resourceConfiguration.getProvider();

            // Providers 2, 4 and 6 store the external id unchanged under key 100, provider 5
            // parses it, and any other provider stores nothing more.
            switch (provider) {
                case 2:
                    resourceConfiguration.setMetadata(100, id);
                    break;
                case 5:
                    // Defaults for provider 5: the API key resource under 201 and the whole id
                    // under 102. The parsing below overwrites them when the id contains slashes.
                    resourceConfiguration.setMetadata(201, context.getApplicationContext().getString(R.string.mdialog_api_key));
                    resourceConfiguration.setMetadata(102, id);

                    // A live id of the form "video/key" is split at the first slash, so "abc/k1"
                    // gives 102 = "abc" and 201 = "k1". A live id without a slash keeps the
                    // defaults.
                    if(configSample.live){
                        if (id.contains("/")) {
                            String apiKey = id.substring(id.indexOf("/") + 1).trim();
                            resourceConfiguration.setMetadata(201, apiKey);
                            String videoId = id.substring(0, id.indexOf("/")).trim();
                            resourceConfiguration.setMetadata(102, videoId);
                        }
                    } else if (id.contains("//")) {
                        // Non-live "publisher//video/key": "p//v/k" gives 111 = "p", 201 = "k",
                        // and the video "v" under key 100, not 102. Without the trailing "/key",
                        // 201 keeps the resource key.
                        String publisherId = id.substring(0, id.indexOf("//")).trim();
                        resourceConfiguration.setMetadata(111, publisherId);
                        id = id.substring(id.indexOf("//") + 2).trim();

                        if (id.contains("/")) {
                            String apiKey = id.substring(id.indexOf("/") + 1).trim();
                            resourceConfiguration.setMetadata(201, apiKey);
                            id = id.substring(0, id.indexOf("/")).trim();
                        }

                        resourceConfiguration.setMetadata(100, id);
                    } else if (id.contains("/")) {
                        // Non-live "publisher/video/key" with single slashes: "p/v/k" gives 111 =
                        // "p", 201 = "k", and 102 = "v". An id without any slash keeps the
                        // defaults set above.
                        String publisherId = id.substring(0, id.indexOf("/")).trim();
                        resourceConfiguration.setMetadata(111, publisherId);
                        id = id.substring(id.indexOf("/") + 1).trim();

                        if (id.contains("/")) {
                            String apiKey = id.substring(id.indexOf("/") + 1).trim();
                            resourceConfiguration.setMetadata(201, apiKey);
                            id = id.substring(0, id.indexOf("/")).trim();
                        }

                        resourceConfiguration.setMetadata(102, id);
                    }
                    // For provider 5 the preroll boolean is always written, true or false.
                    resourceConfiguration.setMetadata(602, configSample.preroll);
                    break;
                case 4:
                    resourceConfiguration.setMetadata(100, id);
                    break;
                case 6:
                    resourceConfiguration.setMetadata(100, id);
                    break;
            }
        } else {
            int provider = resourceConfiguration.getProvider();
            if (provider == 3) {
                // Key 103 holds configSample.uri, set earlier in this method.
                final String urlStr = (String) resourceConfiguration.getMetadata(103);

                // Resolves a JSON-wrapped content URI; the task is created but never run
                new Runnable() {
                    @Override
                    public void run() {
                        final String redirectUri = UVPUtil.followRedirects(playerId, context, urlStr);
                        String postContentJson = UVPUtil.loadContentFromUrl(playerId, context, redirectUri);
                        postContentJson = postContentJson.trim();
                        String jsonStr = postContentJson;
                        if (jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
                            String key = "http://";
                            int idx = jsonStr.indexOf(key);
                            if (idx > -1) {
                                jsonStr = jsonStr.substring(idx, jsonStr.lastIndexOf("\""));
                            } else {
                                key = "https://";
                                idx = jsonStr.indexOf(key);
                                if (idx > -1) {
                                    jsonStr = jsonStr.substring(idx, jsonStr.lastIndexOf("\""));
                                }
                            }
                            // The extracted text replaces the original URI under key 103; a
                            // brace-wrapped body with neither scheme is stored as the whole JSON
                            // text.
                            resourceConfiguration.setMetadata(103, jsonStr);
                        }
                    }
                };
            } else if (provider == 4) {
                // Provider 4 without an external id writes 602 = false only when preroll is off;
                // with preroll on, key 602 is left unset.
                if (!configSample.preroll) {
                    resourceConfiguration.setMetadata(602, false);
                }
            }
        }

        return resourceConfiguration;
    }

    /**
     * Older builder for Samples.Sample that stores most values as strings. It always writes the
     * default API key under 201 and splits provider 5 ids on a space instead of slashes.
     */
    @Deprecated
    private static ResourceConfiguration getResourceConfiguration(Context context, Samples.Sample sample,
                                                                  String playerId){
        ResourceConfiguration mResourceConfiguration = new ResourceConfiguration(context);
        mResourceConfiguration.setMetadata(110, sample.id);
        mResourceConfiguration.setMetadata(107, sample.name);
        mResourceConfiguration.setMetadata(106, sample.name);

        // The same keys as the ConfigSample builder, but booleans and numbers go through
        // String.valueOf, so 400 holds "true" or "false" rather than a Boolean.
        mResourceConfiguration.setMetadata(400, String.valueOf(sample.live));
        mResourceConfiguration.setMetadata(104, sample.subtitleUri);
        mResourceConfiguration.setMetadata(105, context.getApplicationContext().getString(R.string.default_subtitle_language));

        mResourceConfiguration.setMetadata(103, sample.uri);
        mResourceConfiguration.setMetadata(500, String.valueOf(503));
        mResourceConfiguration.setMetadata(600, sample.overrideAdUri);

        //VR properties:
        mResourceConfiguration.setMetadata(900, String.valueOf(sample.initialLatitude));
        mResourceConfiguration.setMetadata(901, String.valueOf(sample.initialLongitude));
        mResourceConfiguration.setMetadata(902, String.valueOf(sample.vrStereocopic));
        mResourceConfiguration.setMetadata(903, String.valueOf(sample.vr3d));
        mResourceConfiguration.setMetadata(201, context.getApplicationContext().getString(R.string.mdialog_api_key));

        //CALDELIN custom properties:
        mResourceConfiguration.setMetadata(603, sample.drmUri);
        mResourceConfiguration.setMetadata(604, String.valueOf(sample.drmType));
        mResourceConfiguration.setMetadata(607, String.valueOf(sample.resumePosition));
        mResourceConfiguration.setMetadata(608, DEFAULT_AD_CLICKTHROUGH);
        mResourceConfiguration.setMetadata(303, USER_ID);
        // Only key 613 of the 611 to 614 group is set here, and no ad sizes or companion views are
        // added.
        mResourceConfiguration.setMetadata(613, true);
        mResourceConfiguration.setMetadata(637, sample.thumbnailWidth);
        mResourceConfiguration.setMetadata(202, context.getApplicationContext().getString(R.string.platform_uri));

        mResourceConfiguration.setVR360Flag(sample.vr360);
        mResourceConfiguration.setProvider(sample.provider);
        mResourceConfiguration.setLocalAssetFlag(false);
        if (sample.externalId != null){
            String id = sample.externalId;

            int provider = mResourceConfiguration.getProvider();

            switch (provider) {
                case 2:
                    mResourceConfiguration.setMetadata(100, id);
                    break;
                // Provider 4 stores the id under 100 and writes 602 as the string "false" only
                // when preroll is off.
                case 4:
                    mResourceConfiguration.setMetadata(100, id);
                    if (!sample.preroll) {
                        mResourceConfiguration.setMetadata(602, "false");
                    }
                    break;
                case 5:
                    // "pub vid" is split at the first space into 111 = "pub" and 102 = "vid"; an
                    // id without a space goes to 102 whole.
                    String publisherId = null;
                    if (id.contains(" ")) {
                        publisherId = id.substring(0, id.indexOf(" ")).trim();
                        mResourceConfiguration.setMetadata(111, publisherId);
                        id = id.substring(id.indexOf(" ") + 1).trim();
                    }
                    mResourceConfiguration.setMetadata(102, id);
                    // The preroll key is written as "true" only when preroll is set; otherwise it
                    // is left unset for provider 5.
                    if (sample.preroll) {
                        mResourceConfiguration.setMetadata(602, String.valueOf(true));
                    }
                    PlayerLogs.d(TAG, " getResourceConfiguration: id = " + id);
                    break;
            }
        } else {
            // With no external id, only provider 4 is handled, again writing "false" when preroll
            // is off.
            int provider = mResourceConfiguration.getProvider();
            switch (provider) {
                case 4:
                    PlayerLogs.d(TAG, " getResourceConfiguration, preroll=" + sample.preroll);
                    if (!sample.preroll) {
                        mResourceConfiguration.setMetadata(602, "false");
                    }
                    break;
            }
        }
        return mResourceConfiguration;
    }

    /**
     * Plays a prepared sample without resetting the inline player or sizing any surface. A
     * UVPAPIException is only logged, and the caller gets no result.
     */
    public static void playURLSample(Activity activity, String playerId, ConfigSample configSample, List<View> views) {
        ResourceConfiguration resourceConfiguration = getResourceConfiguration(activity,  configSample, playerId, views);
        PlayerLogs.d(TAG, " playURLSample, player id=" + playerId);

        try {
            UVPAPI.getInstance().playResources(playerId, resourceConfiguration);
        } catch (UVPAPIException e) {
            PlayerLogs.e("ERROR", "selectURLSample can't play resources: " + e.getMessage(), e);
        }
    }

    /**
     * Starts a live stream inline. The explicit liveUrl wins over the slug's stored URL. A DAI URL
     * becomes a provider-5 sample keyed by its asset id; anything else is played directly as a
     * provider-1 URI. Returns 0 on success, 1 when UVPAPI throws.
     */
    public static int playLIVEInline(Activity activity, String playerId, SurfaceView sv, String slug, String liveUrl, String vguid, List<View> views) {
        String url = null;
        boolean useDAIAssetId = false;
        // A null or empty liveUrl falls back to getLiveUrl(slug), which may itself be null for an
        // unknown slug; that null URI is then played through the provider-1 branch.
        if (liveUrl != null && !liveUrl.isEmpty()) {
            url = liveUrl;
        } else {
            url = getLiveUrl(slug);
        }
        // A stored asset id for the slug takes precedence over anything parsed from the URL; the
        // map starts empty.
        String daiAssetId = getLiveDaiAssetId(slug);
        PlayerLogs.d(TAG, " playLIVEInline, player id=" + playerId + ", slug=" + slug + ", url=" + url + "  daiAssetId = " + daiAssetId);

        ConfigSampleBuilder builder = new ConfigSampleBuilder();
        ConfigSample configSample = null;
        ResourceConfiguration resourceConfiguration = null;

        if (url != null && url.contains("dai.google.com")) {
            // Without a stored id, the asset id is the text between "/event/" and the next slash,
            // e.g. ".../event/ABC123/master.m3u8" gives "ABC123".
            if (daiAssetId == null || daiAssetId.isEmpty()) {
                // a DAI liveUrl
                int start = url.indexOf("/event/") + 7;
                int end = url.indexOf("/", start);
                daiAssetId = url.substring(start, end);
            }
            // A non-empty asset id builds a provider-5 live sample with no URI;
            // getResourceConfiguration then stores an id without "/" under 102, together with the
            // default API key. An empty id falls back to playing the URL as provider 1.
            if (daiAssetId.length() > 0) {
                useDAIAssetId = true;
                configSample = builder.setId("HLSLIVE.1")
                        .setExternalId(daiAssetId)
                        .setName("CBSN Live Video")
                        .setUri(null)
                        .setSubtitleUri(null)
                        .setOverrideAdUri(null)
                        .setDrmUri(null)
                        .setPreroll(false)
                        .setLive(true)
                        .setVr360(false)
                        .setVrStereocopic(false)
                        .setVr3d(false)
                        .setInitialLatitude(-1)
                        .setInitialLongitude(-1)
                        .setProvider(5)
                        .createSample();
                PlayerLogs.d(TAG, "new " + configSample.toString());
                resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);
            } else {
                // no DAI asset id, play the URL directly
                configSample = builder.setId("HLSLIVE.1")
                        .setExternalId(null)
                        .setName("CBSN Live Video")
                        .setUri(url)
                        .setSubtitleUri(null)
                        .setOverrideAdUri(null)
                        .setDrmUri(null)
                        .setPreroll(false)
                        .setLive(true)
                        .setVr360(false)
                        .setVrStereocopic(false)
                        .setVr3d(false)
                        .setInitialLatitude(-1)
                        .setInitialLongitude(-1)
                        .setProvider(1)
                        .createSample();
                PlayerLogs.d(TAG, "new " + configSample.toString());
                resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);
            }
        } else {
            // direct URL path
            configSample = builder.setId("HLSLIVE.1")
                    .setExternalId(null)
                    .setName("CBSN Live Video")
                    .setUri(url)
                    .setSubtitleUri(null)
                    .setOverrideAdUri(null)
                    .setDrmUri(null)
                    .setPreroll(false)
                    .setLive(true)
                    .setVr360(false)
                    .setVrStereocopic(false)
                    .setVr3d(false)
                    .setInitialLatitude(-1)
                    .setInitialLongitude(-1)
                    .setProvider(1)
                    .createSample();
            PlayerLogs.d(TAG, "new " + configSample.toString());
            resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);
        }

        // The surface is sized before the player is recreated on it in playUVPStreams.
        adjustScreenSize(activity, sv);

        long startingBitrate = CONTENT_STARTING_BITRATE;
        try {
            if (useDAIAssetId) {
                // Only the asset-id path sends the "iu" ad parameter. The slug's stored unit comes
                // first; without one, the device-type unit is used, except that two specific asset
                // ids are pinned to fixed units.
                String iu = getLiveIU(slug);
                if (iu == null) {
                    boolean isTablet = CommonUtils.isTablet(activity);
                    iu = isTablet ? CommonUtils.IU_TABLET : CommonUtils.IU_PHONE;
                    if ("rtcMlf4RTvOEkaudeany5w".equals(daiAssetId)) {
                        iu = "/4128/CBS.NY.OTT";
                    } else if ("TxSbNMu4R5anKrjV02VOBg".equals(daiAssetId)) {
                        iu = "/4128/CBS.LA.OTT";
                    }
                }

                UVPAPI.getInstance().setCustomAdParameter(playerId, "iu", iu);
                PlayerLogs.d(TAG, "Live: url=" + url + "  -- adding iu parameter: " + UVPAPI.getInstance().getCustomAdParameters(playerId).toString());
            }

            // vguid is sent on every path and subtitles are cleared. The inline bitrate cap is
            // applied here, before playUVPStreams starts the stream.
            UVPAPI.getInstance().setCustomAdParameter(playerId, "vguid", vguid);
            UVPAPI.getInstance().setSubtitleSelected(playerId, null);

            UVPAPI.getInstance().setMaximumBitrate(playerId, MAX_BITRATE_FOR_INLINE);

            playUVPStreams(playerId, sv, resourceConfiguration, startingBitrate);
            return 0;
        } catch (UVPAPIException e) {
            PlayerLogs.e("ERROR", "UVPAPI Exception on playLIVEInline: " + e.getMessage(), e);
            return 1;
        }
    }

    /**
     * Plays an ad-only DVR preroll: the content URI is null and the ad comes from a VAST URL built
     * for the rundown. Returns 1 for null liveData or a UVPAPIException, otherwise 0.
     */
    public static int playDVRAdsInline(Activity activity, String playerId, SurfaceView sv, LiveAndDVRModel.LiveData liveData, String vguid, List<View> views) {
        if (liveData == null) {
            PlayerLogs.e("ERROR", "PlayerUtils: playDVRAdsInline: liveData Object is NULL");
            return 1;
        }

        PlayerLogs.d(TAG, " playDVRAdsInline, player id=" + playerId + ", rundown id=" + liveData.getRundown_id());

        String adUri;
        // A custom ad URL on the live data selects the five-argument getVASTURL form; both forms
        // use the same fixed reference id.
        if (liveData.getAdUrl() != null) {
            adUri = CommonUtils.getVASTURL(activity, "TYPE_DVR", "78eBaFekjDhTV_FhUjN_WA0joE9eelco", liveData.getAdUrl(), vguid);
        } else {
            adUri = CommonUtils.getVASTURL(activity, "TYPE_DVR", "78eBaFekjDhTV_FhUjN_WA0joE9eelco", vguid);
        }
        PlayerLogs.d(TAG, "-- for video id=" + liveData.getRundown_id() + ", playing an ad=" + adUri);

        ConfigSampleBuilder builder = new ConfigSampleBuilder();
        // Provider 4 with a null external id and preroll true, so getResourceConfiguration writes
        // no 602 key and no 100 key for this sample.
        ConfigSample configSample = builder.setId(liveData.getRundown_id())
                .setExternalId(null)
                .setName("CBS News Ads")
                .setUri(null)
                .setSubtitleUri(null)
                .setOverrideAdUri(adUri)
                .setDrmUri(null)
                .setPreroll(true)
                .setLive(false)  // record 'dvr' videos (non-live type)
                .setVr360(false)
                .setVrStereocopic(false)
                .setVr3d(false)
                .setInitialLatitude(-1)
                .setInitialLongitude(-1)
                .setProvider(4)
                .createSample();
        PlayerLogs.d(TAG, "new " + configSample.toString());
        ResourceConfiguration resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);

        adjustScreenSize(activity, sv);

        // Ad-only plays start at the lower ads bitrate.
        long startingBitrate = ADS_STARTING_BITRATE;
        try {
            playUVPStreams(playerId, sv, resourceConfiguration, startingBitrate);
        } catch (UVPAPIException e) {
            PlayerLogs.e("ERROR", "UVPAPI Exception on playDVRAdsInline: " + e.getMessage(), e);
            return 1;
        }
        return 0;
    }

    /**
     * Rebuilds the inline player on sv and starts the resources. The playlist is cleared and the
     * player reset before createInlinePlayer, and the starting bitrate and auto-reload are set on
     * the new player before playResources begins the stream. Any step's UVPAPIException propagates
     * to the caller.
     */
    private static void playUVPStreams(String playerId, SurfaceView sv, ResourceConfiguration resourceConfiguration, long startingBitrate) throws UVPAPIException {
        PlayerLogs.d(TAG, " playUVPStreams");
        UVPAPI.getInstance().clearResourcesFromPlaylist(playerId);
        UVPAPI.getInstance().resetInlinePlayer(playerId);
        UVPAPI.getInstance().createInlinePlayer(playerId, sv);
        UVPAPI.getInstance().setStartingBitrate(playerId, startingBitrate);

        // This undoes the setAutoReload(true) from loadConfigurations for this player id.
        UVPAPI.getInstance().setAutoReload(playerId, false);
        UVPAPI.getInstance().playResources(playerId, resourceConfiguration);
    }

    /**
     * Plays a sponsor preroll for a DVR item, using the sponsor reference id as the VAST argument;
     * any custom ad URL on the live data is not used here. Returns 1 for null liveData or a
     * UVPAPIException, otherwise 0.
     */
    public static int playSponsorAdsInline(Activity activity, String playerId, SurfaceView sv, LiveAndDVRModel.LiveData liveData, String vguid, List<View> views) {
        if (liveData == null) {
            PlayerLogs.e(TAG, "ERROR : playSponsorAdsInline: liveData Object is NULL");
            return 1;
        }

        PlayerLogs.d(TAG, " playSponsorAdsInline, player id=" + playerId + ", sponsor mpx id=" + liveData.getSponsorMpxId());

        String sponsorAdUri = CommonUtils.getVASTURL(activity, "TYPE_DVR", liveData.getSponsorMpxId(), vguid);
        String sponsorId = liveData.getSponsorId();
        // Without a sponsor id, the rundown id becomes the sample id.
        if (sponsorId == null) {
            sponsorId = liveData.getRundown_id();
        }
        PlayerLogs.d(TAG, "-- for dvr sponsor id=" + sponsorId + ", mpxRefId=" + liveData.getSponsorMpxId() + ", playing an ad=" + sponsorAdUri);

        ConfigSampleBuilder builder = new ConfigSampleBuilder();
        ConfigSample configSample = builder.setId(sponsorId)
                .setExternalId(null)
                .setName("CBS News Ads")
                .setUri(null)
                .setSubtitleUri(null)
                .setOverrideAdUri(sponsorAdUri)
                .setDrmUri(null)
                .setPreroll(true)
                .setLive(false)  // record 'dvr' videos (non-live type)
                .setVr360(false)
                .setVrStereocopic(false)
                .setVr3d(false)
                .setInitialLatitude(-1)
                .setInitialLongitude(-1)
                .setProvider(4)
                .createSample();
        PlayerLogs.d(TAG, "new  " + configSample.toString());
        ResourceConfiguration resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);

        adjustScreenSize(activity, sv);

        long startingBitrate = ADS_STARTING_BITRATE;
        try {
            playUVPStreams(playerId, sv, resourceConfiguration, startingBitrate);
            // Auto-reload was already switched off inside playUVPStreams; this call runs only when
            // playback started without throwing.
            UVPAPI.getInstance().setAutoReload(playerId, false);
        } catch (UVPAPIException e) {
            PlayerLogs.e("ERROR", "UVPAPI Exception on playSponsorAdsInline: " + e.getMessage(), e);
            return 1;
        }
        return 0;
    }

    /**
     * Plays a VOD preroll ad. The VAST reference id comes from the caller rather than from the
     * video, and the video's id becomes the sample id. Returns 1 for a null video or a
     * UVPAPIException, otherwise 0.
     */
    public static int playVODAdsInline(Activity activity, String playerId, SurfaceView sv, VideoInternal videoInternal, String mpxRefId, String vguid, List<View> views) {
        if (videoInternal == null) {
            PlayerLogs.e(TAG, "ERROR PlayerUtils: playVODAdsInline: Video Object is NULL");
            return 1;
        }
        PlayerLogs.d(TAG, " playVODAdsInline, player id=" + playerId + ", id=" + videoInternal.getId());
        String adUri;
        if (videoInternal.getAdUrl() != null) {
            adUri = CommonUtils.getVASTURL(activity, "TYPE_VOD", mpxRefId, videoInternal.getAdUrl(), vguid);
        } else {
            adUri = CommonUtils.getVASTURL(activity, "TYPE_VOD", mpxRefId, vguid);
        }
        PlayerLogs.d(TAG, "-- for video id=" + videoInternal.getId() + ", playing an ad=" + adUri);

        ConfigSampleBuilder builder = new ConfigSampleBuilder();
        ConfigSample configSample = builder.setId(videoInternal.getId())
                .setExternalId(null)
                .setName("CBS News Ads")
                .setUri(null)
                .setSubtitleUri(null)
                .setOverrideAdUri(adUri)
                .setDrmUri(null)
                .setPreroll(true)
                .setLive(false)
                .setVr360(false)
                .setVrStereocopic(false)
                .setVr3d(false)
                .setInitialLatitude(-1)
                .setInitialLongitude(-1)
                .setProvider(4)
                .createSample();
        PlayerLogs.e(TAG, " new " + configSample.toString());
        ResourceConfiguration resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);

        adjustScreenSize(activity, sv);

        long startingBitrate = ADS_STARTING_BITRATE;
        try {
            playUVPStreams(playerId, sv, resourceConfiguration, startingBitrate);
        } catch (UVPAPIException e) {
            PlayerLogs.e(TAG, "ERROR UVPAPI Exception on playVODAdsInline: " + e.getMessage(), e);
            return 1;
        }
        return 0;
    }

    /**
     * Plays a VOD clip inline. Non-empty getIsVR selects the 360 path; otherwise a normal clip is
     * played. Each path picks a direct-URL sample when the metadata has a URL and a reference-id
     * sample otherwise. getMetaData() must be non-null, since it is dereferenced without a check.
     */
    public static int playVODInline(Activity activity, String playerId, SurfaceView sv, VideoInternal videoInternal, String vguid, List<View> views) {
        if (videoInternal == null) {
            PlayerLogs.e(TAG, "ERROR PlayerUtils: playVODInline: Video Object is NULL");
            return 1;
        }
        PlayerLogs.d(TAG, " playVODInline, player id=" + playerId + ", video id=" + videoInternal.getId());
        ConfigSampleBuilder builder = new ConfigSampleBuilder();
        // Any non-empty VR value counts as 360, and only the exact string "360-stereo" turns on
        // stereoscopic mode.
        if (!TextUtils.isEmpty(videoInternal.getIsVR())) {
            boolean stereo = false;
            if ("360-stereo".equals(videoInternal.getIsVR())) {
                stereo = true;
            }
            PlayerLogs.d(TAG, "-- for video id=" + videoInternal.getId() + ", playing a real 360 clip, url="+videoInternal.getMetaData().getUrl()  + ", title=" + videoInternal.getTitle());
            // With a URL, the 360 clip is a provider-1 sample carrying the URI and no ads,
            // starting at longitude 90.
            if (videoInternal.getMetaData().getUrl() != null) {
                ConfigSample configSample = builder.setId(videoInternal.getId())
                        .setExternalId(null)
                        .setName(videoInternal.getTitle())
                        .setUri(videoInternal.getMetaData().getUrl())
                        .setSubtitleUri(videoInternal.getMetaData().getTranscriptUri())
                        .setOverrideAdUri(null)
                        .setDrmUri(null)
                        .setPreroll(false)
                        .setLive(false)
                        .setVr360(true)
                        .setVrStereocopic(stereo)
                        .setVr3d(false)
                        .setInitialLatitude(-1)
                        .setInitialLongitude(90)
                        .setProvider(1)
                        .createSample();
                PlayerLogs.e(TAG, "ERROR new "+ configSample.toString());

                // The ads flag is cleared before building the resource for the real clip.
                setPlayingAds(false);
                ResourceConfiguration resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);
                adjustScreenSize(activity, sv);

                long startingBitrate = CONTENT_STARTING_BITRATE;
                try {
                    playUVPStreams(playerId, sv, resourceConfiguration, startingBitrate);
                } catch (UVPAPIException e) {
                    PlayerLogs.e(TAG, "ERROR UVPAPI Exception on playVODInline: " + e.getMessage(), e);
                    return 1;
                }
            } else {
                // Without a URL, the public reference id becomes the external id of a provider-2
                // sample, and getResourceConfiguration stores it under key 100.
                ConfigSample configSample = builder.setId(videoInternal.getId())
                        .setExternalId(videoInternal.getMetaData().getMpxPublicId())
                        .setName(videoInternal.getTitle())
                        .setUri(null)
                        .setSubtitleUri(videoInternal.getMetaData().getTranscriptUri())
                        .setOverrideAdUri(null)
                        .setDrmUri(null)
                        .setPreroll(false)
                        .setLive(false)
                        .setVr360(true)
                        .setVrStereocopic(stereo)
                        .setVr3d(false)
                        .setInitialLatitude(-1)
                        .setInitialLongitude(90)
                        .setProvider(2)
                        .createSample();
                PlayerLogs.e(TAG, "ERROR new "+ configSample.toString());

                PlayerLogs.d(TAG, "-- for video id=" + videoInternal.getId() + ", playing a real 360 clip, mpx id=" + videoInternal.getMetaData().getMpxPublicId() + ", title=" + videoInternal.getTitle());
                setPlayingAds(false);
                ResourceConfiguration resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);
                adjustScreenSize(activity, sv);

                long startingBitrate = CONTENT_STARTING_BITRATE;
                try {
                    playUVPStreams(playerId, sv, resourceConfiguration, startingBitrate);
                } catch (UVPAPIException e) {
                    PlayerLogs.e(TAG, "ERROR UVPAPI Exception on playVODInline: " + e.getMessage(), e);
                    return 1;
                }
            }
        } else {
            // Normal clip
            final String adUrl = CommonUtils.getMIDROLLURL(activity, videoInternal.getMpxRefId());
            PlayerLogs.d(TAG, "playVodInline  adUrl  = "+adUrl);
            // adUrl from getMIDROLLURL is attached only to the direct-URL sample below; the
            // reference-id sample carries no override ad.
            ConfigSample configSample = null;

            // Direct-URL clips are provider 4 with preroll off and noAds set, and getMIDROLLURL's
            // result is the override ad URI. With no external id, getResourceConfiguration writes
            // 602 = false.
            if (videoInternal.getMetaData().getUrl() != null) {
                configSample = builder.setId(videoInternal.getId())
                        .setExternalId(null)
                        .setName(videoInternal.getTitle())
                        .setUri(videoInternal.getMetaData().getUrl())
                        .setSubtitleUri(videoInternal.getMetaData().getTranscriptUri())
                        .setOverrideAdUri(adUrl)
                        .setDrmUri(null)
                        .setPreroll(false)
                        .setLive(false)  // record 'vod' videos (non-live type)
                        .setVr360(false)
                        .setVrStereocopic(false)
                        .setVr3d(false)
                        .setInitialLatitude(-1)
                        .setInitialLongitude(-1)
                        .setProvider(4)
                        .setNoAds(true)
                        .createSample();

                PlayerLogs.e(TAG, " new " + configSample.toString());

                PlayerLogs.d(TAG, "-- for video id=" + videoInternal.getId() + ", playing a real clip, content uri=" + videoInternal.getMetaData().getUrl() + ", title=" + videoInternal.getTitle());
            } else {
                // Clips without a URL use the public reference id as the external id of a
                // provider-4 sample with preroll on, stored under key 100 with no 602 key.
                configSample = builder.setId(videoInternal.getId())
                        .setExternalId(videoInternal.getMetaData().getMpxPublicId())
                        .setName(videoInternal.getTitle())
                        .setUri(null)
                        .setSubtitleUri(videoInternal.getMetaData().getTranscriptUri())
                        .setOverrideAdUri(null)
                        .setDrmUri(null)
                        .setPreroll(true)
                        .setLive(false)  // record 'vod' videos (non-live type)
                        .setVr360(false)
                        .setVrStereocopic(false)
                        .setVr3d(false)
                        .setInitialLatitude(-1)
                        .setInitialLongitude(-1)
                        .setProvider(4)
                        .createSample();

                PlayerLogs.e(TAG, " new " + configSample.toString());
            }
            PlayerLogs.d(TAG, "-- for video id=" + videoInternal.getId() + ", playing a real normal clip, mpx id="+videoInternal.getMetaData().getMpxPublicId() + ", title="+videoInternal.getTitle() + ", url="+videoInternal.getMetaData().getUrl());

            setPlayingAds(false);
            ResourceConfiguration resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);
            adjustScreenSize(activity, sv);

            // Normal clips start at the ads bitrate, unlike the 360 branch, which starts at the
            // content bitrate.
            long startingBitrate = ADS_STARTING_BITRATE;
            try {
                playUVPStreams(playerId, sv, resourceConfiguration, startingBitrate);
                UVPAPI.getInstance().setAutoReload(playerId, false);
            } catch (UVPAPIException e) {
                PlayerLogs.e(TAG, "ERROR UVPAPI Exception on playVODInline: " + e.getMessage(), e);
                return 1;
            }
        }
        return 0;
    }

    /**
     * Plays a DVR segment inline, optionally preceded by an ad. With shouldPlayAds the sample is
     * provider 4 with preroll and a VAST URL; without it, provider 1 with no ad. Returns 1 for
     * null liveData or a UVPAPIException, otherwise 0.
     */
    public static int playDVRInline(Activity activity, String playerId, SurfaceView sv, LiveAndDVRModel.LiveData liveData, boolean shouldPlayAds, boolean shouldPlaySponsorAds, String vguid, List<View> views) {
        if (liveData == null) {
            PlayerLogs.e(TAG, "ERROR PlayerUtils: playDVRInline: liveData Object is NULL");
            return 1;
        }
        PlayerLogs.d(TAG, " playDVRInline, player id=" + playerId + ", rundown id=" + liveData.getRundown_id());

        String contentUri = null;
        boolean contentPreroll = false;
        String adUri = null;
        int advantageType = 1;

        PlayerLogs.d(TAG, "playing a DVR, content uri="+liveData.getUrl() + ", title="+liveData.getHeadline() + ", toPlayAds="+shouldPlayAds+", toPlaySponsorAds="+shouldPlaySponsorAds);

        // shouldPlaySponsorAds is consulted only when shouldPlayAds is true; on its own it has no
        // effect.
        if (shouldPlayAds) {
            if (shouldPlaySponsorAds) {
                adUri = CommonUtils.getVASTURL(activity, "TYPE_DVR", liveData.getSponsorMpxId(), vguid);
                // The sponsor id is resolved here only for the log line; the sample id stays the
                // rundown id.
                String sponsorId = liveData.getSponsorId();
                if (sponsorId == null) {
                    sponsorId = liveData.getRundown_id();
                }
                PlayerLogs.d(TAG, "-- for dvr sponsor id=" + sponsorId + ", mpxRefId=" + liveData.getSponsorMpxId());
            } else {
                String mpxId = liveData.getMpxId();
                PlayerLogs.d(TAG, "  -- liveData mpxId="+mpxId);
                // A missing reference id falls back to the same fixed id that playDVRAdsInline
                // uses.
                if (mpxId == null) {
                    mpxId = "78eBaFekjDhTV_FhUjN_WA0joE9eelco";
                }
                if (liveData.getAdUrl() != null) {
                    adUri = CommonUtils.getVASTURL(activity, "TYPE_DVR", mpxId, liveData.getAdUrl(), vguid);
                } else {
                    adUri = CommonUtils.getVASTURL(activity, "TYPE_DVR", mpxId, vguid);
                }
            }

            // Both branches play liveData's URL as the content; the ad branch only switches the
            // provider to 4 and turns preroll on.
            contentUri = liveData.getUrl(); // dvr as preroll'ed ads content
            contentPreroll = true;
            advantageType = 4;
        } else {
            contentUri = liveData.getUrl();
            advantageType = 1;
        }
        PlayerLogs.d(TAG, "-- for video id=" + liveData.getRundown_id() + ", playing an ad=" + adUri);

        ConfigSampleBuilder builder = new ConfigSampleBuilder();

        // noAds mirrors shouldPlayAds, the sample is marked inline, and autoplay is off. Provider
        // 4 with preroll true leaves 602 unset, and provider 1 adds no provider keys.
        ConfigSample configSample = builder.setId(liveData.getRundown_id())
                .setExternalId(null)
                .setName(liveData.getHeadline())
                .setUri(contentUri)
                .setSubtitleUri(null)
                .setOverrideAdUri(adUri)
                .setDrmUri(null)
                .setPreroll(contentPreroll)
                .setNoAds(!shouldPlayAds)
                .setLive(false)  // record 'dvr' videos (non-live type)
                .setInline(true)
                .setVr360(false)
                .setVrStereocopic(false)
                .setVr3d(false)
                .setInitialLatitude(-1)
                .setInitialLongitude(-1)
                .setProvider(advantageType)
                .setAutoPlay(false)
                .createSample();
        PlayerLogs.d(TAG, " new " + configSample.toString());
        ResourceConfiguration resourceConfiguration = getResourceConfiguration(activity, configSample, playerId, views);

        adjustScreenSize(activity, sv);

        // Both the ad and no-ad variants start at the content bitrate.
        long startingBitrate = CONTENT_STARTING_BITRATE;
        try {
            playUVPStreams(playerId, sv, resourceConfiguration, startingBitrate);
        } catch (UVPAPIException e) {
            PlayerLogs.e(TAG, "ERROR UVPAPI Exception on playDVRInline: " + e.getMessage(), e);
            return 1;
        }
        return 0;
    }

    /**
     * A player counts as active whenever Util.getPlayer returns a non-null object for the id.
     */
    public static boolean isPlayerActive(String playerId) {
        return Util.getPlayer(playerId) != null;
    }

    /**
     * Returns false without asking UVPAPIHelper when no player exists for the id.
     */
    public static boolean isPlayerPlaying(String playerId) {
        boolean b = false;
        if (isPlayerActive(playerId)) {
            b = UVPAPIHelper.isPlaying(playerId);
        }
        return b;
    }

    public static int getPlayCount(){
        return videoCount;
    }

    /**
     * Setting ADS_COUNT_THRESHOLD or more makes shouldPlayAds return true immediately.
     */
    public static void setPlayCount(int num){
        videoCount = num;
    }

    /**
     * No upper bound: the count keeps growing until setPlayCount or resetAdsCount lowers it.
     */
    public static void increasePlayCount(){
        videoCount ++;
    }

    public static long getPlayTime(){
        return videoTime;
    }

    public static void setPlayTime(long tt){
        videoTime = tt;
    }

    /**
     * Adds to the running total compared against ADS_TIME_THRESHOLD; negative values lower the
     * total.
     */
    public static void increasePlayTime(long ss) {
        videoTime += ss;
    }

    /**
     * Both counters go to 0, so ads become due again only after three more plays or
     * ADS_TIME_THRESHOLD of accumulated time.
     */
    public static void resetAdsCount(){
        videoCount = 0;
        videoTime = 0;
    }

    /**
     * True when either limit is reached. For example, a count of 2 with 500000 accumulated time
     * returns true through the time check; a count of 2 with 100000 returns false.
     */
    public static boolean shouldPlayAds(){
        PlayerLogs.d(TAG, " shouldPlayAds: playCount="+videoCount+", playTime="+videoTime);
        if(videoCount >= ADS_COUNT_THRESHOLD || videoTime >= ADS_TIME_THRESHOLD){
            return true;
        } else {
            return false;
        }
    }

    public static void setCurrentPlayingSlug(String slug){
        mCurrentPlayingSlug = slug;
    }

    public static String getCurrentPlayingSlug(){
        return mCurrentPlayingSlug;
    }

    public static boolean isPlayingVOD() {
        return isVOD;
    }

    /**
     * True clears isLive, every channel flag and playingAds (through setNonLive), and isDVR. The
     * nested setDVR(false) does not recurse back, because its argument is false. False clears only
     * isVOD.
     */
    public static void setVOD(boolean b) {
        isVOD = b;
        if (b) {
            isLive = false;
            setNonLive();
            setDVR(false);
        }
    }

    public static boolean isPlayingDVR() {
        return isDVR;
    }

    /**
     * Mirror of setVOD: true clears isLive, every channel flag, playingAds and isVOD; false clears
     * only isDVR.
     */
    public static void setDVR(boolean b) {
        isDVR = b;
        if (b) {
            isLive = false;
            setNonLive();
            setVOD(false);
        }
    }

    public static boolean isPlayingCBSNLive() {
        return isCBSNLive;
    }

    /**
     * setNonLive runs before the assignment so that this flag survives it. Passing false therefore
     * clears every channel flag and playingAds, not just this one; true also clears DVR and VOD.
     */
    public static void setCBSNLive(boolean b) {
        setNonLive();
        isCBSNLive = b;
        if (b) {
            setDVR(false);
            setVOD(false);
        }
    }

    public static boolean isPlayingCBSN2Live() {
        return isCBSN2Live;
    }

    /**
     * Same pattern as setCBSNLive: every channel flag and playingAds are cleared first, and true
     * also clears DVR and VOD.
     */
    public static void setCBSN2Live(boolean b) {
        setNonLive();
        isCBSN2Live = b;
        if (b) {
            setDVR(false);
            setVOD(false);
        }
    }

    public static boolean isPlayingSportsHQLive() {
        return isSportsHQLive;
    }

    public static void setSportsHQLive(boolean b) {
        setNonLive();
        isSportsHQLive = b;
        if (b) {
            setDVR(false);
            setVOD(false);
        }
    }

    public static boolean isPlayingLocalNY() {
        return isLocalNYLive;
    }

    public static void setLocalNYLive(boolean b) {
        setNonLive();
        isLocalNYLive = b;
        if (b) {
            setDVR(false);
            setVOD(false);
        }
    }

    public static boolean isPlayingLocalLA() {
        return isLocalLALive;
    }

    public static void setLocalLALive(boolean b) {
        setNonLive();
        isLocalLALive = b;
        if (b) {
            setDVR(false);
            setVOD(false);
        }
    }

    public static boolean isPlayingETLive() {
        return isETLive;
    }

    public static void setETLive(boolean b) {
        setNonLive();
        isETLive = b;
        if (b) {
            setDVR(false);
            setVOD(false);
        }
    }

    public static boolean isPlayingOtherLive() {
        return isOtherLive;
    }

    /**
     * isPlayingLive does not test isOtherLive, so a caller that needs this flag reads it through
     * isPlayingOtherLive.
     */
    public static void setOtherLive(boolean b) {
        setNonLive();
        isOtherLive = b;
        if (b) {
            setDVR(false);
            setVOD(false);
        }
    }

    /**
     * setNonLive and the channel setters leave isLive alone; only this setter and setVOD(true) or
     * setDVR(true) change it.
     */
    public static void setIsLive(boolean b) {
        isLive = b;
    }

    /**
     * True when the generic isLive flag or any named channel flag except isOtherLive is set.
     */
    public static boolean isPlayingLive() {
        return (isLive || isCBSNLive || isSportsHQLive || isLocalNYLive || isETLive || isCBSN2Live || isLocalLALive);
    }

    /**
     * Clears every channel flag and playingAds; isLive, isVOD and isDVR keep their values.
     */
    public static void setNonLive() {
        isCBSNLive = false;
        isSportsHQLive = false;
        isLocalNYLive = false;
        isLocalLALive = false;
        isETLive = false;
        isCBSN2Live = false;
        isOtherLive = false;
        playingAds = false;
    }

    public static boolean isPlayingAds() {
        return playingAds;
    }

    public static void setPlayingAds(boolean b) {
        playingAds = b;
    }

    public static boolean isCaptionOn() {
        return captionOn;
    }

    public static void setCaptionOn(boolean caption) {
        PlayerUtils.captionOn = caption;
    }

    public static boolean isTrackPlayCalled() {
        return trackPlayCalled;
    }

    public static void setTrackPlayCalled(boolean trackPlayCalled) {
        PlayerUtils.trackPlayCalled = trackPlayCalled;
    }

    public static boolean isTrackSessionStarted() {
        return trackSessionStarted;
    }

    public static void setTrackSessionStarted(boolean trackSessionStarted) {
        PlayerUtils.trackSessionStarted = trackSessionStarted;
    }

    public static boolean isTrackWaitingRealContent() {
        return trackWaitingRealContent;
    }

    public static void setTrackWaitingRealContent(boolean trackWaitingRealContent) {
        PlayerUtils.trackWaitingRealContent = trackWaitingRealContent;
    }

    public static boolean isAdobeTrackingInited() {
        return adobeTrackingInited;
    }

    public static void setAdobeTrackingInited(boolean adobeTrackingInited) {
        PlayerUtils.adobeTrackingInited = adobeTrackingInited;
    }

    public static boolean isNielsenTrackingInited() {
        return nielsenTrackingInited;
    }

    public static void setNielsenTrackingInited(boolean nielsenTrackingInited) {
        PlayerUtils.nielsenTrackingInited = nielsenTrackingInited;
    }

    public static boolean isComscoreTrackingInited() {
        return comscoreTrackingInited;
    }

    public static void setComscoreTrackingInited(boolean comscoreTrackingInited) {
        PlayerUtils.comscoreTrackingInited = comscoreTrackingInited;
    }

    public static String getCbsnImageUrl() {
        return cbsnImageUrl;
    }

    public static void setCbsnImageUrl(String url) {
        PlayerUtils.cbsnImageUrl = url;
    }

    /**
     * Returns null for a slug with no entry, and the map has no seeded entry for LIVE_CBSN2_SLUG.
     */
    public static String getLiveUrl(String slug) {
        String url = liveUrls.get(slug);
        return url;
    }

    /**
     * Overwrites the seeded URL for the slug; a null URL is stored and later read back as null.
     */
    public static void setLiveUrl(String slug, String liveUrl) {
        liveUrls.put(slug, liveUrl);
    }

    public static String getLiveRundown(String slug) {
        String rundownUrl = liveRundowns.get(slug);
        return rundownUrl;
    }

    public static void setLiveRundown(String slug, String rundownUrl) {
        PlayerLogs.d(TAG, " setLiveRundown: slug=" + slug + ", rundown="+rundownUrl);
        liveRundowns.put(slug, rundownUrl);
    }

    public static String getLiveIU(String slug) {
        return liveIUs.get(slug);
    }

    public static void setLiveIU(String slug, String iu) {
        PlayerLogs.d(TAG, " setLiveIU: slug=" + slug + ", iu="+iu);
        liveIUs.put(slug, iu);
    }

    /**
     * Returns null until setLiveDaiAssetId has stored an id for the slug.
     */
    public static String getLiveDaiAssetId(String slug) {
        return liveDaiAssetIds.get(slug);
    }

    public static void setLiveDaiAssetId(String slug, String daiAssetId) {
        PlayerLogs.d(TAG, " setLiveDaiAssetId : slug=" + slug + ", daiAssetId =" + daiAssetId);
        liveDaiAssetIds.put(slug, daiAssetId);
    }

    public static String getLiveMpxRefId(String slug) {
        return liveMpxRefIds.get(slug);
    }

    public static void setLiveMpxRefId(String slug, String mpxRefId) {
        PlayerLogs.d(TAG, " setLiveMpxRefId: slug=" + slug + ", mpxRefId ="+mpxRefId);
        liveMpxRefIds.put(slug, mpxRefId);
    }

    public static String getLiveHeadline(String slug) {
        return liveHeadlines.get(slug);
    }

    public static void setLiveHeadline(String slug, String headline) {
        liveHeadlines.put(slug, headline);
    }

    /**
     * Replaces any earlier JSON for the slug; setMediaInfoPayload reads it for the current slug.
     */
    public static void setLiveApiEndPointJsons(String slug, JSONObject json){
        liveApiEndPointJsons.put(slug, json);
    }

    public static JSONObject getLiveApiEndPointJsons(String slug){
        return liveApiEndPointJsons.get(slug);
    }

    /**
     * Marks one channel as playing, matching the slug case-insensitively, so "LIVE-CBSN" sets the
     * CBSNLive flag. An unrecognised slug changes no flags. A null slug throws, since
     * equalsIgnoreCase is called on it.
     */
    public static void setPlayingStatus(String slug) {
        if (slug.equalsIgnoreCase(LIVE_CBSN_SLUG)) {
            setCBSNLive(true);
        } else if (slug.equalsIgnoreCase(LIVE_SPORTS_SLUG)) {
            setSportsHQLive(true);
        } else if (slug.equalsIgnoreCase(LIVE_LOCAL_NY_SLUG)) {
            setLocalNYLive(true);
        } else if (slug.equalsIgnoreCase(LIVE_ET_SLUG)) {
            setETLive(true);
        } else if (slug.equalsIgnoreCase(LIVE_LOCAL_LA_SLUG)) {
            setLocalLALive(true);
        } else if (slug.equalsIgnoreCase(LIVE_CBSN2_SLUG)) {
            setCBSN2Live(true);
        }
    }

    /**
     * Builds the cast custom data from the current playing flags. The first matching flag wins, in
     * the order SportsHQ, NY, LA, ET, CBSN, DVR, VOD; the CBSN2 and other-live flags are not
     * checked, so they leave contentId and streamType null.
     */
    @Deprecated
    public static String setCastPayload(String uri, String id) {
        String imaPayload = null;

        try {
            JSONObject jsonObj = new JSONObject();

            String contentId = null;
            String streamType = null;
            String typeOfMedia = null;

            if (PlayerUtils.isPlayingSportsHQLive()) {
                contentId = getLiveUrl(PlayerUtils.LIVE_SPORTS_SLUG);
                streamType = "live";
                typeOfMedia = "cbsn";
            } else if (PlayerUtils.isPlayingLocalNY()) {
                contentId = getLiveUrl(PlayerUtils.LIVE_LOCAL_NY_SLUG);
                streamType = "live";
                typeOfMedia = "cbsn";
            } else if (PlayerUtils.isPlayingLocalLA()) {
                contentId = getLiveUrl(PlayerUtils.LIVE_LOCAL_LA_SLUG);
                streamType = "live";
                typeOfMedia = "cbsn";
            } else if (PlayerUtils.isPlayingETLive()) {
                contentId = getLiveUrl(PlayerUtils.LIVE_ET_SLUG);
                streamType = "live";
                typeOfMedia = "cbsn";
            } else if (PlayerUtils.isPlayingCBSNLive()) {
                contentId = getLiveUrl(PlayerUtils.LIVE_CBSN_SLUG);
                streamType = "live";
                typeOfMedia = "sportshq";
            } else if (PlayerUtils.isPlayingDVR()) {
                contentId = uri;
                streamType = "dvr";
                typeOfMedia = "";
            } else if (PlayerUtils.isPlayingVOD()) {
                contentId = id;
                streamType = "vod";
                typeOfMedia = "";
            }

            // JSONObject.put with a null value removes the key, so a state that matched no branch
            // yields an object without those fields.
            jsonObj.put("contentId", contentId);
            JSONObject jsonObj1 = new JSONObject();
            jsonObj1.put("stream_type", streamType);
            jsonObj1.put("type_of_media", typeOfMedia);
            jsonObj1.put("video_source", "android_app");

            jsonObj.put("customData", jsonObj1);
            // The returned string is the inner custom-data object only; the outer object with
            // contentId is not serialized.
            imaPayload = jsonObj1.toString();
        } catch (JSONException e) {

        }

        return imaPayload;
    }

    /**
     * Builds Cast MediaInfo from either a VOD item or live/DVR data, with the VOD item taking
     * precedence when both are given. It sets the stream type, duration, title, image, entity and
     * custom data (caption flag, volume, video asset). Returns null when both inputs are null.
     */
    public static MediaInfo setMediaInfoPayload(Activity activity, String playerId, LiveAndDVRModel.LiveData liveData, VideoInternal videoInternal, boolean closedCaptionEnabled, boolean isLandscape) {
        String contentId = null;
        String title = null;
        String imageURL = null;

        if (videoInternal == null && liveData == null) {
            PlayerLogs.d(TAG, " setMediaInfoPayload, video is null");
            return null;
        }

        long streamDuration = -1;
        int streamType = MediaInfo.STREAM_TYPE_NONE;

        JSONObject customData = new JSONObject();

        String videoType = null;
        String entity = null;
        JSONObject video_asset = null;
        String currentSlug = getCurrentPlayingSlug();
        PlayerLogs.d(TAG, " setMediaInfoPayload, currentSlug = "+currentSlug+", isCaptionEnabled="+closedCaptionEnabled);

        int metadataType = MediaMetadata.MEDIA_TYPE_GENERIC;

        // The VOD item's metadata type wins over the live data's type; the VOD branch below reads
        // it again.
        if (videoInternal != null) {
            videoType = videoInternal.getMetaData().getVideoType();
        } else {
            videoType = liveData.getType();
        }

        if (videoInternal != null) {
            videoType = videoInternal.getMetaData().getVideoType();
            entity = videoInternal.getPermalink();
            title = videoInternal.getTitle();

            // The image path depends on orientation; the second argument is always true here.
            imageURL = videoInternal.getImage().getPath(isLandscape, true);

            video_asset = videoInternal.getJsonVideoAsset();

            VideoMetadata videoMetadata = videoInternal.getMetaData();
            // The content id prefers the direct URL, then the public reference id; with no
            // metadata it is an empty string.
            if (videoMetadata != null) {
                contentId = videoMetadata.getUrl();
                if (contentId == null) {
                    contentId = videoMetadata.getMpxPublicId();
                }
            } else {
                contentId = "";
            }

            // VOD or DVR types, or the VOD flag being set, give a buffered stream whose duration
            // is converted from seconds to milliseconds, e.g. 95 becomes 95000. A null duration
            // source gives -1.
            if ("vod".equalsIgnoreCase(videoType) || isPlayingVOD() || "dvr".equalsIgnoreCase(videoType)) {
                if (videoMetadata != null) {
                    streamDuration = videoMetadata.getDuration() * 1000L;
                } else {
                    streamDuration = -1;
                }
                metadataType = MediaMetadata.MEDIA_TYPE_TV_SHOW;
                streamType = MediaInfo.STREAM_TYPE_BUFFERED;
            } else if ("live".equalsIgnoreCase(videoType)) {
                metadataType = MediaMetadata.MEDIA_TYPE_MOVIE;
                streamDuration = -1;
                streamType = MediaInfo.STREAM_TYPE_LIVE;
            } else {
                metadataType = MediaMetadata.MEDIA_TYPE_GENERIC;
                streamDuration = -1;
                streamType = MediaInfo.STREAM_TYPE_NONE;
            }
        } else {
            // Live data uses its own URL, and the stored live URL for the current slug when that
            // is null; entity starts as the data's web URL.
            contentId = liveData.getUrl();
            entity = liveData.getWebUrl();
            if (contentId == null) {
                contentId = PlayerUtils.getLiveUrl(currentSlug);
            }

            title = liveData.getHeadlineshort();

            imageURL = liveData.getThumbnail_url_hd();

            // DVR is tested before live, so a DVR type or DVR flag wins even when a live flag is
            // also set. Duration comes from the segment-duration string, converted to
            // milliseconds.
            if ("dvr".equalsIgnoreCase(videoType) || isPlayingDVR()) {
                metadataType = MediaMetadata.MEDIA_TYPE_TV_SHOW;

                if (liveData.getSegmentDur() != null) {
                    streamDuration = CommonUtils.convertStringToMilliSeconds(liveData.getSegmentDur());
                } else {
                    streamDuration = -1;
                }

                streamType = MediaInfo.STREAM_TYPE_BUFFERED;
                video_asset = liveData.getJsonVideoAsset();

            } else if ("live".equalsIgnoreCase(videoType) || isPlayingLive()) {
                PlayerLogs.d(TAG, " setMediaInfoPayload  liveData.getJsonVideoAsset(); = "+liveData.getJsonVideoAsset());
                // The live asset sent to the receiver comes from liveApiEndPointJsons for the
                // current slug, not from liveData's own asset.
                metadataType = MediaMetadata.MEDIA_TYPE_MOVIE;
                streamDuration = -1;
                streamType = MediaInfo.STREAM_TYPE_LIVE;
                video_asset = getLiveApiEndPointJsons(currentSlug);
            } else {
                // Unknown types keep the generic metadata type and report no stream type.
                streamDuration = -1;
                streamType = MediaInfo.STREAM_TYPE_NONE;
            }

        }

        PlayerLogs.d(TAG, " setMediaInfoPayload -- videoType ="+videoType +"  isPlaylingLive  = "+isPlayingLive());
        // Any negative duration, including a negative result from the segment conversion, is
        // reported as -1.
        if (streamDuration < 0) {
            streamDuration = -1;
        }

        // Device volume for cast:
        float outputVolume = 0f;
        // An active player supplies its own volume; otherwise the music stream's system volume
        // index is used.
        if(UVPAPI.getInstance().isPlayerActive(playerId)){
            outputVolume = UVPAPIHelper.getVolume(playerId) ;
        } else {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            outputVolume = systemVolume;
        }

        // parse entity from videoAsset: access response/data/permalink
        String newEntity = extractEntityFromVideoAsset(video_asset);
        // A non-empty permalink in the video asset replaces the entity taken from the model.
        if(newEntity != null && !newEntity.isEmpty()){
            entity = newEntity;
        }

        try {

            // outputVolume is divided by 100 whatever its source, so 50 becomes 0.5. A
            // JSONException is only logged, leaving the keys added before it in place.
            customData.put("videoSource", "android-app");
            customData.put("closedCaptionEnabled", closedCaptionEnabled);
            customData.put("outputVolume", (outputVolume/100));
            customData.put("videoAsset", video_asset);
        } catch (JSONException e) {
            PlayerLogs.e(TAG, "Json exception in PlayerUtils setMediaInfoPayload: " + e.getMessage(), e);

        }

        MediaMetadata metadata = new MediaMetadata(metadataType);
        metadata.putString(MediaMetadata.KEY_TITLE, title);

        // The image is added only when a URL is known; the title is written even when null.
        if(imageURL != null){
            metadata.addImage(new WebImage(Uri.parse(imageURL)));
        }

        PlayerLogs.d(TAG, " setMediaInfoPayload -- contentId="+contentId+" , title="+title);
        PlayerLogs.d(TAG, " setMediaInfoPayload -- entity = "+entity);
        PlayerLogs.d(TAG, " setMediaInfoPayload -- videoAsset = "+video_asset);
        // The content type is always "videos/mp4", whichever stream type was chosen.
        return new MediaInfo.Builder(contentId)
                .setEntity(entity)
                .setStreamType(streamType)
                .setContentType("videos/mp4")
                .setMetadata(metadata)
                .setCustomData(customData)
                .setStreamDuration(streamDuration)
                .build();
    }

    /**
     * Reads response.data.permalink from the asset. {"response":{"data":{"permalink":"p"}}} gives
     * "p". A missing level, a null asset or a JSONException gives null.
     */
    private static String extractEntityFromVideoAsset(JSONObject jsonObject){
        String entity = null;
        try {
            if(jsonObject != null && jsonObject.has("response")){
                JSONObject response =  jsonObject.getJSONObject("response");
                if(response != null && response.has("data")){
                    JSONObject data = response.getJSONObject("data");
                    if(data != null && data.has("permalink")){
                        entity =  data.getString("permalink");
                        PlayerLogs.d(TAG, " setMediaInfoPayload  extractEntity  entity = "+entity);
                        return entity;
                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return entity;
    }

    /**
     * Returns the DAI asset id between "/event/" and the next slash, e.g.
     * ".../event/XYZ/master.m3u8" gives "XYZ". Null, non-DAI input, or an empty cut returns the
     * input unchanged.
     */
    public static String extractAssetIdFromDAIUrl(String liveUrl) {
        String assetId = liveUrl;
        if (assetId != null && assetId.contains("dai.google.com")) {
            // a DAI liveUrl
            int start = assetId.indexOf("/event/") + 7;
            int end = assetId.indexOf("/", start);
            assetId = assetId.substring(start, end);
            if (assetId != null && assetId.length() <= 0) {
                assetId = liveUrl;
            }
        }
        return assetId;
    }

    /**
     * The shared availability flag is reset to false first, so a previous clip's result cannot
     * carry over. The check task runs only for a non-empty caption URL other than the literal
     * string "null" in any case.
     */
    public static void checkSubtitleAvailable(String captionUrl) {
        PlayerLogs.d(TAG, " checkSubtitleAvailable: subtitlePath=" + captionUrl);
        CheckXml.isCCAvailable = false;
        if (!TextUtils.isEmpty(captionUrl) && !"null".equalsIgnoreCase(captionUrl)) {
            new CheckXml().execute(captionUrl);
        } else {
            PlayerLogs.d(TAG, "  -- subtitle unavailable");
        }
    }

    /**
     * Only stops the player's trackers; the activity argument is not used.
     */
    private static void appLoadFailed(final Activity activity, final String uvpPlayerId) {
        PlayerLogs.d(TAG, " appLoadFailed");
        UVPAPIHelper.stopTrackers(uvpPlayerId);
    }

    /**
     * Stops the player's trackers and the video tracker's stream before finishing the activity, so
     * tracking ends even if the activity's own teardown does not reach it.
     */
    public static void exitActivity(Activity activity, String playerId, String from) {
        PlayerLogs.d(TAG, " exitActivity from '"+from+"', playerId="+playerId);
        UVPAPIHelper.stopTrackers(playerId);
        ComscoreVideoTracker.stopStream();
        activity.finish();
    }

    /**
     * Builds a string of the form YYYYMMDD.hhmmss from the package's lastUpdateTime, zero-padded.
     * Any exception, such as a failed package lookup, returns an empty string.
     */
    private static String getVersionString(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(info.lastUpdateTime);
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);

            // Locale.US keeps the digits ASCII whatever the device locale is; each field is padded
            // to a fixed width so the parts line up.
            String build = String.format(Locale.US, "%04d", year) + String.format(Locale.US, "%02d", month) + String.format(Locale.US, "%02d", day);
            String installTime = String.format(Locale.US, "%02d", hour) + String.format(Locale.US, "%02d", minute) + String.format(Locale.US, "%02d", second);
            versionName = build + "." +installTime;
        } catch(Exception e) {
            // ignore
        }
        return versionName;
    }

    /**
     * Stores any int. Only the five MediaStatus player states listed are logged; other values are
     * stored without a log line.
     */
    public static void setCastPlayerState(int castState) {
        mCastPlayerState = castState;
        switch(mCastPlayerState) {
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                PlayerLogs.d(TAG, "CastPlayerState = PLAYER_STATE_UNKNOWN");
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                PlayerLogs.d(TAG, "CastPlayerState = PLAYER_STATE_IDLE");
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                PlayerLogs.d(TAG, "CastPlayerState = PLAYER_STATE_PLAYING");
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                PlayerLogs.d(TAG, "CastPlayerState = PLAYER_STATE_PAUSED");
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                PlayerLogs.d(TAG, "CastPlayerState = PLAYER_STATE_BUFFERING");
                break;
        }
    }

    public static int getCastPlayerState() {
        return mCastPlayerState;
    }
}

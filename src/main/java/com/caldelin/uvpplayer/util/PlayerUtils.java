/*
 * Static helpers that set up the UVPAPI player singleton and start inline playback of live, DVR
 * and VOD streams, along with playback state that the rest of the app reads and writes.
 * loadConfigurations writes application settings, buffering, HTTP and device metadata to the
 * singleton; the play methods do not repeat that setup. Each play*Inline method builds a
 * ConfigSample with ConfigSampleBuilder and passes it to getResourceConfiguration, which returns a
 * provider-specific ResourceConfigurationInterface. It then sizes the surface and ad container to
 * 16:9 and hands off to playUVPStreams. Ad tags come from CommonUtils or from templates filled by
 * buildFWAdCallString and buildFWAdCalMap. All state is held in static fields and in maps keyed by
 * live slug, so every caller in the process shares it.
 */
package com.caldelin.uvpplayer.util;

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
import android.widget.FrameLayout;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.DAIResourceConfiguration;
import com.galsavio.android.uvp.player.dao.IMAResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.URLResourceConfiguration;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.model.ConfigSample;
import com.caldelin.uvpplayer.model.ConfigSampleBuilder;
import com.caldelin.uvpplayer.model.FreeWheelAd;
import com.caldelin.uvpplayer.model.LiveAndDVRModel;
import com.caldelin.uvpplayer.model.VideoInternal;
import com.caldelin.uvpplayer.model.VideoMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerUtils {
    private static final String TAG = "PlayerUtils";

    /**
     * Live slugs identify a channel. They are the keys of the static lookup maps and are matched
     * by setPlayingStatus.
     */
    public static final String LIVE_CBSN_SLUG = "live-cbsn";
    public static final String LIVE_LOCAL_NY_SLUG = "live-cbsn-local-new-york";
    public static final String LIVE_LOCAL_NY_SLUG2 = "live-cbsn-local-ny";
    /**
     * This slug has no entry in any of the static maps, so its lookups return null until a setter
     * adds a value for it.
     */
    public static final String LIVE_CBSN2_SLUG = "caldelin-com-live-video-hd-1";
    public static final String LIVE_ET_SLUG = "live-et-live";
    public static final String LIVE_SPORTS_SLUG = "live-cbs-sports-hq";
    public static final String LIVE_LOCAL_LA_SLUG = "live-cbsn-local-los-angeles";
    public static final String LIVE_LOCAL_LA_SLUG2 = "live-cbsn-local-la";
    private static final String USER_ID = "USER";
    /**
     * Starting bitrate for content streams: 700 * 1024 = 716800. playDVRInline passes the same
     * number as a literal.
     */
    private static final long CONTENT_STARTING_BITRATE = 700 * 1024L;
    /**
     * Lower starting bitrate, 300 * 1024 = 307200. It is used for the regular VOD path, which
     * begins with an IMA preroll.
     */
    private static final long ADS_STARTING_BITRATE = 300 * 1024L;
    /**
     * Passed to UVPAPIHelper.setBufferingTimeout in loadConfigurations.
     */
    private static final int UVP_LOAD_TIMEOUT = 25;
    /**
     * Substituted for the {sdk_version} placeholder in ad call templates.
     */
    private static final String IMA_SDK_VERSION = "3.23.0";

    /**
     * Read once, during class initialization. Loading this class therefore calls
     * UVPAPI.getInstance(), and the value is reused as {playername_version} in ad calls.
     */
    private static final String UVP_VERSION = UVPAPI.getInstance().getVersion();
    private static final String DEFAULT_AD_CLICKTHROUGH = "http://www.broadcaster.example";

    /**
     * shouldPlayAds returns true once the play count reaches this number.
     */
    private static final int ADS_COUNT_THRESHOLD = 3;
    /**
     * 8 * 60 * 1000 = 480000 ms of accumulated play time also triggers ads.
     */
    private static final long ADS_TIME_THRESHOLD = (8 * 60 * 1000L); //long timer

    /**
     * Starts at the threshold, so shouldPlayAds is true before anything has been counted.
     * resetAdsCount drops the count to 0.
     */
    private static int videoCount = ADS_COUNT_THRESHOLD; //play VIDEO count
    /**
     * Accumulated play time in the units that callers pass to increasePlayTime. It is compared
     * against the millisecond threshold.
     */
    private static long videoTime = 0L; //play VIDEO time
    /**
     * setNonLive clears this flag, so every live-channel setter also turns it off.
     */
    private static boolean playingAds;

    /**
     * Slug of the live channel being played. setMediaInfoPayload uses it to look up the live URL
     * and the cached API JSON.
     */
    private static String mCurrentPlayingSlug;
    /**
     * The content-type flags below are kept mutually exclusive by their setters. setIsLive and
     * setIsDVR write their flags directly and leave the other flags unchanged.
     */
    private static boolean isVOD;
    private static boolean isDVR;
    private static boolean isCBSNLive;
    private static boolean isSportsHQLive;
    /**
     * Package-visible tracking flags. Other classes in the package may read or write them directly
     * as well as through the accessors below.
     */
    static boolean nielsenTrackingInited = false;
    private static boolean isLocalNYLive;
    private static boolean isLocalLALive;
    private static boolean isETLive;
    private static boolean isCBSN2Live;
    private static boolean isOtherLive;
    private static boolean isLive;

    /**
     * Caption preference shared through isCaptionOn and setCaptionOn.
     */
    private static boolean captionOn;

    /**
     * Per-slug lookup tables filled in the static block below. Their setters overwrite entries at
     * runtime. Lookups use HashMap.get, so a slug must match exactly, including case.
     */
    private static Map<String, String> liveUrls;
    private static Map<String, String> liveRundowns;
    private static Map<String, String> liveMpxRefIds;
    private static Map<String, String> liveHeadlines;
    private static Map<String, String> liveIUs;
    private static Map<String, String> liveDaiAssetIds;

    /**
     * Default image URL returned by getCbsnImageUrl until setCbsnImageUrl replaces it.
     */
    private static String cbsnImageUrl = "http://images.newsnetwork.example/hub/i/2014/11/11/2375a2ad-a0a2-4fdc-a5aa-529e506f8bd2/slatelive600x337.jpg";

    /**
     * Last Cast player state passed to setCastPlayerState. It starts at 0 until the first call.
     */
    private static int mCastPlayerState;
    /**
     * Cached live API responses per slug. setMediaInfoPayload sends them as the videoAsset when
     * casting live content.
     */
    private static Map<String, JSONObject> liveApiEndPointJsons = new HashMap<String, JSONObject>();

    static boolean trackPlayCalled = false;
    static boolean trackSessionStarted = false;
    static boolean trackWaitingRealContent = false;
    static boolean adobeTrackingInited = false;

    static {
        // Each map is built as an anonymous HashMap subclass whose instance initializer adds the
        // entries. The two spellings of the New York slug and the two spellings of the Los Angeles
        // slug map to identical values, so either spelling resolves.
        liveUrls = new HashMap<String, String>() {
            {
                put(LIVE_CBSN_SLUG, "https://dai.google.com/linear/hls/event/Sid4xiTQTkCT1SLu6rjUSQ/master.m3u8?iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app");
                put(LIVE_LOCAL_NY_SLUG, "https://dai.google.com/linear/hls/event/rtcMlf4RTvOEkaudeany5w/master.m3u8?iu=/4128/CBS.NY.OTT");
                put(LIVE_LOCAL_NY_SLUG2, "https://dai.google.com/linear/hls/event/rtcMlf4RTvOEkaudeany5w/master.m3u8?iu=/4128/CBS.NY.OTT");
                put(LIVE_SPORTS_SLUG, "https://dai.google.com/linear/hls/event/9Lq0ERvoSR-z9AwvFS-xYA/master.m3u8?iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app");
                put(LIVE_ET_SLUG, "https://dai.google.com/linear/hls/event/xrVrJYTmTfitfXBQfeZByQ/master.m3u8?iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app");
                put(LIVE_LOCAL_LA_SLUG, "https://dai.google.com/linear/hls/event/TxSbNMu4R5anKrjV02VOBg/master.m3u8?iu=/4128/CBS.LA.OTT");
                put(LIVE_LOCAL_LA_SLUG2, "https://dai.google.com/linear/hls/event/TxSbNMu4R5anKrjV02VOBg/master.m3u8?iu=/4128/CBS.LA.OTT");
            }
        };
        liveRundowns = new HashMap<String, String>() {
            {
                put(LIVE_CBSN_SLUG, "https://feeds.newsnetwork.example/2.0/rundown/?edition=CBSN-US&partner=androidphone");
                put(LIVE_LOCAL_NY_SLUG, "https://feeds.newsnetwork.example/2.0/rundown/?edition=CBSN-NY&partner=androidphone");
                put(LIVE_LOCAL_NY_SLUG2, "https://feeds.newsnetwork.example/2.0/rundown/?edition=CBSN-NY&partner=androidphone");
                put(LIVE_SPORTS_SLUG, "https://feeds.newsnetwork.example/2.0/rundown/cbssports/?edition=CBSN-US&partner=androidphone");
                put(LIVE_ET_SLUG, "https://feeds.newsnetwork.example/2.0/rundown/etLive/?edition=CBSN-US&partner=androidphone");
                put(LIVE_LOCAL_LA_SLUG, "https://feeds.newsnetwork.example/2.0/rundown/?edition=CBSN-LA&partner=androidphone");
                put(LIVE_LOCAL_LA_SLUG2, "https://feeds.newsnetwork.example/2.0/rundown/?edition=CBSN-LA&partner=androidphone");
            }
        };
        liveMpxRefIds = new HashMap<String, String>() {
            {
                    put(LIVE_CBSN_SLUG, "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2");
                    put(LIVE_LOCAL_NY_SLUG, "96f01sXml4PZAxm_JwMrS_WJcYHdKZ4F");
                    put(LIVE_LOCAL_NY_SLUG2, "96f01sXml4PZAxm_JwMrS_WJcYHdKZ4F");
                    put(LIVE_SPORTS_SLUG, "Ml_8xlr__D9RFI3OY8uXQmUK8c_Dfj2o");
                    put(LIVE_ET_SLUG, "PIeTZr_epWoWAPvJ6p1bP0KG8l2XzCai");
                    put(LIVE_LOCAL_LA_SLUG, "QE5_CzgWHMPdl1mqChN5K9bHpqke3yaR");
                    put(LIVE_LOCAL_LA_SLUG2, "QE5_CzgWHMPdl1mqChN5K9bHpqke3yaR");
            }
        };
        liveHeadlines = new HashMap<String, String>() {
            {
                put(LIVE_CBSN_SLUG, "CBSN");
                put(LIVE_LOCAL_NY_SLUG, "CBSN New York");
                put(LIVE_LOCAL_NY_SLUG2, "CBSN New York");
                put(LIVE_SPORTS_SLUG, "CBS Sports HQ");
                put(LIVE_ET_SLUG, "ET Live");
                put(LIVE_LOCAL_LA_SLUG, "CBSN Los Angeles");
                put(LIVE_LOCAL_LA_SLUG2, "CBSN Los Angeles");
            }
        };

        // Ad unit paths per slug. setAdCallIU reads them first and only falls back to device-type
        // defaults when the slug has no entry.
        liveIUs = new HashMap<String, String>() {
            {
                put(LIVE_CBSN_SLUG, "/8264/vaw-can/mobile_app/caldelin_android_phone_app");
                put(LIVE_LOCAL_NY_SLUG, "/4128/CBS.NY.OTT");
                put(LIVE_LOCAL_NY_SLUG2, "/4128/CBS.NY.OTT");
                put(LIVE_SPORTS_SLUG, "/8264/vaw-can/mobile_app/caldelin_android_phone_app");
                put(LIVE_ET_SLUG, "/8264/vaw-can/mobile_app/caldelin_android_phone_app");
                put(LIVE_LOCAL_LA_SLUG, "/4128/CBS.LA.OTT");
                put(LIVE_LOCAL_LA_SLUG2, "/4128/CBS.LA.OTT");
            }
        };

        // Starts empty. Until setLiveDaiAssetId stores an id for a slug, playLIVEInline parses the
        // event id out of the stream URL instead.
        liveDaiAssetIds = new HashMap<String, String>();
    }

    /**
     * Copies device, OS, app and screen details into the player's ApplicationData under numeric
     * metadata keys. Strings and the version come from the application context; the partner and
     * screen size are computed from the activity itself.
     */
    public static void setApplicationDataValues(Activity activity, ApplicationData appData) {
        Context context = activity.getApplicationContext();

        String deviceStr = Build.DEVICE;
        String hardwareStr = Build.HARDWARE;
        String osTypeStr = context.getString(R.string.os_type);
        String osVersionStr = Build.VERSION.RELEASE;
        String osArchStr = System.getProperty("os.arch");
        appData.setMetadata(105, deviceStr); //os device
        appData.setMetadata(106, hardwareStr); //os hardware
        appData.setMetadata(107, osTypeStr); //os type
        appData.setMetadata(108, osVersionStr); //os version
        appData.setMetadata(109, osArchStr); //os arch
        appData.setMetadata(114, context.getString(R.string.app_id)); //app id
        appData.setMetadata(116, context.getString(R.string.app_name)); //app name
        appData.setMetadata(115, getVersionString(context)); //app version

        appData.setMetadata(100, CommonUtils.getPartner(activity)); //partner
        // The screen size is the largest 16:9 box that fits the display, computed without changing
        // any views.
        String screenSizeStr = adjustScreenSize(activity);
        appData.setMetadata(110, screenSizeStr); //screen size
    }

    /**
     * Returns the largest 16:9 size that fits the device's reported width and height, formatted as
     * "WxH". Integer division truncates. Portrait 1080x1920: 1080*9/16 = 607, which fits, giving
     * "1080x607". Landscape 2400x1080: 2400*9/16 = 1350 is taller than 1080, so width becomes
     * 1080*16/9 = 1920, giving "1920x1080".
     */
    private static String adjustScreenSize(Activity activity) {
        //get actual screen size
        int screenWidth = CommonUtils.getDeviceWidth(activity);
        int screenHeight = CommonUtils.getDeviceHeight(activity);
        CaldeLinLogs.d(TAG, "adjustScreenSize without surfaceView: screenWidth=" + screenWidth + ", Height=" + screenHeight);
        int calculatedHeight = screenWidth * 9 / 16;
        if (calculatedHeight > screenHeight) {
            screenWidth = screenHeight * 16 / 9;
        } else {
            screenHeight = calculatedHeight;
        }
        String screenSize = screenWidth +"x"+screenHeight;
        CaldeLinLogs.d(TAG, "  -- screen size=" + screenSize);
        return screenSize;
    }

    /**
     * Same 16:9 fitting as the single-argument overload, but it writes the result into the layout
     * params of both the ad container and the video surface. Ads and content then occupy the same
     * box. Every play*Inline method calls it before playback starts.
     */
    private static void adjustScreenSize(Activity activity, SurfaceView surfaceVuew, FrameLayout adContainer) {
        //get actual screen size
        int screenWidth = CommonUtils.getDeviceWidth(activity);
        int screenHeight = CommonUtils.getDeviceHeight(activity);
        CaldeLinLogs.d(TAG, " adjustScreenSize with surfaceView: screenWidth=" + screenWidth + ", Height=" + screenHeight);
        int calculatedHeight = screenWidth * 9 / 16;
        if (calculatedHeight > screenHeight) {
            screenWidth = screenHeight * 16 / 9;
        } else {
            screenHeight = calculatedHeight;
        }
        String screenSize = screenWidth +"x"+screenHeight;

        //adjust videoContainer
        ViewGroup.LayoutParams adContainerParams = adContainer.getLayoutParams();
        adContainerParams.width = screenWidth;
        adContainerParams.height = screenHeight;
        adContainer.setLayoutParams(adContainerParams);

        //adjust surfaceview
        ViewGroup.LayoutParams surfaceParams = surfaceVuew.getLayoutParams();
        surfaceParams.width = screenWidth;
        surfaceParams.height = screenHeight;
        surfaceVuew.setLayoutParams(surfaceParams);
        CaldeLinLogs.d(TAG, "  -- set adContainer and surfaceview size=" + screenSize);
    }

    /**
     * Shrinks the surface to the video's aspect ratio, but only when the video is narrower than
     * the display; otherwise the layout is left untouched. The arguments come as height then
     * width. Example: a 4:3 video (1.333) on a 2400x1080 display (2.22): 2400/1.333 gives a height
     * of 1800, which exceeds 1080, so the width becomes round(1080*1.333) = 1440 and the surface
     * is set to 1440x1080.
     */
    public static void applyAspectRatio(Context context, SurfaceView surfaceView, int height, int width) {
        float videoRatio = ((float) width) / height;
        CaldeLinLogs.d(TAG, " -- applyAspectRatio  videoRatio = " + videoRatio);

        int screenWidth = CommonUtils.getDeviceWidth(context);
        int screenHeight = CommonUtils.getDeviceHeight(context);
        float displayRatio = ((float) screenWidth) / screenHeight;
        CaldeLinLogs.d(TAG, " -- applyAspectRatio displayRatio = " + displayRatio);

        // When the video is at least as wide as the display, no branch runs and the surface keeps
        // its current size.
        if (videoRatio < displayRatio) {
            int newHeight = Math.round(screenWidth / videoRatio);
            if (newHeight > screenHeight) {
                screenWidth = Math.round(screenHeight * videoRatio);
            } else {
                screenHeight = newHeight;
            }

            //change the surface size
            ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
            surfaceParams.width = screenWidth;
            surfaceParams.height = screenHeight;
            surfaceView.setLayoutParams(surfaceParams);
        }
    }

    /**
     * One-time player setup for PLAYER_ID. It enables auto-reload, loads the device tracking
     * configuration file, writes a fixed set of application settings, fills ApplicationData, and
     * sets the buffering timeout, HTTP versions and background/foreground release. The return
     * value is always 0.
     */
    public static int loadConfigurations(Activity activity, String PLAYER_ID) {
        CaldeLinLogs.d(TAG, " loadConfigurations, playerId=" + PLAYER_ID);

        UVPAPI.getInstance().setAutoReload(PLAYER_ID, true);

        CaldeLinLogs.d(TAG, "  -- Device parameters: " + UVPAPI.getInstance().getDeviceParameters());

        /** Load trackingConfig */
        Boolean trackingConfig = false;
        // Loads the tracking configuration from the file named by EnvSettings, passing false and
        // no callback.
        UVPAPI.getInstance().loadTrackingConfiguration(EnvSettings.getUvpDeviceConfigFile(), activity, trackingConfig, null);

        // Settings are stored by key on the singleton. Later code reads some of them back, for
        // example enableSeekThumbnail in playLIVEInline and releaseBgFg below.
        UVPAPI.getInstance().setApplicationSettings("debugMode", false);
        UVPAPI.getInstance().setApplicationSettings("leakTest", false);
        UVPAPI.getInstance().setApplicationSettings("deviceConfig", false);
        UVPAPI.getInstance().setApplicationSettings("releaseBgFg", false);
        UVPAPI.getInstance().setApplicationSettings("useTextureView", false);
        UVPAPI.getInstance().setApplicationSettings("enableSeekThumbnail", false);

        //set tracking config.
        UVPAPI.getInstance().setApplicationSettings("trackingConfig",(Object) "https://vidtech.videotech.example/test/tracking-config.json");

        //set maxBitrate to empty string for BandwidthMeter
        UVPAPI.getInstance().setApplicationSettings("maxBitrate",(Object) "");

        //debug top-left statistics
        UVPAPI.getInstance().setApplicationSettings("showHUD", false);

        UVPAPI.getInstance().setApplicationSettings("disablePremiumAudio", false);

        UVPAPI.getInstance().setApplicationSettings("analyticsLogging", false);

        UVPAPI.getInstance().setApplicationSettings("bufferingTimeout","");

        //set max bitrate CSA
        UVPAPI.getInstance().setApplicationSettings("maxBitrateCSA", "");

        UVPAPI.getInstance().setApplicationSettings("sampleFilesUrlPrefix", "https://vidtech.videotech.example/test/");

        //set application data
        setApplicationDataValues(activity, UVPAPI.getInstance().getApplicationData());

        // UVP bufferingTimeout
        UVPAPIHelper.setBufferingTimeout(PLAYER_ID, UVP_LOAD_TIMEOUT);

        UVPAPI.getInstance().setHttpVersion(PLAYER_ID, "http/1.1", "http/2.0");

        // Reads back the releaseBgFg value written above, with false as the default. This call
        // must come after that setting is written.
        UVPAPI.getInstance().setReleasePlayerOnBackgroundForeground((Boolean) UVPAPI.getInstance().getApplicationSettings("releaseBgFg", false));

        return 0;
    }

    /**
     * Converts a ConfigSample into a player resource. The provider code chooses the class: 1 for a
     * plain URL, 3 for IMA ads, 4 for a DAI stream. Provider-specific metadata is set first, then
     * metadata shared by all providers, then externalId parsing. The numeric keys are passed
     * straight through to setMetadata. Auto-reload is switched on for the player as a side effect
     * of every call.
     */
    private static ResourceConfigurationInterface getResourceConfiguration(final Context context, ConfigSample configSample, final String playerID, List<View> m_oViewList) {
        ResourceConfigurationInterface config = null;
        CaldeLinLogs.d(TAG, "getResourceConfiguration playerId=" + playerID + ", provider=" + getResourceProvider(configSample.provider));
        switch (configSample.provider) {
            case 1: { // URL provider
                // A sample URI starting with "file:" is flagged as a local asset.
                config = new URLResourceConfiguration(context, 0L);
                ((URLResourceConfiguration)config).setLocalAssetFlag(configSample.uri != null && configSample.uri.startsWith("file:"));
                ((URLResourceConfiguration)config).setVr360(configSample.vr360);
                break;
            }
            case 3: { // IMA provider
                config = new IMAResourceConfiguration(context, 0L);
                ((IMAResourceConfiguration)config).setLocalAssetFlag(false);
                ((IMAResourceConfiguration)config).setVr360(configSample.vr360);

                // A sample whose name contains "MUTE" (case-insensitive) gets an extra flag.
                // configSample.name must be non-null here.
                if (configSample.name.toUpperCase().contains("MUTE")) {
                    config.setMetadata(628, true);
                }

                // ad parameters
                if (configSample.adParameters != null) {
                    config.setMetadata(622, getAdParametersMap(configSample.adParameters));
                }

                break;
            }
            case 4: { // DAI provider
                config = new DAIResourceConfiguration(context, 0L);
                ((DAIResourceConfiguration)config).setVr360(configSample.vr360);

                //dai stream url
                if (configSample.uri != null && configSample.uri.length() > 0) {
                    config.setMetadata(620, configSample.uri);
                    config.setMetadata(655, 0);
                }

                // ad parameters
                if (configSample.adParametersMap != null) {
                    config.setMetadata(622, configSample.adParametersMap);
                } else if (configSample.adParameters != null ) {
                    config.setMetadata(622, getAdParametersMap(configSample.adParameters));
                }
                break;
            }
        }

        // config is used here, before the null check below, so this method only accepts the
        // provider codes 1, 3 and 4.
        config.setProvider(configSample.provider);

        //apply to all
        if (config != null) {
            config.setMetadata(110, configSample.id);
            config.setMetadata(107, configSample.name);
            config.setMetadata(106, configSample.name);
            config.setMetadata(400, configSample.live);
            config.setMetadata(634, configSample.live);
            config.setMetadata(104, configSample.subtitleUri);
            config.setMetadata(105, context.getString(R.string.default_subtitle_language));
            config.setMetadata(103, configSample.uri);
            config.setMetadata(500, 503);
            config.setMetadata(644, false);
            config.setMetadata(600, configSample.overrideAdUri);

            // platform url
            config.setMetadata(202, context.getString(R.string.platform_uri));

            config.setMetadata(649, configSample.thumbnailUri);

            // DRM
            config.setMetadata(603, configSample.drmUri);
            config.setMetadata(604, configSample.drmType);
            config.setMetadata(647, true);

            config.setMetadata(607, configSample.resumePosition);

            config.setMetadata(303, "USER");

            // Auto Play
            config.setMetadata(611, configSample.autoPlay);

            config.setMetadata(602, configSample.preroll);

            config.setMetadata(641, false);
            config.setMetadata(642, false);
            config.setMetadata(644, true);
            //freewheel
            if (CommonUtils.isFreeWheelEnabled()) {
                config.setMetadata(664, true);
            }
            if (UVPAPI.getInstance().isDebugMode()) {
                CaldeLinLogs.d(TAG, "Auto-Play: " + configSample.autoPlay);
            }

            //turn ON autoReload anyway
            UVPAPI.getInstance().setAutoReload(playerID, true);
            // Retry interval for auto-reload, passed as a raw number to the player.
            UVPAPI.getInstance().setAutoReloadRetryInterval(playerID, 633);

            // externalId packs several values separated by slashes. The layout depends on provider
            // and on whether the stream is live.
            if (configSample.externalId != null) {
                String externalId = configSample.externalId;
                switch (configSample.provider) {
                    case 4 : {
                        //set MDialog API Key
                        config.setMetadata(201, context.getApplicationContext().getString(R.string.mdialog_api_key));

                        if (configSample.live) {
                            //live externalId is "eventId/apiKey" or "eventId"
                            if (externalId.contains("/")) {
                                String streamName = externalId.substring(externalId.indexOf("/")+1).trim();
                                config.setMetadata(201, streamName);

                                externalId = externalId.substring(0, externalId.indexOf("/")).trim();//reset
                                config.setMetadata(102, externalId);

                            } else {
                                config.setMetadata(102, externalId);
                            }
                        } else {
                            // VOD DAI with a double slash: "P//C/K" stores P under 111, C under
                            // 100 and K under 201. Without the "/K" part, only 111 and 100 are
                            // set.
                            if (externalId.contains("//")) {
                                String playerId = externalId.substring(0, externalId.indexOf("//")).trim();
                                config.setMetadata(111, playerId);
                                externalId = externalId.substring(externalId.indexOf("//")+2).trim();
                                if (externalId.contains("/")) {
                                    String mdialogApiKey01 = externalId.substring(externalId.indexOf("/")+1).trim();
                                    config.setMetadata(201, mdialogApiKey01);
                                    externalId = externalId.substring(0, externalId.indexOf("/")).trim();
                                }
                                config.setMetadata(100, externalId);
                            } else {
                                // VOD DAI with single slashes: "P/C/K" stores P under 111, C under
                                // 102 and K under 201. "P/C" sets 111 and 102, and a bare "C" sets
                                // only 102.
                                if (externalId.contains("/")) {
                                    String playerId = externalId.substring(0, externalId.indexOf("/")).trim();
                                    config.setMetadata(111, playerId);
                                    externalId = externalId.substring(externalId.indexOf("/")+1).trim();
                                    if (externalId.contains("/")) {
                                        String mdialogApiKey01 = externalId.substring(externalId.indexOf("/")+1).trim();
                                        config.setMetadata(201, mdialogApiKey01);
                                        externalId = externalId.substring(0, externalId.indexOf("/")).trim();
                                    }
                                    config.setMetadata(102, externalId);
                                } else {
                                    config.setMetadata(102, externalId);
                                }
                            }
                        }

                        break;
                    }
                    // The IMA provider takes the whole externalId unparsed under key 100.
                    case 3 : {
                        config.setMetadata(100, externalId);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // Omid
        if (m_oViewList != null) {
            config.setMetadata(635, m_oViewList);
        }

        return config;
    }

    /**
     * Parses a "k=v&k=v" query string into a map, splitting each pair at its first '='. Pairs
     * without '=' are dropped, and a repeated key keeps its last value. Example: "a=1&b=x=y&c"
     * gives {a=1, b=x=y}. A null or empty input yields an empty map.
     */
    private static Map getAdParametersMap(String adParams) {
        CaldeLinLogs.d(TAG, "getAdParametersMap, adParams=" + adParams);
        Map adParamsMap = new HashMap();
        if (adParams != null) {
            String[] params = adParams.split("&");
            for (String param : params) {
                if (param.contains("=")) {
                    adParamsMap.put(param.substring(0, param.indexOf("=")), param.substring(param.indexOf("=") + 1));
                }
            }
        }
        CaldeLinLogs.d(TAG, "  -- map=" + adParamsMap.toString());
        return adParamsMap;
    }

    /**
     * Starts a live stream inline. The URL falls back to the slug's stored URL. A DAI URL or
     * stored asset id selects provider 4 with an event id; anything else plays the URL directly as
     * provider 1. Ad parameters are the FreeWheel map or IMA custom parameters, depending on
     * CommonUtils.isFreeWheelEnabled(). Always returns 0, even if playback throws inside
     * playUVPStreams.
     */
    public static int playLIVEInline(Activity activity, String PLAYER_ID, SurfaceView sufaceView, FrameLayout adContainer, String vguid, String slug, String url, List<View> m_oViewList, String mpxRefId, FreeWheelAd fwAd) {
        if (url == null || url.isEmpty()) {
            url = getLiveUrl(slug);
        }

        String liveDaiAssetId = getLiveDaiAssetId(slug);
        CaldeLinLogs.d(TAG, " playLIVEInline, player id=" + PLAYER_ID + ", slug=" + slug + ", url=" + url + "  daiAssetId = " + liveDaiAssetId);

        ConfigSampleBuilder builder = new ConfigSampleBuilder();
        // The ad unit is resolved up front, but it is only applied further down, for provider 4
        // when FreeWheel is off.
        String adCallIU = setAdCallIU(activity, slug, liveDaiAssetId, CommonUtils.isTablet(activity), true);
        builder.setId("HLSLIVE.1").setName("CBSN Live Video").setSubtitleUri(null).setOverrideAdUri(null).setDrmUri(null).setPreroll(false).setLive(true)
                .setVr360(false).setVrStereocopic(false).setNoAds(false);

        int provider = 0;
        // Event id source: a stored DAI asset id for the slug wins. Otherwise the text between
        // "/event/" and the next "/" is used, so ".../event/ABC/master.m3u8" gives "ABC". An empty
        // id falls back to plain URL playback.
        if (url != null && url.contains("dai.google.com")) {
                String eventID = liveDaiAssetId;  //daiId
                if (eventID == null || eventID.isEmpty()) {
                    int iIdStartPoint = url.indexOf("/event/") + 7;
                    eventID = url.substring(iIdStartPoint, url.indexOf("/", iIdStartPoint));
                }
                if (eventID.length() > 0) {
                    builder.setExternalId(eventID).setUri(null).setProvider(4);
                    provider = 4;
                } else {
                    builder.setExternalId(null).setUri(url).setProvider(1);
                    provider = 1;
                }
        } else {
            builder.setExternalId(null).setUri(url).setProvider(1);
            provider = 1;
        }

        // freewheel
        if (CommonUtils.isFreeWheelEnabled() && fwAd != null) {
            CaldeLinLogs.d(TAG, "  -- FreeWheel enabled!");
            Map adParametersMap = null;
            if (fwAd.getDaiWithFreeWheel() != null) {
                adParametersMap = buildFWAdCalMap(activity, fwAd.getDaiWithFreeWheel(), vguid);
            }
            CaldeLinLogs.d(TAG, "  -- fwAdParamsMap = " + (adParametersMap != null ? adParametersMap.toString() : "null"));
            builder.setAdParametersMap(adParametersMap);
        } else {
            CaldeLinLogs.d(TAG, "  -- FreeWheel not enabled");
        }

        ConfigSample configSample = builder.createSample();
        CaldeLinLogs.d(TAG, "new " + configSample.toString());

        ResourceConfigurationInterface inlineResourceCfg = getResourceConfiguration(activity, configSample, PLAYER_ID, m_oViewList);
        inlineResourceCfg.setVideoSurface(sufaceView);

        // Seek thumbnails follow the application setting written in loadConfigurations.
        inlineResourceCfg.setMetadata(645, UVPAPI.getInstance().getApplicationSettings("enableSeekThumbnail", false));

        inlineResourceCfg.setMetadata(659, true);
        inlineResourceCfg.setMetadata(630, true);
        inlineResourceCfg.setMetadata(635, null);
        inlineResourceCfg.setMetadata(660, true);

        //adjust surfaceview size
        adjustScreenSize(activity, sufaceView, adContainer);

        // Custom ad parameters are cleared before any are added, so values from the previous
        // stream do not carry over. The iu and npa parameters are set only for DAI streams.
        if (provider == 4) {
            UVPAPI.getInstance().clearCustomAdParameters(PLAYER_ID);
            //delete "iu" for freewheel
            if(!CommonUtils.isFreeWheelEnabled()) {
                /**** IMA params ****/
                UVPAPI.getInstance().setCustomAdParameter(PLAYER_ID, "iu", adCallIU);
            }

            String npaParam = CommonUtils.getNpaParam(activity);
            CaldeLinLogs.d(TAG, "Live: npaParam = " + npaParam + ", npaParam.isEmpty = " + npaParam.isEmpty());
            // Any non-empty npa value from CommonUtils is sent to the player as "1".
            if (npaParam != null && !(npaParam.isEmpty())) {
                UVPAPI.getInstance().setCustomAdParameter(PLAYER_ID, "npa", ("1"));
            }
        }

        // Adds cust_params (vguid, plus the advertising id when tracking is allowed) when
        // FreeWheel is off; with FreeWheel on, nothing is added.
        setCustomAdParameter(PLAYER_ID, vguid);
        if(!CommonUtils.isFreeWheelEnabled()) {
            CaldeLinLogs.d(TAG, "Live: url=" + url + ", CustomAdParameters=" + UVPAPI.getInstance().getCustomAdParameters(PLAYER_ID).toString());
        }
        // Starts the new stream with no closed-caption track selected.
        UVPAPI.getInstance().setClosedCaptionSelected(PLAYER_ID, null);
        playUVPStreams(PLAYER_ID, sufaceView, inlineResourceCfg, CONTENT_STARTING_BITRATE);
        return 0;
    }

    /**
     * Runs the fixed start sequence on the player. It clears the playlist, resets and recreates
     * the inline player on the surface, sets the starting bitrate, adds the single resource and
     * plays. A UVPAPIException at any step is logged, and the remaining steps are skipped.
     */
    private static void playUVPStreams(final String playerID, final SurfaceView surfaceView, final ResourceConfigurationInterface resourceConfiguration, final long bitrate) {
        CaldeLinLogs.d(TAG, "playUVPStreams, playerId=" + playerID + ", title=" + resourceConfiguration.getMetadata(106));
        CaldeLinLogs.d(TAG, "  -- cust_params=" + UVPAPI.getInstance().getCustomAdParameters(playerID));
        try {
            UVPAPI.getInstance().clearResourcesFromPlaylist(playerID);

            UVPAPI.getInstance().resetInlinePlayer(playerID);
            UVPAPI.getInstance().createInlinePlayer(playerID, surfaceView);

            UVPAPI.getInstance().setStartingBitrate(playerID, bitrate);
            UVPAPI.getInstance().addResourcesToPlaylist(playerID, resourceConfiguration);
            UVPAPI.getInstance().playResources(playerID);
        } catch (UVPAPIException uvpe) {
            CaldeLinLogs.e(TAG, "UVP API Exception: " + uvpe.getMessage(), uvpe);
        }
    }

    /**
     * Starts a VOD clip inline. It returns 1 when the video or its URL is missing and 0 otherwise.
     * A clip with any VR value plays as a 360 URL stream with no ads, starting at 0. Other clips
     * play through the IMA provider with a preroll, an ad tag and resume position -1. They start
     * at the lower ad bitrate.
     */
    public static int playVODInline(Activity activity, String PLAYER_ID, SurfaceView surfaceView, FrameLayout adContainer, String vguid, VideoInternal videoObj, List<View> m_oViewList, FreeWheelAd fwAd) {
        if (videoObj == null) {
            CaldeLinLogs.e(TAG, "playVODInline ERROR: Video Object is NULL");
            return 1;
        }

        CaldeLinLogs.d(TAG, " playVODInline, player id=" + PLAYER_ID + ", video id=" + videoObj.getId());
        String adTagUrl;
        ConfigSampleBuilder builder = new ConfigSampleBuilder();

        if (!TextUtils.isEmpty(videoObj.getIsVR())) { //VR real clip
            boolean vrIsStereoscopic = false;
            // Only the exact value "360-stereo" selects stereoscopic rendering; any other
            // non-empty VR value is mono 360.
            if ("360-stereo".equals(videoObj.getIsVR())) {
                vrIsStereoscopic = true;
            }
            CaldeLinLogs.d(TAG, "-- for video id=" + videoObj.getId() + ", playing a real 360 clip, url=" + videoObj.getMetaData().getUrl() + ", title=" + videoObj.getTitle());
            if (videoObj.getMetaData().getUrl() == null) {
                CaldeLinLogs.d(TAG, "-- for video id=" + videoObj.getId() + ", no url is provided, title=" + videoObj.getTitle());
                return 1;
            }

            //config VR
            ConfigSample configSample = builder.setId(videoObj.getId()).setExternalId(null).setName(videoObj.getTitle())
                    .setUri(videoObj.getMetaData().getUrl()).setSubtitleUri(videoObj.getMetaData().getTranscriptUri())
                    .setOverrideAdUri(null).setPreroll(false).setLive(false).setVr360(true).setVrStereocopic(vrIsStereoscopic).setProvider(1)
                    .setNoAds(true).setResumePosition(0).createSample();

            CaldeLinLogs.d(TAG, "new " + configSample.toString());

            // The ads flag is cleared before the new stream starts.
            setPlayingAds(false);

            ResourceConfigurationInterface inlineResourceCfg = getResourceConfiguration(activity, configSample, PLAYER_ID, m_oViewList);

            //adjust surfaceview size
            adjustScreenSize(activity, surfaceView, adContainer);

            playUVPStreams(PLAYER_ID, surfaceView, inlineResourceCfg, CONTENT_STARTING_BITRATE);
        } else {//regular vod clip
            ConfigSample configSample;
            // freewheel
            if (CommonUtils.isFreeWheelEnabled() && fwAd != null ) {
                UVPAPI.getInstance().clearCustomAdParameters(PLAYER_ID);
                adTagUrl = buildFWAdCallString(activity, fwAd.getFwLink(), vguid, videoObj.getMpxRefId());
            } else {
                adTagUrl = CommonUtils.getMIDROLLURL(activity, videoObj.getMpxRefId(), vguid);
                if (adTagUrl != null) {
                    adTagUrl += addCustomAdParameter(PLAYER_ID, vguid);
                }
            }

            CaldeLinLogs.d(TAG, "  -- adUrl  = " + adTagUrl);

            //config VOD
            if (videoObj.getMetaData().getUrl() == null) {
                CaldeLinLogs.d(TAG, "-- for video id=" + videoObj.getId() + ", no url is provided, title=" + videoObj.getTitle());
                return 1;
            }

            //inline config
            configSample = builder.setId(videoObj.getId()).setExternalId(null).setName(videoObj.getTitle()).setUri(videoObj.getMetaData().getUrl())
                    .setSubtitleUri(videoObj.getMetaData().getTranscriptUri()).setOverrideAdUri(adTagUrl).setPreroll(true).setLive(false)
                    .setInline(true).setAutoPlay(true).setVr360(false).setVrStereocopic(false).setProvider(3).setNoAds(false).setResumePosition(-1).createSample();

            CaldeLinLogs.d(TAG, " new " + configSample.toString());
            CaldeLinLogs.d(TAG, "-- for video id=" + videoObj.getId() + ", playing a real clip, content uri=" + videoObj.getMetaData().getUrl() + ", title=" + videoObj.getTitle());

            setPlayingAds(false);

            ResourceConfigurationInterface inlineResourceCfg = getResourceConfiguration(activity, configSample, PLAYER_ID, m_oViewList);

            //adjust surfaceview size
            adjustScreenSize(activity, surfaceView, adContainer);

            playUVPStreams(PLAYER_ID, surfaceView, inlineResourceCfg, ADS_STARTING_BITRATE);
        }

        return 0;
    }

    /**
     * Starts a DVR segment inline. When isAdsItem is false, the segment URL plays as provider 1
     * with no ad tag. When true, provider 3 with a preroll is used, and the tag comes from the
     * sponsor VAST URL, a FreeWheel DVR link, or the VAST URL with cust_params appended. Returns 1
     * for null liveData and 0 otherwise.
     */
    public static int playDVRInline(Activity activity, String PLAYER_ID, SurfaceView surfaceView, FrameLayout adContainer, LiveAndDVRModel.LiveData liveData, boolean isAdsItem, boolean isSponsorAd, String vguid, List<View> viewList, FreeWheelAd fwAd) {
        if (liveData == null) {
            CaldeLinLogs.e(TAG, "ERROR PlayerUtils: playDVRInline: liveData Object is NULL");
            return 1;
        }
        CaldeLinLogs.d(TAG, "playDVRInline, player id=" + PLAYER_ID + ", rundown id=" + liveData.getRundown_id() );
        String adTagUrl = null;
        ConfigSampleBuilder builder = new ConfigSampleBuilder();
        int provider = 1;
        String capUrl = liveData.getUrl();
        boolean isPreroll = false;
        CaldeLinLogs.d(TAG, "playing a DVR, content uri=" + liveData.getUrl() + ", title=" + liveData.getHeadline() + ", toPlayAds=" + isAdsItem + ", toPlaySponsorAds=" + isSponsorAd);

        if (isAdsItem) {
            capUrl = liveData.getUrl();
            provider = 3;
            isPreroll = true;
            // Sponsor ads use the sponsor's mpx id for the VAST URL. The sponsor id falls back to
            // the rundown id, and that value is used only in the log.
            if (isSponsorAd) {
                adTagUrl = CommonUtils.getVASTURL(activity, "TYPE_DVR", liveData.getSponsorMpxId(), vguid);
                String sponsorId = liveData.getSponsorId();
                if (sponsorId == null) {
                    sponsorId = liveData.getRundown_id();
                }
                CaldeLinLogs.d(TAG, "-- for dvr sponsor id=" + sponsorId + ", mpxRefId=" + liveData.getSponsorMpxId());
            } else {
                String adId = liveData.getMpxId();
                CaldeLinLogs.d(TAG, "  -- liveData mpxId=" + adId);
                // A fixed fallback id is used when the segment has no mpx id of its own.
                if (adId == null) {
                    adId = "78eBaFekjDhTV_FhUjN_WA0joE9eelco";
                }
                // The segment's own FreeWheel data takes precedence over the caller's fwAd. Its
                // DVR-specific link is preferred over the general link.
                FreeWheelAd freeWheelAd = liveData.getFreeWheelAd();
                if (freeWheelAd == null) {
                    freeWheelAd = fwAd;
                }
                // FreeWheel DVR
                if (CommonUtils.isFreeWheelEnabled() && freeWheelAd != null) {
                    String fwDvrCal = freeWheelAd.getDvrFreeWheelLink() != null ? freeWheelAd.getDvrFreeWheelLink() : freeWheelAd.getFwLink();
                    UVPAPI.getInstance().clearCustomAdParameters(PLAYER_ID);
                    adTagUrl = buildFWAdCallString(activity, fwDvrCal, vguid, adId);
                } else {
                    // The segment's own ad URL, when present, is passed to the five-argument VAST
                    // builder.
                    if (liveData.getAdUrl() != null) {
                        adTagUrl = CommonUtils.getVASTURL(activity, "TYPE_DVR", adId, liveData.getAdUrl(), vguid);
                    } else {
                        adTagUrl = CommonUtils.getVASTURL(activity, "TYPE_DVR", adId, vguid);
                    }
                    adTagUrl += addCustomAdParameter(PLAYER_ID, vguid);
                }
            }
        }

        CaldeLinLogs.d(TAG, "-- for video id=" + liveData.getRundown_id() + ", playing an ad=" + adTagUrl);

        //inline config
        builder.setId(liveData.getRundown_id()).setExternalId(null).setName(liveData.getHeadline()).setUri(capUrl).setSubtitleUri(null).setOverrideAdUri(adTagUrl).setPreroll(isPreroll)
                .setNoAds(!isAdsItem).setLive(false).setInline(true).setVr360(false).setVrStereocopic(false).setProvider(provider).setResumePosition(-1).setAutoPlay(true).setNoAds(false);
        ConfigSample configSample = builder.createSample();
        CaldeLinLogs.d(TAG, " new " + configSample.toString());

        ResourceConfigurationInterface resourceConfig= null;
        resourceConfig = getResourceConfiguration(activity, configSample, PLAYER_ID, viewList);

        //adjust surfaceview size
        adjustScreenSize(activity, surfaceView, adContainer);

        // dvr, 716800 = 700*1024
        playUVPStreams(PLAYER_ID, surfaceView, resourceConfig, 716800L);

        return 0;
    }

    /**
     * set ad parameters
     */
    private static void setCustomAdParameter(String playerID, String vguid) {
        CaldeLinLogs.d(TAG, "setCustomAdParameter playerId=" + playerID + ", Lat=" + AdTrackingManager.getLat());
        if(!CommonUtils.isFreeWheelEnabled()) {
            String custParams = "vguid=" + vguid;
            if (AdTrackingManager.getLat() == 0) {
                custParams = custParams + "&ifa=" + AdTrackingManager.getGoogleAdvertisingId();
            }

            CaldeLinLogs.d(TAG, "  -- Final UVP custom ad param=" + custParams);

            UVPAPI.getInstance().setCustomAdParameter(playerID, "cust_params", custParams);
        } else {
            CaldeLinLogs.d(TAG, "  -- No cust_params for FreeWheel ads");
        }
    }

    /**
     * Returns the cust_params suffix to append to an ad tag URL, with '=' and '&' percent-encoded.
     * Example: vguid V with lat 0 gives "&cust_params=vguid%3DV%26ifa%3DID". With any other lat
     * value the suffix ends at V. It also clears the player's stored custom parameters, so the URL
     * becomes the only carrier.
     */
    private static String addCustomAdParameter(String playerID, String vguid) {
        CaldeLinLogs.d(TAG, "addCustomAdParameter playerId=" + playerID + ", Lat=" + AdTrackingManager.getLat());
        UVPAPI.getInstance().clearCustomAdParameters(playerID);
        String custParams = "&cust_params=vguid%3D" + vguid;

        if (AdTrackingManager.getLat() == 0) {
            custParams += "%26ifa%3D" + AdTrackingManager.getGoogleAdvertisingId();
        }
        CaldeLinLogs.d(TAG, "  -- Final custom ad param in URL=" + custParams);
        return custParams;
    }

    /**
     * Resolves the ad unit for a live call. The slug's entry in the ad unit map wins. Otherwise
     * the tablet or phone constant from CommonUtils is used, chosen from the activity rather than
     * the isTablet argument. Two specific DAI asset ids then override it with their local ad
     * units.
     */
    private static String setAdCallIU(Activity activity, String slug, String daiId, boolean isTablet, boolean isLive) {
        String iu = getLiveIU(slug);

        if (iu == null) {
            if(CommonUtils.isTablet(activity)){
                iu = CommonUtils.IU_TABLET;
            } else {
                iu = CommonUtils.IU_PHONE;
            }
            if ("rtcMlf4RTvOEkaudeany5w".equals(daiId)) {
                iu = "/4128/CBS.NY.OTT";
            }
            if ("TxSbNMu4R5anKrjV02VOBg".equals(daiId)) {
                iu = "/4128/CBS.LA.OTT";
            }
        }
        return iu;
    }

    /**
     * A player counts as active when Util has a player registered under this id.
     */
    public static boolean isPlayerActive(String playerId) {
        return Util.getPlayer(playerId) != null;
    }

    public static boolean isPlayerPlaying(String playerId) {
        return isPlayerActive(playerId) && UVPAPIHelper.isPlaying(playerId);
    }

    /**
     * Play count and play time feed shouldPlayAds. Callers increment them per video and reset them
     * once ads have played.
     */
    public static int getPlayCount() {
        return videoCount;
    }

    public static void setPlayCount(int count) {
        videoCount = count;
    }

    public static void increasePlayCount() {
        videoCount += 1;
    }

    public static long getPlayTime() {
        return videoTime;
    }

    public static void setPlayTime(long time) {
        videoTime = time;
    }

    public static void increasePlayTime(long time) {
        videoTime += time;
    }

    public static void resetAdsCount() {
        PlayerUtils.videoCount = 0;
        PlayerUtils.videoTime = 0;
    }

    /**
     * Example: a count of 2 with 480000 ms played returns true on the time rule; a count of 3
     * returns true whatever the time.
     */
    public static boolean shouldPlayAds() {
        CaldeLinLogs.d(TAG, " shouldPlayAds: playCount=" + videoCount + ", playTime=" + videoTime);
        return (videoCount >= ADS_COUNT_THRESHOLD || videoTime >= ADS_TIME_THRESHOLD);
    }

    public static void setCurrentPlayingSlug(String slug) {
        mCurrentPlayingSlug = slug;
    }

    public static String getCurrentPlayingSlug() {
        return mCurrentPlayingSlug;
    }

    public static boolean isPlayingVOD() {
        return isVOD;
    }
    /**
     * Setting VOD clears isLive, every live-channel flag, the ads flag and DVR. setVOD and setDVR
     * call each other only with false, and the false branch makes no further calls, so the
     * recursion stops after one level.
     */
    public static void setVOD(boolean flag) {
        isVOD = flag;
        if (isVOD) {
            isLive = false;
            setNonLive();
            setDVR(false);
        }
    }
    public static boolean isPlayingDVR() {
        return isDVR;
    }
    public static void setDVR(boolean flag) {
        isDVR = flag;
        if (isDVR) {
            isLive = false;
            setNonLive();
            setVOD(false);
        }
    }
    public static boolean isPlayingCBSNLive() {
        return isCBSNLive;
    }
    /**
     * Each live-channel setter first clears every live-channel flag and playingAds through
     * setNonLive, and only then sets its own flag. Even a false argument therefore clears the
     * other channels. A true argument also clears DVR and VOD.
     */
    public static void setCBSNLive(boolean flag) {
        setNonLive();
        isCBSNLive = flag;
        if (isCBSNLive) {
            setDVR(false);
            setVOD(false);
        }
    }
    public static boolean isPlayingCBSN2Live() {
        return isCBSN2Live;
    }
    public static void setCBSN2Live(boolean flag) {
        setNonLive();
        isCBSN2Live = flag;
        if (isCBSN2Live) {
            setDVR(false);
            setVOD(false);
        }
    }
    public static boolean isPlayingSportsHQLive() {
        return isSportsHQLive;
    }
    public static void setSportsHQLive(boolean flag) {
        setNonLive();
        isSportsHQLive = flag;
        if (isSportsHQLive) {
            setDVR(false);
            setVOD(false);
        }
    }
    public static boolean isPlayingLocalNY() {
        return isLocalNYLive;
    }
    public static void setLocalNYLive(boolean flag) {
        setNonLive();
        isLocalNYLive = flag;
        if (isLocalNYLive) {
            setDVR(false);
            setVOD(false);
        }
    }
    public static boolean isPlayingLocalLA() {
        return isLocalLALive;
    }
    public static void setLocalLALive(boolean flag) {
        setNonLive();
        isLocalLALive = flag;
        if (isLocalLALive) {
            setDVR(false);
            setVOD(false);
        }
    }

    public static boolean isPlayingETLive() {
        return isETLive;
    }
    public static void setETLive(boolean flag) {
        setNonLive();
        isETLive = flag;
        if (isETLive) {
            setDVR(false);
            setVOD(false);
        }
    }
    public static boolean isPlayingOtherLive() {
        return isOtherLive;
    }
    public static void setOtherLive(boolean flag) {
        setNonLive();
        isOtherLive = flag;
        if (isOtherLive) {
            setDVR(false);
            setVOD(false);
        }
    }

    /**
     * Raw setters: unlike setVOD and setDVR, they change only their own flag and leave the other
     * flags as they are.
     */
    public static void setIsLive(boolean flag) {
        isLive = flag;
    }
    public static void setIsDVR(boolean flag) {
        isDVR = flag;
    }
    public static boolean isNielsenTrackingInited() {
        return nielsenTrackingInited;
    }

    public static void setNielsenTrackingInited(boolean nielsenTrackingInited) {
        PlayerUtils.nielsenTrackingInited = nielsenTrackingInited;
    }

    /**
     * True if the generic live flag or any of the six named channel flags is set. isOtherLive is
     * not part of this check.
     */
    public static boolean isPlayingLive() {
        return isLive || isCBSNLive || isSportsHQLive || isLocalNYLive || isETLive || isCBSN2Live || isLocalLALive;
    }

    /**
     * Clears the seven channel flags and playingAds. isLive, isDVR and isVOD are left as they are.
     */
    public static void setNonLive(){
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

    public static void setPlayingAds(boolean playAd) {
        playingAds = playAd;
    }

    public static boolean isCaptionOn() {
        return captionOn;
    }

    public static void setCaptionOn(boolean isCaptionOn) {
        captionOn = isCaptionOn;
    }

    public static boolean isTrackPlayCalled() {
        return trackPlayCalled;
    }

    public static void setTrackPlayCalled(boolean isTrackPlayCalled) {
        trackPlayCalled = isTrackPlayCalled;
    }

    public static boolean isTrackSessionStarted() {
        return trackSessionStarted;
    }

    public static void setTrackSessionStarted(boolean isTrackSessionStarted) {
        trackSessionStarted = isTrackSessionStarted;
    }

    public static boolean isTrackWaitingRealContent() {
        return trackWaitingRealContent;
    }

    public static void setTrackWaitingRealContent(boolean isTrackWaitingRealContent) {
        trackWaitingRealContent = isTrackWaitingRealContent;
    }

    public static boolean isAdobeTrackingInited() {
        return adobeTrackingInited;
    }

    public static void setAdobeTrackingInited(boolean isAdobeTrackingInited) {
        adobeTrackingInited = isAdobeTrackingInited;
    }

    public static String getCbsnImageUrl() {
        return cbsnImageUrl;
    }

    public static void setCbsnImageUrl(String imageUrl) {
        cbsnImageUrl = imageUrl;
    }

    /**
     * Each getter returns null for an unknown slug. Each setter adds or replaces the entry for
     * that slug in the shared static map.
     */
    public static String getLiveUrl(String slug) {
        return liveUrls.get(slug);
    }

    public static void setLiveUrl(String slug, String liveUrl) {
        liveUrls.put(slug, liveUrl);
    }

    public static String getLiveRundown(String slug) {
        return liveRundowns.get(slug);
    }

    public static void setLiveRundown(String slug, String rundownUrl) {
        liveRundowns.put(slug, rundownUrl);
    }

    public static String getLiveIU(String slug) {
        return liveIUs.get(slug);
    }

    public static void setLiveIU(String slug, String iu) {
        liveIUs.put(slug, iu);
    }

    public static String getLiveDaiAssetId(String slug) {
        return liveDaiAssetIds.get(slug);
    }

    public static void setLiveDaiAssetId(String slug, String assetId) {
        liveDaiAssetIds.put(slug, assetId);
    }

    public static String getLiveMpxRefId(String slug) {
        return liveMpxRefIds.get(slug);
    }

    public static void setLiveMpxRefId(String slug, String mpxRefId) {
        liveMpxRefIds.put(slug, mpxRefId);
    }

    public static String getLiveHeadline(String slug) {
        return liveHeadlines.get(slug);
    }

    public static void setLiveHeadline(String slug, String headline) {
        liveHeadlines.put(slug, headline);
    }

    public static void setLiveApiEndPointJsons(String slug, JSONObject jsonObj) {
        liveApiEndPointJsons.put(slug, jsonObj);
    }

    public static JSONObject getLiveApiEndPointJsons(String slug) {
        return liveApiEndPointJsons.get(slug);
    }

    /**
     * Maps a slug, case-insensitively, to its channel flag through the setters above. Only six
     * slugs are recognised: the primary New York and Los Angeles spellings match, but the
     * alternate spellings do not. An unrecognised slug changes nothing. slug must be non-null.
     */
    public static void setPlayingStatus(String slug) {
        if (slug.equalsIgnoreCase(LIVE_CBSN_SLUG)) {
            PlayerUtils.setCBSNLive(true); //enable play ads
        } else if ((slug.equalsIgnoreCase(LIVE_SPORTS_SLUG))) {
            PlayerUtils.setSportsHQLive(true); //enable play ads
        } else if (slug.equalsIgnoreCase(LIVE_LOCAL_NY_SLUG)) {
            PlayerUtils.setLocalNYLive(true); //enable play ads
        } else if (slug.equalsIgnoreCase(LIVE_ET_SLUG)) {
            PlayerUtils.setETLive(true); //enable play ads
        } else if (slug.equalsIgnoreCase(LIVE_LOCAL_LA_SLUG)) {
            PlayerUtils.setLocalLALive(true); //enable play ads
        } else if (slug.equalsIgnoreCase(LIVE_CBSN2_SLUG)) {
            PlayerUtils.setCBSN2Live(true); //enable play ads
        }
    }

    /**
     * Picks a stream type and media type from the current flags, checking Sports HQ, New York, Los
     * Angeles, ET, the primary channel, DVR and VOD in that order. Live channels use the URL
     * stored for their slug, VOD uses the slug argument, and when no flag is set all three values
     * become null. The returned string is the serialized customData object; a JSONException yields
     * null.
     */
    @Deprecated
    public static String setCastPayload(String url, String slug) {
        String payload = null;
        String urlLocal = url;
        String type_of_media = "";
        String stream_type = "live";
        try {
            JSONObject postData=new JSONObject();
            if (isPlayingSportsHQLive()) {
                urlLocal= getLiveUrl(LIVE_SPORTS_SLUG);
                type_of_media = "cbsn";
            } else if (isPlayingLocalNY()) {
                urlLocal = getLiveUrl(LIVE_LOCAL_NY_SLUG);
                type_of_media = "cbsn";
            } else if (isPlayingLocalLA()) {
                urlLocal= getLiveUrl(LIVE_LOCAL_LA_SLUG);
                type_of_media = "cbsn";
            }else if (isPlayingETLive()) {
               urlLocal = getLiveUrl(LIVE_ET_SLUG);
                type_of_media = "cbsn";
            }else if (isPlayingCBSNLive()) {
                urlLocal = getLiveUrl(LIVE_CBSN_SLUG);
                type_of_media = "sportshq";
            } else if (isPlayingDVR()) {
                stream_type = "dvr";
            } else if (isPlayingVOD()) {
                stream_type = "vod";
                urlLocal = slug;
            } else {
                urlLocal = null;
                type_of_media = null;
                stream_type = null;
            }
            postData.put("contentId", urlLocal);

            JSONObject customData = new JSONObject();
            customData.put("stream_type", stream_type);
            customData.put("type_of_media", type_of_media);
            customData.put("video_source", "android_app");
            postData.put("customData", customData);

            payload = customData.toString();

        } catch (JSONException e) {

        }
        return payload;

    }
    /**
     * Walks videoAsset.response.data.permalink and returns it. The result is null when the asset
     * is null, any level is missing, or parsing throws.
     */
    public static String extractEntityFromVideoAsset (JSONObject videoAsset){
        String entity = null;
        try {
            if (videoAsset != null && videoAsset.has("response")) {
                JSONObject mediaJsonObj = videoAsset.getJSONObject("response");
                if (mediaJsonObj != null && mediaJsonObj.has("data")) {
                    JSONObject dataJSONObj = mediaJsonObj.getJSONObject("data");
                    if (dataJSONObj != null && dataJSONObj.has("permalink")) {
                        entity = dataJSONObj.getString("permalink");
                        CaldeLinLogs.d(TAG, " setMediaInfoPayload  extractEntity  entity = " + entity);
                    }
                }
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return entity;
    }
    //This method returns the daiAssetId from Dai Url
    public static String extractAssetIdFromDAIUrl(String daiUrl){
        // Returns the segment after "/event/" up to the next slash, so ".../event/ABC/master.m3u8"
        // gives "ABC". An empty segment returns the whole URL. A null or non-DAI URL is returned
        // unchanged.
        if (daiUrl != null && daiUrl.contains("dai.google.com")) {
            int iIdStartPoint = daiUrl.indexOf("/event/") + 7;
            String assetId = daiUrl.substring(iIdStartPoint, daiUrl.indexOf("/", iIdStartPoint));
            if (assetId.length() <= 0) {
                assetId = daiUrl;
            }
            return assetId;
        }
        return daiUrl;
    }

    /**
     * Builds the Cast MediaInfo for the current item from videoObj when present, otherwise from
     * liveData, and returns null when both are null. The content and stream types follow the video
     * type or the playback flags. Volume, caption state, the lat flag, FMS parameters and the
     * video asset JSON are packed into customData. The entity falls back to the permalink inside
     * the asset JSON when that is non-empty.
     */
    public static MediaInfo setMediaInfoPayload(Activity activity, String PLAYER_ID, LiveAndDVRModel.LiveData liveData, VideoInternal videoObj, boolean captionEnabled, boolean isTablet) {
        MediaInfo mediaInfo = null;
        if (videoObj == null && liveData == null) {
            CaldeLinLogs.d(TAG, " setMediaInfoPayload, video is null");
            return null;
        }

        JSONObject customData=new JSONObject();
        JSONObject videoAsset = null;

        String currentSlug = PlayerUtils.getCurrentPlayingSlug();
        CaldeLinLogs.d(TAG, " setMediaInfoPayload, currentSlug = " + currentSlug + ", isCaptionEnabled=" + captionEnabled );
        String videoType = null;

        if(videoObj != null) {
            videoType = videoObj.getMetaData().getVideoType();
        } else {
            videoType = liveData.getType();
        }
        String contentId, entity = null, title = null, image = null;
        long duration = -1;
        int contentType = MediaMetadata.MEDIA_TYPE_MOVIE;
        int streamType = MediaInfo.STREAM_TYPE_NONE;
        if (videoObj != null) {
            videoType = videoObj.getMetaData().getVideoType();
            entity = videoObj.getPermalink();
            title = videoObj.getTitle();
            image = videoObj.getImage().getPath(isTablet, true);
            videoAsset = videoObj.getJsonVideoAsset();
            VideoMetadata metaData = videoObj.getMetaData();
            contentId = metaData != null ? metaData.getUrl() : "";
            // VOD, DVR or the VOD flag gives a buffered TV-show item. The metadata duration is
            // multiplied by 1000, so 90 becomes 90000 ms. "live" gives a live movie item with no
            // duration, and any other type stays generic.
            if ("vod".equalsIgnoreCase(videoType)||isPlayingVOD()||"dvr".equalsIgnoreCase(videoType)) {
                contentType = MediaMetadata.MEDIA_TYPE_TV_SHOW;
                streamType = MediaInfo.STREAM_TYPE_BUFFERED;
                duration = metaData!=null? metaData.getDuration()*1000L : duration;
            }else if ("live".equalsIgnoreCase(videoType)){
                contentType = MediaMetadata.MEDIA_TYPE_MOVIE;
                streamType = MediaInfo.STREAM_TYPE_LIVE;
                duration = -1;
            } else {
                contentType = MediaMetadata.MEDIA_TYPE_GENERIC;
            }
        } else {
            contentId = liveData.getUrl();
            entity = liveData.getWebUrl();
            // A live item without its own URL uses the URL stored for the current slug.
            if (contentId == null) {
                contentId = PlayerUtils.getLiveUrl(currentSlug);
            }
            title = liveData.getHeadlineshort();
            image = liveData.getThumbnail_url_hd();
            // For live items, the cached API JSON for the current slug is sent as the asset,
            // rather than the item's own JSON.
            if ("dvr".equalsIgnoreCase(videoType)||isPlayingDVR()) {
                contentType = MediaMetadata.MEDIA_TYPE_TV_SHOW;
                streamType = MediaInfo.STREAM_TYPE_BUFFERED;
                if(liveData.getSegmentDur()!=null) {
                    duration = CommonUtils.convertStringToMilliSeconds(liveData.getSegmentDur());
                }
                videoAsset = liveData.getJsonVideoAsset();

            }else if ("live".equalsIgnoreCase(videoType)||isPlayingLive()){
                CaldeLinLogs.d(TAG, " setMediaInfoPayload  liveData.getJsonVideoAsset(); = " + liveData.getJsonVideoAsset()  );
                videoAsset = PlayerUtils.getLiveApiEndPointJsons(currentSlug);
                contentType = MediaMetadata.MEDIA_TYPE_MOVIE;
                streamType = MediaInfo.STREAM_TYPE_LIVE;
                duration = -1;
            } else {
                contentType = MediaMetadata.MEDIA_TYPE_GENERIC;
            }
        }
        CaldeLinLogs.d(TAG, " setMediaInfoPayload -- videoType =" + videoType +  "  isPlaylingLive  = " + isPlayingLive());
        // Negative durations, including the -1 default, are replaced by the Cast constant for an
        // unknown duration.
        if(duration < 0) {
            duration = MediaInfo.UNKNOWN_DURATION;
        }

        float volume = -1;
        // Volume comes from the active player when there is one, otherwise from the music stream
        // volume. In either case it is divided by 100 before being sent.
        if (UVPAPI.getInstance().isPlayerActive(PLAYER_ID)) {
            volume = UVPAPIHelper.getVolume(PLAYER_ID);
        } else {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        String extractedEntity = extractEntityFromVideoAsset(videoAsset);
        if (extractedEntity!= null && !extractedEntity.isEmpty()) {
            entity = extractedEntity;
        }

        // A JSONException here is logged, and the MediaInfo is still built with whatever
        // customData holds at that point.
        try {
            customData.put("videoSource","android-app");
            customData.put("closedCaptionEnabled", captionEnabled);
            customData.put("outputVolume", volume/100);
            customData.put("islat", AdTrackingManager.getLat());
            if (CommonUtils.isFreeWheelEnabled()) {
                // obtain FMS params
                if (CommonUtils.getFmsJSONParams() != null) {
                    customData.put("fms", CommonUtils.getFmsJSONParams());
                } else {
                    CaldeLinLogs.d(TAG, "FMS object is empty");
                }
            }

            customData.put("videoAsset", videoAsset);
        } catch (JSONException e) {
            CaldeLinLogs.e(TAG, "Json exception in PlayerUtils setMediaInfoPayload: " + e.getMessage(),  e);
        }
        MediaMetadata mediaMetadata = new MediaMetadata(contentType);

        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);

        if (image != null) {
            mediaMetadata.addImage(new WebImage(Uri.parse(image)));
        }

        CaldeLinLogs.d(TAG, " setMediaInfoPayload -- contentId=" + contentId + " , title=" + title);
        CaldeLinLogs.d(TAG, " setMediaInfoPayload -- entity = " + entity);
        CaldeLinLogs.d(TAG, " setMediaInfoPayload -- custmoData = " + customData);
     mediaInfo = new MediaInfo.Builder(contentId)
                .setEntity(entity)
                .setStreamType(streamType)
                .setContentType("videos/mp4")
                .setMetadata(mediaMetadata)
                .setCustomData(customData)
                .setStreamDuration(duration)
                .build();

        return mediaInfo;
    }


    /**
     * Resets the shared CheckXml.isCCAvailable flag to false before checking, so a missing path
     * leaves captions marked unavailable. An empty path or the literal text "null" returns without
     * starting a check. Otherwise the check is run by CheckXml.
     */
    public static void checkSubtitleAvailable(String subtitlePath) {
        CaldeLinLogs.d(TAG, " checkSubtitleAvailable: subtitlePath=" + subtitlePath);
        CheckXml.isCCAvailable = false;
        if (TextUtils.isEmpty(subtitlePath) || "null".equalsIgnoreCase(subtitlePath)) {
            CaldeLinLogs.d(TAG, "  -- subtitle unavailable");
            return;
        }
        CheckXml checkXml = new CheckXml();
        checkXml.execute(subtitlePath);
    }

    /**
     * Turns a provider code into a label for log lines only.
     */
    private static String getResourceProvider(int provider){
        switch(provider){
            case 4:
                return "DAI_PROVIDER";

            case 3:
                return "IMA_PROVIDER";

            case 1:
                return "URL_PROVIDDER";

            default:
                return "UNKNOWN PROVIDER(" + provider +")";
        }
    }

    private static void appLoadFailed(final Activity activity, String PLAYER_ID) {
        CaldeLinLogs.d(TAG, " appLoadFailed");
        UVPAPIHelper.stopTrackers(PLAYER_ID);
    }

    /**
     * Stops the player's trackers before finishing the activity.
     */
    public static void exitActivity(final Activity activity, final String PLAYER_ID, String calledFrom) {
        CaldeLinLogs.d(TAG, " exitActivity from '"+ calledFrom +"', playerId=" + PLAYER_ID);
        UVPAPIHelper.stopTrackers(PLAYER_ID);
        activity.finish();
    }

    /**
     * Fills a FreeWheel ad call template into a full URL. It returns null when the template is
     * null. ';' separators become '&', then each brace placeholder is replaced. When the template
     * has no "is_lat" text, "&_fw_is_lat=N" is appended. Example: "u?a={vguid};s={player_size}"
     * with vguid V and lat 0 gives "u?a=V&s=640x480&_fw_is_lat=0".
     */
    private static String buildFWAdCallString(Activity activity, String cal, String vguid, String mpxRefId) {
        String adCal = null;
        String playerName = UVP_VERSION;
        if (cal == null) {
            return adCal;
        }
        CaldeLinLogs.d(TAG, "buildFWAdCallString, linkByFeed=" + cal);
        adCal = cal;
        adCal = adCal.replaceAll(";", "&");

        if (CommonUtils.getVcid() != null) {
            adCal = adCal.replace("{vcid}", CommonUtils.getVcid());
        }
        adCal = adCal.replace("{player_size}", "640x480");
        adCal = adCal.replace("{playername_version}", playerName);
        adCal = adCal.replace("{sdk_version}", IMA_SDK_VERSION);
        adCal = adCal.replace("{vguid}", vguid);

        // local assets Lat
        if (adCal.contains("is_lat")) {
            adCal = adCal.replace("{is_lat}", Integer.toString(AdTrackingManager.getLat()));
        } else {
            adCal = adCal + "&_fw_is_lat=" + Integer.toString(AdTrackingManager.getLat());
        }

        // FMS parameters have the "imafw_" prefix stripped before they replace {fms_params}. With
        // no FMS parameters the placeholder is removed.
        if (CommonUtils.getFMSParams() != null) {
            String fmsParams = CommonUtils.getFMSParams();
            if (fmsParams != null) {
                fmsParams = fmsParams.replaceAll("imafw_", "");
                adCal = adCal.replace("{fms_params}", fmsParams);
            } else {
                adCal = adCal.replace("&{fms_params}", "");
            }
        } else {
            adCal = adCal.replace("{fms_params}", "");
        }


        // Both correlator placeholders receive the same current timestamp from CommonUtils.
        adCal = adCal.replace("{random_correlator}", CommonUtils.getCurrentTimeStamp());
        adCal = adCal.replace("{random_scor}", CommonUtils.getCurrentTimeStamp());
        adCal = adCal.replace("{app_id}", activity.getApplicationContext().getPackageName());

        // The device id is inserted only when lat is not 1 and an advertising id exists. Otherwise
        // the whole device id parameter is removed from the URL.
        if (AdTrackingManager.getLat() != 1 && AdTrackingManager.getGoogleAdvertisingId() != null) {
            adCal = adCal.replace("{device_id}", AdTrackingManager.getGoogleAdvertisingId());
        } else {
            adCal = adCal.replace("&_fw_did=google_advertising_id%3A{device_id}", "");
        }

        //to pass on mpx ref Id
        if(mpxRefId != null) {
            adCal = adCal.replace("{mpx_ref_id}", mpxRefId);
        }

        //content targeting
        if (adCal.contains("&{dynamic_params}&")) {
            adCal = adCal.replace("&{dynamic_params}&", "");
        } else {
            adCal = adCal.replace("&{dynamic_params}", "");
        }

        CaldeLinLogs.d(TAG, "  -- final link=" + adCal);
        return adCal;
    }

    /**
     * Turns a FreeWheel ad call template into a parameter map for the DAI stream. It returns null
     * for a null template. Everything up to the first '?' is dropped. A pair's value is
     * substituted only when the whole value is a placeholder, so "k={vguid}" becomes k=V. FMS
     * parameters are merged in and override keys with the same name. A lat entry and an app bundle
     * entry are added when the template does not supply them.
     */
    private static Map buildFWAdCalMap(Activity activity, String cal, String vguid) {
        Map cMap = null;
        String playerName = UVP_VERSION;
        CaldeLinLogs.d(TAG, "buildFWAdCalMap, linkByFeed=" + cal);
        if (cal == null) {
            return cMap;
        }
        String adCal = cal;
        adCal = adCal.replaceAll(";", "&");
        adCal = adCal.substring(adCal.indexOf("?")+1);

        cMap = new HashMap();
        boolean isLat = false;
        if (adCal != null) {
            //remove ad tag url
            String[] params = adCal.split("&");
            for (String param : params) {
                if (param != null && param.contains("=")) {
                    String key = param.substring(0, param.indexOf("="));
                    String value = param.substring(param.indexOf("=") + 1);
                    if (value != null) {
                        if (value.equals("{vcid}")) {
                            value = CommonUtils.getVcid();
                        } else if (value.equals("{player_size}")) {
                            value = "640x480";
                        } else if (value.equals("{playername_version}")) { //player name
                            value = playerName;
                        } else if (value.equals("{sdk_version}")) { //SDK version
                            value = IMA_SDK_VERSION;
                        } else if (value.equals("{vguid}")) {
                            value = vguid;
                        } else if (value.equals("{is_lat}")) {
                            value = Integer.toString(AdTrackingManager.getLat());
                            isLat = true;
                        }
                        cMap.put(key, value);
                    }
                }
            }

            if (CommonUtils.getFMSParams() != null) {
                Map fwMap = getAdParametersMap(CommonUtils.getFMSParams());
                cMap.putAll(fwMap);
            }
            // local assets Lat
            if (!isLat) {
                // The lat value is stored as an Integer here, whereas the values parsed from the
                // template are Strings.
                cMap.put("imafw__fw_is_lat", AdTrackingManager.getLat());
            }
            if (!cMap.containsKey("imafw__fw_app_bundle")) {
                cMap.put("imafw__fw_app_bundle", activity.getApplicationContext().getPackageName());
            }
        } //end of adCal != null
        CaldeLinLogs.d(TAG, "  -- final map=" + cMap.toString());
        return cMap;
    }

    /**
     * Builds a version string from the package's last-update time: four-digit year, two-digit
     * month and day, a dot, then two-digit hour, minute and second. Locale.US keeps the digits
     * ASCII. Any exception returns an empty string.
     */
    private static String getVersionString(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(pInfo.lastUpdateTime);
            int y = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the + 1.
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            int hh = calendar.get(Calendar.HOUR);
            int mm = calendar.get(Calendar.MINUTE);
            int ss = calendar.get(Calendar.SECOND);
            String versionName = String.format(Locale.US, "%04d", y) + String.format(Locale.US,"%02d", m) + String.format(Locale.US, "%02d", d) + "."
                    + String.format(Locale.US, "%02d", hh) + String.format(Locale.US, "%02d", mm) + String.format(Locale.US, "%02d", ss);

            return versionName;
        } catch (Exception e) {
            //ignore
            return "";
        }
    }

    /**
     * Stores the Cast state for getCastPlayerState and logs the known MediaStatus player states.
     * Other values are stored without a log line.
     */
    public static void setCastPlayerState(int playerState) {
        mCastPlayerState = playerState;
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                CaldeLinLogs.d(TAG, "CastPlayerState = PLAYER_STATE_PLAYING");
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                CaldeLinLogs.d(TAG, "CastPlayerState = PLAYER_STATE_PAUSED");
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                CaldeLinLogs.d(TAG, "CastPlayerState = PLAYER_STATE_IDLE");
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                CaldeLinLogs.d(TAG, "CastPlayerState = PLAYER_STATE_BUFFERING");
                break;
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                CaldeLinLogs.d(TAG, "CastPlayerState = PLAYER_STATE_UNKNOWN");
                break;
            default:
                break;
        }
    }

    public static int getCastPlayerState() {
        return mCastPlayerState;
    }

}

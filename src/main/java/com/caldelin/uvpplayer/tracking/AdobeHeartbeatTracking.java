/*
 * Relays a player's event stream to the Adobe Media Heartbeat library as one video analytics
 * session at a time. initialize builds the MediaHeartbeat from a config module and the player's
 * extra values, send turns each event type and subtype into session, play, pause, buffer, seek, ad
 * and error calls, and stop ends the session. State is split between instance flags (isSessionEnd,
 * isAdComplete, waitingForAdsReady, trackPaused) and shared flags in PlayerUtils (tracking inited,
 * session started, trackPlay called). initialize must run before send does anything, and init
 * opens the session lazily on the first LOAD, CONTENT or AD start. The delegate reports the
 * current playhead in seconds.
 */
package com.caldelin.uvpplayer.tracking;

import android.content.Context;

import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaHeartbeatConfig;
import com.adobe.primetime.va.simple.MediaObject;
import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.PlayerUtils;
import com.galsavio.cbsplayer.util.PostValueAsync;
import com.caldelin.uvpplayer.util.UVPAPIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves one player id; the id and context stored by initialize are reused by every later event,
 * by init and by the delegate.
 */
public class AdobeHeartbeatTracking implements TrackerInterface {

    private static final String TAG = "AdobeHeartbeatTracking";

    /**
     * Fallback player name, used when the extra values carry no "config-playerName" entry.
     */
    private static final String PLAYER_NAME = UVPAPI.getInstance().getVersion();

    public static final String RSID_VALUE = "cbsicbsnewsapp";
    public static final String BRAND_PLATFORM_ID_VALUE = "caldelin_app_and";
    public static final String SITE_CODE_VALUE = "caldelin";
    public static final String SITE_EDITION_VALUE = "us";
    public static final String SITE_TYPE_VALUE = "native app";
    public static final String SITE_HIER_VALUE = "CBS News|segments";
    private static final String APP_NAME = "CaldeLin-";

    /**
     * Name of the config module looked up per player; without such a module no MediaHeartbeat is
     * built and every send returns early.
     */
    private static String CONFIG_MODULE_NAME = "Adobe";

    public static final String HEARTBEAT_TRACKING_SERVER_TAG = "heartbeatTrackingServer";
    public static final String SITE_HIER = "siteHier";
    private static final String CHANNEL_TAG = "channelName";
    public static final String PLAYER_NAME_TAG = "playerName";
    public static final String SCREEN_NAME = "screenName";

    private com.galsavio.android.uvp.player.config.dao.Module module;

    /**
     * Null keeps the tracker inert, so send returns true and does nothing; it is null before
     * setup, after a setup exception, and after stop outside an ad.
     */
    private MediaHeartbeat mediaHeartbeat = null;
    /**
     * Built at AD/SUB_START, or at the first quartile when delayed, and reused at AD/SUB_END so
     * the completion calls describe the same ad as the start calls.
     */
    MediaObject adInfo;
    MediaObject adBreakInfo;

    /**
     * Filled by retrieveMetaData from the extra values split by key prefix; the maps are cleared
     * and refilled, not replaced.
     */
    private HashMap<String, String> videoMetadata;
    private HashMap<String, String> adMetadata;
    private HashMap<String, String> configMetadata;

    /**
     * True once trackSessionEnd was sent or deliberately skipped; DESTROY and stop check it so the
     * session is not ended twice, and init resets it to false.
     */
    private boolean isSessionEnd = false;
    /**
     * Starts false and becomes true only when an AD/SUB_END is tracked, so buffer events and the
     * LOAD subtype 27 play are reported only after an ad has completed and before the next ad
     * starts.
     */
    private boolean isAdComplete = false;

    private Context trackingContext;
    /**
     * Set when AD/SUB_START finds no current ad; the first quartile then retries, and AD/SUB_END
     * skips the completion calls for an ad whose start was never tracked.
     */
    private boolean waitingForAdsReady = false;
    private String playerId;
    /**
     * Set by a user pause so a return to foreground resumes with trackPlay; cleared by a user play
     * and by a new session in init.
     */
    private boolean trackPaused = false;


    @Override
    public boolean runInMainThread() {
        return true;
    }

    /**
     * Runs setup once per tracking cycle: the shared inited flag set at the end makes later calls
     * return at once, without updating playerId or context, until DESTROY, ERROR, a VOD CONTENT
     * end or stop clears it.
     */
    @Override
    public void initialize(String playerId, Context context) {
        CaldeLinLogs.d(TAG, "initialize, playerId=" + playerId
                + ", trackingInit=" + PlayerUtils.isAdobeTrackingInited());

        if (PlayerUtils.isAdobeTrackingInited()) {
            CaldeLinLogs.d(TAG, "  -- tracking initialized before, no need to initialize again");
            return;
        }

        this.playerId = playerId;
        this.trackingContext = context;

        // Player "1" is the live stream player
        if (playerId.equals("1") && PlayerUtils.isPlayingLive()) {
            // For live playback on player "1", an "iu" ad parameter is added only when no custom
            // ad parameters exist and the isFreeWheelEnabled check is false.
            Map<String, String> customAdParam = UVPAPIHelper.getCustomAdParameter(playerId);
            CaldeLinLogs.d(TAG, "  -- customAdParam=" + customAdParam + " before reset");

            // A null map and an empty map both count as having no custom parameters.
            boolean useIU = (customAdParam == null || customAdParam.isEmpty());
            if (useIU && PlayerUtils.isPlayingLive() && !CommonUtils.isFreeWheelEnabled()) {
                String iu = CommonUtils.IU_PHONE;
                // The tablet value replaces the phone default when the device is a tablet.
                if (CommonUtils.isTablet(context)) iu = CommonUtils.IU_TABLET;
                UVPAPIHelper.setCustomAdParameter(playerId, "iu", iu);
            }
        }

        // Must run before the config block, because configMetadata supplies the player name read
        // below.
        retrieveMetaData(playerId);

        try {
            // When no module is found, an existing mediaHeartbeat is left untouched and no new one
            // is built.
            module = ConfigManager.getInstance().getModuleByName(playerId, CONFIG_MODULE_NAME);
            if (module != null) {
                MediaHeartbeatConfig config = new MediaHeartbeatConfig();
                config.trackingServer = ""; // Media Heartbeat Tracking server
                config.channel = ""; // Channel
                // Server and channel come from shared values; any exception in this block leaves
                // mediaHeartbeat null through the catch below.
                config.trackingServer = PostValueAsync.postValue.getAdobeHBTrackingServer();
                config.channel = PostValueAsync.postValue.getAdobeHBChannel();
                // For example, versionName "5.2.0" gives "CaldeLin-5.2.0". getPackageInfo can
                // throw, and the catch below leaves the tracker inert.
                config.appVersion = APP_NAME + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                // A "config-playerName" extra value, stripped to "playerName" by retrieveMetaData,
                // overrides the version-based default.
                if (configMetadata.containsKey(PLAYER_NAME_TAG)) {
                    config.playerName = configMetadata.get(PLAYER_NAME_TAG);
                } else {
                    config.playerName = PLAYER_NAME;
                }

                config.ssl = true;
                // Library debug logging follows the player's debug mode.
                config.debugLogging = UVPAPI.getInstance().isDebugMode();

                CaldeLinLogs.d(TAG, "  -- Config： appVersion=" + config.appVersion + ", playerName=" + config.playerName
                        + ", trackingServer=" + config.trackingServer);
                // An existing instance is kept and the config just built goes unused; stop outside
                // an ad nulls the field, so the next initialize builds a fresh one.
                if (mediaHeartbeat == null) {
                    CaldeLinLogs.d(TAG, "  -- mediaHeartbeat is null, new it");
                    mediaHeartbeat = new MediaHeartbeat(new CustomMediaHeartbeatDelegate(), config);
                } else {
                    CaldeLinLogs.d(TAG, "  -- mediaHeartbeat is not null");
                }
            } else {
                CaldeLinLogs.d(TAG, "   -- Module is null");
            }
        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "  -- Exception in AdobeHeartbeatTracking start: " + e.getMessage(), e);
            // A failed setup leaves the tracker inert rather than half configured.
            mediaHeartbeat = null;
        }

        // Set even when the module is missing or setup threw, so setup is not retried until a
        // cycle-ending event clears the flag.
        PlayerUtils.setAdobeTrackingInited(true);
    }

    /**
     * Sorts the player's extra values into three maps by prefix, stripping "ad-" and "config-";
     * for example "ad-campaign" lands in adMetadata as "campaign", "config-playerName" in
     * configMetadata as "playerName", and "videoId" stays in videoMetadata. Every value is
     * expected to be a String, because each one is cast.
     */
    private void retrieveMetaData(String playerId) {
        CaldeLinLogs.d(TAG, " retrieveMetaData");
        Map<String, Object> metadata = UVPAPI.getInstance().getExtraValues(playerId);

        // Clearing, not reallocating, still drops every key left from the previous video.
        if (videoMetadata == null) {
            videoMetadata = new HashMap<>();
        } else {
            videoMetadata.clear();
        }

        if (adMetadata == null) {
            adMetadata = new HashMap<>();
        } else {
            adMetadata.clear();
        }

        if (configMetadata == null) {
            configMetadata = new HashMap<>();
        } else {
            configMetadata.clear();
        }

        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("ad-")) {
                adMetadata.put(key.substring("ad-".length()), (String) entry.getValue());
            } else if (key.startsWith("config-")) {
                configMetadata.put(key.substring("config-".length()), (String) entry.getValue());
            } else if (key.startsWith("comscore-") || key.startsWith("nielsen-")) {
                // Keys with these two prefixes are dropped and reach none of the maps.
                continue;
            } else {
                videoMetadata.put(key, (String) entry.getValue());
            }
        }

        CaldeLinLogs.d(TAG, "  -- adMetadata = " + adMetadata.toString());
        CaldeLinLogs.d(TAG, "  -- configMetadata = " + configMetadata.toString());
        CaldeLinLogs.d(TAG, "  -- videoMetadata = " + videoMetadata.toString());
    }

    /**
     * Dispatches on event type and then subtype. Returns true when the event was handled or
     * deliberately ignored, and false for a non-critical error or when any call throws.
     */
    @Override
    public boolean send(UVPEvent uvpEvent, Map<String, Object> extraValues) {
        // Skip logging for time (4) and metadata (13) events
        if (uvpEvent.getType() != 4 && uvpEvent.getType() != 13) {
            CaldeLinLogs.d(TAG, "send " + uvpEvent.toString());
        }

        if (mediaHeartbeat == null) {
            CaldeLinLogs.d(TAG, "send  -- mediaHeartbeat is null, return");
            return true;
        }

        // extraValues is not read past this check, yet a null map still drops the whole event.
        if (extraValues == null) {
            CaldeLinLogs.d(TAG, "send  -- parameterMap is null, return");
            return true;
        }

        // Exceptions from the library, the helper utilities or metadata parsing in init are caught
        // here and reported as false.
        try {
            switch (uvpEvent.getType()) {
                case 6: // LOAD
                    switch (uvpEvent.getSubType()) {
                        case 1: { // SUB_START
                            CaldeLinLogs.d(TAG, "send event LOAD/SUB_START");
                            // Every LOAD start calls init; when a session is already running, init
                            // only refreshes metadata and resets isSessionEnd.
                            init();
                            // Buffering is reported only for content, and only once an ad has
                            // completed.
                            if (!PlayerUtils.isPlayingAds()) {
                                if (isAdComplete) {
                                    CaldeLinLogs.d(TAG, "  -- Tracking: BufferStart");
                                    mediaHeartbeat.trackEvent(MediaHeartbeat.Event.BufferStart, null, null);
                                }
                            }
                            break;
                        }
                        case 2: { // SUB_END
                            CaldeLinLogs.d(TAG, "send event LOAD/SUB_END");
                            if (!PlayerUtils.isPlayingAds()) {
                                if (isAdComplete) {
                                    CaldeLinLogs.d(TAG, "  -- Tracking: BufferComplete");
                                    mediaHeartbeat.trackEvent(MediaHeartbeat.Event.BufferComplete, null, null);
                                }
                            }
                            break;
                        }
                        // LOAD subtype 27 sends trackPlay only while isAdComplete is true.
                        case 27: {
                            if (isAdComplete) {
                                mediaHeartbeat.trackPlay();
                                CaldeLinLogs.d(TAG, "  -- Tracking: TrackPlay");
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 7: // INIT
                    CaldeLinLogs.d(TAG, "send event -- INIT");
                    break;
                case 12: { // USER
                    switch (uvpEvent.getSubType()) {
                        case 3: { // SUB_PLAY
                            CaldeLinLogs.d(TAG, "send event USER/SUB_PLAY");
                            CaldeLinLogs.d(TAG, "  -- Tracking: TrackPlay");
                            // Sent unconditionally, unlike the foreground resume, which depends on
                            // trackPaused.
                            mediaHeartbeat.trackPlay();
                            trackPaused = false;
                            break;
                        }
                        case 4: { // SUB_PAUSE
                            CaldeLinLogs.d(TAG, "send event USER/SUB_PAUSE");
                            CaldeLinLogs.d(TAG, "  -- Tracking: TrackPause");
                            mediaHeartbeat.trackPause();
                            trackPaused = true;
                            break;
                        }
                        case 5: { // SUB_SEEK
                            CaldeLinLogs.d(TAG, "send event USER/SUB_SEEK");
                            CaldeLinLogs.d(TAG, "  -- Tracking: SeekStart");
                            // Start and complete are sent back to back, so every seek is reported
                            // with no duration.
                            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.SeekStart, null, null);
                            CaldeLinLogs.d(TAG, "  -- Tracking: SeekComplete");
                            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.SeekComplete, null, null);
                            break;
                        }
                        case 12: { // SUB_FOREGROUND
                            CaldeLinLogs.d(TAG, "send event USER/SUB_FOREGROUND");
                            // Foreground resumes playback tracking only when the last user action
                            // was a pause.
                            if (trackPaused) {
                                CaldeLinLogs.d(TAG, "  -- Tracking: TrackPlay after TrackPause");
                                mediaHeartbeat.trackPlay();
                                trackPaused = false;
                            }
                            break;
                        }
                        default:
                            CaldeLinLogs.d(TAG, "Event_USER SubType is " + uvpEvent.getSubType());
                            break;
                    }
                    break;
                }
                case 10: { // DONE
                    CaldeLinLogs.d(TAG, "send event DONE");
                    // Outside an ad, content completion is reported and trackPlayCalled is cleared
                    // so the next CONTENT start sends play again; the session itself stays open.
                    if (!PlayerUtils.isPlayingAds()) {
                        CaldeLinLogs.d(TAG, "  -- Tracking: TrackComplete");
                        mediaHeartbeat.trackComplete();
                        PlayerUtils.setTrackPlayCalled(false);
                    }
                    break;
                }
                case 2: { // CONTENT
                    switch (uvpEvent.getSubType()) {
                        case 1: { // SUB_START
                            CaldeLinLogs.d(TAG, "send event CONTENT/SUB_START");
                            // Opens the session if LOAD did not already open it.
                            if (!PlayerUtils.isTrackSessionStarted()) {
                                init();
                            }
                            // Play is sent once per session for VOD, while live resends it on
                            // every new content start; for example a second live CONTENT start
                            // with the flag already true still calls trackPlay.
                            if (!PlayerUtils.isTrackPlayCalled()) {
                                CaldeLinLogs.d(TAG, "  -- Tracking: TrackPlay after CONTENT/SUB_START");
                                mediaHeartbeat.trackPlay();
                                PlayerUtils.setTrackPlayCalled(true);
                            } else if (PlayerUtils.isPlayingLive()) {
                                CaldeLinLogs.d(TAG, "  -- Tracking: TrackPlay in Live with new CONTENT/SUB_START");
                                mediaHeartbeat.trackPlay();
                                PlayerUtils.setTrackPlayCalled(true);
                            }
                            break;
                        }
                        case 2: { // SUB_END
                            CaldeLinLogs.d(TAG, "send event CONTENT/SUB_END");
                            // Only non-live content ends here; the inited flag is cleared so the
                            // next initialize rebuilds the setup, while a live content end is
                            // ignored.
                            if (!PlayerUtils.isPlayingLive()) {
                                CaldeLinLogs.d(TAG, "  -- Tracking: TrackComplete in CONTENT/SUB_END");
                                mediaHeartbeat.trackComplete();
                                CaldeLinLogs.d(TAG, "  -- Tracking: TrackSessionEnd in CONTENT/SUB_END");
                                mediaHeartbeat.trackSessionEnd();
                                isSessionEnd = true;

                                PlayerUtils.setAdobeTrackingInited(false);
                                PlayerUtils.setTrackPlayCalled(false);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 1: { // AD
                    switch (uvpEvent.getSubType()) {
                        case 1: { // SUB_START
                            CaldeLinLogs.d(TAG, "send event AD/SUB_START");
                            // All ad subtypes handled below are ignored while the shared
                            // waiting-for-real-content flag is set.
                            if (PlayerUtils.isTrackWaitingRealContent()) {
                                CaldeLinLogs.d(TAG, "  -- waiting for real contents, ignore this AD EVENT");
                                break;
                            }

                            if (!PlayerUtils.isTrackSessionStarted()) {
                                init();
                            }

                            // The ad may not be available yet; the flag makes the first quartile
                            // retry instead of tracking an ad with missing data.
                            VideoAd ad = UVPAPI.getInstance().getCurrentAd(playerId);
                            if (ad == null) {
                                CaldeLinLogs.d("  -- the ad is not prepared yet");
                                waitingForAdsReady = true;
                                break;
                            }

                            String adTitle = ad.getTitle();
                            String adId = ad.getAdId();
                            long adPod = ad.getPod();
                            long adPosition = ad.getPodPos();
                            double adStartTime = ad.getStartTime() * 1.0;
                            // Length is end minus start converted to double, e.g. start 30 and end
                            // 45 give 15.0; the start time also becomes the break position.
                            double adLength = (ad.getEndTime() - ad.getStartTime()) * 1.0;

                            CaldeLinLogs.d(TAG, "  -- Playing ad: title=" + adTitle + ", startTime=" + adStartTime + ", length=" + adLength);

                            CaldeLinLogs.d(TAG, "  -- adPod = " + adPod + ", adPosition=" + adPosition);
                            adBreakInfo = MediaHeartbeat.createAdBreakObject(adTitle, adPod, adStartTime);

                            adInfo = MediaHeartbeat.createAdObject(adTitle, adId, adPosition, adLength);

                            // The break's "&&playhead" value is set explicitly to the ad's start
                            // time.
                            adBreakInfo.setValue("&&playhead", adStartTime);

                            CaldeLinLogs.d(TAG, "  -- Tracking: AdBreakStart");
                            // Break start comes before ad start, and AD/SUB_END closes them in
                            // reverse order, ad then break.
                            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdBreakStart, adBreakInfo, null);
                            CaldeLinLogs.d(TAG, "  -- Tracking: AdStart");
                            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdStart, adInfo, adMetadata);

                            // Clearing this suppresses buffer events and LOAD subtype 27 plays
                            // until the ad ends.
                            isAdComplete = false;
                            CaldeLinLogs.d(TAG, "  -- Tracking: TrackPlay");
                            mediaHeartbeat.trackPlay();
                            PlayerUtils.setTrackPlayCalled(true);

                            waitingForAdsReady = false;
                            break;
                        }
                        case 2: { // SUB_END
                            CaldeLinLogs.d(TAG, "send event AD/SUB_END");
                            if (PlayerUtils.isTrackWaitingRealContent()) {
                                CaldeLinLogs.d(TAG, "  -- waiting for real contents, ignore this AD EVENT");
                                break;
                            }

                            // Completion is only sent for an ad whose start was tracked, so the
                            // library never receives an unmatched AdComplete.
                            if (!waitingForAdsReady) {
                                CaldeLinLogs.d(TAG, "  -- Tracking: AdComplete");
                                mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdComplete, adInfo, adMetadata);
                                CaldeLinLogs.d(TAG, "  -- Tracking: AdBreakComplete");
                                mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdBreakComplete, adBreakInfo, null);
                                isAdComplete = true;
                            }

                            // Cleared either way, so an ad that never became available is
                            // forgotten once it ends.
                            waitingForAdsReady = false;
                            break;
                        }
                        case 16: { // SUB_FIRST_QUARTILE
                            CaldeLinLogs.d(TAG, "send event AD/SUB_FIRST_QUARTILE");
                            if (PlayerUtils.isTrackWaitingRealContent()) {
                                CaldeLinLogs.d(TAG, "  -- waiting for real contents, ignore this AD EVENT");
                                break;
                            }

                            // The ad was not available at AD/SUB_START, start tracking it now
                            if (waitingForAdsReady) {
                                // Unlike AD/SUB_START, this path sends no trackPlay and leaves
                                // trackPlayCalled unchanged.
                                VideoAd ad = UVPAPI.getInstance().getCurrentAd(playerId);
                                if (ad == null) {
                                    // The flag stays set, so AD/SUB_END will skip the completion
                                    // calls for this ad.
                                    CaldeLinLogs.d("  -- the ad is still not prepared yet");
                                    break;
                                }

                                String adTitle = ad.getTitle();
                                String adId = ad.getAdId();
                                long adPod = ad.getPod();
                                long adPosition = ad.getPodPos();
                                double adStartTime = ad.getStartTime() * 1.0;
                                double adLength = (ad.getEndTime() - ad.getStartTime()) * 1.0;

                                CaldeLinLogs.d(TAG, "  -- Playing ad: title=" + adTitle + ", startTime=" + adStartTime + ", length=" + adLength);

                                CaldeLinLogs.d(TAG, "  -- adPod = " + adPod + ", adPosition=" + adPosition);
                                adBreakInfo = MediaHeartbeat.createAdBreakObject(adTitle, adPod, adStartTime);

                                adInfo = MediaHeartbeat.createAdObject(adTitle, adId, adPosition, adLength);

                                adBreakInfo.setValue("&&playhead", adStartTime);

                                CaldeLinLogs.d(TAG, "  -- Tracking: AdBreakStart");
                                mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdBreakStart, adBreakInfo, null);
                                CaldeLinLogs.d(TAG, "  -- Tracking: AdStart");
                                mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdStart, adInfo, adMetadata);

                                isAdComplete = false;
                                waitingForAdsReady = false;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 99: // CUSTOM
                    CaldeLinLogs.d(TAG, "send event CUSTOM");
                    break;
                case 15: { // DESTROY
                    CaldeLinLogs.d(TAG, "send event DESTROY");

                    // The session is ended only once, and the library call is skipped during an
                    // ad, though the session-started flag and isSessionEnd are still set.
                    if (!isSessionEnd) {
                        if (!PlayerUtils.isPlayingAds()) {
                            CaldeLinLogs.d(TAG, "  -- Tracking: TrackSessionEnd in DESTROY");
                            mediaHeartbeat.trackSessionEnd();
                        }

                        PlayerUtils.setTrackSessionStarted(false);

                        isSessionEnd = true;
                    }

                    // Both shared flags are cleared whether or not the session was ended here, so
                    // the next initialize reruns setup.
                    PlayerUtils.setTrackPlayCalled(false);

                    PlayerUtils.setAdobeTrackingInited(false);
                    break;
                }
                case 9: { // ERROR
                    CaldeLinLogs.d(TAG, "send event ERROR");
                    UVPError uvpError = uvpEvent.getError();
                    //Assuming these are critical errors, which require to end the session.
                    if (PlayerUtils.isPlayingAds() || (uvpError != null && uvpError.getErrorClass() == 100)) {

                        // During an ad, AdSkip is sent before the error so the open ad is closed
                        // in the library first.
                        if (PlayerUtils.isPlayingAds()) {
                            CaldeLinLogs.d(TAG, "  -- is playing ads when error happens, skip anyway");
                            mediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdSkip, null, null);
                        } else {
                            CaldeLinLogs.d(TAG, "  -- Critical error in UVP");
                        }

                        CaldeLinLogs.d(TAG, "  -- Tracking: TrackError");

                        // The message joins the exception's class and message, e.g. "Application
                        // Error: class java.io.IOException, timeout"; without an exception it is
                        // just "Application Error: ".
                        String msg = "";
                        if (uvpError != null && uvpError.getException() != null) {
                            msg = uvpError.getException().getClass().toString() + ", " + uvpError.getException().getMessage();
                        }
                        mediaHeartbeat.trackError("Application Error: " + msg);

                        CaldeLinLogs.d(TAG, "  -- Tracking: TrackSessionEnd in ERROR");
                        mediaHeartbeat.trackSessionEnd();

                        PlayerUtils.setTrackSessionStarted(false);
                        isSessionEnd = true;

                        PlayerUtils.setTrackPlayCalled(false);

                        PlayerUtils.setAdobeTrackingInited(false);
                    } else {
                        // Non-critical errors leave the session running and are reported as
                        // unhandled with false.
                        CaldeLinLogs.d(TAG, "  -- Non critical error, error message: " + uvpError.getMessage()
                                + ", details: " + uvpError.getDetailedMessage());
                        return false;
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "send Exception: " + e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * Lists the event types send receives; TIME and METADATA are subscribed but reach only the
     * default branch, apart from the logging filter at the top of send.
     */
    @Override
    public List<Integer> getEventSubscriptions() {
        CaldeLinLogs.d(TAG, "getEventSubscriptions");
        List<Integer> eventSubs = new ArrayList<>();
        eventSubs.add(7);  // INIT
        eventSubs.add(6);  // LOAD
        eventSubs.add(10); // DONE
        eventSubs.add(15); // DESTROY
        eventSubs.add(12); // USER
        eventSubs.add(1);  // AD
        eventSubs.add(2);  // CONTENT
        eventSubs.add(13); // METADATA
        eventSubs.add(9);  // ERROR
        eventSubs.add(99); // CUSTOM
        eventSubs.add(4);  // TIME

        return eventSubs;
    }

    @Override
    public void start() {
        CaldeLinLogs.d(TAG, "start, playerId=" + playerId);

        if (playerId == null) {
            CaldeLinLogs.d(TAG, "  -- playerId null, no start");
            return;
        }

        if (mediaHeartbeat == null) {
            return;
        }

        if (PlayerUtils.isTrackSessionStarted()) {
            CaldeLinLogs.d(TAG, "  -- session already started, no more start()");
        }
    }

    @Override
    public void stop() {
        CaldeLinLogs.d(TAG, "TrackerInterface : stop");
        CaldeLinLogs.d(TAG, "stop, playerId=" + playerId + ", isPlayingAds=" + PlayerUtils.isPlayingAds()
                + ", isAdComplete=" + isAdComplete + ", isSessionEnd=" + isSessionEnd);

        if (playerId == null) {
            CaldeLinLogs.d(TAG, "  -- playerId null, no stop");
            return;
        }

        if (mediaHeartbeat != null) {
            if (!PlayerUtils.isPlayingAds()) {
                if (!isSessionEnd) {
                    CaldeLinLogs.d(TAG, "  -- not playing ads, and not session end");
                    CaldeLinLogs.d(TAG, "  -- Tracking: TrackSessionEnd");
                    mediaHeartbeat.trackSessionEnd();
                    isSessionEnd = true;
                }
                PlayerUtils.setTrackSessionStarted(false);
                PlayerUtils.setTrackPlayCalled(false);

                mediaHeartbeat = null;
            } else {
                if (!isSessionEnd) {
                    CaldeLinLogs.d(TAG, "  -- playing ads, and not session end");
                    CaldeLinLogs.d(TAG, "  -- Tracking: Not calling a TrackSessionEnd");
                    isSessionEnd = true;
                } else {
                    CaldeLinLogs.d(TAG, "  -- playing ads, session end");
                    CaldeLinLogs.d(TAG, "  -- Tracking: now call a TrackSessionEnd");
                    mediaHeartbeat.trackSessionEnd();
                }
                PlayerUtils.setTrackSessionStarted(false);
                PlayerUtils.setTrackPlayCalled(false);
            }
        } else {
            CaldeLinLogs.d(TAG, "  -- heartbeat object is null");
        }

        // Cleared on every path, including when no MediaHeartbeat exists, so the next initialize
        // reruns setup.
        PlayerUtils.setAdobeTrackingInited(false);
    }

    @Override
    public void unload() {
        CaldeLinLogs.d(TAG, "TrackerInterface : unload");
    }

    /**
     * Polled by the library for the playhead and quality-of-service data of the current player.
     */
    private class CustomMediaHeartbeatDelegate implements MediaHeartbeat.MediaHeartbeatDelegate {

        @Override
        public Double getCurrentPlaybackTime() {

            // A stored position of 90500 ms yields 90.5 seconds; with no video data or no entry,
            // 0.0 is returned. The value is cast to Long.
            VideoPlayer.VideoData videoData = UVPAPI.getInstance().getVideoData(playerId);

            // Metadata 602 holds the current playback position in milliseconds
            if (videoData != null && videoData.getMetadata(602) != null)
                return ((Long) videoData.getMetadata(602)).doubleValue() / 1000;
            return 0.0;
        }

        @Override
        public MediaObject getQoSObject() {
            // Always reports the same all-zero quality-of-service values.
            return MediaHeartbeat.createQoSObject(0L, 0.0, 0.0, 0L);
        }
    }

    /**
     * Refreshes metadata and builds the media object, then starts a library session only when the
     * shared session-started flag is false. LOAD start always calls it; CONTENT and AD starts call
     * it only when no session is running.
     */
    private void init() {
        CaldeLinLogs.d(TAG, "init, trackSessionStarted=" + PlayerUtils.isTrackSessionStarted());

        // Marks tracking inited again, since a cycle-ending event may have cleared the flag before
        // this new session.
        if (!PlayerUtils.isTrackSessionStarted()) {
            PlayerUtils.setAdobeTrackingInited(true);
        }

        retrieveMetaData(playerId);

        MediaHeartbeat.MediaType mediaType = MediaHeartbeat.MediaType.Video;

        String videoId = videoMetadata.get("videoId");
        CaldeLinLogs.d(TAG, "  --  videoId=" + videoId);

        // An ad playing before the session starts must finish before buffer events are reported.
        if (PlayerUtils.isPlayingAds() && !PlayerUtils.isTrackSessionStarted()) {
            isAdComplete = false;
        }

        long videoLength = UVPAPI.getInstance().getDuration(playerId);
        String duration = videoMetadata.get("duration");
        // Length prefers the player's duration, then the "duration" metadata parsed as a long; for
        // example duration 0 with metadata "120" gives 120. A non-numeric value throws and is
        // caught in send.
        if (videoLength <= 0 && duration != null && !duration.isEmpty()) {
            videoLength = Long.parseLong(duration);
        }

        if (PlayerUtils.isPlayingLive()) {
            // Live always overrides the length with 86400, the seconds in 24 hours.
            videoLength = 24L * 60 * 60; //24 hours
        }

        // Title preference is "articleTitle", then "title", then an empty string.
        String videoTitle = videoMetadata.get("articleTitle");
        if (videoTitle == null) {
            videoTitle = videoMetadata.get("title");
        }
        if (videoTitle == null) videoTitle = "";

        CaldeLinLogs.d(TAG, "  -- videoTitle = " + videoTitle + ", videoLength=" + videoLength);

        String streamType = "live";
        if (PlayerUtils.isPlayingLive()) {
            MediaHeartbeat.createMediaObject(videoTitle, videoId, Double.valueOf(videoLength), streamType);
        } else if (PlayerUtils.isPlayingDVR()) {
            streamType = "dvr";
        } else if (PlayerUtils.isPlayingVOD()) {
            streamType = "vod";
        } else {
            streamType = "ads";
        }


        MediaObject videoInfo = MediaHeartbeat.createMediaObject(videoTitle, videoId, Double.valueOf(videoLength), streamType, mediaType);
        CaldeLinLogs.d(TAG, "MediaInfo StreamType =  " + streamType);

        // An empty standard-metadata map is attached to every media object.
        videoInfo.setValue("media_standard_content_metadata", new HashMap<String, String>());

        // The video map is sent as the session's custom metadata; setting the shared flag keeps
        // later starts from opening a second session.
        if (!PlayerUtils.isTrackSessionStarted()) {
            CaldeLinLogs.d(TAG, "  -- Tracking: trackSessionStart, video metadata=" + videoMetadata.toString());
            mediaHeartbeat.trackSessionStart(videoInfo, videoMetadata);
            PlayerUtils.setTrackSessionStarted(true);
            trackPaused = false;
        } else {
            CaldeLinLogs.d(TAG, "  -- Track session already started");
        }

        // Reset on every call, even when the session was already running, which re-arms the
        // end-of-session checks in DESTROY and stop.
        isSessionEnd = false;
    }

}

/*
 * Forwards player events to an AppSdk measurement session. initialize builds the SDK once consent
 * allows it and copies the player's prefixed extra values into contentMetadata. start resets
 * per-session flags, and send routes each event snapshot through sendDCR, which dispatches on
 * event type and subtype to play, loadMetadata, stop, end, foreground/background and playhead
 * calls. The flags playStarted and contentMetadataLoaded carry over between events, so play goes
 * out before metadata and content metadata before ad metadata. A Timer task counts buffering
 * seconds and stops the meter on long stalls, and onAppSdkEvent fills in the opt-out URL when the
 * SDK reports it.
 */
package com.caldelin.uvpplayer.tracking;

import android.content.Context;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.torvetia.app.sdk.AppSdk;
import com.torvetia.app.sdk.IAppNotifier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NielsenTracking implements TrackerInterface, IAppNotifier {
    private static final String TAG = "NielsenTracking";
    /**
     * Key looked up in the params map given to send; a true value there makes sendDCR skip the
     * event entirely.
     */
    private static final String EXCLUDE_NIELSEN_TRACKING = "excludeNielsenTracking";

    public static final String ASSET_ID = "assetid";
    public static final String PROGRAM_NAME = "program";
    public static final String TITLE = "title";
    public static final String LENGTH = "length";
    public static final String IS_FULL_EPISODE = "isfullepisode";
    public static final String AIR_DATE = "airdate";
    private final String AD_LOAD_TYPE = "adloadtype";
    public static final String TYPE = "type";
    private final String GENRE = "progen";
    private final String CHANNEL_NAME = "channelName";
    private final String MEDIA_URL = "mediaURL";
    public static final String SEGB = "segB";
    public static final String SEGC = "segC";
    private final String CROSS_ID1 = "crossId1";
    public static final String VIDEO_ID = "videoId";
    public static final String MEDIA_CONTENT_TYPE = "mediaContentType";


    private AppSdk appSdk;
    private Context context;
    /**
     * Extra values whose keys carried the prefix, stored with the prefix removed (for example
     * program, length, segB, videoId); rebuilt on each initialize and read when building content
     * and ad metadata.
     */
    private HashMap<String, String> contentMetadata;

    protected Timer monitorBufferTimer = null;
    protected TimerTask monitorBuffer;
    /**
     * Seconds counted by the buffer timer task; zeroed by closeBufferTimer and startBufferTimer
     * and compared against 30 when buffering ends.
     */
    protected int m_bufferTime = 0;
    private String optOutUrl = "";

    /**
     * True once content metadata has been handed to the SDK; ad events check it so content
     * metadata precedes ad metadata, and start clears it.
     */
    private boolean contentMetadataLoaded = false;

    private boolean sdkInitialized = false;
    /**
     * True after a play call reaches the SDK; start and subtype 2 of event types 12 and 27 clear
     * it, so the next play-triggering event sends play again.
     */
    private boolean playStarted = false;
    private String playerId;
    /**
     * Counts sendProgress calls and is never reset, so its parity decides which calls report a
     * playhead.
     */
    private long progressTimeCounter;
    private long contentMaxTime = 0;

    @Override
    public boolean runInMainThread() {
        return true;
    }

    @Override
    public void initialize(String playerId, Context context) {
        CaldeLinLogs.d(TAG, "initialize");
        this.context = context;
        this.playerId = playerId;

        // The SDK object is created only once; a repeated initialize just refreshes context,
        // player id and metadata. If consent was missing earlier, sdkInitialized is still false
        // and this call retries.
        if (!sdkInitialized) {
            initializeSdk();
        }
        else {
            CaldeLinLogs.d(TAG, "  -- Nielsen sdk already initialized");
        }

        retrieveMetaData(playerId);
    }

    private void retrieveMetaData(String playerId) {
        CaldeLinLogs.d(TAG, "retrieveMetaData");

        // Only string values are expected: the cast below throws ClassCastException for any other
        // value type, and that exception leaves this method.
        Map<String, Object> extraValues = UVPAPI.getInstance().getExtraValues(playerId);
        // Reusing and clearing the map keeps keys from an earlier initialize out of the new
        // content's metadata.
        if (contentMetadata == null) {
            contentMetadata = new HashMap<>();
        }
        else {
            contentMetadata.clear();
        }

        // keep the "nielsen-" prefixed extra values, without the prefix
        for (Map.Entry<String, Object> entry : extraValues.entrySet()) {
            final String key = entry.getKey();
            if (key.startsWith("nielsen-")) {
                final Object value = entry.getValue();
                // substring(8) drops exactly the eight-character prefix tested above, so the
                // prefix followed by "program" is stored as "program", matching PROGRAM_NAME.
                contentMetadata.put(key.substring(8), (String) value);
            }
        }
    }

    private void initializeSdk() {
        CaldeLinLogs.d(TAG, "initializeSdk");
        try {
            // A zero analytics consent value returns before the SDK exists, leaving appSdk null so
            // every later sendDCR call returns early.
            if (ConsentSettings.getConsentAnalytics() == 0) {
                CaldeLinLogs.d(TAG, "  -- Consent is not given");
                return;
            }

            final JSONObject configuration = new JSONObject()
                    .put( "appid", AppSettings.getAppIdNielsen() )
                    .put( "sfcode", AppSettings.getNielsenSfcode());

            //enable Nielsen's dev debug logging outside production
            if(AppSettings.getAppMode() != AppSettings.AppMode.PRODUCTION) {

                configuration.put("nol_devDebug", "DEBUG");
            }

            // The instance passes itself as the notifier, so SDK callbacks arrive in
            // onAppSdkEvent. sdkInitialized is set only after construction, so a JSONException
            // above leaves it false.
            appSdk = new AppSdk(context, configuration, this);
            sdkInitialized = true;

        }
        catch (JSONException exception) {
            CaldeLinLogs.e(TAG, "JSONException in initializeSdk: " + exception.getMessage(), exception);
        }

    }

    /**
     * Events without a snapshot are ignored; application and session data are fetched and passed
     * along, and the result is true on every path because sendDCR also only returns true.
     */
    @Override
    public boolean send(UVPEvent eventToTrack, Map<String, Object> params) {
        VideoPlayer.VideoData video = eventToTrack.getSnapshot();
        if(video != null) {
            ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
            SessionData sessionData = UVPAPI.getInstance().getSessionData();
            return sendDCR( params, eventToTrack, applicationData, sessionData, video );
        }
        return true;
    }

    public boolean sendDCR( Map<String, Object> additionalParams, UVPEvent event, ApplicationData applicationData, SessionData sessionData, VideoPlayer.VideoData video )
    {
        // Type 4 calls sendProgress on each event, so it is kept out of this log along with type
        // 13.
        if (event.getType() != 4 && event.getType() != 13 ) {
            CaldeLinLogs.d(TAG, "sendDCR Event=" + event.toString()
                    + ", type=" + event.getType() + ", subtype=" + event.getSubType() );
        }

        // check if Nielsen is initialized
        if (appSdk == null) {
            CaldeLinLogs.d(TAG, "  -- Nielsen is not initialized");
            return true;
        }

        // The value must be a Boolean: the cast unboxes it, so a null or non-Boolean value throws
        // instead of counting as false.
        if(additionalParams != null
                && additionalParams.containsKey(EXCLUDE_NIELSEN_TRACKING)
                && (boolean) additionalParams.get(EXCLUDE_NIELSEN_TRACKING))
        {
            CaldeLinLogs.d(TAG, "  -- Nielsen tracking is excluded");
            return true;
        }

        switch (event.getType()) {
            // handle content
            case 2:
                switch (event.getSubType()) {
                    case 1:
                        // start the meter for the video
                        if (!playStarted) {
                            // Play is sent once per playback; after it, later subtype 1 events
                            // only reload content metadata.
                            appDCRSdkPlay(video);
                        }
                        appDCRSdkLoadMetadata(video);
                        break;
                    // end is sent only when isLastContent matches the playhead to the last ad's
                    // start second; every other case, including no ads at all, sends stop.
                    case 2:
                        // check contentPlayhead and send end or stop
                        if (isLastContent(video)) {
                            appSdk.end();
                        }
                        else {
                            appSdk.stop();
                        }
                        break;
                }
                break;

            case 1:
                switch (event.getSubType()) {
                    case 1:
                        // start the meter for the video
                        if (!playStarted) {
                            appDCRSdkPlay(video);
                        }
                        // send initial video metadata before the ad metadata
                        if (!contentMetadataLoaded) {
                            appDCRSdkLoadMetadata(video);
                        }
                        // loadDCRAdsMetadata reads the current ad from UVPAPI, so nothing is sent
                        // if no ad is current.
                        loadDCRAdsMetadata(video);
                        break;
                    case 2:
                        appSdk.stop();
                        break;
                }
                break;

            case 12:
            case 27:
                switch (event.getSubType()) {
                    case 2:
                        // Clearing the flag makes the next start event of type 1 or 2 call
                        // appDCRSdkPlay again.
                        playStarted = false;
                        break;
                    case 3:
                        // Metadata is resent only if it was sent earlier in this session;
                        // checkAndloadMetadata then picks content or ad metadata by whether the
                        // player is in an ad.
                        if (contentMetadataLoaded) {
                            checkAndloadMetadata(video);
                        }
                        break;
                    case 4:
                    case 6:
                        appSdk.stop();
                        break;
                    case 12:
                        appSdk.appInForeground(context);
                        break;
                    case 13:
                        appSdk.appInBackground(context);
                        break;
                }
                break;

            case 6:
                switch (event.getSubType()) {
                    case 1:
                        // Starts the per-second count. For example, buffering that ends after 5
                        // ticks leaves m_bufferTime at 5, so subtype 2 only closes the timer;
                        // after 31 ticks the task has already sent stop, and subtype 2 sends play
                        // and metadata again.
                        startBufferTimer();
                        break;
                    case 2:
                        // m_bufferTime counts one-second ticks since buffering began. Once the
                        // timer task has stopped the meter the count stays past 30, so play is
                        // sent again here.
                        if (m_bufferTime < 30) {
                            closeBufferTimer();
                        } else {
                            appDCRSdkPlay(video);
                            checkAndloadMetadata(video);
                        }
                        // Closing again after the else branch zeroes m_bufferTime and drops the
                        // timer; after the first branch this second call finds nothing to cancel.
                        closeBufferTimer();
                        break;
                }
                break;
            case 4:
                sendProgress( video );
                break;
            case 20:
                // Both this route and type 7 set up play only when it has not started, so a
                // repeated event after play changes nothing.
                if (event.getSubType() == 8 && !playStarted) {
                    initDCRConfig(video);
                }
                break;
            case 7:
                if (!playStarted) {
                    initDCRConfig(video);
                }
                break;
        }

        return true;
    }

    private void initDCRConfig(VideoPlayer.VideoData video) {
        try {
            // A failure to read the duration is logged and play is still sent below;
            // contentMaxTime then keeps its previous value.
            contentMaxTime = UVPAPI.getInstance().getContentDuration(playerId);
        }
        catch (UVPAPIException e) {
            CaldeLinLogs.e(TAG, "initDCRConfig getContentDuration error: " + e.getMessage(), e);
        }
        appDCRSdkPlay(video);
    }

    /**
     * Used after long buffering and on subtype 3 of types 12 and 27 to resend whichever metadata
     * matches the current position.
     */
    private void checkAndloadMetadata(VideoPlayer.VideoData video) {
        // in an ad: content metadata, if not yet sent, then the ad metadata
        if(UVPAPI.getInstance().isInAd(playerId)) {
            if (!contentMetadataLoaded) {
                appDCRSdkLoadMetadata(video);
            }
            loadDCRAdsMetadata(video);
        }
        else {
            appDCRSdkLoadMetadata(video);
        }
    }

    private void appDCRSdkPlay(VideoPlayer.VideoData video) {
        CaldeLinLogs.d(TAG, "appDCRSdkPlay");
        // A null appSdk or video logs and sends nothing, leaving playStarted false.
        if (appSdk != null && video != null) {
            JSONObject initMetadataObj = null;
            try {
                // Only channel name and media URL go with play; the full content metadata follows
                // through loadMetadata.
                initMetadataObj = new JSONObject()
                        .put(CHANNEL_NAME, "CALDELIN")
                        .put(MEDIA_URL, video.getContentUri() );

            } catch(Exception ex) {
                CaldeLinLogs.e(TAG, "Json exception in appDCRSdkPlay"+ ex.getMessage(), ex);
                return;
            }

            appSdk.play(initMetadataObj);
            // Set only after play is handed to the SDK; a JSON failure above returns first, so the
            // next trigger tries play again.
            playStarted = true;
        }
        else {
            CaldeLinLogs.d(TAG, "  -- Nielsen sdk is not initialized");
        }
    }

    private void sendProgress(VideoPlayer.VideoData video) {
        long playheadInMilisec = 0;
        // The counter is incremented before the parity test, so the 1st, 3rd and 5th calls return
        // early and the 2nd, 4th and 6th report.
        progressTimeCounter++;

        // report the playhead on every second heartbeat
        if ((progressTimeCounter % 2 != 0)) {
            return;
        }

        try {
            // The playhead is computed only when metadata 602 is present; otherwise it stays 0
            // unless the stream is live.
            if (video.getMetadata(602) != null) {
                if (UVPAPI.getInstance().isInAd(playerId)) {
                    VideoAd videoAd = UVPAPI.getInstance().getCurrentAd(playerId);
                    if (videoAd != null) {
                        // In an ad the reported value is the ad duration minus the player's timer,
                        // e.g. 30000 minus 12000 gives 18000, sent as 18 after the division below.
                        playheadInMilisec = videoAd.getDuration() - UVPAPI.getInstance().getTimer(playerId);
                    }
                } else {
                    playheadInMilisec = UVPAPI.getInstance().getContentPosition(playerId);
                }
            }
            // live streams report the wall clock time
            if (video.getLiveFlag()) {
                // Live overrides whatever was computed above, and dividing currentTimeMillis by
                // 1000 yields seconds since the Unix epoch.
                playheadInMilisec = System.currentTimeMillis();
            }

            // Integer division truncates, e.g. 65999 becomes 65.
            appSdk.setPlayheadPosition( playheadInMilisec / 1000 );
        } catch (Exception e) {
            // Any exception from the UVPAPI calls or the SDK is logged, and this call reports
            // nothing.
            CaldeLinLogs.e(TAG, "Exception in sendProgress: " + e.getMessage(), e);
        }
    }

    /**
     * Builds the full content metadata from the snapshot and contentMetadata. If contentMetadata
     * is still null, the first get throws, the catch logs it and contentMetadataLoaded stays
     * false.
     */
    private void appDCRSdkLoadMetadata(VideoPlayer.VideoData video) {
        CaldeLinLogs.d(TAG, "appDCRSdkLoadMetadata");
        if (appSdk != null) {
            try {
                String crossID1 = (video.getContentId());
                // A missing key gives null, and org.json's put with a null value removes the key,
                // so an absent videoId, program or airdate is left out of the object.
                String assetId = contentMetadata.get(VIDEO_ID);
                String length = "0";
                if (contentMetadata.containsKey(LENGTH)) {
                    length = contentMetadata.get(LENGTH);
                }
                String isLiveStream = video.getLiveFlag() ? "y" : "n";
                // Live streams report the fixed length 86400 regardless of any length value in
                // contentMetadata.
                if (video.getLiveFlag()) {
                    length = "86400";
                }

                String title = video.getTitle();
                String program = contentMetadata.get(PROGRAM_NAME);

                String episodeType = isLiveStream;
                // e.g. a non-live stream starts as "n", but a media content type of
                // "VOD:FullEpisodes" in any letter case turns it into "y"; a live stream is "y"
                // either way.
                if (contentMetadata.containsKey(MEDIA_CONTENT_TYPE)
                        && (contentMetadata.get(MEDIA_CONTENT_TYPE)
                            .equalsIgnoreCase("vod:fullepisodes"))) {
                    episodeType = "y";
                }
                String assetType = "content";
                String segB = "CaldeLin.com";
                if (contentMetadata.containsKey(SEGB)) {
                    segB = contentMetadata.get(SEGB);
                }
                String segC = "";
                String airDate = contentMetadata.get(AIR_DATE);

                String noOfPreAds;
                // Derived only for the log line below: "2" when the ad list is null or empty, "1"
                // otherwise; the object itself carries a fixed adloadtype of "2".
                if (UVPAPI.getInstance().getAds(playerId) == null
                        || UVPAPI.getInstance().getAds(playerId).isEmpty())
                {
                    noOfPreAds = "2";
                }
                else {
                    noOfPreAds = "1";
                }
                JSONObject initMetadataObj = new JSONObject()
                        .put(TYPE, assetType)
                        .put(ASSET_ID, assetId)
                        .put(PROGRAM_NAME, program)
                        .put(TITLE, title)
                        .put(LENGTH, length)
                        .put(IS_FULL_EPISODE, episodeType)
                        .put(AIR_DATE, airDate)
                        .put(CROSS_ID1, crossID1)
                        .put(AD_LOAD_TYPE, "2")
                        .put(GENRE, "N")
                        .put(SEGB, segB)
                        .put(SEGC, segC);

                // send initial content metadata
                CaldeLinLogs.d(TAG, "  -- hasAds=" + noOfPreAds + ", metaData=" + initMetadataObj);
                appSdk.loadMetadata(initMetadataObj);
                // Set only after loadMetadata returns; an exception anywhere above leaves it
                // false, so ad events send content metadata first again.
                contentMetadataLoaded = true;
            } catch (Exception e) {
                CaldeLinLogs.e(TAG, "Exception in appDCRSdkLoadMetadata: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Unlike appDCRSdkLoadMetadata, this falls back to a default for each field: the current time
     * as yyyy-MM-dd HH:mm:ss in the US locale as air date, an empty program, length "0" and
     * adloadtype "2". Program, air date, segB and length are each replaced by the contentMetadata
     * value when present.
     */
    private void appDCRSdkLoadInitialMetadata( VideoPlayer.VideoData aVideo ) {
        if (appSdk != null) {
            String crossID1 = (aVideo.getContentId());
            String airDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            String program = "";
            String length = "0";
            String assetType = "content";
            String segB = "CaldeLin.com";
            String segC = "";
            String noOfPreAds = "2";

            if (contentMetadata != null && !contentMetadata.isEmpty()) {
                boolean isFullEpisode = false;
                if (contentMetadata.containsKey(MEDIA_CONTENT_TYPE)) {
                    isFullEpisode = contentMetadata.get(MEDIA_CONTENT_TYPE).equalsIgnoreCase("vod:fullepisodes");
                }

                if (contentMetadata.containsKey(PROGRAM_NAME)) {
                    program = contentMetadata.get(PROGRAM_NAME);
                }

                if (contentMetadata.containsKey(AIR_DATE)) {
                    airDate = contentMetadata.get(AIR_DATE);
                }

                if (contentMetadata.containsKey(SEGB)) {
                    segB = contentMetadata.get(SEGB);
                }

                if (contentMetadata.containsKey(LENGTH)) {
                    length = contentMetadata.get(LENGTH);
                }
            }

            if (aVideo.getLiveFlag()) {
                length = "86400";
            }

            try {
                JSONObject initMetadataObj = new JSONObject();
                initMetadataObj.put(TYPE, assetType);
                // The asset id here is the snapshot's external content id, not the videoId value
                // used by the other metadata builders.
                initMetadataObj.put(ASSET_ID, aVideo.getContentExternalId());
                initMetadataObj.put(PROGRAM_NAME, program);
                initMetadataObj.put(TITLE, aVideo.getTitle());
                initMetadataObj.put(LENGTH, length);
                initMetadataObj.put(CROSS_ID1, crossID1);
                initMetadataObj.put(AIR_DATE, airDate);
                initMetadataObj.put(AD_LOAD_TYPE, noOfPreAds);
                initMetadataObj.put(SEGB, segB);
                initMetadataObj.put(SEGC, segC);
                appSdk.loadMetadata(initMetadataObj);
            } catch (Exception e) {
                CaldeLinLogs.e(TAG, "Exception: " + e.getMessage());
            }
            // The flag is set after the try, so it becomes true even when building or sending the
            // object threw.
            contentMetadataLoaded = true;
        }
    }

    /**
     * The value is unboxed as an Integer only after the null check, so absent metadata 903 gives
     * false instead of throwing.
     */
    private boolean isDAIEngine(VideoPlayer.VideoData video) {
        return video != null
                && video.getMetadata(903) != null
                && (int)video.getMetadata(903)
                     == 4;
    }

    private void loadDCRAdsMetadata( VideoPlayer.VideoData aVideo ) {

        CaldeLinLogs.d(TAG, "loadDCRAdsMetadata");

        try {
            VideoAd videoAd = UVPAPI.getInstance().getCurrentAd(playerId);

            if (aVideo != null && videoAd != null) {

                CaldeLinLogs.d(TAG, "loadDCRAdsMetadata videoAd  :: " + videoAd);

                boolean isPreroll = false;
                boolean isPostroll = false;

                // Pod 0 is tested first, so a single ad is a preroll; with three ads, pod 0 is
                // preroll, pod 2 postroll and pod 1 midroll. A null ads list throws in the next
                // test, and the catch below logs it without sending.
                if (videoAd.getPod() == 0) {
                    isPreroll = true;
                } else if (videoAd.getPod() == UVPAPI.getInstance().getAds(playerId).size() - 1) {
                    isPostroll = true;
                }

                String adType = (isPreroll ? "preroll" : (isPostroll ? "postroll" : "midroll"));
                String assetId = contentMetadata.get(VIDEO_ID);
                String title = aVideo.getTitle();

                // Title precedence is the snapshot title, then the title from contentMetadata,
                // then the ad's own title when isDAIEngine holds; in that case the asset id also
                // switches to the ad id.
                if (contentMetadata != null && contentMetadata.containsKey(TITLE)) {
                    title = contentMetadata.get(TITLE);
                }
                if (isDAIEngine(aVideo)) {
                    assetId = videoAd.getAdId();
                    title = videoAd.getTitle();
                }

                JSONObject initMetadataObj = new JSONObject()
                        .put(TYPE, adType)
                        .put(ASSET_ID, assetId)
                        .put(TITLE, title);
                appSdk.loadMetadata(initMetadataObj);
            } else {
                CaldeLinLogs.d(TAG, " -- videoAd is null");
            }

        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "Exception in loadDCRAdsMetadata: " + e.getMessage(), e);
        }
    }

    /**
     * Compares the player position with the last ad's start time in whole seconds, e.g. 125400 and
     * 125900 both become 125 and match, while 124999 and 125000 do not.
     */
    private boolean isLastContent(VideoPlayer.VideoData aVideo) {
        List<VideoAd> ads = null;
        try {
            if (aVideo != null) {
                ads = UVPAPI.getInstance().getAds(playerId);
            }

            // No snapshot, no ads list or an empty one all give false, so the caller sends stop
            // rather than end.
            if (ads == null || ads.isEmpty()) {
                return false;
            }
            try {
                long contentPlayhead = UVPAPI.getInstance().getPosition(playerId);
                long lastAdStartPos = ads.get(ads.size()-1).getStartTime();

                if (contentPlayhead / 1000 == lastAdStartPos / 1000) {
                    return true;
                }
            } catch (Exception e) {
                CaldeLinLogs.e(TAG, "Exception in isLastContent: " + e.getMessage(), e);
            }
        } catch (UVPAPIException e) {
            CaldeLinLogs.e(TAG, "UVPAPIException in isLastContent: " + e.getMessage(), e);
        }
        return false;
    }

    @Override
    public List<Integer> getEventSubscriptions() {
        // A new list is built on each call, holding the event types this tracker asks to receive.
        List<Integer> subscriptions = new ArrayList<Integer>();

        subscriptions.add(12);
        subscriptions.add(1);
        subscriptions.add(2);
        subscriptions.add(7);
        subscriptions.add(4);
        subscriptions.add(10);
        subscriptions.add(15);
        subscriptions.add(14);
        subscriptions.add(20);
        subscriptions.add(27);

        return subscriptions;
    }

    @Override
    public void start() {
        CaldeLinLogs.d(TAG, "start");
        // When the SDK is missing or reports itself invalid, the flags are left as they were and
        // no opt-out URL is read.
        if (appSdk == null || !appSdk.isValid()) {
            CaldeLinLogs.e(TAG, "  -- Nielsen sdk failed to Initialize");
            return;
        }

        // Clearing both flags makes the first start event of the new session send play and content
        // metadata again.
        contentMetadataLoaded = false;
        playStarted = false;
        optOutUrl = appSdk.userOptOutURLString();
    }

    /**
     * Handles either reference being null, so it can run before any timer exists and twice in a
     * row, as sendDCR does.
     */
    private void closeBufferTimer() {
        if (monitorBufferTimer != null) {
            monitorBufferTimer.cancel();
        }
        monitorBufferTimer = null;
        if (monitorBuffer != null) {
            monitorBuffer.cancel();
        }
        monitorBuffer = null;
        m_bufferTime = 0;
    }

    private void startBufferTimer() {
        // Clearing first means at most one counting task runs, and because closeBufferTimer nulls
        // the Timer, a new one is always created below.
        closeBufferTimer();

        // stop the meter once buffering lasts more than 30 seconds
        monitorBuffer = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread. With a 0 ms delay the first tick runs
                // at once, so the count reaches 31 and stop is sent about 30 seconds in; the task
                // then cancels itself, so the count stays above 30.
                m_bufferTime++;
                if (m_bufferTime > 30) {
                    monitorBuffer.cancel();
                    appSdk.stop();
                }
            }
        };

        if (monitorBufferTimer == null) {
            monitorBufferTimer = new Timer();
        }
        m_bufferTime = 0;
        monitorBufferTimer.schedule(monitorBuffer, 0, 1000); //every second
    }

    @Override
    public void onAppSdkEvent(long time, int eventCode, String message) {
        CaldeLinLogs.d(TAG, "onAppSdkEvent code=" + eventCode);
        if(appSdk != null) {
            // Event code 2001 is used only to fill in a missing opt-out URL; every other code is
            // just logged.
            if (eventCode == 2001) {

                if (optOutUrl == null || optOutUrl.isEmpty()) {
                    optOutUrl = appSdk.userOptOutURLString();
                }
            }
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void unload() {
        // Only the context is released; appSdk, metadata and any running buffer timer are kept.
        context = null;
    }

}

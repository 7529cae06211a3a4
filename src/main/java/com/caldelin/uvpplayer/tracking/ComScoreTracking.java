/*
 * Bridges player events to comScore streaming measurement. The player calls initialize, start,
 * send and stop through TrackerInterface, and send maps each event type and subtype to
 * StreamingAnalytics play, pause and end notifications plus Analytics foreground and UX
 * notifications. comScore labels come from the player's extra values under a "comscore-" prefix
 * and are turned into ContentMetadata, which ad starts wrap inside AdvertisementMetadata. The
 * paired flags isTrackPlayCalled and isTrackPlayStopped let repeated play or pause events send at
 * most one notification until the opposite one occurs. initialize must run first with a player id,
 * because send and start do nothing while mPlayerId is null.
 */
package com.caldelin.uvpplayer.tracking;

import android.content.Context;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.PlayerUtils;
import com.caldelin.uvpplayer.util.UVPAPIHelper;
import com.comscore.Analytics;
import com.comscore.streaming.AdvertisementMetadata;
import com.comscore.streaming.ContentMetadata;
import com.comscore.streaming.StreamingAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComScoreTracking implements TrackerInterface {

    private final static String TAG = "ComScoreTracking";

    /**
     * Created lazily by initialize or start and shared by every notification. stop and the send
     * paths that use it rely on one of those two having run.
     */
    private StreamingAnalytics streamingTag;

    private boolean isTrackingStarted       = false;
    /**
     * Starts true so that a stopTracking call before any play sends no pause.
     */
    private boolean isTrackPlayStopped      = true;
    private boolean isPlayingAds;
    private boolean isPlayingLive;
    private String mPlayerId;
    private boolean isTrackSessionInitialized;
    private boolean isTrackSessionStarted;
    private boolean isTrackingForeground    = false;
    /**
     * Works with isTrackPlayStopped to make startTracking and stopTracking alternate: notifyPlay
     * is sent only while this is false, and notifyPause only while the other flag is false.
     */
    private boolean isTrackPlayCalled;
    private ContentMetadata mContentMetadata;
    private AdvertisementMetadata mAdvertisementMetadata;
    private long videoLength;
    private int adType;
    private int contentType;
    /**
     * Label names with the "comscore-" prefix removed. retrieveMetaData rebuilds the map, and
     * initTrackSession overwrites the program title and content id before metadata is built.
     */
    private HashMap<String, String> comscoreLabels;
    /**
     * Program title captured from the labels at initialize. Content start uses it to restore
     * ns_st_pr after an ad start has replaced it with the ad title.
     */
    private String programTitle;

    /**
     * Constructor for ComScoreTracking
     */
    public ComScoreTracking() {

        CaldeLinLogs.d(TAG, "constructor");
    }

    @Override
    public void initialize(String playerId, Context context) {
        CaldeLinLogs.d(TAG, "TrackerInterface : initialize");
        CaldeLinLogs.d(TAG, "initialize, mPlayerId=" + playerId + ", trackingInit=" + isTrackSessionInitialized );

        // Repeat calls return early until stop or an init event clears the flag, so the player id
        // and state flags are set once per session.
        if (isTrackSessionInitialized) {
            // already initialized, skip to avoid reinitializing the tracking
            CaldeLinLogs.d(TAG, "  -- tracking initialized before, no need to initialize again");
            return;
        }

        if (streamingTag == null) {
            streamingTag = new StreamingAnalytics();
        }

        mPlayerId = playerId;

        isPlayingAds            = false;
        isPlayingLive           = false;
        isTrackSessionStarted   = false;
        isTrackingStarted       = false;
        isTrackingForeground    = false;
        isTrackPlayCalled       = false;
        isTrackPlayStopped      = true;

        // Reads the labels now so the program title is known before any content event.
        // programTitle stays null when no "comscore-ns_st_pr" extra exists, and content start then
        // keeps whatever label retrieveMetaData reads.
        retrieveMetaData();
        if (comscoreLabels != null) {
            programTitle = comscoreLabels.get("ns_st_pr");
        }

        isTrackSessionInitialized = true;
    }

    @Override
    public boolean send(UVPEvent event, Map<String, Object> additionalParams) {
        CaldeLinLogs.d(TAG, "TrackerInterface : send " + event.toString() );

        // don't do anything if mPlayerId is null
        if ( mPlayerId == null ) {
            CaldeLinLogs.d(TAG, " send playerId is null, do nothing");
            return true; // already sent the event
        }

        switch (event.getType()) {
            case 7: // init
                // Clears the guard so the next initialize call runs in full and rereads the player
                // id and labels.
                isTrackSessionInitialized = false;

                CaldeLinLogs.d(TAG, "  -- EVENT_INIT");
                CaldeLinLogs.d(TAG, "send, version is : " + Analytics.getVersion());
                CaldeLinLogs.d(TAG, " send, playerId=" + mPlayerId);
                break;

            case 12: // state
                int subType = event.getSubType();
                switch (subType) {
                    case 3: // play
                        startTracking("SUB_PLAY");
                        break;

                    case 4: // pause
                        stopTracking("SUB_PAUSE");
                        break;

                    case 6: // stop
                        stopTracking("SUB_STOP");
                        break;

                    case 12: // enter foreground
                        // The flag stops repeated foreground events from notifying twice.
                        // stopTracking and stop also clear it, so a foreground event after any
                        // pause notifies again.
                        if (!this.isTrackingForeground) {
                            CaldeLinLogs.d(TAG, "  -- Comscore Tracking: notifyEnterForeground");
                            Analytics.notifyEnterForeground();
                            this.isTrackingForeground = true;
                        }
                        break;

                    case 13: // enter background
                        stopTracking("SUB_BACKGROUND");

                        if (this.isTrackingForeground) {
                            CaldeLinLogs.d(TAG, "  -- Comscore Tracking: notifyExitForeground");
                            Analytics.notifyExitForeground();
                            this.isTrackingForeground = false;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 6: // video change
                // Rebuilds content metadata from the labels already held, without rereading extras
                // or changing the title.
                if (event.getSubType() == 1 ) {
                    initTrackSession(false, null);
                }
                break;

            case 2: // content
                switch (event.getSubType()) {
                    case 1: // start
                        // Rereads the labels, which discards an ad title left in ns_st_pr by an
                        // earlier ad. It then puts back the program title from initialize before
                        // building the metadata sent ahead of notifyPlay.
                        initTrackSession(true, programTitle);
                        CaldeLinLogs.d( TAG, "EVENT_CONTENT / EVENT_SUB_START mContentMetadata = " + mContentMetadata );

                        streamingTag.setMetadata(mContentMetadata);
                        startTracking("EVENT_CONTENT");
                        break;

                    case 2: // end
                        CaldeLinLogs.d( TAG, "EVENT_CONTENT / EVENT_SUB_END mContentMetadata = " + mContentMetadata );
                        stopTracking("EVENT_CONTENT");
                        break;
                    default:
                        break;
                }
                break;

            case 1: // ad
                switch (event.getSubType()) {
                    case 1: // start
                        VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(mPlayerId);
                        // Used as ns_st_pr only when the player reports no current ad.
                        String title = "Example Media Ad";
                        if (currentAd != null) {
                            title = currentAd.getTitle();
                        }

                        // The ad title replaces ns_st_pr, so the mContentMetadata built here
                        // carries it and becomes the related content of the ad metadata below.
                        initTrackSession(true, title);

                        CaldeLinLogs.d( TAG, "EVENT_AD / EVENT_SUB_START mContentMetadata = " + mContentMetadata );

                        mAdvertisementMetadata = getAdvertisementMetadata(currentAd, mContentMetadata);

                        isPlayingAds = true;
                        streamingTag.setMetadata(mAdvertisementMetadata);
                        startTracking("EVENT_AD");
                        break;
                    case 2: // end
                        CaldeLinLogs.d( TAG, "EVENT_AD / EVENT_SUB_END mContentMetadata = " + mContentMetadata );
                        stopTracking("EVENT_AD");
                        isPlayingAds = false;
                        break;
                    default:
                        break;
                }
                break;

            case 9: // error
                UVPError error = event.getError();

                // only report critical error
                if ( error != null && error.getErrorClass() == 100) {
                    stopTracking("CRITICAL ERROR");
                    stop();
                } else {
                    // non critical errors
                    CaldeLinLogs.d(TAG, "  -- Logging non critical error");
                }
                break;

            case 10: // done
                // Done and destroy both pause and then end the session. stopTracking does nothing
                // if playback was already paused.
                stopTracking("EVENT_DONE");
                stop();
                break;

            case 15: // destroy
                stopTracking("EVENT_DESTROY");
                stop();
                break;

            default:
                break;
        }

        // Always true, whichever branch ran.
        return true;
    }

    @Override
    public List<Integer> getEventSubscriptions() {

        CaldeLinLogs.d(TAG, "TrackerInterface : getEventSubscriptions");

        CaldeLinLogs.d(TAG, "UVP  getEventSubscriptions");
        // send has a case for each type listed here except 99, which falls to its default and does
        // nothing.
        List<Integer> events = new ArrayList<>();
        events.add(7); // init
        events.add(6); // video change
        events.add(10); // done
        events.add(15); // destroy
        events.add(12); // state, for pause/play
        events.add(1); // ad
        events.add(2); // content
        events.add(9); // critical error reporting
        events.add(99);
        return events;
    }

    @Override
    public void start() {
        CaldeLinLogs.d(TAG, "TrackerInterface : start");

        CaldeLinLogs.d(TAG, "start, playerId=" + mPlayerId );

        // don't do anything if mPlayerId is null
        if ( mPlayerId == null ) {
            CaldeLinLogs.d(TAG, "start playerId is null, do nothing");
            return;
        }

        // stopTracking clears isTrackingStarted, so a start call after any pause creates a new
        // playback session.
        if ( this.isTrackingStarted ) {
            CaldeLinLogs.d(TAG, "  -- Comscore tracking already started, return" );
            return;
        }

        if (streamingTag == null) {
            streamingTag = new StreamingAnalytics();
        }

        String playerVersion = UVPAPI.getInstance().getVersion();
        streamingTag.setMediaPlayerVersion(playerVersion);

        CaldeLinLogs.d(TAG, "notifyUxActive");
        Analytics.notifyUxActive();

        // The session is created only after the player version is set and the UX-active
        // notification is sent.
        streamingTag.createPlaybackSession();

        this.isTrackingStarted = true;
    }

    @Override
    public void stop() {
        CaldeLinLogs.d(TAG, "TrackerInterface : stop");

        CaldeLinLogs.d(TAG, "stop, isPlayingAds=" + isPlayingAds + ", isPlayingLive=" + isPlayingLive
                + ", isTrackSessionStarted=" + isTrackSessionStarted
                + ", isTrackSessionInitialized=" + isTrackSessionInitialized);

        CaldeLinLogs.d(TAG, "  -- Comscore Tracking: notifyUxInactive");
        Analytics.notifyUxInactive();

        // Ends the comScore session. The flags below return the tracker to its uninitialized state
        // so the next initialize runs in full.
        streamingTag.notifyEnd();

        isTrackingStarted       = false;
        isTrackPlayStopped      = true;
        isTrackingForeground    = false;
        isTrackSessionInitialized   = false;
        isTrackSessionStarted   = false;
        isTrackPlayCalled       = false;
    }

    @Override
    public void unload() {
        CaldeLinLogs.d(TAG, "TrackerInterface : unload");
        // does nothing
    }

    private void retrieveMetaData() {
        CaldeLinLogs.d(TAG, " retrieveMetaData");

        Map<String, Object> mapExtraValues = UVPAPI.getInstance().getExtraValues(mPlayerId);

        if (comscoreLabels == null) {
            comscoreLabels = new HashMap<>();
        } else {
            // Clearing rather than keeping old entries drops labels set by earlier sessions,
            // including titles and ids, before rereading.
            comscoreLabels.clear();
        }

        // Keeps only keys that start with "comscore-". substring(9) removes exactly that
        // 9-character prefix, so "comscore-c3" becomes "c3". The casts need String keys and
        // values, and throw ClassCastException otherwise.
        Iterator it = mapExtraValues.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry =(Map.Entry)it.next();
            String keyName = (String) entry.getKey();

            // comscore data is added with "comscore-" prefix
            if (keyName.startsWith("comscore-")) {
                String processedKeyName = keyName.substring(9);
                comscoreLabels.put(processedKeyName, (String)entry.getValue());
            }
        }

        CaldeLinLogs.d(TAG,"    comscoreLabels = " + comscoreLabels.toString());
    }

    private void initTrackSession(boolean shouldRetrieveMetaData, String title) {

        CaldeLinLogs.d( TAG, "initTrackSession, isTrackSessionStarted=" + isTrackSessionStarted);

        if (shouldRetrieveMetaData) {
            retrieveMetaData();
        }

        // A null title leaves ns_st_pr as read from the extras or as set earlier.
        if (title != null) {
            comscoreLabels.put("ns_st_pr", title);
        }

        VideoPlayer.VideoData videoData;

        isPlayingLive = PlayerUtils.isPlayingLive();
        CaldeLinLogs.d( TAG, "initTrackSession, isPlayingLive = " + isPlayingLive);

        videoData = UVPAPI.getInstance().getVideoData(mPlayerId);

        // getContentMetadata below always overwrites this value.
        contentType = 100;

        if ( videoData != null) {
            String externalId = videoData.getContentExternalId();
            // Missing or empty external ids are reported as "0". Without video data, ns_st_ci
            // keeps its earlier or extra-provided value.
            if ( externalId== null || externalId.equalsIgnoreCase("")) {
                externalId = "0";
            }
            comscoreLabels.put("ns_st_ci", externalId);
        }

        mContentMetadata = getContentMetadata();
        isTrackSessionStarted = true;

        CaldeLinLogs.d(TAG, "  -- Comscore Tracking, labels=" + comscoreLabels.toString());
    }

    private void startTracking(String startPoint) {

        CaldeLinLogs.d( TAG, "startTracking  mContentMetadata =" + mContentMetadata);

        if (!isTrackPlayCalled) {

            // Only logs the labels; they reach comScore through the metadata set before this call.
            for (Map.Entry m : comscoreLabels.entrySet()) {
                CaldeLinLogs.d(TAG, "comscoreLabels : " + m.getKey() + " == " + m.getValue());
            }

            streamingTag.notifyPlay();
            isTrackPlayCalled = true;
            isTrackPlayStopped = false;
        }
    }

    private void stopTracking(String stopPoint) {

        if (!isTrackPlayStopped) {
            CaldeLinLogs.d( TAG, "  -- Comscore Tracking: stop in " + stopPoint);
            // Besides sending the pause, clears isTrackingStarted and isTrackingForeground so that
            // later start and foreground events act again.
            streamingTag.notifyPause();

            isTrackPlayStopped = true;
            isTrackPlayCalled = false;
            this.isTrackingStarted = false;
            this.isTrackingForeground = false;
        }
    }

    private AdvertisementMetadata getAdvertisementMetadata(VideoAd videoAd, ContentMetadata relatedContentMetadata) {

        adType = 200; // 200 is the value for MEDIA_TYPE_ADVERTISEMENT for Comscore
        long length = 0;
        // Live ads always use type 221 and length 0, even when an ad object exists.
        if (isPlayingLive) {
            adType = 221; // live linear, 221 value is the value for MEDIA_TYPE_LIVE_LINEAR for Comscore
        } else {
            if (videoAd != null) {
                length = videoAd.getDuration();

                CaldeLinLogs.d(TAG, "videoAd.getDuration = " + length);

                // A start time of 0 marks a pre-roll (211), and any other start time a mid-roll
                // (212). With no ad object the type stays 200 and the length stays 0.
                if ((videoAd.getStartTime() == 0)) {
                    adType = 211; // linear video on demand, 211 value is the value for MEDIA_TYPE_VOD_PRE_ROLL for Comscore
                } else {
                    adType = 212; // linear video on demand, 212 value is the value for MEDIA_TYPE_VOD_MID_ROLL for Comscore
                }
            }
        }

        return new AdvertisementMetadata.Builder()
                .mediaType(adType)
                .relatedContentMetadata(relatedContentMetadata)
                .length(length)
                .build();
    }

    private ContentMetadata getContentMetadata() {

        // Live content always reports length 0. VOD reports the player's duration and picks long
        // or short form by it.
        if (isPlayingLive) {
            CaldeLinLogs.d(TAG, "send,EVENT_SUB_START isPlayingLive ");
            videoLength = 0; // for live stream, always use 0 as the length

            contentType = 113; // for live linear, use 113, which is the constant value from Comscore: mediaType=MEDIA_TYPE_LIVE_LINEAR
        } else {
            videoLength = UVPAPIHelper.getDuration(mPlayerId);
            // Only a value strictly greater than 600000 selects 112, so a duration of exactly
            // 600000 is still short form, 111.
            if ( videoLength > 600000 ) { // long form, media type:112
                contentType = 112; // for long form video on demand
            } else {
                contentType = 111; // for short form, use media type 111 for tracking
            }
        }

        CaldeLinLogs.d(TAG, "getContentMetadata : length = " + videoLength);

        // Missing labels pass null to the builder. ns_st_ci and ns_st_pr reflect the values set in
        // initTrackSession.
        String ns_st_ci = comscoreLabels.get("ns_st_ci");
        String c3 = comscoreLabels.get("c3");
        String c4 = comscoreLabels.get("c4");
        String c6 = comscoreLabels.get("c6");
        String ns_st_ep = comscoreLabels.get("ns_st_ep");
        String ns_st_pr = comscoreLabels.get("ns_st_pr");
        String ns_st_ge = comscoreLabels.get("ns_st_ge");

        return new ContentMetadata.Builder()
                .uniqueId(ns_st_ci)
                .mediaType(contentType)
                .length(videoLength)
                .dictionaryClassificationC3(c3)
                .dictionaryClassificationC4(c4)
                .dictionaryClassificationC6(c6)
                .episodeTitle(ns_st_ep)
                .programTitle(ns_st_pr)
                .genreName(ns_st_ge)
                .build();
    }

    @Override
    public boolean runInMainThread() {
        return true;
    }
}

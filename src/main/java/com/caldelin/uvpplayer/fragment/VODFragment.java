/*
 * Plays one on-demand video full screen in landscape inside a fragment, and hands playback to a
 * Cast receiver when a cast session is available. The player is driven through the static
 * PlayerController and the UVPAPI, UVPAPIHelper and PlayerUtils calls, all keyed by playerId. The
 * VideoInternal must be set via setVideoObject before onCreateView, which copies its metadata,
 * builds the Mux analytics data, wires the surface and controller, and starts playback through
 * jumpToActualVod. Player events arrive in onEvent, which switches between ad and content state,
 * updates progress, captions, spinner and aspect ratio, sets up Mux, and on the type-10 event
 * either replays content one second after ads or finishes. Lifecycle callbacks, the surface
 * callback and the click listeners share the isVideoPaused, isSharePaused, isFragmentPaused and
 * isSurfaceDestroyed flags to decide when to pause, resume or restore controls.
 */
package com.caldelin.uvpplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braze.Braze;
import com.braze.BrazeUser;
import com.braze.models.outgoing.BrazeProperties;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.cast.CaldeLinCastSessionManagerListener;
import com.caldelin.uvpplayer.cast.CastFragmentFocusListenable;
import com.caldelin.uvpplayer.cast.ExpandedControlsActivity;
import com.caldelin.uvpplayer.cast.utils.OmnitureTracking;
import com.caldelin.uvpplayer.controls.PlayerController;
import com.caldelin.uvpplayer.model.DateObj;
import com.caldelin.uvpplayer.model.FreeWheelAd;
import com.caldelin.uvpplayer.model.VideoInternal;
import com.caldelin.uvpplayer.tracking.TrackingConfig;
import com.caldelin.uvpplayer.util.ActivityUtils;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CheckXml;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.OnOneClickListener;
import com.caldelin.uvpplayer.util.PlayerResumeHelper;
import com.caldelin.uvpplayer.util.PlayerUtils;
import com.caldelin.uvpplayer.util.UVPAPIHelper;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with UVPAPI as the event handler in subscribeUVPEvent, and hands itself to the
 * shared cast session listener through setFragment in onCreate.
 */
public class VODFragment extends Fragment implements EventHandlerInterface, CastFragmentFocusListenable {
    private static final String TAG = VODFragment.class.getSimpleName();
    /**
     * Argument keys read in onCreate; the position key gives a start offset that is applied once
     * when content starts playing.
     */
    public static final String ARG_VIDEO_POSITION  = "arg.video_position";
    public static final String ARG_VIDEO_SECTION  = "arg.video_section";
    public static final String ARG_VIDEO_SUBTOPIC  = "arg.video_subtopic";
    public static final String ARG_VIDEO_PAGETYPE  = "arg.video_pagetype";
    /**
     * Identifies this player in every PlayerUtils, UVPAPI and UVPAPIHelper call, so loading,
     * events, position and unloading must all use this same id.
     */
    private String playerId = "2";
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceholder = null;
    private String videoId;
    private String videoTitle;
    private String programTitle;
    private String videoSection;
    private String videoSubtopic;
    private String videoType;
    private String videoUrl = "";
    private String playingUrl;
    private String playingTitle;
    /**
     * Transcript URI from the metadata, handed to initController as the external subtitle path.
     */
    private String m_strExternalSubtitlePath = null;
    private String videoMPXReferanceId;
    private String videoPartner;
    /**
     * Start offset from the arguments; the content-start event seeks to it and then sets it to 0,
     * so later content starts do not seek again.
     */
    private long videoPosition;
    private long videoDuration;
    private int dvr_segment_number = 1;
    /**
     * Set by surfaceDestroyed, so the next surfaceCreated resumes the inline player and onResume
     * skips its control restore; surfaceCreated clears it at its end.
     */
    private boolean isSurfaceDestroyed = false;
    /**
     * Tracks a pause made by the user, onPause or audio-focus loss, so the resume paths know
     * whether playback must be restarted.
     */
    private boolean isVideoPaused = false;
    /**
     * Set when the share chooser opens, so surfaceCreated does not restart playback; onResume
     * clears it.
     */
    private boolean isSharePaused = false;
    /**
     * True between onPause and onResume; onEvent drops every event while it is set, and
     * jumpToActualVod pauses right after starting if it is set.
     */
    private boolean isFragmentPaused = false;
    /**
     * Set by stopAndFinish so a later type-10 event is ignored; jumpToActualVod clears it once
     * playback has started.
     */
    private boolean pleaseNoDoneEvent = false;
    /**
     * Static, so the one-second play/pause guard is shared by every instance of this fragment.
     */
    private static long mLastClickTime;
    /**
     * Makes jumpToActualVod configure trackers only once per playback; it is reset in
     * onCreateView, onDestroy and on cast disconnect.
     */
    private boolean isTrackerInited = false;
    /**
     * True from the CONNECTING cast state until CONNECTED, so onWindowFocusChanged leaves playback
     * alone while a connection is being made.
     */
    private boolean isCastConnecting = false;
    /**
     * Limits aspect-ratio fitting to the first resize event; the type-18 and type-10 handlers
     * clear it so the next item is fitted again.
     */
    private boolean isResized = false;
    private ProgressBar progressSpinner;
    /**
     * Set in onStop and cleared in onStart; an audio-focus gain restarts playback only while it is
     * false.
     */
    private boolean isVODStopped = false;
    /**
     * Static count of remote status updates since the last loadRemoteMedia call; only the first
     * update opens the expanded controls.
     */
    private static int onStatusUpdatedCount;
    /**
     * Views reported as obstructions to playVODInline; rebuilt by arrangeOmObstructions on each
     * jumpToActualVod.
     */
    private List<View> omObstructions;
    private VideoInternal videoInternal;
    private String topicSlug;
    private FrameLayout adContainer;
    private View player_layout;
    private AppCompatActivity activity;
    /**
     * Resume modes picked in onCreateView: LONG when the same URL was last played an hour or more
     * ago, SHORT when less; 0 means no match.
     */
    private static final int RESUME_MODE_LONG_TIME = 1;
    private static final int RESUME_MODE_SHORT_TIME = 2;
    private int resumeMode = 0;
    private FreeWheelAd freeWheelAd = null;
    private String pageViewGuid;
    private String pageType;
    /**
     * Mux player and video data built in onCreateView and handed to MuxStatsExoPlayer;
     * releaseMuxInstance clears and nulls them.
     */
    CustomerVideoData customerVideoData;
    CustomerPlayerData customerPlayerData;
    SimpleExoPlayer simpleExoPlayer;
    MuxStatsExoPlayer muxStatsExoPlayer;
    /**
     * Starts from CommonUtils.isReadyToCast and is updated by the connect and disconnect
     * callbacks; while true, resume paths keep local playback paused.
     */
    private boolean isCasting;
    private CaldeLinCastSessionManagerListener<CastSession> mSessionManagerListener;
    private SessionManager mSessionManager;
    private CastStateListener mCastStateListener;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private RemoteMediaClient remoteMediaClient;
    private SubtitleView subtitleView;
    private Context context;
    private boolean isPlayingAds;
    private boolean isPlayingContent;
    /**
     * Static, so one controller is shared across instances; onCreateView replaces it, and
     * onDestroy and abortVOD null it, which is why most code checks it for null first.
     */
    static PlayerController playerController;
    private AudioManager.OnAudioFocusChangeListener afChangeListener;
    /**
     * Created on first use by DelayedPlayVOD; onDestroy clears its queued runnables.
     */
    private Handler delayedPlayHandler;
    /**
     * Kept so the next loadRemoteMedia can unregister the previous callback before it registers a
     * new one.
     */
    private RemoteMediaClient.Callback remoteMediaCallback;

    /**
     * Caches the host as AppCompatActivity and Context before onCreate needs them; a host that is
     * not an AppCompatActivity makes this cast throw.
     */
    @Override public void onAttach(Activity activity) {
        CaldeLinLogs.d(TAG, " onAttach");
        super.onAttach(activity);
        this.activity = (AppCompatActivity)activity;
        this.context = (Context) activity;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, " onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, " onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments a default section is used, while pageType stays null and videoPosition
        // stays 0.
        if (getArguments() != null) {
            videoSection = getArguments().getString(ARG_VIDEO_SECTION);
            videoSubtopic = getArguments().getString(ARG_VIDEO_SUBTOPIC);
            pageType =  getArguments().getString(ARG_VIDEO_PAGETYPE);
            videoPosition = getArguments().getLong(ARG_VIDEO_POSITION);
        } else {
            videoSection = "CBS News";
            videoSubtopic = null;
        }

        // Marks the session as VOD and loads this player's configuration before any view or player
        // is created.
        PlayerUtils.setVOD(true);
        PlayerUtils.loadConfigurations(activity, playerId);
        isCasting = CommonUtils.isReadyToCast();
        CaldeLinLogs.d(TAG, "  -- isCasting at beginning = " + isCasting);
        // All cast setup depends on Google Play services; without them every cast field stays
        // null, and later cast code checks the same condition first.
        if (ActivityUtils.isGPServiceAvailable(getContext())) {
            mSessionManager = CommonUtils.getSessionManager();
            // The first fragment creates the CastContext, session manager and listener and stores
            // them in CommonUtils; later fragments reuse them, so a single listener serves every
            // instance.
            if (mSessionManager == null) {
                mCastContext = CastContext.getSharedInstance(activity);
                mSessionManager = mCastContext.getSessionManager();

                mSessionManagerListener = new CaldeLinCastSessionManagerListener<>();
                CommonUtils.setSessionManager(mSessionManager);
                CommonUtils.setCastContext(mCastContext);
                CommonUtils.setSessionManagerListener(mSessionManagerListener);
            } else {
                mCastContext = CommonUtils.getCastContext();
                mSessionManagerListener = CommonUtils.getSessionManagerListener();
            }

            // Points the shared listener at this fragment and reads any session that already
            // exists, so loadRemoteMedia can use it from onCreateView.
            mSessionManagerListener.setFragment(this);
            mCastSession = mSessionManager.getCurrentCastSession();

            // Created here but registered only in onResume and removed in onPause or onDestroy.
            mCastStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int newState) {
                    CaldeLinLogs.d(TAG, "VODFragment onCastStateChanged, castState=" + newState);
                    if (newState == CastState.NO_DEVICES_AVAILABLE) {
                        CaldeLinLogs.d(TAG, "  -- No Casting device available");
                    } else {
                        CaldeLinLogs.d(TAG, "  -- Casting device available");
                        if (newState == CastState.CONNECTING) {
                            isCastConnecting = true;
                        }
                        if (newState == CastState.CONNECTED) {
                            isCastConnecting = false;
                        }
                    }
                }
            };

            // Adds the shared listener each time a fragment is created; onDestroy removes it only
            // when not casting.
            if (mSessionManager != null) {
                mSessionManager.addSessionManagerListener(mSessionManagerListener, CastSession.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, " onCreateView");
        // Keeps the screen on and hides the status bar for the whole time the player is shown.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        player_layout = inflater.inflate(R.layout.vod_fragment, container, false);

        // Locks to landscape, then allows the sensor to flip between the two landscape
        // orientations.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        videoPartner = CommonUtils.getPartner(activity);

        // Metadata is copied only if setVideoObject ran before this point; otherwise the fields
        // stay null and videoUrl stays empty.
        if (videoInternal != null && videoInternal.getMetaData() != null) {
            videoUrl = videoInternal.getMetaData().getUrl();
            videoId = videoInternal.getId();
            // Trims the URL because it is compared with the last played id below and handed to the
            // player.
            videoUrl = videoUrl != null ? videoUrl.trim() : videoUrl;
            videoMPXReferanceId = videoInternal.getMpxRefId();
            videoTitle = videoInternal.getTitle();
            programTitle = videoInternal.getPromoTitle();
            // Falls back to the topic name when there is no promo title.
            programTitle = programTitle == null ? videoInternal.getTopicName() : programTitle;

            playingTitle = videoTitle;
            playingUrl = videoUrl;
            m_strExternalSubtitlePath = videoInternal.getMetaData().getTranscriptUri();
            videoDuration = videoInternal.getMetaData().getDuration();
            topicSlug = videoInternal.getTopic() != null ? videoInternal.getTopic().getSlug() : null;
        }
        customerPlayerData = new CustomerPlayerData();
        customerVideoData = new CustomerVideoData();

        CaldeLinLogs.d(TAG, " -- Setting Mux for CBS News VOD, using Live environment key");
        customerPlayerData.setPlayerName("AndroidMobile");
        customerPlayerData.setPlayerVersion(UVPAPI.getInstance().getVersion());
        // Sub-property id tells tablet and phone sessions apart in Mux.
        customerPlayerData.setSubPropertyId(CommonUtils.isTablet(context)?"caldelin_android_tablet_app":"caldelin_android_phone_app");

        customerVideoData.setVideoTitle(playingTitle);

        customerPlayerData.setPlayerInitTime(System.currentTimeMillis());
        // use the video's own Mux key when its metadata has one
        int hasMuxKey = 0;
        if (videoInternal != null) {
            customerVideoData.setVideoId(videoInternal.getId());
            customerVideoData.setVideoSourceUrl(videoInternal.getPermalink());
            if (videoInternal.getMetaData() != null) {
                String muxPropertyKey = videoInternal.getMetaData().getMuxPropertyKey();
                CaldeLinLogs.d(TAG, "videoInternal muxPropertyKey = " + muxPropertyKey);
                if (muxPropertyKey != null && !muxPropertyKey.isEmpty()) {
                    hasMuxKey = 1;
                    customerPlayerData.setEnvironmentKey(muxPropertyKey);
                }
                customerVideoData.setVideoDuration(videoDuration);
                customerVideoData.setVideoEncodingVariant(videoInternal.getMetaData().getFormat());
            }
        }
        if (hasMuxKey == 0) {
            customerPlayerData.setEnvironmentKey(activity.getResources().getString(R.string.mux_env_key_national));
        }
        customerPlayerData.setViewerUserId(pageViewGuid);

        customerVideoData.setVideoIsLive(false);
        customerVideoData.setVideoStreamType("on-demand");

        // Reads the last played id and its timestamp from PlayerResumeHelper to decide the resume
        // mode.
        String lastPid = PlayerResumeHelper.getLastPlayedPid(activity);
        Long lastPidTimeStamp = PlayerResumeHelper.getLastPlayedPidTimestamp(activity);
        Long now = System.currentTimeMillis();
        // same pid as last played: pick the resume mode by whether an hour has passed
        if (!lastPid.equals("") && lastPid.equals(videoUrl)) {
            // Example: same URL played 1,800,000 ms ago gives 1,800,000 < 3,600,000, so SHORT;
            // played 4,000,000 ms ago gives LONG; a different URL leaves resumeMode at 0.
            if ((now - lastPidTimeStamp) >= 3600000L) {
                resumeMode = RESUME_MODE_LONG_TIME;
                // long time
            } else {
                // short time
                resumeMode = RESUME_MODE_SHORT_TIME;
            }
        }

        // The surface callback is registered before playback starts, so surfaceCreated can attach
        // click listeners and resume playback later.
        surfaceView = (SurfaceView) player_layout.findViewById(R.id.surface_view);
        surfaceholder = surfaceView.getHolder();
        surfaceholder.addCallback(surfaceHolderCallback);
        surfaceholder.setFormat(PixelFormat.RGBA_8888);
        surfaceholder.setKeepScreenOn(true);
        surfaceView.setBackgroundColor(getResources().getColor(R.color.color_player_background));
        surfaceView.setVisibility(View.VISIBLE);
        subtitleView = player_layout.findViewById(R.id.subtitles);
        progressSpinner = player_layout.findViewById(R.id.progressSpinner);
        adContainer = (FrameLayout) player_layout.findViewById(R.id.ad_container);
        // Replaces the static controller, so a controller left by an earlier instance is no longer
        // used from here on.
        playerController = new PlayerController(activity, player_layout, surfaceView, surfaceholder);
        playerController.setPlayerId(playerId);
        // Whenever an accessibility event is populated for the controller view,
        // makebottomAndDoneInvisible(false) runs before the default dispatch.
        playerController.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                playerController.makebottomAndDoneInvisible(false);

                return super.dispatchPopulateAccessibilityEvent(host, event);
            }
        });
        // Clears tracking flags and isTrackerInited so jumpToActualVod runs the full tracker setup
        // for this video.
        PlayerUtils.setTrackPlayCalled(false);
        PlayerUtils.setTrackSessionStarted(false);
        isTrackerInited = false;

        // Local playback always starts first; if already casting, loadRemoteMedia then sends the
        // video from position 0 and its first status update stops local playback.
        jumpToActualVod();
        if (ActivityUtils.isGPServiceAvailable(getContext())) {
            mSessionManagerListener.setPlayerController(playerController);
            if (isCasting) {
                videoType = "TYPE_VOD";
                PlayerUtils.setVOD(true);
                PlayerUtils.setPlayingAds(false);
                loadRemoteMedia(0, true);
            }
        }
        return player_layout;
    }

    /**
     * Clears the stopped flag so audio-focus gain may restart playback again.
     */
    public void onStart() {
        super.onStart();
        CaldeLinLogs.d(TAG, "onStart");
        isVODStopped = false;
    }

    /**
     * While the cast dialog flag is set and no connection is starting, each focus change toggles
     * playback; losing focus when the dialog opens pauses, and regaining it resumes and clears the
     * flag.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        CaldeLinLogs.d(TAG, " onWindowFocusChanged, hasFocus=" + hasFocus);
        if (CommonUtils.isCastDialogOpened()) {
            if (!isCastConnecting) {
                PauseOrPlay();

                if (hasFocus) {
                    CommonUtils.setCastDialogOpened(false);
                }
            }
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CaldeLinLogs.d(TAG, " onConfigurationChanged");
        PlayerUtils.isPlayerPlaying(playerId);
    }

    /*
       Resumes the player once its surface is created again.
     */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        // Only records the loss; the next surfaceCreated uses the flag to resume the inline
        // player.
        public void surfaceDestroyed(SurfaceHolder holder) {
            CaldeLinLogs.d(TAG, " surfaceHolderCallback, surfaceDestroyed");
            isSurfaceDestroyed = true;
        }

        // Runs each time the surface is (re)created, including after returning from another
        // activity; it rebuilds missing surface references, resumes playback as needed and
        // reattaches click listeners.
        public void surfaceCreated(SurfaceHolder holder) {
            CaldeLinLogs.d(TAG, " surfaceCreated, isSharePaused=" + isSharePaused + ", isVideoPaused=" + isVideoPaused);

            // Re-fetches the surface and holder if they were cleared, and re-adds this callback to
            // a new holder.
            if (surfaceView == null) {
                CaldeLinLogs.d(TAG, " -- recreate surfaceView");
                surfaceView = (SurfaceView) player_layout.findViewById(R.id.surface_view);
            }

            // Clears the player-colour background so the video drawn on the surface shows through.
            surfaceView.setBackgroundColor(Color.TRANSPARENT);

            if (surfaceholder == null) {
                CaldeLinLogs.d(TAG, " -- recreate surfaceholder");
                surfaceholder = surfaceView.getHolder();
                surfaceholder.setFormat(PixelFormat.RGBA_8888);
                surfaceholder.addCallback(surfaceHolderCallback);
                surfaceholder.setKeepScreenOn(true);
            }
            // After the surface was destroyed, the inline player is resumed, then either the ad
            // bar or the content bottom bar is handled depending on whether an ad is playing.
            if (isSurfaceDestroyed) {
                boolean isPlayingAds = false;
                if (playerController != null) {
                    isPlayingAds = playerController.isPlayingAds();
                }
                CaldeLinLogs.d(TAG, " -- Here we resume inline player, isPlayingAds=" + isPlayingAds);
                if (playerController != null) {
                    playerController.inlinePlayerResume();
                }
                if (isPlayingAds) {
                    if (playerController != null) {
                        playerController.makeAdbarAndDoneInvisible();
                    }
                } else {
                    if (playerController != null) {
                        playerController.makebottomAndDoneInvisible(false);
                    }
                }
                isVideoPaused = false;
            } else if (PlayerUtils.isPlayerActive(playerId)) {
                CaldeLinLogs.d(TAG, " -- Player active, isVideoPaused=" + isVideoPaused + ", isSharePaused=" + isSharePaused);
                if (isVideoPaused && !isSharePaused) {
                    resumePlayer();
                    isVideoPaused = false;

                    if (playerController != null && playerController.isPlayingAds()) {
                        CaldeLinLogs.d(TAG, " -- surfaceCreated: isPlaying Ads");
                        playerController.notifyPlayerStart();
                        playerController.makeAdbarAndDoneInvisible();
                    } else {
                        CaldeLinLogs.d(TAG, " -- surfaceCreated: is not Playing Ads");
                        if (playerController != null) {
                            playerController.makebottomAndDoneInvisible(false);
                        }
                    }
                } else if (!isSharePaused) {
                    if (isPlayingContent) {
                        if (playerController != null) {
                            playerController.showMediaController();
                        }
                    }
                }
            }

            // Listeners are reattached on every surface creation; the share button gets one only
            // outside ads.
            surfaceView.setOnClickListener(internalOnCLickListener);
            if (playerController != null && !playerController.isPlayingAds()) {
                playerController.getShareImageButton().setOnClickListener(internalOnCLickListener);
            }
            if (playerController != null && playerController.getDoneButton() != null) {
                playerController.getDoneButton().setOnClickListener(internalOnCLickListener);
            }
            // Cleared last, so the destroyed branch above runs once per destroy/create cycle.
            isSurfaceDestroyed = false;
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            CaldeLinLogs.d(TAG, " surfaceChanged");
        }
    };

    /**
     * Single-click handler shared by the share button, the surface and the done button, dispatched
     * on the view id.
     */
    private OnOneClickListener internalOnCLickListener = new OnOneClickListener() {
        @Override
        public void onSingleClick(View v) {
            CaldeLinLogs.d(TAG, " internalOnCLickListener onSingleClick, id=" + v.getId());
            if (v.getId() == R.id.ibShareVod) {
                CaldeLinLogs.d("VODFragment onClick share button, playing bean=" + videoInternal.getTitle());
                // Sets the share pause before the chooser opens, so the surface recreated on
                // return does not auto-resume; onResume clears the flag.
                isSharePaused = true;
                ActivityUtils.startShareChooserActivity(activity,
                        videoInternal.getTitle(), videoInternal.getPermalink());
            }

            if (v.getId() == R.id.surface_view) {
                if (playerController != null) {
                    CaldeLinLogs.d(TAG, " onClick surfaceView, isPlayingAds=" + playerController.isPlayingAds());
                    // During ads a tap toggles the ad top bar and done button together; showing
                    // them also hides the bottom content controls.
                    if (playerController.isPlayingAds()) {
                        if (playerController.getAdTopDetailsBar() != null) {
                            if (playerController.getAdTopDetailsBar().getVisibility() == View.VISIBLE) {
                                playerController.getAdTopDetailsBar().setVisibility(View.INVISIBLE);
                                playerController.getDoneButton().setVisibility(View.INVISIBLE);
                            } else {
                                playerController.getAdTopDetailsBar().setVisibility(View.VISIBLE);
                                // Resets any translation so the done button appears at its
                                // laid-out position.
                                playerController.getDoneButton().setTranslationY(0);
                                playerController.getDoneButton().setVisibility(View.VISIBLE);
                                playerController.makeAdbarAndDoneInvisible();
                                if (playerController.bottomContentControllers != null) {
                                    playerController.bottomContentControllers.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        if (playerController.getBottomContentControllers() != null) {
                            // Only exact alphas act: 1.0 hides, 0.0 shows; an in-between value
                            // such as 0.5 during a fade is ignored.
                            if (playerController.getBottomContentControllers().getAlpha() == 1.0) {
                                CaldeLinLogs.d(TAG, " onClick: hideControllers");
                                playerController.hideControllers(false, null);
                            } else if (playerController.getBottomContentControllers().getAlpha() == 0.0) {
                                CaldeLinLogs.d(TAG, " onClick: showControllers, isCasting=" + isCasting);
                                playerController.showControllers(isCasting);
                                // While casting, the controls are shown in their cast form.
                                playerController.makebottomAndDoneInvisible(isCasting);
                            }
                        }
                    }
                }
            }

            if (v.getId() == R.id.done_vod) {
                CaldeLinLogs.d("VODFragment onClick done");
                stopAndFinish();
            }
        }
    };

    public View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses elapsedRealtime, which keeps counting regardless of wall-clock changes, for the
            // click interval.
            long nowTime = SystemClock.elapsedRealtime();
            CaldeLinLogs.d(TAG, " Play/Pause button click time=" + nowTime + ", last click time=" + mLastClickTime);
            // mis-clicking prevention, using threshold of 1000 ms
            if (nowTime - mLastClickTime < 1000) {
                // Example: clicks at 10,000 and 10,400 ms give 400 < 1000, so the second returns;
                // mLastClickTime stays 10,000, so a click at 11,100 passes.
                return;
            }
            mLastClickTime = nowTime;

            PauseOrPlay();
        }
    };

    /**
     * Toggles only when the player is active; while casting the resume branch is never taken, so
     * every call pauses.
     */
    public void PauseOrPlay() {
        CaldeLinLogs.d(TAG, " PauseOrPlay, sharePaused=" + isSharePaused + ", videoPaused=" + isVideoPaused);
        if (PlayerUtils.isPlayerActive(playerId)) {
            if (isVideoPaused && !isCasting) {
                resumePlayer();
                playerController.notifyPlayerStart();
                isVideoPaused = false;
                // The button drawable shows the action the next tap will perform.
                playerController.getPausePlayButton().setBackgroundResource(R.drawable.player_pause);
            } else {
                playerController.pause(false);
                playerController.getPausePlayButton().setBackgroundResource(R.drawable.player_play);
                isVideoPaused = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the fragment pause first so onEvent handles events again.
        CaldeLinLogs.d(TAG, " onResume, is share paused=" + isSharePaused + ", isCasting=" + isCasting + ", isPaused=" + isVideoPaused);
        isFragmentPaused = false;
        if (ActivityUtils.isGPServiceAvailable(getContext())) {
            // While casting, shows the cast background and controls and returns early, skipping
            // audio focus, the cast state listener and resumeCastCallback.
            if (isCasting) {
                CaldeLinLogs.d(TAG, "  -- isCasting true");
                surfaceView.setBackground(getResources().getDrawable(R.drawable.chromecast_bgd_16_9));
                surfaceView.invalidate();
                playerController.showMediaController();
                playerController.makebottomAndDoneInvisible(true);
                return;
            }
        }

        // A new focus listener is built on each resume; onPause abandons focus with it and nulls
        // it.
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                CaldeLinLogs.d(TAG, "AudioManager onAudioFocusChange: focusChange=" + focusChange);
                // Ducking lowers player volume to 20 while another app needs brief audio; a later
                // gain restores 100.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if (playerController != null && playerController.isActive()) {
                        UVPAPIHelper.setVolume(playerId, 20, 20);
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (playerController != null && playerController.isActive()) {
                        playerController.pause(false);
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            isVideoPaused = true;
                            playerController.getPausePlayButton().setBackgroundResource(R.drawable.player_play);
                        }
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // Resume playback
                    // Don't resume once the fragment is stopped
                    if (playerController != null && playerController.isActive() && !isVODStopped) {
                        // On gain, restores full volume and starts play through UVPAPIHelper.
                        CaldeLinLogs.d(TAG, "AudioFocus_Gain");
                        UVPAPIHelper.setVolume(playerId, 100, 100);
                        UVPAPIHelper.play(playerId, true);
                    }
                }
            }
        };

        // Clears any spinner left from buffering before the fragment was paused.
        dismissSpinner();
        // With no active player and no video view, nothing can be resumed, so the fragment
        // finishes.
        if (!PlayerUtils.isPlayerActive(playerId)) {
            CaldeLinLogs.d(TAG, " -- VODFragment onResume: player not active");
            if (UVPAPI.getInstance().getVideoView(playerId) == null) {
                CaldeLinLogs.d(TAG, " -- No video view available");
                stopAndFinish();
                return;
            }
        } else {
            // Restores orientation and controls only when the surface survived; otherwise
            // surfaceCreated does the resume.
            if (!isSurfaceDestroyed) {
                CaldeLinLogs.d(TAG, " onResume: surface not destroyed");
                if (surfaceView != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    // A paused video is resumed through notifyPlayerResume and the matching bar is
                    // restored; a running one just shows the media controller.
                    if (isVideoPaused) {
                        playerController.notifyPlayerResume();
                        isVideoPaused = false;
                        if (playerController.isPlayingAds()) {
                            playerController.makeAdbarAndDoneInvisible();
                            if (playerController.bottomContentControllers != null) {
                                playerController.bottomContentControllers.setVisibility(View.GONE);
                            }
                        } else {
                            playerController.makebottomAndDoneInvisible(false);
                        }
                    } else {
                        playerController.showMediaController();
                    }
                }
            }
            if (playerController.isPlayingAds() && playerController.isLearnMoreShowing()) {
                // learn more dialog is dismissed, so set the flag to false for later timer run()
                playerController.setIsLearnMoreShowing(false);
            }
        }

        // Requests full audio focus for music playback; a refusal is only logged and playback
        // continues.
        AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        CaldeLinLogs.d(TAG, " -- Getting AUDIO FOCUS, result=" + result);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.w("WARN", "Can't request audio focus");
        }
        if (isSharePaused) {
            isSharePaused = false;
        }

        // Re-adds the cast state listener on every non-casting resume; onPause removes it again.
        if (mCastContext != null) {
            if (mCastStateListener != null) {
                mCastContext.addCastStateListener(mCastStateListener);
            }
        }

        playerController.resumeCastCallback();
    }

    /**
     * Hides controls, pauses playback unless already paused and gives up audio focus; cast
     * listeners are detached only when not casting, so an active session keeps reporting.
     */
    public void onPause() {
        super.onPause();
        CaldeLinLogs.d(TAG, " onPause, isVideoPaused=" + isVideoPaused + ", isCasting=" + isCasting);
        isFragmentPaused = true;
        if (playerController != null) {
            playerController.hideControllerImpl();
        }
        // Marks the pause so onResume or surfaceCreated know to restart playback.
        if (!isVideoPaused) {
            isVideoPaused = true;
            if (playerController != null) {
                playerController.pause(true);
            }
        }

        if (afChangeListener != null) {
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(afChangeListener);
            afChangeListener = null;
        }

        if (ActivityUtils.isGPServiceAvailable(getContext())) {
            if (!isCasting) {
                if (mCastContext != null) {
                    mCastContext.removeCastStateListener(mCastStateListener);
                }
                if (playerController != null) {
                    playerController.releaseCastCallback();
                }
            }
        }
    }

    /**
     * Subscribes this fragment to the listed event types; jumpToActualVod calls it on each
     * playback start.
     */
    void subscribeUVPEvent()
    {
        CaldeLinLogs.d(TAG, " subscribeUVPEvent");
        UVPAPI.getInstance().subscribeToEvents(this,
                9,
                7,
                22,
                18,
                6,
                4,
                1,
                2,
                8,
                10,
                11);
    }

    /**
     * Must list the same types as subscribeUVPEvent so no subscription is left behind.
     */
    void unsubscribeUVPEvent()
    {
        CaldeLinLogs.d(TAG, " unsubscribeUVPEvent");
        UVPAPI.getInstance().unSubscribeFromEvents(this,
                9,
                7,
                22,
                18,
                6,
                4,
                1,
                2,
                8,
                10,
                11);
    }

    /**
     * Nothing is saved, so a recreated fragment starts from its arguments and any video set again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroyView() {
        CaldeLinLogs.d(TAG, " onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        CaldeLinLogs.d(TAG, "onStop");
        super.onStop();
        // Stops a later audio-focus gain from restarting playback.
        isVODStopped = true;
    }

    /**
     * The share button is shown only for URLs starting with "http" (which also covers "https");
     * other URLs make it invisible.
     */
    private void setVisibilityShare(String videoItemUrl) {
        if (playerController.getShareImageButton() != null) {
            if (videoItemUrl.startsWith("http")) {
                playerController.getShareImageButton().setVisibility(View.VISIBLE);
                playerController.getShareImageButton().setOnClickListener(internalOnCLickListener);
            } else {
                playerController.getShareImageButton().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must be called before onCreateView, which reads the metadata from this object.
     */
    public void setVideoObject(VideoInternal videoBean) {
        videoInternal = videoBean;
    }

    /**
     * The ad object is passed to playVODInline when playback starts.
     */
    public void setFreeWheelAd(FreeWheelAd ad) {
        freeWheelAd = ad;
    }

    /**
     * Main play path, called from onCreateView and again one second after ads finish via
     * DelayedPlayVOD; resets ad state, sets up the controller, starts inline playback, configures
     * trackers once and wires events and buttons.
     */
    protected void jumpToActualVod() {
        CaldeLinLogs.d(TAG, " jumpToActualVod: " + playingTitle + ", playingUrl=" + playingUrl + ", isTrackerInited=" + isTrackerInited);
        PlayerUtils.setTrackWaitingRealContent(false);
        // Without a controller nothing can play, so an alert is shown and the activity exits.
        if (playerController == null) {
            abortVOD();
            return;
        }
        videoType = "TYPE_VOD";
        PlayerUtils.setVOD(true);
        PlayerUtils.setPlayingAds(false);
        // Must reset the isPlayingAds in PlayerController too
        playerController.setPlayingAds(false);
        playerController.setPlayingLive(false);
        isPlayingAds = false;
        isPlayingContent = true;
        // Configures the controller for VOD with the current URL, partner, title, reference id and
        // segment number.
        playerController.setUpPlayer(playingUrl, videoPartner, "SITE_ID_PLACEHOLDER",
                "metrics.example", 0, 0, videoType, playingTitle, videoMPXReferanceId, 0L, dvr_segment_number);

        if (videoInternal != null) {
            playerController.initController(playingUrl, m_strExternalSubtitlePath, true);
            playerController.setCastButtonOnClickListener(videoInternal.getSlug(), null, videoType);
        }
        // The obstruction list must be built first, because playVODInline receives it.
        arrangeOmObstructions();
        String playId = CommonUtils.generateGuid();
        // A fresh play id is generated per start and also handed to preparePlayer below; a return
        // value of 1 ends playback through stopAndFinish.
        int ret = PlayerUtils.playVODInline(activity, playerId, surfaceView, adContainer, playId, videoInternal, omObstructions, freeWheelAd);
        if (ret == 1) {
            stopAndFinish();
            return;
        }
        playerController.setPlayerActive(true);
        pleaseNoDoneEvent = false;

        // Tracker setup runs only on the first start, so the replay after ads keeps the trackers
        // already configured.
        if (!isTrackerInited) {
            playerController.prepareArticleContextData(playerId, videoInternal);
            configTracking();
            String screenName = videoInternal.getArticleScreenName();
            String pageName = (videoInternal.getPageTrackingTopic() != null) ? videoInternal.getPageTrackingTopic().getSlug() : null;
            // Air date is derived from the video's display date through DateObj.
            String airDate = DateObj.getNielsenAirDate(videoInternal.getDisplayDate().getDate());
            String topicUrl = videoInternal.getTopicName();
            playerController.preparePlayer(true, playerId, videoDuration, screenName, pageName,
                    videoInternal.getSlug(), videoSection, videoSubtopic, playId, false, videoTitle, programTitle,
                    videoId, pageType, airDate, topicUrl, videoInternal.getTrackingMetadata());
            isTrackerInited = true;
        } else {
            CaldeLinLogs.d(TAG, " -- Tracker already initialized");
        }

        // Subscribes on every start; the type-10 handler unsubscribes before DelayedPlayVOD, so
        // subscriptions do not pile up.
        subscribeUVPEvent();
        setVisibilityShare(videoInternal.getPermalink());
        playerController.getPausePlayButton().setOnClickListener(playPauseListener);
        playerController.getDoneButton().setOnClickListener(internalOnCLickListener);
        if (!CommonUtils.isSkipPrerollAd()) {
            playerController.justHideAdBar();
        }
        playerController.showControllers(false);
        playerController.makebottomAndDoneInvisible(false);
        // If the fragment was paused while this ran, for example during the one-second delay,
        // playback is paused at once.
        if (isFragmentPaused) {
            playerController.pause(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CaldeLinLogs.d(TAG, " onDestory");

        // Unloads the player and drops subscriptions, then cancels any queued delayed play so
        // nothing restarts after destroy.
        releaseInlinePlayer();
        if (delayedPlayHandler != null) {
            delayedPlayHandler.removeCallbacksAndMessages(null);
        }
        // The session listener is removed only when not casting, so an active cast session keeps
        // its listener.
        if (ActivityUtils.isGPServiceAvailable(getContext())) {
            if (mCastContext != null) {
                mCastContext.removeCastStateListener(mCastStateListener);
            }
            if (!isCasting) {
                mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
            }
        }
        // Clears the static controller and tracker flag so the next instance starts clean.
        playerController = null;
        isTrackerInited = false;
    }

    void abortVOD() {
        CaldeLinLogs.d(TAG, "abortVOD");
        // Any exception from the alert is logged and the exit still proceeds.
        try {
            CommonUtils.showAlertBox(activity, "Cannot Play Video", "This video clip is not available at this time. Please try again later");
        } catch (Exception e) {
            CaldeLinLogs.e("Aborting VOD without showing message: " + e.getMessage());
        }
        PlayerUtils.exitActivity(activity, playerId, "playVOD");
        // Nulling the controller makes the rest of jumpToActualVod and later callbacks skip
        // controller work.
        playerController = null;
    }

    /**
     * Resumes through the controller's notifyPlayerResume, then logs the current view size.
     */
    public void resumePlayer() {
        CaldeLinLogs.d(TAG, " resumePlayer");
        if (playerController != null) {
            playerController.notifyPlayerResume();
        }
        CaldeLinLogs.d(TAG, "Update View Size width is " + getView().getWidth() + ", height is " + getView().getHeight());
    }

    public void stopAndFinish() {
        CaldeLinLogs.d(TAG, " stopAndFinish");
        // Mux is released before the controller stops, and the flag set afterwards makes onEvent
        // ignore a later type-10 event.
        releaseMuxInstance();
        if (playerController != null) {
            playerController.stopAndFinish();
        }
        pleaseNoDoneEvent = true;
    }

    void DelayedPlayVOD() {
        // The handler is created lazily on the calling thread and reused for later delays.
        if (delayedPlayHandler == null) {
            delayedPlayHandler = new Handler();
        }
        // Waits 1000 ms after ads before starting content; onDestroy removes the queued runnable.
        delayedPlayHandler.postDelayed(new Runnable() {
            @Override
            public void run(){
                jumpToActualVod();
            }
        } , 1000);
    }

    void releaseInlinePlayer() {
        // Unloads the player, marks the controller inactive and stops receiving events.
        UVPAPIHelper.unload(playerId);
        if (playerController != null) {
            playerController.setPlayerActive(false);
        }

        unsubscribeUVPEvent();
    }

    @Override public void onEvent(UVPEvent event) {
        // Type 4 is left out of the log; for the rest the first two characters of toString are
        // dropped.
        if (event.getType() != 4) {
            CaldeLinLogs.d(TAG, "onEvent:" + event.toString().substring(2));
        }
        // While paused every event is dropped, including errors and type 10.
        if (isFragmentPaused) return;
        switch(event.getType()) {
            case 8:              // Closed caption event
                // Only subtype 7 carries a ClosedCaptionCue in its data.
                if (event.getSubType() == 7) {
                    if (playerController != null && event.getData() != null) {
                        ClosedCaptionCue cue = (ClosedCaptionCue) event.getData().value();
                        if (cue != null) playerController.showCues(cue.getCue());
                    }
                }
                break;
            case 2: {             // content start / complete
                // Subtype 2 hides subtitles and marks content as not playing; full-episode topics
                // finish when the position has reached the duration.
                if (event.getSubType() == 2) {
                    playerController.justHideSubtitle();
                    isPlayingContent = false;

                    if (UVPAPI.getInstance().getVideoData(playerId) != null) {
                        long position = UVPAPIHelper.getPosition(playerId);
                        long duration = UVPAPIHelper.getDuration(playerId);
                        CaldeLinLogs.d(TAG, "-- position=" + position + ", duration=" + duration);
                        // Example: position 1,800,000 and duration 1,800,000 on a "full-episodes"
                        // topic finish; position 0 with duration 0 does not, because position must
                        // be non-zero.
                        if (topicSlug != null && topicSlug.contains("full-episodes") && position >= duration && position != 0) {
                            unsubscribeUVPEvent();
                            CaldeLinLogs.d(TAG, " -- It's a full episode VOD playing, finish it");
                            UVPAPIHelper.stopTrackers(playerId);
                            stopAndFinish();
                        }
                    } else {
                        CaldeLinLogs.d(TAG, "Content not started yet");
                    }
                } else if (event.getSubType() == 1) {
                    // Subtype 1 turns subtitles on if captions are available, then switches every
                    // ad flag to content once video data exists.
                    if (CheckXml.isCCAvailable) {
                        playerController.setSubtitle();
                    }
                    if (UVPAPI.getInstance().getVideoData(playerId) != null) {
                        playerController.getPausePlayButton().setBackgroundResource(R.drawable.player_pause);
                        playerController.setPlayingAds(false);
                        PlayerUtils.setPlayingAds(false);
                        isPlayingAds = false;
                        isPlayingContent = true;
                        // jump to the requested start position once
                        if (videoPosition > 0) {
                            // Seeks only when an offset was passed; zeroing it keeps later starts
                            // from seeking again.
                            UVPAPIHelper.setPosition(playerId, videoPosition);
                            videoPosition = 0;
                        }
                    } else {
                        CaldeLinLogs.d(TAG, "Content not started yet");
                    }
                }
                break;
            }
            case 6: {   // buffering
                // Subtype 1 shows the spinner and subtype 2 hides it.
                if (event.getSubType() == 1) {
                    showSpinner();
                } else if (event.getSubType() == 2) {
                    dismissSpinner();
                }
                break;
            }
            // Error events always clear the spinner; only error class 100 exits the activity,
            // other classes are just logged.
            case 9:
                dismissSpinner();
                UVPError error = event.getError();
                if(error != null) {
                    String errorMessage = UVPUtil.emptyIfNull(error.getMessage());
                    if (error.getException() != null) {
                        CaldeLinLogs.e(TAG, "ERROR Error Event:" + error.getException().getMessage(), error.getException());
                    } else {
                        CaldeLinLogs.d(TAG, "ERRORError Event Message:" + errorMessage);
                    }
                    if(error.getErrorClass() == 100) {
                        PlayerUtils.exitActivity(activity, playerId, "Critical Error event");
                    }
                } else {
                    CaldeLinLogs.e(TAG, "Undefined Error event");
                }
                break;
            // Subtype 1 hides controls and sets ad state in the controller, PlayerUtils and this
            // fragment together so all three agree.
            case 1: {             // ad slot start
                if (event.getSubType() == 1) {
                    playerController.hideControllers(false, null);
                    playerController.setPlayingAds(true);
                    PlayerUtils.setPlayingAds(true);
                    isPlayingAds = true;
                    isPlayingContent = false;
                }
                break;
            }
            case 22: {
                CaldeLinLogs.d(TAG, "  -- Config tracking");
                event.getSubType();
                break;
            }
            case 10: {
                // After stopAndFinish the event is ignored without unsubscribing.
                if (pleaseNoDoneEvent) {
                    CaldeLinLogs.d(TAG, " -- Already stopped, ignore DONE event");
                    return;
                }
                // Unsubscribes first; after ads, trackers stop and content starts again after one
                // second, and after content the player finishes.
                unsubscribeUVPEvent();
                if (isPlayingAds) {
                    CaldeLinLogs.d(TAG, " -- Ads just played, playerId=" + playerId + ", PlayUtils playingAds=" + PlayerUtils.isPlayingAds());
                    UVPAPIHelper.stopTrackers(playerId);
                    PlayerUtils.setTrackWaitingRealContent(true);
                    DelayedPlayVOD();
                }
                else { // playing content
                    CaldeLinLogs.d(TAG, " -- Finishing VOD playing");
                    UVPAPIHelper.stopTrackers(playerId);
                    stopAndFinish();
                }
                isResized = false;
                break;
            }
            case 4: {
                // During content, subtitles are enabled once when captions are available and
                // switched on but not yet enabled, then content progress updates; during ads only
                // ad progress updates.
                if (!isPlayingAds) {
                    if (CheckXml.isCCAvailable && playerController != null
                            && playerController.isCaptionOn() && !playerController.isSubtitleEnabled()) {
                        CaldeLinLogs.d(TAG, " onEvent -- Here I am going to enable subtitle!");
                        playerController.enableSubtitle();
                    }
                    playerController.setProgress();
                } else playerController.setAdsProgress();
                break;
            }
            case 18: {
                CaldeLinLogs.d(TAG, " -- FRAGMENT EVENT BASE_PLAYER");
                // Clears the resize flag so the next resize event fits the new video.
                isResized = false;
                int type = event.getSubType();
                // Subtype 1 logs the Braze watch event and, with analytics consent, attaches Mux
                // once to the internal player.
                if (type == 1) {
                    // instance exoplayer for Mux
                    CaldeLinLogs.d(TAG, " -- Setting Mux exoplayer for VOD title = " + customerVideoData.getVideoTitle());
                    sendBrazeCustomEvent(topicSlug);
                    // make the MuxStatsExoPlayer instance
                    if (simpleExoPlayer == null) {
                        // The internal player is fetched once and cast to SimpleExoPlayer for Mux.
                        simpleExoPlayer = (SimpleExoPlayer) UVPAPI.getInstance().getInternalPlayer(playerId);
                    }
                    // Mux is created only when analytics consent is non-zero, a player exists and
                    // no Mux instance exists yet.
                    if (ConsentSettings.getConsentAnalytics() != 0) {
                        if (muxStatsExoPlayer == null && simpleExoPlayer != null) {
                            // Setup Mux Data SDK with an ExoPlayer instance
                            muxStatsExoPlayer = new MuxStatsExoPlayer(activity, simpleExoPlayer, "AndroidMobile", customerPlayerData, customerVideoData);
                            // Mux gets the full display size and the surface as the player view.
                            Point size = new Point();
                            activity.getWindowManager().getDefaultDisplay().getSize(size);
                            muxStatsExoPlayer.setScreenSize(size.x, size.y);
                            muxStatsExoPlayer.setPlayerView(surfaceView);
                        }
                    }
                }
                break;
            }
            case 11:
                CaldeLinLogs.d(TAG, " -- FRAGMENT EVENT EVENT_RESIZE isResized =" + isResized);
                Object value = event.getData().value();
                CaldeLinLogs.d(TAG, " -- FRAGMENT EVENT EVENT_RESIZE value = " + value);
                // Only the first dimension value is applied; isResized blocks later ones until
                // types 18 or 10 clear it.
                if (value instanceof com.galsavio.android.uvp.player.dao.VideoDimension && !isResized) {
                    com.galsavio.android.uvp.player.dao.VideoDimension dimension = (com.galsavio.android.uvp.player.dao.VideoDimension)value;
                    int videoHeight = dimension.getHeight();
                    int videoWidth = dimension.getWidth();
                    PlayerUtils.applyAspectRatio(activity, surfaceView, videoHeight, videoWidth);
                    isResized = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets music volume to a percentage of the maximum taken from a string resource, rounding up.
     */
    private void setVolumeToMax() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVbol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final double devicedefaultVolume = Integer.parseInt(activity.getApplicationContext().getString(R.string.volume_default_percentage));
        // Example: max 15 and resource 50 give 15 × 50 = 750, then 750 / 100 = 7.5, ceil to 8.
        int newVolume = (int) Math.ceil(amStreamMusicMaxVbol * devicedefaultVolume);
        newVolume = (int) Math.ceil(newVolume/100d);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
    }

    private void showSpinner() {
        if (progressSpinner != null) {
            progressSpinner.setVisibility(View.VISIBLE);
        }
    }

    private void dismissSpinner() {
        if (progressSpinner != null) {
            progressSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the controller's list and adds the layout, ad container, surface and subtitle
     * views that exist.
     */
    private void arrangeOmObstructions() {
        omObstructions = playerController.setOMObstructions();
        if (player_layout != null) {
            CaldeLinLogs.d("setOMObstructions player_layout");
            omObstructions.add(player_layout);
        }

        if (adContainer != null) {
            CaldeLinLogs.d("setOMObstructions adContainer");
            omObstructions.add(adContainer);
        }
        if (surfaceView != null) {
            CaldeLinLogs.d("setOMObstructions surfaceView");
            omObstructions.add(surfaceView);
        }
        if (subtitleView != null) {
            omObstructions.add(subtitleView);
        }
    }

    /**
     * Trackers are named before initializeTrackers so UVPAPI knows which ones to create for this
     * player.
     */
    private void configTracking() {
        CaldeLinLogs.d(TAG, "configTracking");
        // The map ties tracker names to class names. Short names are resolved under the
        // "com.caldelin.uvpplayer.tracking" package given below.
        Map<String, String> requiredTrackersMap = new HashMap<>();
        requiredTrackersMap.put("Adobe", "AdobeHeartbeatTracking");
        requiredTrackersMap.put("Mux", "com.galsavio.android.uvp.tracking.MuxTracking");
        requiredTrackersMap.put("Moat", "MoatTacking");
        requiredTrackersMap.put("Nielsen", "NielsenDCRTracking");
        requiredTrackersMap.put("ComScore", "ComScoreTracking");
        // Registers the tracker map for this playerId before initialization.
        TrackingConfig.getInstance().useTrackers(playerId, requiredTrackersMap);
        HashMap<String,Object> mapData = new HashMap<>();
        // The map of extra data passed here is empty.
        UVPAPI.getInstance().initializeTrackers(playerId, context, "com.caldelin.uvpplayer.tracking", mapData);
    }

    private void sendBrazeCustomEvent(String slug) {
        // Does nothing when this CommonUtils platform check returns true.
        if (!CommonUtils.isAmazon()) {
            String country = CommonUtils.getTimezoneID();
            final Braze appboy = Braze.getInstance(context);
            BrazeUser braze_user = appboy.getCurrentUser();
            // Stores the device timezone id as a user attribute before the event is logged.
            braze_user.setCustomUserAttribute("timezone", country);

            String eventName = "Watched_VOD";

            BrazeProperties properties = new BrazeProperties();
            properties.addProperty("topic", slug);
            // Logs "Watched_VOD" with the topic slug, which may be null when the video has no
            // topic.
            appboy.logCustomEvent(eventName, properties);

            CaldeLinLogs.d(TAG, "Braze Logging custom event #" + eventName + " for " + slug);
        }
    }


    //==================GMS CAST Start==============================
    public void onApplicationConnected(CastSession castSession) {
        // Sends the video to the receiver at the current local position, then stops local
        // playback; the position is read first, before stopAndFinish runs.
        CaldeLinLogs.d(TAG, "VODFragment SessionManagerListener: onApplicationConnected");
        mCastSession = castSession;
        isCasting = true;

        loadRemoteMedia(UVPAPIHelper.getPosition(playerId), true);
        stopAndFinish();
    }

    public void onApplicationDisconnected() {
        // Disconnect ends local playback in the controller, releases Mux, resets tracker state so
        // a new start sets it up again, and re-enables the play button.
        CaldeLinLogs.d(TAG, "VODFragment SessionManagerListener: onApplicationDisconnected");
        if (playerController != null) {
            CaldeLinLogs.d(TAG, "isActive=" + playerController.isActive());
        }
        isCasting = false;
        OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT, OmnitureTracking.CAST_STATE_DISCONNECT);
        if (playerController != null) {
            if (playerController.isActive()) {
                playerController.hideControllers(false, null);
                playerController.forceCBPlayComplete();
                releaseMuxInstance();
                isTrackerInited = false;
                playerController.getPausePlayButton().setClickable(true);
            }
        }
        // Clears the cast background set in onResume.
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void loadRemoteMedia(long playPosition, boolean autoPlay) {
        CaldeLinLogs.d(TAG, "VODFragment loadRemoteMedia, position=" + playPosition + ", autoPlay=" + autoPlay);
        // Without a session or remote client nothing loads and no callback is registered.
        if (mCastSession == null) {
            CaldeLinLogs.d(TAG, " -- Cast sssion is null");
            return;
        }
        // Unregisters the previous callback so only one is attached to the client.
        if (remoteMediaClient != null && remoteMediaCallback != null) {
            remoteMediaClient.unregisterCallback(remoteMediaCallback);
        }
        remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            CaldeLinLogs.d("remoteMediaClient is null");
            return;
        }

        // Uses the controller's current caption state when a controller exists; otherwise the last
        // saved one.
        boolean captionOn = PlayerResumeHelper.getLastPlayedCaptionOn(context);
        if (playerController != null) {
            captionOn = playerController.isCaptionOn();
        }
        MediaInfo mediaInfo = PlayerUtils.setMediaInfoPayload(activity, playerId, null, videoInternal, captionOn, CommonUtils.isTablet(context));
        // Resets the shared count so the first status update after this load opens the expanded
        // controls.
        onStatusUpdatedCount = 0;
        remoteMediaClient.load(mediaInfo, new MediaLoadOptions.Builder().setAutoplay(autoPlay).setPlayPosition(playPosition).build());
        remoteMediaCallback = new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                ++onStatusUpdatedCount;
                CaldeLinLogs.d(TAG, "remoteMediaClient Callback, onStatusUpdated, isAdded=" + isAdded() + "  count = " + onStatusUpdatedCount);
                // First update only: hides controls, opens ExpandedControlsActivity if the
                // fragment is still added, tracks cast start, then stops local playback.
                if (onStatusUpdatedCount == 1) {
                    if (playerController != null) {
                        playerController.hideControllers(true, null);
                    }

                    Intent intent = new Intent(activity, ExpandedControlsActivity.class);
                    if (isAdded()) {
                        startActivity(intent);
                    }

                    OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT, OmnitureTracking.CAST_STATE_VIDEO_START);
                    // The following line MUST be put at the last after host Activity has been started
                    stopAndFinish();
                }
                // Every update stores the remote player state; once it reports PLAYING, the
                // callback unregisters itself and later updates are not counted.
                int playerState = remoteMediaClient.getPlayerState();
                PlayerUtils.setCastPlayerState(playerState);
                if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                    remoteMediaClient.unregisterCallback(this);
                }
            }

            @Override
            public void onMetadataUpdated() {
                CaldeLinLogs.d(TAG, "remoteMediaClient Callback, onMetadataUpdated");
            }

            @Override
            public void onQueueStatusUpdated() {
                CaldeLinLogs.d(TAG, "remoteMediaClient Callback, onQueueStatusUpdated");
            }

            @Override
            public void onPreloadStatusUpdated() {
                CaldeLinLogs.d(TAG, " remoteMediaClient Callback, onPreloadStatusUpdated");
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                CaldeLinLogs.d(TAG, " remoteMediaClient Callback, onSendingRemoteMediaRequest");
            }

            @Override
            public void onAdBreakStatusUpdated() {
                CaldeLinLogs.d(TAG, "VODFragment remoteMediaClient Callback, onAdBreakStatusUpdated");
            }
        };
        // Registered after load is called; each load replaces the callback stored in
        // remoteMediaCallback.
        remoteMediaClient.registerCallback(remoteMediaCallback);
    }
    //==================GMS CAST End================================

    private void releaseMuxInstance() {
        // Releases the Mux monitor, drops the player reference and clears the data objects; Mux
        // can be created again only after new data objects are built in onCreateView.
        if (muxStatsExoPlayer != null) {
            muxStatsExoPlayer.release();
        }

        if (simpleExoPlayer != null) {
            simpleExoPlayer = null;
        }

        muxStatsExoPlayer = null;

        if (customerPlayerData != null) {
            customerPlayerData.clear();
        }
        customerPlayerData = null;
        if (customerVideoData != null) {
            customerVideoData.clear();
        }
        customerVideoData = null;
    }
}

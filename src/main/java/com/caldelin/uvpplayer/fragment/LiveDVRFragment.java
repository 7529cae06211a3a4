/*
 * A full-screen fragment that plays a live channel and its DVR segments through the UVP player API
 * under player id 1. It can switch between them from a tray of rundown and trending items, and
 * hands playback to a Cast device when one connects. onCreate reads the launch arguments and sets
 * up the shared Cast objects, and onCreateView builds the views and the static PlayerController.
 * onResume then starts a DVR pushed in by the arguments, resumes a DVR, or reloads the rundown
 * through resetLiveDVRList, which ends in playLiveStream. Tray taps and the done event in onEvent
 * lead to playDVR, after a one-second delay and with prerolls gated by a static counter. Flags
 * such as pleaseNoDoneEvent, isFragmentPaused and isDVRControllerBroughtup, together with global
 * status in PlayerUtils, coordinate these paths. Each switch first forces the old playback to
 * complete, unsubscribes events and releases Mux.
 */
package com.caldelin.uvpplayer.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braze.Braze;
import com.braze.models.outgoing.BrazeProperties;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.uvpplayer.CBSParserPlayer;
import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer.adapter.TrayItemAdapter;
import com.caldelin.uvpplayer.cast.CaldeLinCastSessionManagerListener;
import com.caldelin.uvpplayer.cast.CastFragmentFocusListenable;
import com.caldelin.uvpplayer.cast.utils.OmnitureTracking;
import com.caldelin.uvpplayer.controls.PlayerController;
import com.caldelin.uvpplayer.controls.PlayerControlsHolder;
import com.caldelin.uvpplayer.model.DateObj;
import com.caldelin.uvpplayer.model.FreeWheelAd;
import com.caldelin.uvpplayer.model.LiveAndDVRModel;
import com.caldelin.uvpplayer.model.LiveModel;
import com.caldelin.uvpplayer.model.TrackingMetadata;
import com.caldelin.uvpplayer.model.VideoInternal;
import com.caldelin.uvpplayer.tracking.TrackingConfig;
import com.caldelin.uvpplayer.util.ActivityUtils;
import com.caldelin.uvpplayer.util.AnimatorEndListener;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CheckXml;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.Constants;
import com.caldelin.uvpplayer.util.LinearLayoutManagerWithSmoothScroller;
import com.caldelin.uvpplayer.util.OnOneClickListener;
import com.caldelin.uvpplayer.util.PlayerResumeHelper;
import com.caldelin.uvpplayer.util.PlayerUtils;
import com.caldelin.uvpplayer.util.QualtricsService;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment receives UVP player events through onEvent and Cast focus and connection calls
 * through the interface methods. It keeps the state of one playback at a time in its fields.
 */
public class LiveDVRFragment extends Fragment implements EventHandlerInterface, CastFragmentFocusListenable {

    /**
     * These are the bundle keys read in onCreate. A missing or empty URL, rundown or MPX reference
     * id is derived from the slug through PlayerUtils. A missing slug falls back to live-cbsn,
     * with all three derived from it.
     */
    public static final String ARG_VIDEO_SLUG = "arg.video_slug";
    public static final String ARG_VIDEO_TYPE = "arg.video_type";
    public static final String ARG_VIDEO_URL = "arg.video_url";
    public static final String ARG_VIDEO_RUNDOWN = "arg.video_rundown";
    public static final String ARG_VIDEO_MPX_REF_ID = "arg.video_mpx_ref_id";
    public static final String ARG_VIDEO_SECTION = "arg.video_section";
    public static final String ARG_VIDEO_SUBTOPIC = "arg.video_subtopic";
    public static final String ARG_VIDEO_PAGETYPE = "arg.video_pagetype";
    public static final String ARG_VIDEO_POSITION = "arg.video_position";
    public static final String ARG_VIDEO_DURATION = "arg.video_duration";
    public static final String ARG_VIDEO_TITLE = "arg.video_title";
    public static final String ARG_VIDEO_SHORT_TITLE = "arg.video.short_title";
    /**
     * Holds a serialized FreeWheelAd that is passed unchanged to both playDVRInline and
     * playLIVEInline.
     */
    public static final String ARG_VIDEO_FW_AD = "arg.video_fwad";

    private static final String TAG = "LiveDVRFragment";

    private AppCompatActivity activity;
    /**
     * Static, so it is shared by every instance of this fragment. onCreateView replaces it,
     * onDestroy sets it to null, and many paths test it for null before use.
     */
    private static PlayerController playerController;
    private SubtitleView subtitleView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceholder;
    /**
     * The single player id used for every UVPAPI, UVPAPIHelper, PlayerUtils and tracking call in
     * this fragment.
     */
    private String playerId = "1";

    private String videoPartner;
    private String videoSlug, videoRundown, liveShortTitle, videoUrl;
    private String videoType;
    private String videoMpxRefId;
    private String playingTitle, playingShortTitle, pageViewGuid, pageType, videoSection, videoSubtopic, videoTopic;
    /**
     * videoPosition is the start position from the launch arguments. The ad-end event seeks to it
     * once when it is positive and then sets it to zero, so later DVRs start at the beginning.
     */
    private long videoPosition, videoDuration;
    /**
     * Segment duration string of the current item. When it is non-null, it is converted to whole
     * seconds in durationInSeconds, which preparePlayer receives for DVRs.
     */
    private String playingDuration = "-1";
    private String playingUrl;
    private String playingAdUrl;
    private String rundownStoryId;

    /**
     * liveBean is the live entry from the latest rundown load, or a fallback built from the launch
     * fields. playingBean is whatever is on screen now, live or DVR, and it is what cast loads and
     * the share button use.
     */
    private LiveAndDVRModel.LiveData liveBean;
    private LiveAndDVRModel.LiveData playingBean;
    /**
     * liveData and trendingData are the lists handed to TrayItemAdapter. They are cleared and
     * refilled in place, so the adapter always sees the same list objects.
     */
    private ArrayList<LiveAndDVRModel.LiveData> liveData;
    private ArrayList<LiveAndDVRModel.LiveData> otherLiveData;
    private ArrayList<LiveAndDVRModel.LiveData> trendingData;
    private String liveStreamId;
    private long durationInSeconds = 0;
    private FrameLayout adContainer;

    /**
     * Set in surfaceDestroyed and cleared at the end of surfaceCreated. When it is true on the
     * next surfaceCreated, the inline player is resumed instead of the pause state being checked.
     */
    private boolean isSurfaceDestroyed = false;
    private boolean isVideoPaused = false;
    private boolean isSharePaused = false;
    private boolean isFragmentPaused = false;
    /**
     * Guard for the done event. While it is true, onEvent ignores done events, so a teardown or a
     * repeated done cannot start another item. playDVR and the ad-end event clear it once a DVR is
     * running.
     */
    private boolean pleaseNoDoneEvent = false;
    private boolean isTrackerInited = false;
    private boolean isCasting;
    private boolean isTablet;
    private boolean isCastConnecting = false;
    /**
     * False while a DVR's preroll is loaded with the VAST URL. The ad-end event then loads the
     * content URL into the controller and sets it true, so this swap happens once per DVR.
     */
    private boolean isDVRControllerBroughtup = false;
    private boolean isVideoStopped = false;

    /**
     * Guards the 15-second rundown poll so that only one Timer runs. monitorLiveStream sets it and
     * cancelMonitorLiveStream clears it.
     */
    private boolean isMonitoringLive = false;
    private Timer timer = null;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment. pollLiveFeed
     * posts liveRunnable here, so the Timer thread hands each tick's work to that looper.
     */
    private final Handler liveHandler = new Handler();
    /**
     * Set after the first resize event of a playback, so the aspect ratio is applied once. The
     * event of type 20 and the done event clear it.
     */
    private boolean isResized = false;
    private Context context;
    /**
     * Passed to preparePlayer as the autoplay flag. It is false for playback the user starts and
     * true after a done event chains to the next item.
     */
    private boolean mediaAutoPlay = false;

    private TextView titleCBSN;
    private PlayerControlsHolder controlsHolder;
    private View mainControlLayout;
    private View player_layout;
    private View frameTray;
    private View dimView;
    private View btn_live;
    private View btn_latest;
    private View btn_trending;
    private TextView btn_ad_done;
    private TextView close_dvr_list;
    private ProgressBar progressSpinner;
    private TrayItemAdapter trayItemAdapter;
    private RecyclerView recyclerTrayList;

    private SessionManager mSessionManager;
    private CastContext mCastContext;
    private CastStateListener mCastStateListener;
    private CaldeLinCastSessionManagerListener mSessionManagerListener;
    private CastSession mCastSession;
    private RemoteMediaClient remoteMediaClient;

    /**
     * Static count of status updates from the current remote load. loadRemoteMedia resets it, and
     * its callback acts only on the first update.
     */
    private static int onStatusUpdatedCount = 0;
    /**
     * True when the launch asked for a DVR, because setPlayingStatus received dvr. onResume then
     * plays that DVR with a preroll, and its done event returns to live.
     */
    private boolean isPlayingDVRWithPush = false;
    private boolean isPlayingAds = false;
    private FreeWheelAd freeWheelAd = null;
    private List<View> omObstructions;
    private VideoInternal videoInternal;
    /**
     * Static counter that gates DVR prerolls. An ad is considered when the counter is a multiple
     * of 4 or the item has a sponsor MPX id. onCreateView resets it to 0 and playDVR advances it.
     */
    private static int dvrAdsCount = 0;
    /**
     * Static time of the last accepted play/pause tap, shared across instances. It is used to drop
     * taps that come less than one second apart.
     */
    private static long mLastClickTime;
    private int dvr_segment_number = 1;
    /**
     * Mux data for the current playback, built in playDVR or playLiveStream. It is handed to
     * MuxStatsExoPlayer when the event of type 20 with subtype 1 arrives, and releaseMuxInstance
     * clears it.
     */
    private CustomerPlayerData customerPlayerData;
    private CustomerVideoData customerVideoData;
    private SimpleExoPlayer simpleExoPlayer;
    private MuxStatsExoPlayer muxStatsExoPlayer;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    public LiveDVRFragment() {

    }

    /**
     * Keeps the host as an AppCompatActivity (the cast requires that type) and as the context used
     * for dialogs, Braze and tracking. The tablet flag chosen here later selects the feed parsing
     * mode, the Mux subproperty and the ad iu value.
     */
    @Override
    public void onAttach(Activity activity) {
        CaldeLinLogs.d(TAG, " onAttach");
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
        context = activity;
        isTablet = CommonUtils.isTablet(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, " onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads the launch arguments, fills in defaults derived from the slug, records the playing
     * status and configures the UVP player before setting up Cast. The SessionManager, CastContext
     * and session listener are created once and stored in CommonUtils, so later instances reuse
     * them. In both cases the listener is pointed at this fragment and registered with the session
     * manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, " onCreate");
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            CaldeLinLogs.d(TAG, "  -- fragment bundle is not null");
            videoSlug = arguments.getString(ARG_VIDEO_SLUG);
            videoType = arguments.getString(ARG_VIDEO_TYPE);
            videoUrl = arguments.getString(ARG_VIDEO_URL);
            videoRundown = arguments.getString(ARG_VIDEO_RUNDOWN);
            videoMpxRefId = arguments.getString(ARG_VIDEO_MPX_REF_ID);
            videoSection = arguments.getString(ARG_VIDEO_SECTION);
            videoSubtopic = arguments.getString(ARG_VIDEO_SUBTOPIC);
            pageType = arguments.getString(ARG_VIDEO_PAGETYPE);
            videoPosition = arguments.getLong(ARG_VIDEO_POSITION);
            videoDuration = arguments.getLong(ARG_VIDEO_DURATION);
            playingTitle = arguments.getString(ARG_VIDEO_TITLE);
            playingShortTitle = arguments.getString(ARG_VIDEO_SHORT_TITLE);
            freeWheelAd = (FreeWheelAd) arguments.getSerializable(ARG_VIDEO_FW_AD);
            // Derived values only replace missing or empty arguments. An explicit URL, rundown or
            // MPX id is kept even if it belongs to a different slug.
            if (videoUrl == null || videoUrl.isEmpty()) videoUrl = PlayerUtils.getLiveUrl(videoSlug);
            if (videoRundown == null || videoRundown.isEmpty()) videoRundown = PlayerUtils.getLiveRundown (videoSlug);
            if (videoMpxRefId == null || videoMpxRefId.isEmpty()) videoMpxRefId = PlayerUtils.getLiveMpxRefId(videoSlug);
            CaldeLinLogs.d(TAG, "  -- videoSlug=" + videoSlug + ", videoUrl=" + videoUrl + ", videoRundown=" + videoRundown );
        } else {
            CaldeLinLogs.d(TAG, "  -- fragment bundle is null");
        }

        // With no slug, including when there are no arguments at all, the fragment defaults to
        // live-cbsn. URL, rundown and MPX id are then overwritten from that slug, so any values
        // passed for them are discarded.
        if (videoSlug == null || videoSlug.isEmpty()) {
            videoSlug = "live-cbsn";
            videoUrl = PlayerUtils.getLiveUrl(videoSlug);
            videoRundown = PlayerUtils.getLiveRundown (videoSlug);
            videoMpxRefId = PlayerUtils.getLiveMpxRefId(videoSlug);
        }
        // Runs after the slug default, so the slug is not null here. setPlayingStatus calls
        // equalsIgnoreCase on it.
        setPlayingStatus(videoSlug);

        // The configuration, buffering timeout and auto reload are set for player id 1 before any
        // view exists. Later playback calls reuse this id.
        PlayerUtils.loadConfigurations(activity, playerId);
        UVPAPI.getInstance().setBufferingTimeout(playerId, Constants.ADS_TIMEOUT);
        UVPAPI.getInstance().setAutoReload(playerId, true);

        // Google Cast setup
        isCasting = CommonUtils.isReadyToCast();
        // isCasting starts from whether a cast session was already ready. onApplicationConnected
        // and onApplicationDisconnected change it later.
        CaldeLinLogs.d(TAG, "  -- isCasting at beginning = " + isCasting);
        if (ActivityUtils.isGPServiceAvailable(getContext())) {
            mSessionManager = CommonUtils.getSessionManager();
            if (mSessionManager == null) {
                CaldeLinLogs.d(TAG, "  -- Create new sesssion manager");
                mCastContext = CastContext.getSharedInstance(activity.getApplicationContext());
                mSessionManager = mCastContext.getSessionManager();
                mSessionManagerListener = new CaldeLinCastSessionManagerListener();
                CommonUtils.setSessionManager(mSessionManager);
                CommonUtils.setCastContext(mCastContext);
                CommonUtils.setSessionManagerListener(mSessionManagerListener);
            } else {
                CaldeLinLogs.d(TAG, "  -- Session manager already exist");
                mCastContext = CommonUtils.getCastContext();
                mSessionManagerListener = CommonUtils.getSessionManagerListener();
            }
            // The shared listener now refers to this fragment, so cast callbacks reach the most
            // recently created instance.
            mSessionManagerListener.setFragment(this);
            mCastSession = mSessionManager.getCurrentCastSession();
            CaldeLinLogs.d(TAG, "  -- castSession=null is " + (mCastSession == null));

            // Only tracks whether a cast connection is in progress. onWindowFocusChanged reads
            // isCastConnecting so that it does not toggle playback during a connect. onResume
            // registers this listener and onPause removes it.
            mCastStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int castState) {
                    CaldeLinLogs.d(TAG, " onCastStateChanged, castState=" + castState );
                    if (castState != CastState.NO_DEVICES_AVAILABLE) {
                        CaldeLinLogs.d(TAG, "  -- Casting device available");
                        if (castState == CastState.CONNECTING) isCastConnecting = true;
                        if (castState == CastState.CONNECTED) isCastConnecting = false;
                    } else {
                        CaldeLinLogs.d(TAG, "  -- No Casting device available");
                    }
                }
            };

            if (mSessionManager != null)
                mSessionManager.addSessionManagerListener(mSessionManagerListener);
        }
    }

    /**
     * Handles the toolbar home button by finishing the activity with its transition. Every item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        CaldeLinLogs.d(TAG, " onOptionsItemSelected");
        super.onOptionsItemSelected(menu);
        if (menu.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(activity);
        }
        return true;
    }

    /**
     * Builds the player screen and the static PlayerController, resets per-session counters and
     * flags, and wires the tray and control buttons. Playback itself is not started here: onResume
     * starts it once the fragment is visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, " onCreateView"
                + ", videoRundown=" + videoRundown
                + ", videoSlug=" + videoSlug
                + ", videoUrl=" + videoUrl
                + ", videoType=" + videoType
                + ", rundown=" + videoRundown);

        // Keeps the whole window awake while this fragment is shown. The surface holder also
        // requests screen-on.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player_layout = inflater.inflate(R.layout.live_dvr_fragment, container, false);

        // Force to sensor landscape anyway
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        videoPartner = CommonUtils.getPartner(activity);

        surfaceView = player_layout.findViewById(R.id.surface_view);
        surfaceholder = surfaceView.getHolder();
        surfaceholder.addCallback(surfaceHolderCallback);
        surfaceholder.setFormat(PixelFormat.RGBA_8888);
        surfaceholder.setKeepScreenOn(true);
        surfaceView.setBackgroundColor(Color.parseColor("#FF000000"));
        surfaceView.setVisibility(View.VISIBLE);
        subtitleView = player_layout.findViewById(R.id.subtitles);

        // Per-session resets. The ad counter returns to 0 so the first DVR after opening can carry
        // a preroll. The VOD, DVR and ads flags in PlayerUtils are cleared before setPlayingStatus
        // sets the one that applies.
        dvrAdsCount = 0;
        isPlayingAds = false;
        isMonitoringLive = false;

        PlayerUtils.setVOD(false);
        PlayerUtils.setDVR(false);
        PlayerUtils.setPlayingAds(false);

        // A videoType containing dvr marks a DVR launched from outside, and isPlayingDVRWithPush
        // becomes true. Otherwise the slug selects the live channel flag.
        if (videoType != null && videoType.contains("dvr")) {
            setPlayingStatus("dvr");
        } else {
            setPlayingStatus(videoSlug);
        }

        close_dvr_list = player_layout.findViewById(R.id.close_dvr_list);
        close_dvr_list.setContentDescription(getString(R.string.uvp_button_close));
        btn_ad_done = player_layout.findViewById(R.id.done_ad);
        btn_ad_done.setContentDescription(getString(R.string.uvp_button_exit));
        btn_live = player_layout.findViewById(R.id.btn_live);
        btn_live.setContentDescription(getString(R.string.uvp_button_live));
        btn_latest = player_layout.findViewById(R.id.btn_latest);
        btn_latest.setContentDescription(getString(R.string.uvp_button_latest));
        btn_trending = player_layout.findViewById(R.id.btn_trending);
        // The trending button is described, added to the controls holder and given a listener only
        // when isPlayingCBSNLive is true at this point.
        if (PlayerUtils.isPlayingCBSNLive())  btn_trending.setContentDescription(getString(R.string.uvp_button_trending));
        titleCBSN = player_layout.findViewById(R.id.live_dvr_cbsn_title);
        if (PlayerUtils.getLiveHeadline(videoSlug) != null) {
            titleCBSN.setText(PlayerUtils.getLiveHeadline(videoSlug));
        }
        frameTray = player_layout.findViewById(R.id.frame_tray);
        frameTray.setVisibility(View.GONE);
        dimView = player_layout.findViewById(R.id.dim_view);
        dimView.setVisibility(View.GONE);

        adContainer = (FrameLayout) player_layout.findViewById(R.id.ad_container);

        mainControlLayout = player_layout.findViewById(R.id.main_controls);

        recyclerTrayList = player_layout.findViewById(R.id.recycler_view);
        recyclerTrayList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));

        liveData = new ArrayList<>();
        trendingData = new ArrayList<>();
        // The adapter receives this fragment, so tray taps come back through onClickTrayElement.
        trayItemAdapter = new TrayItemAdapter(activity, liveData, trendingData, this);
        recyclerTrayList.setAdapter(trayItemAdapter);

        progressSpinner = player_layout.findViewById(R.id.progressSpinner);

        // These views have their visibility toggled together by the controls holder. The holder
        // also tracks which of live, latest or trending is selected.
        List<View> visibilityViews = new ArrayList<>();
        visibilityViews.add(btn_ad_done);
        visibilityViews.add(titleCBSN);
        visibilityViews.add(btn_live);
        visibilityViews.add(btn_latest);
        if (PlayerUtils.isPlayingCBSNLive()) visibilityViews.add(btn_trending);
        visibilityViews.add(player_layout.findViewById(R.id.main_controls));
        controlsHolder = new PlayerControlsHolder(visibilityViews);
        controlsHolder.setControlsVisibility(View.INVISIBLE);
        // Live is selected by default. Tray taps, pushed DVRs, errors and the done event move the
        // selection later.
        controlsHolder.setSelected(btn_live.getId());

        playerController = new PlayerController(activity, player_layout, surfaceView, surfaceholder, controlsHolder);

        close_dvr_list.setOnClickListener(internalOnCLickListener);
        btn_ad_done.setOnClickListener(internalOnCLickListener);
        btn_live.setOnClickListener(internalOnCLickListener);
        btn_latest.setOnClickListener(internalOnCLickListener);
        if (PlayerUtils.isPlayingCBSNLive()) btn_trending.setOnClickListener(internalOnCLickListener);
        titleCBSN = player_layout.findViewById(R.id.live_dvr_cbsn_title);
        if (PlayerUtils.getLiveHeadline(videoSlug) != null) {
            titleCBSN.setText(PlayerUtils.getLiveHeadline(videoSlug));
        }

        //  Clean up play call flag
        PlayerUtils.setTrackPlayCalled(false);
        // isTrackerInited is set false, so the first playDVR prepares the trackers.
        PlayerUtils.setTrackSessionStarted(false);
        isTrackerInited = false;

        // Whenever the controller dispatches an accessibility event, the bottom bar and done
        // button are reset for the current casting state. The same delegate is then shared by the
        // controls holder and the tray close button.
        playerController.setAccessibilityDelegate( new View.AccessibilityDelegate() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                playerController.makebottomAndDoneInvisible(isCasting);
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }
        } );
        controlsHolder.setAccessibilityDelegate(playerController.getAccessibilityDelegate());
        close_dvr_list.setAccessibilityDelegate(playerController.getAccessibilityDelegate());
        // This listener is null when Google Play services are unavailable, because onCreate builds
        // Cast objects only when they are.
        if (mSessionManagerListener != null) {
            CaldeLinLogs.d(TAG, "  -- set the player controller in session manager listener");
            mSessionManagerListener.setPlayerController(playerController);
        }

        mediaAutoPlay = false;
        return player_layout;
    }

    /**
     * Clears isVideoStopped, which the audio focus listener checks before it resumes playback on
     * focus gain.
     */
    @Override
    public void onStart() {
        super.onStart();
        CaldeLinLogs.d(TAG, "onStart");
        isVideoStopped = false;
    }

    /**
     * While the cast dialog is flagged open and no connection is in progress, each focus change
     * runs the same toggle as the play/pause button. Losing focus to the dialog pauses, and
     * regaining focus toggles again and clears the flag. During a connect nothing changes, so the
     * handoff is not disturbed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        CaldeLinLogs.d(TAG, " onWindowFocusChanged, hasFocus=" + hasFocus);
        if (CommonUtils.isCastDialogOpened()) {
            if (!isCastConnecting) {
                PauseOrPlay();
                if (hasFocus) CommonUtils.setCastDialogOpened(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CaldeLinLogs.d(TAG, " onConfigurationChanged");
    }

    /**
     * Refreshes the tray feeds and then plays live when that is appropriate. Trending is fetched
     * only when isPlayingCBSNLive is true, or for a DVR on a CBSN-US rundown. restartLive goes to
     * playLiveStream: true starts playback, and false only refreshes titles and Mux data on the
     * running stream, which is what the 15-second poll uses.
     */
    void resetLiveDVRList(final boolean showProgress, final String rundownUrl, final String liveSlug, final boolean restartLive) {
        CaldeLinLogs.d(TAG, "resetLiveDVRList rundowUrl="
                + rundownUrl + ", liveSlug=" + liveSlug + ", restartLive=" + restartLive);

        // get the trending news
        if (PlayerUtils.isPlayingCBSNLive() || (PlayerUtils.isPlayingDVR() && videoRundown != null && videoRundown.contains("CBSN-US"))) {
            if (showProgress) showSpinner();
            CBSParserPlayer.getTrending(new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    CaldeLinLogs.d(TAG, "  -- LiveDVRFragment resetLiveDVRList, Successfully get trending feed");
                    dismissSpinner();
                    LiveAndDVRModel liveAndDVRModel = CBSParserPlayer.parsejsonLiveAndDvr(jsonObject, isTablet, rundownUrl);
                    // The list is cleared in place because the adapter holds this same ArrayList.
                    // A null parse result hides the trending button instead.
                    if ( trendingData != null) {
                        trendingData.clear();
                        if (liveAndDVRModel != null) {
                            trendingData.addAll(liveAndDVRModel.getLiveData());
                        } else {
                            if(btn_trending!=null)
                                btn_trending.setVisibility(View.INVISIBLE);
                        }

                    }
                    if (trayItemAdapter != null && recyclerTrayList != null) {
                        trayItemAdapter.notifyDataSetChanged();
                        // Scrolls to the adapter's current trending position so the highlighted
                        // item is visible.
                        recyclerTrayList.smoothScrollToPosition(trayItemAdapter.getCurrentTrendingPos());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    dismissSpinner();
                    CaldeLinLogs.e(TAG, "  -- LiveDVRFragment resetLiveDVRList, Failed to get trending feed");
                    if(btn_trending!=null)
                        btn_trending.setVisibility(View.INVISIBLE);
                }

            }, isTablet);
        }

        // get the live & dvrs
        if (rundownUrl == null) {
            // Without a rundown there is no DVR list. liveData is emptied, the latest button is
            // hidden, and a live entry is built from videoUrl and the titles, with the short title
            // falling back to the full one.
            CaldeLinLogs.e(TAG, "resetLiveDVRList videoUrl = " + videoUrl);
            LiveAndDVRModel.LiveData liveBean = (new LiveAndDVRModel()).newLiveDataInstance();
            liveBean.setUrl(videoUrl);
            liveBean.setHeadline(playingTitle);
            if (playingShortTitle != null) {
                liveBean.setHeadlineshort(playingShortTitle);
            } else {
                liveBean.setHeadlineshort(playingTitle);
            }
            liveBean.setDvrSlug(videoSlug);
            liveBean.setType("live");
            liveBean.setMpxId(videoMpxRefId);
            liveBean.setThumbnail_url_hd(PlayerUtils.getCbsnImageUrl());
            liveBean.setRundown_id("000000");
            this.liveBean = liveBean;
            if (liveData != null && liveData.size() > 0) {
                liveData.clear();
            }
            if (btn_latest != null)
                btn_latest.setVisibility(View.INVISIBLE);
            CaldeLinLogs.e(TAG, "resetLiveDVRList isPlayingLive = " + PlayerUtils.isPlayingLive());
            // Starts playback only when the fragment is in the foreground and the global status is
            // live, so a refresh during a DVR or while paused does not interrupt anything.
            if (!isFragmentPaused && PlayerUtils.isPlayingLive())
                playLiveStream(liveSlug, restartLive);
        } else {
            if (showProgress) showSpinner();
            CBSParserPlayer.getLiveStreamDVRs(new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    CaldeLinLogs.d(TAG, "  -- LiveDVRFragment resetLiveDVRList"
                            + ", Successfully getting live dvr feed from " + rundownUrl + ", isFragmentPaused=" + isFragmentPaused);
                    // Only a caller that showed the spinner dismisses it. The poll passes
                    // showProgress false.
                    if (showProgress) dismissSpinner();
                    if (liveData != null && liveData.size() > 0) {
                        liveData.clear();
                    }
                    LiveAndDVRModel liveAndDVRModel = CBSParserPlayer.parsejsonLiveAndDvr(jsonObject, isTablet, rundownUrl);
                    if (liveAndDVRModel == null || liveAndDVRModel.getLiveData() == null || liveAndDVRModel.getLiveData().size() <= 0) {
                        CaldeLinLogs.d(TAG, "  -- rundown " + rundownUrl + " return is empty");
                        if (btn_latest != null) {
                            btn_latest.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        CaldeLinLogs.d(TAG, "  -- rundown " + rundownUrl + " return size=" + liveAndDVRModel.getLiveData().size());
                        liveData.addAll(liveAndDVRModel.getLiveData());
                    }
                    if (trayItemAdapter != null && recyclerTrayList != null) {
                        trayItemAdapter.notifyDataSetChanged();
                        recyclerTrayList.smoothScrollToPosition(trayItemAdapter.getCurrentLatestPos());
                    }

                    // The first entry whose type is live, compared case-insensitively, supplies
                    // the channel fields. These are the short title that liveRunnable compares
                    // against, the headline, URL, story id and slug. The URL is also stored in
                    // PlayerUtils under that slug.
                    if (liveData != null) {
                        for (int i = 0; i < liveData.size(); i++) {
                            if(liveData.get(i).getType().equalsIgnoreCase("live")) {
                                liveBean = liveData.get(i);
                                liveShortTitle = liveBean.getHeadlineshort();
                                playingTitle = liveBean.getHeadline();
                                videoUrl = liveBean.getUrl();
                                rundownStoryId = getRundownStoryId(liveBean);
                                videoSlug = liveBean.getChannelSlug();
                                PlayerUtils.setLiveUrl(videoSlug, liveBean.getUrl());
                                break;
                            }
                        }
                    }
                    // If the rundown had no live entry, liveBean may still hold one from an
                    // earlier load. A new fallback is built only when it is null or has no URL.
                    if (liveBean == null || liveBean.getUrl() == null) {
                        LiveAndDVRModel.LiveData liveBean = (new LiveAndDVRModel()).newLiveDataInstance();
                        liveBean.setUrl(videoUrl);
                        liveBean.setHeadline(playingTitle);
                        if (playingShortTitle != null) {
                            liveBean.setHeadlineshort(playingShortTitle);
                        } else {
                            liveBean.setHeadlineshort(playingTitle);
                        }
                        liveBean.setDvrSlug(videoSlug);
                        liveBean.setType("live");
                        liveBean.setMpxId(videoMpxRefId);
                        liveBean.setThumbnail_url_hd(PlayerUtils.getCbsnImageUrl());
                        liveBean.setRundown_id("000000");
                        LiveDVRFragment.this.liveBean = liveBean;
                    }
                    CaldeLinLogs.d(TAG, "  -- isFragmentPaused=" + isFragmentPaused + ", isPlayingLive=" + PlayerUtils.isPlayingLive());
                    if (!isFragmentPaused && PlayerUtils.isPlayingLive())
                        playLiveStream(videoSlug, restartLive);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Exception exception = (Exception) throwable;
                    CaldeLinLogs.e(TAG, "  --onFailure 1 Fail exception: " + exception.getMessage(), exception);
                    onFailure();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Exception exception = (Exception) throwable;
                    CaldeLinLogs.e(TAG, "  --onFailure 2 Fail exception: " + exception.getMessage(), exception);
                    onFailure();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    Exception exception = (Exception) throwable;
                    CaldeLinLogs.e(TAG, "  -- onFailure 3 Fail exception: " + exception.getMessage(), exception);
                    CaldeLinLogs.d(TAG, "   -- LiveDVRFragment resetLiveDVRList, Failed to get live dvr feed, response=" + res);
                    onFailure();
                }

                // On any failure the fragment still plays live from the current fields, always
                // with a full restart, as long as it is not paused. Unlike the success path, it
                // does not check the global live status.
                private void onFailure() {
                    if (showProgress) dismissSpinner();
                    LiveAndDVRModel.LiveData liveBean = (new LiveAndDVRModel()).newLiveDataInstance();
                    liveBean.setUrl(videoUrl);
                    liveBean.setHeadline(playingTitle);
                    if (playingShortTitle != null) {
                        liveBean.setHeadlineshort(playingShortTitle);
                    } else {
                        liveBean.setHeadlineshort(playingTitle);
                    }
                    liveBean.setDvrSlug(videoSlug);
                    liveBean.setType("live");
                    liveBean.setMpxId(videoMpxRefId);
                    liveBean.setThumbnail_url_hd(PlayerUtils.getCbsnImageUrl());
                    liveBean.setRundown_id("000000");
                    LiveDVRFragment.this.liveBean = liveBean;
                    if (!isFragmentPaused) playLiveStream(liveSlug, true);
                }
            }, rundownUrl);
        }
    }

    /**
     * Handles a tap on a tray item. Tapping the item already playing only closes the tray. A live
     * item tears down the current playback and reloads the rundown, which restarts live. A DVR
     * item tears down playback, stops the poll, copies the item into the playing fields and starts
     * it after a one-second delay.
     */
    public void onClickTrayElement(final LiveAndDVRModel.LiveData liveBean, boolean isTrendingMode) {
        CaldeLinLogs.d(TAG, " onClickTrayElement isTrendingMode=" + isTrendingMode);
        if (liveBean != null) {
            CaldeLinLogs.d(TAG, "  -- click tray element with video url=" + liveBean.getUrl());
        }
        hideTrayList();

        if (liveBean.getUrl().equals(playingUrl)) {
            CaldeLinLogs.d(TAG, "  -- Same video clip chosen");
            return;
        }
        mediaAutoPlay = false;
        CaldeLinLogs.d(TAG, "  -- Just setting mediaAutoPlay to false");

        if (liveBean.getType().equalsIgnoreCase("live")) {
            // Set before forcing completion, so a done event that arrives during the teardown is
            // ignored instead of chaining to the next DVR.
            pleaseNoDoneEvent = true;
            playerController.forceCBPlayComplete();
            unsubscribeUVPEvent();
            releaseMuxInstance();
            isTrackerInited = false;
            PlayerUtils.setIsLive(true);
            PlayerUtils.setPlayingStatus(videoSlug);
            resetLiveDVRList(true, videoRundown, videoSlug, true);
            setPlayingStatus(videoSlug);
        } else {
            PlayerUtils.setIsLive(false);
            pleaseNoDoneEvent = true;
            playerController.forceCBPlayComplete();
            isTrackerInited = false;
            unsubscribeUVPEvent();
            releaseMuxInstance();
            cancelMonitorLiveStream();

            controlsHolder.setSelected(isTrendingMode ? btn_trending.getId() : btn_latest.getId());
            playingBean = liveBean;
            playingTitle = liveBean.getHeadline();
            playingShortTitle = liveBean.getHeadlineshort();
            playingDuration = liveBean.getSegmentDur();
            if (playingDuration != null) {
                // Example: a duration string that converts to 125500 ms gives 125 seconds, because
                // integer division drops the remainder.
                durationInSeconds = CommonUtils.convertStringToMilliSeconds(playingDuration) / 1000;
            }
            playingUrl = liveBean.getUrl();
            playingAdUrl = liveBean.getAdUrl();
            rundownStoryId = getRundownStoryId(liveBean);
            CaldeLinLogs.d(TAG, "  -- Rundown story id=" + rundownStoryId + ", durationIsSeconds=" + durationInSeconds);

            // Preroll gate, traced with ads enabled. A counter of 0 gives an ad, and playDVR
            // raises it to 1. The next three DVRs (1, 2, 3) play without ads unless sponsored, and
            // the fifth, at 4, gets one again. A sponsor id always qualifies, and playDVR then
            // sets the counter to 1.
            if (( playingBean.getSponsorMpxId() != null || ( dvrAdsCount % 4 == 0 )) && !CommonUtils.isSkipPrerollAd() && playingBean.isAdsEnabled()) {
                CaldeLinLogs.d(TAG, "  -- Playing Ads before DVR: adsEnabled=" + playingBean.isAdsEnabled());
                isPlayingAds = true;
                videoType = "TYPE_DVR";
                DelayedPlayDVRWithAds(liveBean);
            } else {
                CaldeLinLogs.d(TAG, "  -- Playing DVR without Ads: adsEnabled=" + playingBean.isAdsEnabled());
                isPlayingAds = false;
                videoType = "TYPE_DVR";
                DelayedPlayDVR(liveBean);
            }
        }
    }

    /**
     * Starts a Timer that refreshes the live rundown every 15 seconds while live is playing, and
     * the guard keeps a second call from starting another Timer. If live is not playing when it is
     * called, nothing is scheduled and the flag stays false. The task cancels its Timer on the
     * first tick after playback leaves live.
     */
    private void monitorLiveStream() {
        CaldeLinLogs.d(TAG, " monitorLiveStream");
        if (isMonitoringLive) return;

        if (PlayerUtils.isPlayingLive()) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (PlayerUtils.isPlayingLive()) {
                        pollLiveFeed();
                    } else {
                        timer.cancel();
                    }
                }
            }, 2 * 1000, 15 * 1000); // schedule task for first time run at 2 seconds, and repeat in 15 seconds intervals
            isMonitoringLive = true;
        }
    }

    /**
     * Stops the Timer and clears the guard so that monitorLiveStream can start a fresh one. It
     * does nothing when no monitor is recorded.
     */
    private void cancelMonitorLiveStream() {
        CaldeLinLogs.d(TAG, " cancelMonitorLiveStream");
        if (!isMonitoringLive) return;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isMonitoringLive = false;
    }

    /**
     * Called on the Timer's background thread. Posting to liveHandler moves the request and any UI
     * work onto the handler's looper.
     */
    private void pollLiveFeed() {
        liveHandler.post(liveRunnable);
    }

    /**
     * Shows the dim overlay and the tray, brings the tray above the player and slides it up.
     * Example: a 1080-pixel-high player with the tray's top at 600 gives an offset of 480. The
     * tray then starts 480 pixels lower and moves to its laid-out place over 500 ms.
     */
    private void showTrayList() {
        dimView = player_layout.findViewById(R.id.dim_view);
        dimView.setVisibility(View.VISIBLE);
        frameTray = player_layout.findViewById(R.id.frame_tray);
        frameTray.setVisibility(View.VISIBLE);
        frameTray.bringToFront();

        // Slide the tray up from the bottom of the player
        int offset = player_layout.getHeight() - frameTray.getTop();
        ObjectAnimator animator = ObjectAnimator.ofFloat(frameTray, "translationY", offset, 0f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Hides the dim overlay at once and slides the tray down by the same offset over 500 ms. The
     * tray becomes invisible only when the animation ends, so it stays drawn while it moves.
     * showTrayList always animates from the offset back to 0, so the leftover translation does not
     * matter.
     */
    private void hideTrayList() {
        CaldeLinLogs.d(TAG, " hideTrayList");
        dimView = player_layout.findViewById(R.id.dim_view);
        dimView.setVisibility(View.GONE);
        frameTray = player_layout.findViewById(R.id.frame_tray);

        // Slide the tray down out of the player
        int offset = player_layout.getHeight() - frameTray.getTop();
        ObjectAnimator animator = ObjectAnimator.ofFloat(frameTray, "translationY", 0f, offset);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                player_layout.findViewById(R.id.dim_view).setVisibility(View.GONE);
                frameTray.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * One poll tick fetches the rundown's live title. The tray is reloaded only when the first
     * item's short headline differs from the one kept from the last rundown load. The reload has
     * no spinner and no restart, so the running stream keeps playing while titles and Mux data
     * update. Without a rundown nothing happens.
     */
    private final Runnable liveRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoRundown == null) return;
            CBSParserPlayer.getLiveTitleFromRundown(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    LiveModel liveModel = CBSParserPlayer.parsejsonLive(jsonObject);
                    if (liveModel != null && liveModel.getLiveData() != null && liveModel.getLiveData().size() > 0) {
                        String shortHeadline = liveModel.getLiveData().get(0).getShortHeadline();
                        if (shortHeadline != null && !shortHeadline.equals(liveShortTitle)) {
                            CaldeLinLogs.d(TAG, "shortTitle="+ shortHeadline + ", liveShortTitle=" + liveShortTitle);
                            resetLiveDVRList(false, videoRundown, videoSlug, false);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    Exception exception = (Exception) t;
                    CaldeLinLogs.d(TAG, "  -- LiveDVRFragment getLiveTitleFromRundown, Failed to get live feed for " + videoSlug + ", response=" + res);
                    CaldeLinLogs.e(TAG, "  -- Fail exception: " + exception.getMessage(), exception);
                }
            }, videoRundown);
        }
    };

    /**
     * Routes clicks from the surface, share, done, ad done, latest, trending, live and close views
     * by view id. OnOneClickListener delivers them through onSingleClick. A view has one id, so
     * only the branch for that id acts.
     */
    private OnOneClickListener internalOnCLickListener = new OnOneClickListener() {

        @Override
        public void onSingleClick(View v) {
            CaldeLinLogs.d(TAG, " internalOnCLickListener onSingleClick, id=" + v.getId());
            // Marks the pause as caused by sharing, so surfaceCreated does not resume or show
            // controls when the share chooser returns. onResume clears the flag.
            if (v.getId() == R.id.ibShareVod) {
                CaldeLinLogs.d(" onClick share button, playing bean=" + playingBean.getHeadlineshort());
                isSharePaused = true;
                playerController.hideControllers(true, null);
                ActivityUtils.startShareChooserActivity(activity, playingBean.getHeadline(), playingBean.getShareUrl());
            }

            // A surface tap is ignored while the tray is open. During ads it toggles the ad top
            // bar and ad done button. Otherwise it toggles the content controls by the bottom
            // bar's alpha, where 1 means shown and 0 hidden, so a tap during a fade does nothing.
            if (v.getId() == R.id.surface_view) {
                CaldeLinLogs.d(TAG, "  -- onClick surfaceView");

                frameTray = player_layout.findViewById(R.id.frame_tray);
                if (frameTray.getVisibility() == View.VISIBLE) return;
                if (playerController != null && playerController.isPlayingAds()) {
                    if (playerController.getAdTopDetailsBar() == null) return;
                    if (playerController.getAdTopDetailsBar().getVisibility() == View.VISIBLE) {
                        CaldeLinLogs.d(TAG, "  -- hide ad playing buttons");
                        playerController.getAdTopDetailsBar().setVisibility(View.INVISIBLE);
                        playerController.getDoneButton().setVisibility(View.INVISIBLE);
                        if (playerController.getAdDoneButton()!=null)
                            playerController.getAdDoneButton().setVisibility(View.INVISIBLE);
                    } else {
                        CaldeLinLogs.d(TAG, "  -- show ad playing buttons");
                        playerController.getAdTopDetailsBar().setVisibility(View.VISIBLE);
                        playerController.getAdDoneButton().setTranslationY(0);
                        playerController.getAdDoneButton().setVisibility(View.VISIBLE);
                        playerController.makeAdbarAndDoneInvisible();
                        if (playerController.bottomContentControllers != null)
                            playerController.bottomContentControllers.setVisibility(View.GONE);
                    }
                } else if (playerController != null) {
                    if (playerController.getBottomContentControllers() == null) return;
                    if (playerController.getBottomContentControllers().getAlpha() == 1) {
                        CaldeLinLogs.d(TAG, "  -- onClick: hideControllers");
                        playerController.hideControllers(true, null);

                    } else if (playerController.getBottomContentControllers().getAlpha() == 0) {
                        CaldeLinLogs.d(TAG, "  -- onClick: showControllers, isCasting=" + isCasting + ", isPlayingLive=" + PlayerUtils.isPlayingLive());
                        playerController.showControllers(isCasting);
                        // When controls are shown for live or DVR, latest appears only if liveData
                        // has items. Trending also needs items, and additionally needs
                        // isPlayingCBSNLive or a DVR on a rundown that hasTrendingDVR accepts.
                        if (PlayerUtils.isPlayingLive() || PlayerUtils.isPlayingDVR()) {
                            if ((liveData != null && liveData.size() > 0)) {
                                btn_latest.setVisibility(View.VISIBLE);
                            } else {
                                btn_latest.setVisibility(View.INVISIBLE);
                            }
                            if (PlayerUtils.isPlayingCBSNLive() || (PlayerUtils.isPlayingDVR() && hasTrendingDVR(videoRundown))) {
                                if ((trendingData != null && trendingData.size() > 0)) {
                                    btn_trending.setVisibility(View.VISIBLE);
                                } else {
                                    btn_trending.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                btn_trending.setVisibility(View.INVISIBLE);
                            }
                            btn_ad_done.setVisibility(View.INVISIBLE);
                            playerController.getPausePlayButton().setOnClickListener(playPauseListener);
                            playerController.getShareImageButton().setOnClickListener(internalOnCLickListener);
                            playerController.makebottomAndDoneInvisible(isCasting);
                        }
                    }
                } else {
                    CaldeLinLogs.d(TAG, "  -- Somehow the playcontroller is not intialized");
                }
            }

            // Done stops the live poll and closes the player through stopAndFinish. For live,
            // QualtricsService is prompted first.
            if (v.getId() == R.id.done_vod) {
                CaldeLinLogs.d(TAG, "  -- onClick done");
                if (PlayerUtils.isPlayingLive())
                    QualtricsService.startPromptCBSNTargetting(activity, "cbs news digital channel");
                cancelMonitorLiveStream();
                stopAndFinish();
                return;
            }

            if (v.getId() == R.id.done_ad) {
                CaldeLinLogs.d(TAG, "  -- onClick ad done");
                cancelMonitorLiveStream();
                stopAndFinish();
                return;
            }
            // Latest and trending wait for the controls to finish hiding. They then switch the
            // adapter's mode, show the tray and scroll to that mode's current item.
            if (v.getId() == R.id.btn_latest) {
                CaldeLinLogs.d(TAG, "  -- onClick latest");
                playerController.hideControllers(false, new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        trayItemAdapter.setLiveShow();
                        trayItemAdapter.notifyDataSetChanged();
                        showTrayList();
                        recyclerTrayList.smoothScrollToPosition(trayItemAdapter.getCurrentLatestPos());
                    }
                });
            }
            if (v.getId() == R.id.btn_trending) {
                CaldeLinLogs.d(TAG, "  -- onClick trending");
                playerController.hideControllers(false, new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        trayItemAdapter.setTrendingShow();
                        trayItemAdapter.notifyDataSetChanged();
                        showTrayList();
                        recyclerTrayList.smoothScrollToPosition(trayItemAdapter.getCurrentTrendingPos());
                    }
                });
            }
            // Live is a no-op while live already plays. Otherwise the current DVR is torn down
            // with done events suppressed, the live status is set, and the rundown reload restarts
            // the live stream.
            if (v.getId() == R.id.btn_live) {
                CaldeLinLogs.d(TAG, "  -- onClick live, videoSlug=" + videoSlug);
                controlsHolder.setSelected(v.getId());
                playerController.hideControllers(false, null);

                if (!PlayerUtils.isPlayingLive()) {
                    if (playerController != null) {
                        pleaseNoDoneEvent = true;
                        playerController.forceCBPlayComplete();
                        unsubscribeUVPEvent();
                        releaseMuxInstance();
                        isTrackerInited = false;
                        CaldeLinLogs.d(TAG, "FORCE PLAY COMPLETE");
                    }
                    CaldeLinLogs.d(TAG, "  -- Just set mediaAutoPlay to false");
                    mediaAutoPlay = false;
                    PlayerUtils.setIsLive(true);
                    PlayerUtils.setPlayingStatus(videoSlug);
                    resetLiveDVRList(true, videoRundown, videoSlug, true);
                }
            }
            if (v.getId() == R.id.close_dvr_list) {
                CaldeLinLogs.d(" onClick close");
                hideTrayList();
            }
        }
    };

    /**
     * Reacts to the video surface being destroyed and created again, and points the controller's
     * share, done and ad done buttons at this fragment's listener.
     */
    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

        public void surfaceDestroyed(final SurfaceHolder holder) {
            CaldeLinLogs.d(TAG, " surfaceHolderCallback, surfaceDestroyed");
            isSurfaceDestroyed = true;
        }

        public void surfaceCreated(final SurfaceHolder holder) {
            CaldeLinLogs.d(TAG, " surfaceCreated"
                    + ", isSharePaused=" + isSharePaused
                    + ", isVideoPaused=" + isVideoPaused);

            // While casting, the surface only shows the cast background. The method returns before
            // click listeners are attached and before isSurfaceDestroyed is cleared.
            if (ActivityUtils.isGPServiceAvailable(getContext())
                    && isCasting) {
                surfaceView.setBackground(getResources().getDrawable(R.drawable.chromecast_bgd_16_9));
                return;
            }

            if (surfaceView == null) {
                surfaceView = player_layout.findViewById(R.id.surface_view);
            }
            surfaceView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            if (surfaceholder == null) {
                CaldeLinLogs.d(TAG, "  -- recreate surfaceholder");
                surfaceholder = surfaceView.getHolder();
                surfaceholder.setFormat(PixelFormat.RGBA_8888);
                surfaceholder.addCallback(surfaceHolderCallback);
                surfaceholder.setKeepScreenOn(true);
            }

            // After a destroy, the inline player is resumed and the ad bar or content bar is reset
            // to match what is playing.
            if (isSurfaceDestroyed) {
                if (playerController != null) {
                    CaldeLinLogs.d(TAG, "  -- Here we resume inline player, isPlayingAds=" + playerController.isPlayingAds());
                    playerController.inlinePlayerResume();
                    if (playerController.isPlayingAds()) {
                        playerController.makeAdbarAndDoneInvisible();
                    } else {
                        playerController.makebottomAndDoneInvisible(false);
                    }
                    isVideoPaused = false;
                }

            } else {

                // On a first creation, a paused player resumes only if the pause was not for
                // sharing, and live is left to onResume's rundown reload. A player that is running
                // just shows its controls.
                if (PlayerUtils.isPlayerActive(playerId)) {

                    if (isVideoPaused && !isSharePaused) {
                        if (!PlayerUtils.isPlayingLive() ) {
                            resumePlayer();
                        } else {
                            CaldeLinLogs.d(TAG, "  -- Surface created for live stream");
                        }
                        isVideoPaused = false;
                        if (playerController.isPlayingAds()) {
                            CaldeLinLogs.d(TAG, "surfaceCreated: isPlaying Ads");
                            playerController.notifyPlayerStart();
                            playerController.makeAdbarAndDoneInvisible();
                        } else {
                            CaldeLinLogs.d(TAG, "surfaceCreated: is not Playing Ads");
                            playerController.makebottomAndDoneInvisible(false);
                        }
                    } else if (!isSharePaused) {
                        playerController.showMediaController();
                    }
                }
            }
            if (surfaceView != null)
                surfaceView.setOnClickListener(internalOnCLickListener);

            // Cleared here, so the next creation is treated as a first one unless surfaceDestroyed
            // runs in between.
            isSurfaceDestroyed = false;

            if (playerController != null) {
                if (!playerController.isPlayingAds())
                    playerController.getShareImageButton().setOnClickListener(internalOnCLickListener);
                if (playerController.getDoneButton() != null)
                    playerController.getDoneButton().setOnClickListener(internalOnCLickListener);
                if (playerController.getAdDoneButton() != null)
                    playerController.getAdDoneButton().setOnClickListener(internalOnCLickListener);
            }
        }

        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            CaldeLinLogs.d(TAG, " surfaceChanged");
        }
    };

    /**
     * Debounces the play/pause button. A tap less than 1000 ms after the last accepted one is
     * dropped. Example: after a tap at 5000 ms elapsed, a tap at 5600 is dropped, and a tap at
     * 6100 is accepted because 6100 - 5000 = 1100.
     */
    private View.OnClickListener playPauseListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final long curClickTime = SystemClock.elapsedRealtime();
            CaldeLinLogs.d(TAG, " Play/Pause button click time=" + curClickTime + ", last click time=" + mLastClickTime);
            if ((curClickTime - mLastClickTime) < 1000 ) {
                return;
            }
            mLastClickTime = curClickTime;
            PauseOrPlay();
        }
    };

    /**
     * Toggles playback only while the player is active, keeping isVideoPaused and the button
     * drawable in step. Resuming needs the player to be paused with no cast session; while
     * casting, every call takes the pause branch.
     */
    private void PauseOrPlay() {
        CaldeLinLogs.d(TAG, " PauseOrPlay"
                + ", paused=" + isVideoPaused
                + ", paused because of sharing=" + isSharePaused);

        if (PlayerUtils.isPlayerActive(playerId)) {
            if (isVideoPaused && !isCasting) {
                resumePlayer();
                playerController.notifyPlayerStart();
                isVideoPaused = false;
                playerController.getPausePlayButton().setBackgroundResource(R.drawable.player_pause);

            } else {
                CaldeLinLogs.d(TAG, "  -- pause player");
                playerController.pause(false);
                if (playerController.getPausePlayButton() != null)
                    playerController.getPausePlayButton().setBackgroundResource(R.drawable.player_play);
                isVideoPaused = true;
            }
        }
    }

    /**
     * Restores the fragment when it becomes visible. It shows the cast background and controls
     * while casting, attaches the cast state listener and requests audio focus. A DVR pushed in by
     * the arguments is rebuilt from the launch fields and played with a preroll, and a DVR in
     * progress is resumed. Anything else reloads the rundown, which restarts live because onPause
     * tore live down.
     */
    @Override
    public void onResume() {
        super.onResume();
        CaldeLinLogs.d(TAG, " onResume"
                + ", is share paused=" + isSharePaused
                + ", is playing live=" + PlayerUtils.isPlayingLive()
                + ", isCasting=" + isCasting);
        isFragmentPaused = false;

        if (ActivityUtils.isGPServiceAvailable(getContext())) {
            if (isCasting) {
                CaldeLinLogs.d(TAG, "  -- isCasting true");
                surfaceView.setBackground(getResources().getDrawable(R.drawable.chromecast_bgd_16_9));
                surfaceView.invalidate();
                playerController.showMediaController();
                playerController.makebottomAndDoneInvisible(true);
            }
            if (mCastContext != null && mCastStateListener != null) {
                CaldeLinLogs.d(TAG, "Adding cast state listener");
                mCastContext.addCastStateListener(mCastStateListener);
            } else {
                CaldeLinLogs.d(TAG, "  -- Not adding CastStateListener");
            }

            if(playerController != null)
                playerController.resumeCastCallback();
        }

        // A new listener is created on each resume and dropped in onPause. Gaining focus restores
        // volume 100 on both channels and plays, unless the fragment is stopped. A transient loss
        // that allows ducking lowers both channels to 20. Other focus changes are ignored.
        mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                CaldeLinLogs.d(TAG, "AudioManager onAudioFocusChange: focusChange=" + focusChange);
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (playerController != null && playerController.isActive() && !isVideoStopped) {
                            UVPAPIHelper.setVolume(playerId, 100, 100);
                            UVPAPIHelper.play(playerId, true);
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (playerController != null && playerController.isActive())
                            UVPAPIHelper.setVolume(playerId, 20, 20);
                        break;
                }
            }
        };
        dismissSpinner();
        // An inactive player only resets the selection to live. An active one whose surface is
        // intact has landscape requested again and is then either resumed or has its controls
        // shown.
        if (!PlayerUtils.isPlayerActive(playerId)) {
            CaldeLinLogs.d(TAG, "  -- LiveDVRFragment onResume: player not active");
            if (playerController != null)
                controlsHolder.setSelected(btn_live.getId());
        } else {
            if (!isSurfaceDestroyed) {
                CaldeLinLogs.d(TAG, "  -- LiveDVRFragment onResume: surface not destroyed");
                if (surfaceView != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    if (isVideoPaused) {
                        CaldeLinLogs.d(TAG, "  -- isVideoPaused");
                        playerController.notifyPlayerResume();

                        isVideoPaused = false;
                        if (playerController.isPlayingAds()) {
                            playerController.makeAdbarAndDoneInvisible();
                        } else {
                            playerController.makebottomAndDoneInvisible(false);
                        }
                    } else {
                        CaldeLinLogs.d(TAG, "  -- video not paused");
                        playerController.showMediaController();
                    }
                }
            } else {
                CaldeLinLogs.d(TAG, "  -- LiveDVRFragment onResume: surface already destroyed!");
            }

            if (playerController.isPlayingAds()) {
                if (playerController.isLearnMoreShowing()) playerController.setIsLearnMoreShowing(false);
            }
        }
        AudioManager audioMgr = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        int result = audioMgr.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        CaldeLinLogs.d(TAG, "  -- Getting AUDIO FOCUS, result=" + result);
        // Playback goes on even when focus is refused; only a warning is logged.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) Log.w("WARN", "Can't request audio focus");

        if(isSharePaused) isSharePaused = false;

        // The pushed DVR is built from the launch fields. playingUrl is set to videoUrl because
        // playDVR loads playingUrl as the content URL.
        if (isPlayingDVRWithPush) {
            CaldeLinLogs.d(TAG, "  -- isPlayingDVRWithPush, videoSlug=" + videoSlug);
            LiveAndDVRModel.LiveData liveBean = (new LiveAndDVRModel()).newLiveDataInstance();
            liveBean.setUrl(videoUrl);
            liveBean.setRundown_url(videoRundown);
            liveBean.setHeadline(playingTitle);
            liveBean.setHeadlineshort(playingShortTitle);
            liveBean.setDvrSlug(videoSlug);
            liveBean.setType("dvr");
            liveBean.setMpxId(videoMpxRefId);
            liveBean.setThumbnail_url_hd(PlayerUtils.getCbsnImageUrl());
            playingBean = liveBean;
            playingUrl = videoUrl;
            if (controlsHolder != null && btn_latest != null) {
                controlsHolder.setSelected(btn_latest.getId());
            }
            DelayedPlayDVRWithAds(this.playingBean);
        } else if (PlayerUtils.isPlayingDVR()) {
            CaldeLinLogs.d(TAG, "  -- isPlayingDVR=" + PlayerUtils.isPlayingDVR());
            resumePlayer();
        } else {
            resetLiveDVRList(true, videoRundown, videoSlug, true);
        }
    }

    /**
     * Live is not paused but torn down: the playback is forced complete, events and Mux are
     * released, the poll stops and done events are suppressed, so onResume can restart it from the
     * rundown. A DVR or ad is paused and marked paused, and after a share its controls are hidden.
     * Cast listeners are removed only when not casting.
     */
    @Override
    public void onPause() {
        super.onPause();
        CaldeLinLogs.d(TAG, " onPause"
                + ", isVideoPaused=" + isVideoPaused
                + ", isSharePaused=" + isSharePaused);
        isFragmentPaused = true;
        if (mAudioFocusListener != null) {
            AudioManager audioMgr = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
            audioMgr.abandonAudioFocus(mAudioFocusListener);
            mAudioFocusListener = null;
        }

        if (PlayerUtils.isPlayingLive()) {
            if (playerController != null ) {
                playerController.forceCBPlayComplete();
                unsubscribeUVPEvent();
                releaseMuxInstance();
                isTrackerInited = false;
            }
            cancelMonitorLiveStream();

            pleaseNoDoneEvent = true;
        } else if (!isVideoPaused) {
            if (isSharePaused) {
                if (playerController != null) {
                    playerController.hideControllerImpl();
                }
            }
            if (playerController != null)
                playerController.pause(true);
            isVideoPaused = true;
        } else {
            if (isSharePaused) {
                playerController.hideControllerImpl();
            }
        }

        if (ActivityUtils.isGPServiceAvailable(getContext()) && !isCasting) {
            if (mCastContext != null) {
                CaldeLinLogs.d(TAG, "  -- Remove cast state listener");
                mCastContext.removeCastStateListener(mCastStateListener);
            }
            if(playerController != null)
                playerController.releaseCastCallback();
        }
    }

    /**
     * Subscribes this fragment to thirteen UVP event types, and onEvent acts on a subset of them.
     * playDVR calls this before playback starts and playLiveStream after preparing the trackers.
     * unsubscribeUVPEvent lists the same thirteen types.
     */
    private void subscribeUVPEvent() {
        CaldeLinLogs.d(TAG, " subscribeUVPEvent");
        UVPAPI.getInstance().subscribeToEvents(this,
                9, 27, 7, 17, 6, 18, 4, 1, 2, 20, 8, 10, 11
        );
    }

    private void unsubscribeUVPEvent() {
        CaldeLinLogs.d(TAG, " unsubscribeUVPEvent");
        UVPAPI.getInstance().unSubscribeFromEvents(this,
                9, 27, 7, 17, 6, 4, 18, 1, 2, 20, 8, 10, 11
        );
    }

    /**
     * Releases the Mux monitor and drops the player reference, so the next event of type 20 builds
     * a new monitor around the current internal player. The customer data objects are then
     * cleared.
     */
    private void releaseMuxInstance() {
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

    }

    @Override
    public void onDestroyView() {
        CaldeLinLogs.d(TAG, " onDestroyView");
        super.onDestroyView();
    }

    /**
     * Marks the fragment stopped, so an audio focus gain does not restart playback while it is not
     * visible.
     */
    @Override
    public void onStop() {
        CaldeLinLogs.d(TAG, " onStop");
        super.onStop();
        isVideoStopped = true;
    }

    /**
     * Shows the share button only for a non-empty share URL and sends its clicks to the share
     * branch of internalOnCLickListener.
     */
    private void setVisibilityShare(final String shareUrl) {
        CaldeLinLogs.d(TAG, " setvisibilityShare, shareUrl=" + shareUrl);

        if (playerController.getShareImageButton() != null) {
            if (shareUrl == null || shareUrl.isEmpty()) {
                playerController.getShareImageButton().setVisibility(View.INVISIBLE);
            } else {
                playerController.getShareImageButton().setVisibility(View.VISIBLE);
                playerController.getShareImageButton().setOnClickListener(internalOnCLickListener);
            }
        }
    }

    /**
     * Starts a DVR segment, preceded by a preroll when includeAd is true. It configures the
     * controller for DVR, advances the ad counter, makes a fresh page-view guid, loads an ad or
     * the content URL, subscribes events and starts playDVRInline. It then prepares trackers,
     * builds Mux data, rewires buttons, and sends the item to the cast device when casting.
     */
    private void playDVR(LiveAndDVRModel.LiveData liveData, boolean includeAd) {
        CaldeLinLogs.d(TAG, " playDVR: " + playingShortTitle
                + ", storyId: " + rundownStoryId
                + ", dvrAdsCount: " + dvrAdsCount
                + ", toPlayAds=" + includeAd);
        CaldeLinLogs.d(TAG, "playDVR : rundownUrl = " + liveData.getRundown_url() + "  videoRundown = " + videoRundown);

        if (playerController == null) {
            abortDVR();
            return;
        }

        videoType = "TYPE_DVR";
        videoSlug = liveData.getDvrSlug();
        PlayerUtils.setDVR(true);
        PlayerUtils.setPlayingAds(includeAd);
        playerController.setPlayingAds(includeAd);
        playerController.setPlayingLive(false);
        playerController.setPlayingDVR(true);
        playerController.setPlayerId(playerId);
        isPlayingAds = includeAd;
        playerController.setPlayingAds(includeAd);
        // Counter rules: a sponsor resets it to 1. Otherwise it advances when it is mid-cycle or
        // the item allows ads, so an item without ads at a multiple of 4 leaves it there and the
        // next ad-enabled item still gets the preroll.
        if (liveData.getSponsorMpxId() != null) {
            dvrAdsCount = 1;
        } else if ((dvrAdsCount % 4) != 0 || liveData.isAdsEnabled()) {
            dvrAdsCount++;
        }
        boolean isSponsored = false;
        if (liveData.getSponsorMpxId() != null) {
            isSponsored = true;
        }

        // Every DVR play is a new guid
        pageViewGuid = CommonUtils.generateGuid();

        // Play the video
        TrackingMetadata metadata = null;
        // Only an unsponsored preroll loads the VAST URL, and then the ad-end event brings up the
        // content later. A sponsored DVR loads the content URL here and passes includeAd and
        // isSponsored to playDVRInline.
        if (includeAd && !isSponsored) {
            String vasturl = CommonUtils.getVASTURL(context, "TYPE_DVR", liveData.getMpxId(), pageViewGuid);
            playerController.setUpPlayer(vasturl, videoPartner, "TRACKING_ACCOUNT_ID", "metrics.tracking.example", 0, 0L, videoType, playingTitle, liveData.getMpxId(), 0L, dvr_segment_number);
            playerController.initController(vasturl, null, false);
            playerController.setCastButtonOnClickListener(liveData.getDvrSlug(), liveData.getChannelSlug(), videoType);
            isDVRControllerBroughtup = false;
        } else {
            playerController.setUpPlayer(playingUrl, videoPartner, "TRACKING_ACCOUNT_ID", "metrics.tracking.example", 0, 0L, videoType, playingTitle, liveData.getMpxId(), 0L, dvr_segment_number);
            playerController.initController(playingUrl, null, false);
            playerController.setCastButtonOnClickListener(liveData.getDvrSlug(), liveData.getChannelSlug(), videoType);
            isDVRControllerBroughtup = true;
        }

        // Subscribe before playback starts
        subscribeUVPEvent();

        // Start with omObstructions from playercontroller
        arrangeOmObstructions();

        CaldeLinLogs.d(TAG, "To playDVRInline: freeWheelAd=" + freeWheelAd);
        int ret = PlayerUtils.playDVRInline(activity, playerId, surfaceView, adContainer, liveData, includeAd, isSponsored, pageViewGuid,
                omObstructions, freeWheelAd);
        // A return of 1 from playDVRInline means playback could not start. The dialog's OK button
        // exits the activity.
        if (ret == 1) {
            abortDVR();
            return;
        }
        // Clearing pleaseNoDoneEvent here re-enables chaining, so this DVR's done event will start
        // the next item.
        playerController.setPlayerActive(true);
        pleaseNoDoneEvent = false;

        // Prepare the trackers for this playback
        if (!isTrackerInited) {
            String showName = liveData.getEpgSeriesName();
            // The literal string null is treated like a missing series name, and the headline is
            // used instead.
            if (showName == null || showName.equals("null") ) {
                showName = liveData.getHeadline();
            }
            String topic = null;
            String title = "";
            String date = "";
            String articleScreenName = null;
            if (videoInternal != null) {
                articleScreenName = videoInternal.getArticleScreenName();
                if (videoInternal.getPageTrackingTopic() != null)
                    topic = videoInternal.getPageTrackingTopic().getSlug();
                playerController.prepareArticleContextData(playerId, videoInternal);
                date = DateObj.getNielsenAirDate(videoInternal.getDisplayDate().getDate());
                title = videoInternal.getTitle();
            }
            configTracking();
            if (videoInternal != null) {
                metadata = videoInternal.getTrackingMetadata();
            }
            playerController.preparePlayer(true, playerId, durationInSeconds, articleScreenName, topic, videoSlug, videoSection, videoSubtopic, pageViewGuid, mediaAutoPlay, playingTitle, showName, rundownStoryId, "live_streaming_player", date, title, metadata);
        }

        // Mux is configured only for rundowns other than etLive and cbssports. A property key in
        // the video metadata wins; otherwise CBSN-US rundowns get the national key and others the
        // local key. The monitor itself is created later, on the event of type 20 with subtype 1.
        if (videoRundown != null && !videoRundown.contains("etLive") && !videoRundown.contains("cbssports")) {
            customerPlayerData = new CustomerPlayerData();
            customerVideoData = new CustomerVideoData();

            boolean containsMuxKey = false;
            if (videoInternal != null && videoInternal.getMetaData() != null) {
                String muxKey = videoInternal.getMetaData().getMuxPropertyKey();
                CaldeLinLogs.d(TAG, "playDVR videoInternal muxPropertyKey = " + muxKey);
                if (muxKey != null && !muxKey.isEmpty()) {
                    customerPlayerData.setEnvironmentKey(muxKey);
                    containsMuxKey = true;
                }
            }

            if (!containsMuxKey) {
                // Mux environment key depends on the rundown
                if (videoRundown.contains("CBSN-US")) {
                    CaldeLinLogs.d(TAG, "playDVR   -- Setting Mux with CBS News National for DVR");
                    customerPlayerData.setEnvironmentKey(activity.getResources().getString(R.string.mux_env_key_national));
                } else {
                    CaldeLinLogs.d(TAG, "playDVR   -- Setting Mux with CBS News Local for DVR");
                    customerPlayerData.setEnvironmentKey(activity.getResources().getString(R.string.mux_env_key_local));
                }
            }
            customerPlayerData.setPlayerName("AndroidMobile");
            customerPlayerData.setPlayerVersion(UVPAPI.getInstance().getVersion());
            customerPlayerData.setPlayerInitTime(System.currentTimeMillis());
            customerPlayerData.setViewerUserId(pageViewGuid);
            customerPlayerData.setSubPropertyId(isTablet ? "caldelin_android_tablet_app" : "caldelin_android_phone_app");

            CaldeLinLogs.d(TAG, "  -- DVR playingTitle=" + playingTitle);
            customerVideoData.setVideoTitle(playingTitle);

            customerVideoData.setVideoStreamType("DVR");
            customerVideoData.setVideoIsLive(false);

            if (liveData != null) {
                if (liveData.getShareUrl() != null) {
                    customerVideoData.setVideoSourceUrl(liveData.getShareUrl());
                }
                // The duration comes from the item's duration when present, otherwise from its
                // segment duration, each parsed as a long.
                if (liveData.getDuration() != null) {
                    customerVideoData.setVideoDuration(Long.parseLong(liveData.getDuration()));
                } else if (liveData.getSegmentDur() != null) {
                    customerVideoData.setVideoDuration(Long.parseLong(liveData.getSegmentDur()));
                }

                if (liveData.getRundown_id() != null) {
                    customerVideoData.setVideoId(liveData.getRundown_id());
                }
            }
        }

        if (playerController.isCaptionOn()) {
            playerController.clearSubtitleText();
            subtitleView.setVisibility(View.VISIBLE);
        }
        setVisibilityShare(liveData.getShareUrl());

        if (playerController.getPausePlayButton() != null) {
            playerController.getPausePlayButton().setOnClickListener(playPauseListener);
        }

        if (playerController.getDoneButton() != null) {
            playerController.getDoneButton().setOnClickListener(internalOnCLickListener);
        }

        if (playerController.getAdDoneButton() != null) {
            playerController.getAdDoneButton().setOnClickListener(internalOnCLickListener);
        }

        // Initially with Ads, show no ad bar
        if (!CommonUtils.isSkipPrerollAd()) {
            playerController.justHideAdBar();
        }

        // Controls are shown without cast mode. Latest is always shown for a DVR, and trending
        // only for a rundown that hasTrendingDVR accepts.
        playerController.showControllers(false);

        btn_latest.setVisibility(View.VISIBLE);

        CaldeLinLogs.d(TAG, "  -- setting btn_trending button, videoRundown=" + videoRundown);
        if (hasTrendingDVR(videoRundown)) {
            btn_trending.setVisibility(View.VISIBLE);
        } else {
            btn_trending.setVisibility(View.INVISIBLE);
        }

        playerController.makebottomAndDoneInvisible(false);

        // When casting, playingBean is loaded onto the cast device from position 0 with autoplay.
        if (ActivityUtils.isGPServiceAvailable(getContext()) && isCasting) {
            if (trayItemAdapter != null && trayItemAdapter.isTrendingMode()) {
                loadRemoteMedia(playingBean, 0, true);
            } else {
                loadRemoteMedia(playingBean, 0, true);
            }
        }

        // The play was posted with a delay, so the fragment may have paused in the meantime. In
        // that case playback is paused at once.
        if (isFragmentPaused) UVPAPIHelper.pause(playerId, false);

    }

    /**
     * Plays or refreshes the live channel described by liveBean. The controller is always set up
     * with the live URL and titles, and the playing fields and slug are updated. With
     * forceControlSetUp it also reinitialises the controller, sends a Braze event, starts
     * playLIVEInline with a new guid, prepares trackers, subscribes events and starts the poll.
     * Without it, only metadata and Mux data change.
     */
    private void playLiveStream(String liveSlug, boolean forceControlSetUp) {
        CaldeLinLogs.d(TAG, " playLiveStream liveShortTitle=" + liveShortTitle + ", liveSlug=" + liveSlug + ", restart=" + forceControlSetUp);
        videoType = "TYPE_LIVE";

        // A missing controller or liveBean shows a dialog whose OK button exits the activity.
        if (playerController == null || liveBean == null) {
            CaldeLinLogs.d(TAG, "playLiveStream  -- player controller or live bean is null, aborting");
            abortLiveStream(liveSlug);
            return;
        }

        playingUrl = liveBean.getUrl();
        playingAdUrl = liveBean.getAdUrl();
        rundownStoryId = getRundownStoryId(liveBean);
        String title = liveBean.getHeadline();
        String showShortTitle = liveBean.getHeadlineshort();
        String videoId = liveBean.getMpxId();
        CaldeLinLogs.d(TAG, "playLiveStream  -- playingUrl=" + playingUrl
                + ", liveShortTitle=" + showShortTitle
                + ", edition=" + liveBean.getEdition());

        isPlayingAds = false;
        PlayerUtils.setPlayingStatus(liveSlug);
        PlayerUtils.setIsLive(true);
        PlayerUtils.setIsDVR(false);
        playerController.setPlayingAds(false);
        playerController.setPlayingLive(true);
        playerController.setPlayingDVR(false);
        playerController.setPlayerId(playerId);

        playerController.setUpPlayer(playingUrl, videoPartner, "TRACKING_ACCOUNT_ID", "metrics.tracking.example", 0, 0L, videoType, title, videoId, 604L, 1);

        if (forceControlSetUp) {
            playerController.initController(liveBean.getUrl(), null, false);
            playerController.setCastButtonOnClickListener(videoSlug, liveBean.getChannelSlug(), videoType);
        }
        // Live never uses the swap from ad to content, so the flag is reset here.
        isDVRControllerBroughtup = false;

        // Final assigned to current playing card
        playingBean = liveBean;
        playingTitle = title;
        playingShortTitle = showShortTitle;
        videoSlug = liveSlug;

        // Here starts playing live
        arrangeOmObstructions();

        if (forceControlSetUp) {

            // Send custom Braze Event for Watched_CBSN
            if (!CommonUtils.isAmazon()) sendBrazeCustomEvent("Watched_CBSN", videoSlug, false);

            String liveGuid = CommonUtils.generateGuid();
            int ret = PlayerUtils.playLIVEInline(activity, playerId, surfaceView, adContainer, liveGuid,
                    videoSlug, videoUrl, omObstructions, videoMpxRefId, freeWheelAd);
            // A return of 1 from playLIVEInline means live could not start, and abortCBSN shows
            // the exit dialog.
            if (ret == 1) {
                abortCBSN();
                return;
            }

            playerController.setPlayerActive(true);

            String topic = null;
            String articleScreenName = null;
            String title2 = "";
            String date = "";
            if (videoInternal != null) {
                articleScreenName = videoInternal.getArticleScreenName();
                if (videoInternal.getPageTrackingTopic() != null)
                    topic = videoInternal.getPageTrackingTopic().getSlug();
                playerController.prepareArticleContextData(playerId, videoInternal);
                date = DateObj.getNielsenAirDate(videoInternal.getDisplayDate().getDate());
                title2 = videoInternal.getTitle();
            }

            // Show label for tracking. It is CBSN when isPlayingCBSNLive is true, the uplevel
            // label for ET and sports live, and otherwise the EPG series name, falling back to the
            // edition when that name is missing or the literal null.
            String labelShowName;
            if (PlayerUtils.isPlayingCBSNLive()) {
                labelShowName = "CBSN";
            } else if (PlayerUtils.isPlayingETLive() || PlayerUtils.isPlayingSportsHQLive()) {
                labelShowName = liveBean.getUplevelLabel();
            } else {
                // check epgSeriesName
                labelShowName = liveBean.getEpgSeriesName();
                if (labelShowName == null || labelShowName.equals("null")) {
                    labelShowName = liveBean.getEdition();
                }
            }

            configTracking();
            TrackingMetadata metadata = null;
            if (videoInternal != null) {
                metadata = videoInternal.getTrackingMetadata();
            }

            playerController.preparePlayer(true, playerId, 0, articleScreenName, topic, videoSlug, videoSection, videoSubtopic, liveGuid, mediaAutoPlay, playingTitle, labelShowName, rundownStoryId,
                    pageType, date, title2, metadata);
            subscribeUVPEvent();

            // Hide the controllers once live playback starts
            if (forceControlSetUp) playerController.hideControllers(false, null);

        }

        // Same Mux key rules as playDVR, with the stream type set to live. This runs on every
        // call, including poll refreshes, so the data objects are replaced each time.
        if (videoRundown != null && !videoRundown.contains("etLive") && !videoRundown.contains("cbssports")) {
            customerPlayerData = new CustomerPlayerData();
            customerVideoData = new CustomerVideoData();

            boolean containsMuxKey = false;
            if (videoInternal != null && videoInternal.getMetaData() != null) {
                String muxKey = videoInternal.getMetaData().getMuxPropertyKey();
                CaldeLinLogs.d(TAG, "playLiveStream videoInternal muxPropertyKey = " + muxKey);
                if (muxKey != null && !muxKey.isEmpty()) {
                    customerPlayerData.setEnvironmentKey(muxKey);
                    containsMuxKey = true;
                }
            }


            if (!containsMuxKey) {
                // Mux for Live
                if (videoRundown.contains("CBSN-US")) {
                    CaldeLinLogs.d(TAG, "playLiveStream  -- Setting Mux with CBS News national key : " + activity.getResources().getString(R.string.mux_env_key_national));
                    customerPlayerData.setEnvironmentKey(activity.getResources().getString(R.string.mux_env_key_national));
                } else {
                    CaldeLinLogs.d(TAG, "playLiveStream  -- Setting Mux with CBS News Local key : " + activity.getResources().getString(R.string.mux_env_key_local));
                    customerPlayerData.setEnvironmentKey(activity.getResources().getString(R.string.mux_env_key_local));
                }
            }

            customerPlayerData.setPlayerName("AndroidMobile");
            customerPlayerData.setPlayerVersion(UVPAPI.getInstance().getVersion());
            customerPlayerData.setPlayerInitTime(System.currentTimeMillis());
            customerPlayerData.setViewerUserId(pageViewGuid);
            customerPlayerData.setSubPropertyId(isTablet ? "caldelin_android_tablet_app" : "caldelin_android_phone_app");

            customerVideoData.setVideoTitle(playingTitle);

            customerVideoData.setVideoStreamType("live");
            customerVideoData.setVideoIsLive(true);
        }

        if (playerController.isCaptionOn()) {
            playerController.clearSubtitleText();
            subtitleView.setVisibility(View.VISIBLE);
        }

        setVisibilityShare(this.liveBean.getShareUrl());

        if (playerController.getPausePlayButton() != null) {
            playerController.getPausePlayButton().setOnClickListener(playPauseListener);
        }
        if (playerController.getDoneButton() != null) {
            playerController.getDoneButton().setOnClickListener(internalOnCLickListener);
        }

        if (playerController.getAdDoneButton() != null) {
            playerController.getAdDoneButton().setOnClickListener(internalOnCLickListener);
        }

        playerController.makebottomAndDoneInvisible(false);

        if (ActivityUtils.isGPServiceAvailable(getContext()) && isCasting) {
            loadRemoteMedia(liveBean, 0, true);
        }

        // Only a full start begins polling. The poll's own refresh passes false, so it does not
        // schedule itself again.
        if (forceControlSetUp) {
            monitorLiveStream();
        }
    }

    /**
     * Stores the device timezone as a Braze user attribute, then logs a custom event with the
     * channel slug. The minutes property with the fixed value 5 is added only when isLiveMins is
     * true. Nothing is sent when CommonUtils.isAmazon is true.
     */
    private void sendBrazeCustomEvent(String event
            , String channelSlug
            , boolean isLiveMins) {

        if(CommonUtils.isAmazon()) return;

        String timeZoneId = CommonUtils.getTimezoneID();

        Braze.getInstance(context).getCurrentUser().setCustomUserAttribute("timezone", timeZoneId);
        BrazeProperties properties = new BrazeProperties();
            properties.addProperty("channel", channelSlug);

            if(isLiveMins){
                properties.addProperty("minutes", "5");
            }
        Braze.getInstance(context).logCustomEvent(event, properties);
        CaldeLinLogs.d(TAG, "Braze Logging custom event " + event + " for " + channelSlug);

    }


    /**
     * Registers tracker names against class names for this player id with TrackingConfig, then
     * asks UVPAPI to initialise the trackers from the app's tracking package. playDVR and
     * playLiveStream call it before each preparePlayer.
     */
    private void configTracking() {
        CaldeLinLogs.d(TAG, "configTracking");

        //  Customized Tracking
        Map<String, String> trackingConfig = new HashMap<>();
        trackingConfig.put("Adobe", "AdobeHeartbeatTracking");
        trackingConfig.put("Mux", "com.galsavio.android.uvp.tracking.MuxTracking");
        trackingConfig.put("Moat", "MoatTacking");
        trackingConfig.put("Nielsen", "NielsenTracking");
        trackingConfig.put("Comscore", "ComScoreTracking");
        TrackingConfig.getInstance().useTrackers(playerId, trackingConfig);

        //	Initialize trackers with plugin
        HashMap<String, Object> vars = new HashMap<>();
        UVPAPI.getInstance().initializeTrackers(playerId, context, "com.caldelin.uvpplayer.tracking", vars);
    }

    /**
     * Builds the list of views given to playDVRInline and playLIVEInline as OM obstructions: the
     * controller's own list plus whichever of the layout, dim view, ad container, surface and
     * subtitles exist. It needs a non-null controller and is rebuilt after each controller setup.
     */
    private void arrangeOmObstructions() {
        omObstructions = playerController.setOMObstructions();
        if (player_layout != null)
            omObstructions.add(player_layout);
        if (dimView != null)
            omObstructions.add(dimView);
        if (adContainer != null)
            omObstructions.add(adContainer);
        if (surfaceView != null)
            omObstructions.add(surfaceView);
        if (subtitleView != null)
            omObstructions.add(subtitleView);
    }

    /**
     * Unloads the UVP player and drops the static controller before releasing Mux, so later
     * callbacks find a null controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CaldeLinLogs.d(TAG, " onDestory");
        releaseInlinePlayer();
        playerController = null;
        releaseMuxInstance();
    }

    /**
     * Shows a dialog when live cannot start and exits the activity on OK. If the dialog cannot be
     * built or shown, the exception is only logged and the screen stays as it is.
     */
    private void abortLiveStream(final String liveSlug) {
        CaldeLinLogs.d(TAG, " abortCBSN, liveSlug=" + liveSlug);
        try {
            AlertDialog ad = new AlertDialog.Builder(context).create();
            ad.setTitle("Cannot Play LIVE");
            ad.setMessage("This Live Stream is not available at this time. Please try again later");
            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PlayerUtils.exitActivity(activity, playerId, "play " + liveSlug);
                }
            });
            ad.show();
        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "Aborting CBSN without showing message: " + e.getMessage());
        }
    }

    /**
     * Same dialog and exit as abortLiveStream; it is used when playLIVEInline returns 1.
     */
    private void abortCBSN() {
        CaldeLinLogs.d(TAG, " abortCBSN");
        try {
            AlertDialog ad = new AlertDialog.Builder(context).create();
            ad.setTitle("Cannot Play LIVE");
            ad.setMessage("This Live Stream is not available at this time. Please try again later");
            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PlayerUtils.exitActivity(activity, playerId, "play CBSNLive");
                }
            });
            ad.show();
        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "Aborting CBSN without showing message: " + e.getMessage());
        }
    }

    /**
     * Dialog used when playDVR has no controller or playDVRInline returns 1. OK exits the
     * activity.
     */
    private void abortDVR() {
        CaldeLinLogs.d(TAG, " abortDVR");
        try {
            AlertDialog ad = new AlertDialog.Builder(context).create();
            ad.setTitle("Cannot Play DVR");
            ad.setMessage("This DVR is not available at this time. Please try again later");
            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PlayerUtils.exitActivity(activity, playerId, "play DVR");
                }
            });
            ad.show();
        } catch (Exception e) {
            CaldeLinLogs.e(TAG, "Aborting DVR without showing message: " + e.getMessage());
        }
    }

    /**
     * Asks the controller to resume. getView must be non-null when this is called, because the
     * view size is logged.
     */
    private void resumePlayer() {
        CaldeLinLogs.d(TAG, "resumePlayer");
        playerController.notifyPlayerResume();
        CaldeLinLogs.d(TAG, "Update View Size width is " + getView().getWidth() + ", height is " + getView().getHeight());
    }

    /**
     * Closes the player. When no main activity exists, the activity is simply backed out of.
     * Otherwise the controller's stop path runs and done events are suppressed, so the forced stop
     * does not chain to another item.
     */
    public void stopAndFinish() {
        CaldeLinLogs.d(TAG, " stopAndFinish");

        // There is no MainActivity around
        if (!CommonUtils.isMainActivityCreated()) {
            activity.onBackPressed();
            return;
        }

        if (playerController != null)
            playerController.stopAndFinish();
        pleaseNoDoneEvent = true;
    }

    /**
     * Returns the story id from the item's semicolon-separated story field: the third part when
     * there are more than two parts, otherwise the first. Examples: a;b;c gives c, a;b gives a, a
     * value without semicolons gives itself, and a null field gives 0.
     */
    private String getRundownStoryId(LiveAndDVRModel.LiveData liveData) {
        CaldeLinLogs.d(TAG, " getRundownStoryId");
        String storyIdStr = "0";
        if (liveData.getStory_id() != null) {
            storyIdStr = liveData.getStory_id();
            CaldeLinLogs.d(TAG, "  -- rundownStoryId=" + storyIdStr);
            String[] stories = storyIdStr.split(";");
            if (stories.length > 2)
                storyIdStr = stories[2];
            else
                storyIdStr = stories[0];
        }
        return storyIdStr;
    }

    /**
     * Plays a DVR without a preroll after a one-second delay, on a Handler of the calling thread.
     * playDVR pauses it if the fragment paused during the wait.
     */
    private void DelayedPlayDVR(final LiveAndDVRModel.LiveData liveBean) {
        int SPLASH_TIME_OUT = 1000;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                playDVR(liveBean, false);
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Same delayed start as DelayedPlayDVR, but with includeAd true so playDVR sets up the
     * preroll.
     */
    private void DelayedPlayDVRWithAds(final LiveAndDVRModel.LiveData liveBean) {
        CaldeLinLogs.d(TAG, " DelayedPlayDVRWithAds");
        int SPLASH_TIME_OUT = 1000;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                playDVR(liveBean, true);
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Unloads the UVP player, marks the controller inactive and unsubscribes from events. Each
     * step runs even when the controller is null, except the controller call.
     */
    private void releaseInlinePlayer() {
        // Release the system
        UVPAPIHelper.unload(playerId);
        if (playerController != null)
            playerController.setPlayerActive(false);
        unsubscribeUVPEvent();
    }

    /**
     * Sets music volume to a percentage of the maximum, read from a string resource and rounded
     * up. Example: a maximum of 15 and a percentage of 50 gives ceil(7.5) = 8.
     */
    private void setVolumeToMax() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        int newMediaVolumeOuMusic = (int) Math.ceil((am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * Integer.parseInt(activity.getApplicationContext().getString(R.string.volume_default_percentage))) / 100.0);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, newMediaVolumeOuMusic, 0);
    }

    private void showSpinner() {
        if (progressSpinner != null) progressSpinner.setVisibility(View.VISIBLE);
    }

    private void dismissSpinner() {
        if (progressSpinner != null) progressSpinner.setVisibility(View.GONE);
    }

    /**
     * Handles UVP player events. While the fragment is paused, only load end acts: it pauses
     * playback so that a load finishing in the background does not play, and every other event is
     * dropped. Otherwise the event type selects the spinner, caption, error, progress, ad
     * parameter, resize, Mux, ad start, ad end or done handling.
     */
    @Override
    public void onEvent(UVPEvent event) {

        // Progress and closed caption cue events are not logged
        if  (event.getType() != 4 && event.getType() != 8)
            CaldeLinLogs.d(TAG, " onEvent: " + event.toString().substring(2));

        if (isFragmentPaused) {
            if (event.getType() == 6 && event.getSubType() == 2) {   // Load end
                CaldeLinLogs.d(TAG, "  -- Load end at background, pause it");
                UVPAPIHelper.pause(playerId, false);
            }
            return;
        }

        switch (event.getType()) {
            case 6:
                // Subtype 1 shows the spinner and load end hides it.
                if (event.getSubType() == 1) {
                    showSpinner();
                } else if(event.getSubType() == 2) {   // Load end
                    dismissSpinner();
                }
                break;

            // Re-applies the caption choice: English when captions are on in the controller, none
            // otherwise.
            case 18:
                if (event.getSubType() == 8) {
                    if (playerController.isCaptionOn()) {
                        UVPAPI.getInstance().setClosedCaptionSelected(playerId, "en");
                    } else {
                        UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
                    }
                }
                break;

            case 8:
                //  Handling CC events
                if (event.getSubType() == 8) {        // Cue text event
                    CaldeLinLogs.d(TAG, "Closed caption event: " + event.getData().toString());
                    if (playerController != null && (event.getData() != null) && (event.getData().value() != null)) {
                        ClosedCaptionCue cue = (ClosedCaptionCue) event.getData().value();
                        playerController.showCues(cue.getCue());
                    }
                }
                break;

            // An error without an exception, or with a null exception message, is only logged, and
            // so is one whose message is Subtitle Error in any case. A real error reselects live
            // while live plays. Only an exception message of exactly Response code: 404 shows the
            // dialog that exits.
            case 9:
                CaldeLinLogs.d(TAG, "  -- EVENT ERROR, isPlayingLive=" + PlayerUtils.isPlayingLive());
                dismissSpinner();
                UVPError msg = event.getError();
                if (msg != null) {
                    String errorMessage = UVPUtil.emptyIfNull(msg.getMessage());
                    if (msg.getException() != null) {
                        CaldeLinLogs.e(TAG, "ERROR Error Event:" + msg.getException().getMessage(), msg.getException());
                    } else
                        CaldeLinLogs.e(TAG, "ERROR Error Event Message:" + errorMessage);

                    // we ignore subtitle errors
                    if (msg.getException() != null && msg.getException().getMessage() != null
                            && !msg.getException().getMessage().equalsIgnoreCase("Subtitle Error")) {
                        // Real error
                        if (PlayerUtils.isPlayingLive()) {
                            controlsHolder.setSelected(btn_live.getId());
                        }
                        if (msg.getException() != null && msg.getException().getMessage().equals("Response code: 404")) {
                            AlertDialog ad = new AlertDialog.Builder(context).create();
                            ad.setTitle("Cannot Play LIVE");
                            ad.setMessage("This video is not available at this time. Please try again later");
                            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PlayerUtils.exitActivity(activity, playerId, "Critical Error event");
                                }
                            });
                            ad.show();
                        }
                    }
                } else {
                    CaldeLinLogs.e(TAG, "Undefined Error event");
                }
                break;

            // For live, a Braze minutes event is sent when the position equals the configured
            // value exactly, so it fires only on a progress tick that lands on that value. For DVR
            // content, captions are enabled when CheckXml reports them available and the user has
            // turned them on, and progress goes to the content bar. During ads, it goes to the ad
            // bar.
            case 4:

                if (PlayerUtils.isPlayingLive()) {
                    long position = UVPAPIHelper.getPosition(playerId);
                    if (position == AppSettings.getBrazeEventLiveMinsWatched()) {
                        CaldeLinLogs.d(TAG, "EVENT_PROGRESS position = " + position);
                        sendBrazeCustomEvent("Watched_Live_Minutes", videoSlug, true);
                    }
                } else {
                    if (!isPlayingAds) {
                        if (CheckXml.isCCAvailable) {
                            if (playerController.isCaptionOn() && !playerController.isSubtitleEnabled()) {
                                playerController.enableSubtitle();
                            }
                        }
                        playerController.setProgress();         // Not AD progress
                    } else {
                        playerController.setAdsProgress();     //  Ads progress
                    }
                }
                break;

            // On subtype 1 during live, sets the iu custom ad parameter to the phone or tablet
            // value when none is set and isFreeWheelEnabled is false.
            case 27:

                if (event.getSubType() == 1 && PlayerUtils.isPlayingLive()) {
                    Map iuMap = UVPAPIHelper.getCustomAdParameter(playerId);
                    CaldeLinLogs.d(TAG, "  -- customAdParam=" + iuMap + " before RESOURCE_PROVIDER_LOAD reset");

                    if ((iuMap == null || iuMap.isEmpty()) && PlayerUtils.isPlayingLive() && !CommonUtils.isFreeWheelEnabled()) {
                        String iu = CommonUtils.IU_PHONE;
                        if (CommonUtils.isTablet(context)) iu = CommonUtils.IU_TABLET;
                        UVPAPIHelper.setCustomAdParameter(playerId, "iu", iu);
                    }
                }

                break;

            // Resize data that is a VideoDimension is applied to the surface as an aspect ratio.
            // The flag limits this to the first resize after each reset.
            case 11: {
                CaldeLinLogs.d(TAG, " -- FRAGMENT EVENT EVENT_RESIZE isResized =" + isResized);
                Object value = event.getData().value();
                CaldeLinLogs.d(TAG, " -- FRAGMENT EVENT EVENT_RESIZE value = " + value);
                // Apply the aspect ratio once per playback
                if (value instanceof VideoDimension && !isResized) {
                    VideoDimension dimension = (VideoDimension) value;
                    int height = dimension.getHeight();
                    int width = dimension.getWidth();
                    PlayerUtils.applyAspectRatio(activity, surfaceView, height, width);
                    isResized = true;
                }
                break;
            }

            // Clears the resize flag for the new playback. On subtype 1 it fills in the live iu
            // parameter from the slug when it is missing. For content other than ET and sports
            // with Mux data prepared, it creates the Mux monitor once, only when analytics consent
            // is non-zero, around the internal player looked up by id.
            case 20:
                isResized = false;
                if (event.getSubType() == 1) {

                    if (PlayerUtils.isPlayingLive()) {
                        Map customAdParam = UVPAPIHelper.getCustomAdParameter(playerId);
                        if ((customAdParam == null || customAdParam.isEmpty()) && PlayerUtils.isPlayingLive() && !CommonUtils.isFreeWheelEnabled()) {
                            String iu = PlayerUtils.getLiveIU(videoSlug);
                            UVPAPIHelper.setCustomAdParameter(playerId, "iu", iu);
                        }
                    }

                    if ( !PlayerUtils.isPlayingETLive()
                          && !PlayerUtils.isPlayingSportsHQLive()
                          && ( videoRundown == null
                            || ( !videoRundown.contains("rundown/etLive")
                            && !videoRundown.contains("rundown/cbssports/") ) ) ) {

                        if ( customerVideoData != null ) {
                            CaldeLinLogs.d(TAG, "  -- Setting Mux exoplayer for " + videoRundown + "  title  = " + customerVideoData.getVideoTitle());
                            // The internal player has to be looked up per playback
                            if ( simpleExoPlayer == null )
                                simpleExoPlayer = (SimpleExoPlayer) UVPAPI.getInstance().getInternalPlayer(playerId);

                            if ( ConsentSettings.getConsentAnalytics() != 0 ) {
                                if ( muxStatsExoPlayer == null ) {
                                    if ( simpleExoPlayer != null ) {
                                        muxStatsExoPlayer = new MuxStatsExoPlayer(activity, simpleExoPlayer, "AndroidMobile", customerPlayerData, customerVideoData);
                                        Point size = new Point();
                                        activity.getWindowManager().getDefaultDisplay().getSize(size);
                                        muxStatsExoPlayer.setScreenSize(size.x, size.y);
                                        muxStatsExoPlayer.setPlayerView(surfaceView);
                                    }
                                }
                            }
                        }
                    } else {
                        CaldeLinLogs.d(TAG, "sports/etlive  No need to set MUX");
                    }
                }
                break;

            // Ad start outside live records ads in the controller and PlayerUtils and hides the
            // content controls.
            case 1:
                if (event.getSubType() == 1 && !PlayerUtils.isPlayingLive()) { // ad starts event
                    playerController.setPlayingAds(true);
                    PlayerUtils.setPlayingAds(true);
                    playerController.hideControllers(false, null);
                    isPlayingAds = true;
                }

                break;

            // Ad end outside live clears the ads state. If a preroll was loaded instead of the
            // content, it sets up the controller with the content URL, rebuilds obstructions and
            // seeks once to a positive launch position. It also re-enables done handling.
            case 2:
                if (event.getSubType() == 1 && !PlayerUtils.isPlayingLive()) {
                    isPlayingAds = false;
                    playerController.setPlayingAds(false);
                    PlayerUtils.setPlayingAds(false);
                    // Ads are over, bring up the DVR controller
                    if (!isDVRControllerBroughtup) {
                        playerController.setUpPlayer(playingUrl, videoPartner, "TRACKING_ACCOUNT_ID", "metrics.tracking.example", 0, 0L, videoType, playingTitle, playingBean.getMpxId(), 0L, dvr_segment_number);
                        playerController.initController(playingUrl, null, false);
                        playerController.setCastButtonOnClickListener(videoSlug, liveBean != null ? liveBean.getChannelSlug() : playingBean.getChannelSlug(), videoType);
                        arrangeOmObstructions();
                        isDVRControllerBroughtup = true;
                        playerController.hideControllers(true, null);
                        if (videoPosition > 0) {
                            UVPAPIHelper.setPosition(playerId, videoPosition);
                            videoPosition = 0;
                        }
                    }
                    pleaseNoDoneEvent = false;
                }
                break;

            // Done handling runs at most once per playback: the flag is set before anything else
            // and cleared again by playDVR or ad end. Only a finished DVR chains, not live or an
            // ad. A pushed DVR returns to live through a rundown reload, and no next item plays
            // liveBean directly. Otherwise the adapter's next DVR plays after a delay, with the
            // same ad gate as onClickTrayElement.
            case 10:

                CaldeLinLogs.d(TAG, "  -- EVENT EVENT_DONE: isPlayingAds=" + isPlayingAds + ", isPlayingLive=" + PlayerUtils.isPlayingLive());

                if (pleaseNoDoneEvent) {
                    CaldeLinLogs.d(TAG, "  -- Already process DONE event, ignore this one");
                    return;
                }
                pleaseNoDoneEvent = true;
                // mediaAutoPlay becomes true so that preparePlayer receives it for the playback
                // that follows.
                mediaAutoPlay = true;
                CaldeLinLogs.d(TAG, "  -- Just setting mediaAutoPlay to true");

                if (!PlayerUtils.isPlayingLive() && !isPlayingAds) {
                    playerController.forceCBPlayComplete();
                    unsubscribeUVPEvent();
                    releaseMuxInstance();
                    final LiveAndDVRModel.LiveData liveData = trayItemAdapter.getNextDvr();
                    CaldeLinLogs.d(TAG, " playing next DVR or Live, dvrAdsCount=" + dvrAdsCount + ", isPlayingDVRWithPush=" + isPlayingDVRWithPush);

                    isTrackerInited = false;
                    UVPAPIHelper.stopTrackers(playerId);

                    if (isPlayingDVRWithPush) {
                        controlsHolder.setSelected(btn_live.getId());
                        isTrackerInited = false;
                        PlayerUtils.setIsLive(true);
                        PlayerUtils.setPlayingStatus(videoSlug);
                        resetLiveDVRList(true, videoRundown, videoSlug, true);
                        setPlayingStatus(videoSlug);
                    } else if (liveData == null) {
                        CaldeLinLogs.d(TAG, "  -- liveData is null");
                        controlsHolder.setSelected(btn_live.getId());
                        // Falls back to live using the bean from the last rundown load. liveBean
                        // must be non-null here.
                        playingBean = liveBean;
                        playingUrl = liveBean.getUrl();
                        playingAdUrl = liveBean.getAdUrl();
                        rundownStoryId = getRundownStoryId(liveBean);
                        CaldeLinLogs.d(TAG, "    -- Next DVR is Live type :" + liveBean.getType() + " Title:" + liveBean.getHeadlineshort() + " storyId:" + rundownStoryId);
                        playingTitle = liveBean.getHeadline();
                        playingShortTitle = liveBean.getHeadlineshort();
                        playingDuration = liveBean.getSegmentDur();
                        if (playingDuration != null) {
                            durationInSeconds = CommonUtils.convertStringToMilliSeconds(playingDuration) / 1000;
                        }
                        isPlayingAds = false;
                        playLiveStream(videoSlug, true);
                    } else {
                        CaldeLinLogs.d(TAG, "  -- liveData is not null");
                        PlayerUtils.setDVR(true);
                        playingBean = liveData;
                        playingUrl = liveData.getUrl();
                        playingAdUrl = liveData.getAdUrl();
                        rundownStoryId = getRundownStoryId(liveData);
                        playingTitle = liveData.getHeadline();
                        playingShortTitle = liveData.getHeadlineshort();
                        playingDuration = liveData.getSegmentDur();
                        if (playingDuration != null) {
                            durationInSeconds = CommonUtils.convertStringToMilliSeconds(playingDuration) / 1000;
                        }
                        CaldeLinLogs.d(TAG, "  -- playing DVR, type :" + playingBean.getType() + ", Title:" + playingBean.getHeadlineshort() + ", storyId:" + rundownStoryId + ", duration=" + durationInSeconds);
                        if ((playingBean.getSponsorMpxId() != null || ((dvrAdsCount % 4 == 0))) && !CommonUtils.isSkipPrerollAd() && playingBean.isAdsEnabled()) {
                            CaldeLinLogs.d(TAG, "  -- going to play DVR Ads");
                            DelayedPlayDVRWithAds(liveData);
                        } else {
                            CaldeLinLogs.d(TAG, "  -- adsEnabled=" + playingBean.isAdsEnabled());
                            CaldeLinLogs.d(TAG, "  playing next DVR from non-live");
                            DelayedPlayDVR(liveData);
                        }
                    }
                }
                isResized = false;
                break;

            default:
                break;
        }
    }

    /**
     * Records the slug in PlayerUtils and raises the matching status flag: one of four channel
     * slugs compared case-insensitively, dvr for a pushed DVR, ads for ads, and otherwise the
     * CBSN2 live flag when videoType is live. The push and ads fields are reset first, so only the
     * dvr and ads slugs leave them true. The slug must be non-null.
     */
    private void setPlayingStatus(String slug) {
        CaldeLinLogs.d(TAG, "setPlayingStatus : slug = " + slug + "  videoType = " + videoType);
        isPlayingDVRWithPush = false;
        PlayerUtils.setCurrentPlayingSlug(slug);
        isPlayingAds = false;
        if (slug.equalsIgnoreCase("live-cbsn")) {
            PlayerUtils.setCBSNLive(true);
        } else if( slug.equalsIgnoreCase("live-cbs-sports-hq")) {
            PlayerUtils.setSportsHQLive(true);
        } else if( slug.equalsIgnoreCase("live-cbsn-local-new-york")) {
            PlayerUtils.setLocalNYLive(true);
        } else if( slug.equalsIgnoreCase("live-et-live")) {
            PlayerUtils.setETLive(true);
        } else if (slug.equals("dvr")) {
            PlayerUtils.setDVR(true);
            isPlayingDVRWithPush  = true;
        } else if (slug.equals("ads")) {
            PlayerUtils.setPlayingAds(true);
            isPlayingAds = true;
        } else if ("live".equalsIgnoreCase(videoType)) {
            PlayerUtils.setCBSN2Live(true);
        }
    }

    /**
     * Only rundowns containing CBSN-US have a trending list. Rundowns containing cbssports or
     * etLive are excluded first, and null gives false.
     */
    private boolean hasTrendingDVR (String rundown) {
        CaldeLinLogs.d(TAG, "hasTrendingDVR  rundown = " + rundown);
        if ( rundown == null ) {
            return false;
        } else if (rundown.contains("cbssports")) {
            return false;
        } else if (rundown.contains("etLive")) {
            return false;
        } else if (rundown.contains("CBSN-US")) {
            return true;
        } else {
            return false;
        }

    }

    // Casting function when a device is connected. When the device is paired, it comes here.
    public void onApplicationConnected(CastSession castSession) {
        // Hands the current item to the cast device, from the start for live and from the local
        // position for DVR. It then stops the poll and closes the local player. In other states
        // nothing is loaded, but the player still closes.
        CaldeLinLogs.d(TAG, " onApplicationConnected" + " playingBean = " + playingBean);
        mCastSession = castSession;
        isCasting = true;
        if (PlayerUtils.isPlayingLive()) {
            loadRemoteMedia(playingBean, 0, true);
        } else if ( PlayerUtils.isPlayingDVR() ) {
            long curPos = UVPAPIHelper.getPosition(playerId);
            loadRemoteMedia(playingBean, curPos, true);
        }
        cancelMonitorLiveStream();
        stopAndFinish();
    }

    // Cast Lifecycle methods
    public void onApplicationDisconnected() {
        // Marks casting over and reports the disconnect. If the local player is still active, it
        // is torn down and the play button made clickable again. The surface loses its cast
        // background either way.
        CaldeLinLogs.d(TAG, " onApplicationDisconnected");
        if (playerController != null) {
            CaldeLinLogs.d(TAG, "isActive=" + playerController.isActive());
        }

        isCasting = false;

        //OMNITURE CAST TRACKING DISCONNECT
        OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT, OmnitureTracking.CAST_STATE_DISCONNECT);

        if (playerController != null && playerController.isActive()) {
            playerController.hideControllers(false, null);
            playerController.forceCBPlayComplete();
            unsubscribeUVPEvent();
            releaseMuxInstance();
            isTrackerInited = false;
            playerController.getPausePlayButton().setClickable(true);
        }
        surfaceView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Loads the item onto the cast device at the given position with autoplay. It uses the
     * controller's caption state, or the last saved one when there is no controller. Without a
     * session or remote client it returns quietly. Each load registers a callback: the first
     * status update reports the start and closes the local player, and a playing state unregisters
     * the callback and resets the shared count.
     */
    private void loadRemoteMedia(final LiveAndDVRModel.LiveData playingBean, final long position, final boolean autoPlay) {
        CaldeLinLogs.d(TAG, "loadRemoteMedia, position = " + position + ", autoPlay = " + autoPlay + ", id="+ playingBean.getId());
        if (mCastSession == null) {
            CaldeLinLogs.d(TAG, "  -- Cast session is null");
            return;
        }

        remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            CaldeLinLogs.d(TAG, "remoteMediaClient is null");
            return;
        }

        boolean isCaptionOn = PlayerResumeHelper.getLastPlayedCaptionOn(context);
        if (playerController != null)
            isCaptionOn = playerController.isCaptionOn();

        MediaInfo mediaInfo = PlayerUtils.setMediaInfoPayload(activity, playerId, playingBean, null, isCaptionOn, isTablet);

        MediaLoadOptions options = new MediaLoadOptions.Builder().setAutoplay(autoPlay)
                .setPlayPosition(position).build();

        remoteMediaClient.load(mediaInfo, options);
        onStatusUpdatedCount = 0;
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                onStatusUpdatedCount++;
                CaldeLinLogs.d(TAG, "remoteMediaClient Callback, onStatusUpdated, isAdded=" + isAdded() + " count = " + onStatusUpdatedCount);
                if (onStatusUpdatedCount == 1) {    // Only act on the first status update
                    //OMNITURE CAST TRACKING
                    OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT, OmnitureTracking.CAST_STATE_VIDEO_START);
                    stopAndFinish();
                }

                int castPlayerState = remoteMediaClient.getPlayerState();
                // The receiver's state is stored in PlayerUtils on every update until the callback
                // unregisters.
                PlayerUtils.setCastPlayerState(castPlayerState);
                if (castPlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
                    remoteMediaClient.unregisterCallback(this);
                    onStatusUpdatedCount = 0;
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
                CaldeLinLogs.d(TAG, "remoteMediaClient Callback, onPreloadStatusUpdated");
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                CaldeLinLogs.d(TAG, "remoteMediaClient Callback, onSendingRemoteMediaRequest");
            }

            @Override
            public void onAdBreakStatusUpdated() {
                CaldeLinLogs.d(TAG, "remoteMediaClient Callback, onAdBreakStatusUpdated");
            }
        });
    }

    /**
     * Supplies the article context used by trackers and the Mux key lookup. Both play paths accept
     * it being null.
     */
    public void setVideoObject(VideoInternal videoInternal) {
        this.videoInternal = videoInternal;
    }

    /**
     * Attaches the same FreeWheel ad object to every item in the list. A null list is ignored.
     */
    public void addFreeWheelAdInfo(ArrayList<LiveAndDVRModel.LiveData> dvrData, FreeWheelAd fwad) {
        if (dvrData == null)    return;
        for (int i = 0; i < dvrData.size(); i++) {
            dvrData.get(i).setFreeWheelAd(fwad);
        }
    }

}

/*
 * Builds and drives the on-screen controls for a video played through the UVPAPI singleton.
 * setUpPlayer adds a fresh RelativeLayout to the player layout, and initController inflates the ad
 * bar, the media-controller bar, or both into it. The caller then polls setProgress or
 * setAdsProgress to refresh the seek bar and time labels. Bars and done buttons are shown and
 * hidden by ObjectAnimator sets and by delayed runnables on the window's root view, gated by one
 * shared click timestamp. Caption state sits in static fields, so it carries into the next
 * controller instance, and it is also persisted through PlayerResumeHelper.
 */
package com.caldelin.uvpplayer.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer.cast.ColorCastUtil;
import com.caldelin.uvpplayer.cast.ExpandedControlsActivity;
import com.caldelin.uvpplayer.cast.MediaRouterCallback;
import com.caldelin.uvpplayer.cast.ThemeableMediaRouteDialogFactory;
import com.caldelin.uvpplayer.model.TrackingMetadata;
import com.caldelin.uvpplayer.model.VideoInternal;
import com.caldelin.uvpplayer.tracking.UVPTrackHelper;
import com.caldelin.uvpplayer.util.ActivityUtils;
import com.caldelin.uvpplayer.util.AnimatorEndListener;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CheckXml;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.PlayerResumeHelper;
import com.caldelin.uvpplayer.util.PlayerUtils;
import com.caldelin.uvpplayer.util.UVPAPIHelper;
import com.caldelin.uvpplayer.view.AdWebView;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.RemoteButton;

public class PlayerController {
	private static final String TAG = "PlayerController";
	private String m_strVideoPath;
	private String trackingPath;
	private boolean playerActive = false;
	private static boolean captionOn = false; // Keep track previous subtitle state to be applied to next video or auto play
	private static boolean subtitleEnabled = false; // flag to know subtitle status
	private static boolean captionEnabled = false; // flag to know subtitle availability for an article
	/**
	 * Static, so the latest initController call overwrites it for every instance; it is handed to
	 * PlayerUtils.checkSubtitleAvailable.
	 */
	private static String subtitlePath1;

	/**
	 * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, setProgress
	 * returns 0 without moving the bar, so polling does not fight the user's thumb.
	 */
	private boolean dragging = false;
	/**
	 * Starts true, so initController builds only the ad overlay unless setPlayingAds(false) is
	 * called before it.
	 */
	private boolean playingAds = true;
	private boolean playingLive = true;
	private boolean playingDVR = false;

	/**
	 * SystemClock.elapsedRealtime stamp shared by the scheduling methods and the delayed hide
	 * runnables; a runnable that finds less than 3500 ms since this stamp does nothing, which lets
	 * a newer touch cancel an older scheduled hide.
	 */
	private long mLastSurfaceClickTime;

	/**
	 * Set true by the Learn More click before AdWebView starts; only setIsLearnMoreShowing changes
	 * it.
	 */
	private boolean isLearnMoreShowing = false;

	/**
	 * The caller's layout, cast to ViewGroup in the constructor; the done buttons and the subtitle
	 * view are looked up here, and mainLayout is added as a child.
	 */
	private ViewGroup player_layout;
	/**
	 * Created by each setUpPlayer call; the controller bar and the ad bar are added to it, so
	 * forceCBPlayComplete can remove them from here.
	 */
	private RelativeLayout mainLayout;

	// For Media Controller
	public View bottomContentControllers;
	public SeekBar seekBar;
	private SubtitleView subtitleView;
	public ImageButton ibCC;
	private TextView doneButton; // For done button in media controller

	private ImageView pausePlayButton;

	public View adTopDetailsBar; // for ads
	private TextView adDoneButton; // done button on ads-overlay
	String playerId;
	public Toolbar mToolbar;
	/**
	 * Optional; when null, showControllers and hideControllers use only their own fixed-duration
	 * animations.
	 */
	private PlayerControlsHolder controlsHolder;
	/**
	 * One instance is reused so that rootView.removeCallbacks can cancel the pending hide before a
	 * new one is posted.
	 */
	private HideControllersRunnable hideControllersRunnable;
	private static Timer mTimer;

	private long m_resumeTime = 0;
	private int m_resumeMode = 0;

	private static long m_nDuration;
	private static long m_nPos;
	/**
	 * Static duration in milliseconds; setUpPlayer resets it to 0, setProgress fills it lazily,
	 * and the seek bar maps its 0-100 progress onto it.
	 */
	private static long videoDuration;
	/**
	 * Static views, so the latest playerControllerLayout call rebinds them for every instance;
	 * setProgress and the seek listener write to them.
	 */
	public static TextView m_tvCurrentTime;
	public static TextView m_tvDivider;
	public static TextView m_tvTotalTime;

	private TextView m_tvCurrentAd = null;
	private TextView m_tvTotalAds = null;
	private TextView m_adsTime = null;
	private TextView m_tvAd = null;
	private TextView m_tvAdSeparator = null;
	private TextView m_tvLearnMore = null;

	private int m_adsPlayingTime = 0;

	private static Timer m_timerMain;
	private static TimerTask m_ttMain;
	private static boolean m_bTrackProgressing;

	private TableLayout m_tlAd = null;
	private TextView m_adsInfoType = null;
	private TextView m_adsInfoTime = null;
	private Date m_dateUIDisplayStartTime = null;

	Context context;
	Activity activity;
	SurfaceView surfaceView;
	SurfaceHolder surfaceholder;

	/**
	 * Set by pause and cleared by the resume and release paths.
	 */
	private boolean m_bPaused = false;
	/**
	 * Stays false until setProgress first sees a positive duration and reveals the time labels;
	 * playerControllerLayout also reads it to decide whether to show the labels right away.
	 */
	private boolean isTotalTimeDisplayed = false;
	private ImageButton shareImageButton;

	/**
	 * Seek target in milliseconds; -1 marks a drag that has not moved yet, and onStopTrackingTouch
	 * seeks only when it is 0 or more.
	 */
	private static long lastPosition;
	private static TimerTask tmTask;
	/**
	 * Cached from UVPAPI in preparePlayer and set back to null in releasePlayer, so the next
	 * preparePlayer after a release fetches it again.
	 */
	private VideoPlayer.VideoData videoData;
	private View.AccessibilityDelegate accessibilityDelegate;

	private MediaRouter mMediaRouter;
	private MediaRouterCallback mMediaRouterCallback;
	private MediaRouteSelector mMediaRouteSelector;
	private MediaRouteButton mMediaRouteButton;

	private ThemeableMediaRouteDialogFactory mMediaRouteDialogFactory;
	/**
	 * Recorded by showControllers; the seek listener forwards it so the auto-hide runs with the
	 * matching cast flag.
	 */
	private boolean isCasting;
	private boolean listenersSet;
	private boolean routeCallbackAdded = false;


	public View.AccessibilityDelegate getAccessibilityDelegate() {
		return accessibilityDelegate;
	}

	public void setAccessibilityDelegate(View.AccessibilityDelegate accessibilityDelegate) {
		this.accessibilityDelegate = accessibilityDelegate;
	}

	/**
	 * Copies article context into the static setters of UVPTrackHelper and falls back to the video
	 * id when the article id is null; video.getTopic() must not be null, or the topic lines throw.
	 */
	public void prepareArticleContextData(String playerId, VideoInternal video) {
		CaldeLinLogs.d(TAG, "prepareArticleContextData, playerId=" + playerId);
		if(video.getArticleId() == null) {
			UVPTrackHelper.setArticleId(video.getId());
		} else {
			UVPTrackHelper.setArticleId(video.getArticleId());
		}
		UVPTrackHelper.setArticleType(video.getArticleType());
		UVPTrackHelper.setArticlePageType(video.getArticlePageType());
		UVPTrackHelper.setArticleTitle(video.getArticleTitle());
		UVPTrackHelper.setArticleTopicPrimaryId(video.getTopic().getId());
		UVPTrackHelper.setArticleTopicPrimaryName(video.getTopic().getName());
	}

	/**
	 * Resets the player, clears the track-session flag, then fills tracking parameters through
	 * trackHelper. trackHelper is static and is only assigned in setUpPlayer (of this or another
	 * instance), so calling this first throws a NullPointerException.
	 */
	public void preparePlayer(boolean playWhenReady, String playerId, long duration,
			String articleScreenName, String articleSiteHier, String videoSlug, String videoSection,
			String videoSubtopic, String pageViewGuid, boolean mediaAutoPlay, String title, String programTitle,
			String pidForComscoreTracking, String pageType, String airDate,
			String topicName, TrackingMetadata trackingMetadata) {
		CaldeLinLogs.d(TAG, "preparePlayer, playerId=" + playerId + ", playWhenReady=" + playWhenReady + ", duration=" + duration +
				", videoSlug=" + videoSlug + ", videoSection=" + videoSection + ", mediaAutoPlay=" + mediaAutoPlay +
				", programTitle=" + programTitle +  ",  pgaeType = " + pageType + ", airDate=" + airDate);

		// Runs first so state left from a previous play is cleared before the new tracking
		// parameters are set.
		UVPAPI.getInstance().forceReset(playerId);
		PlayerUtils.setTrackSessionStarted(false);

		// Set up Adobe Heartbeat, ComScore and Nielsen tracking for the next play.
		HashMap<String, Object> sc = new HashMap<>();
		// The same map sc is passed to this setter and the next one, so both write into one
		// parameter set; the third setter takes no map.
		trackHelper.setAdobeHeartBeatParam(sc, duration, articleScreenName, articleSiteHier, videoSlug,
				videoSection, videoSubtopic, pageViewGuid, mediaAutoPlay, pageType);
		trackHelper.setComscoreParam(sc, pidForComscoreTracking, videoSlug, duration, title,
				programTitle, trackingMetadata);
		trackHelper.setNielsenParam(topicName, airDate, videoSlug, duration, false);

		// Initialize trackers for another video play
		CaldeLinLogs.d(TAG, "initializeTrackers: " + playerId + ", videoType=" + trackHelper.getVideoType() + ", videoSlug=" + videoSlug);
		// Fetched only when nothing is cached; after releasePlayer clears it, this fetches it
		// again.
		if(videoData == null) {
			CaldeLinLogs.d(TAG, "  -- videoData is null for playerId=" + playerId);
			videoData = UVPAPI.getInstance().getVideoData(playerId);
		}
		if(videoData != null) {
			// this flag indicates the timing when video play is starting for tracking
			videoData.setPlaying(Util.getInternalMethodKeyTag(), true);
		} else {
			CaldeLinLogs.d("ERROR", "Weird that videoData is NULL, but life goes on");
		}
	}

	/**
	 * Passes a null controls holder, so show and hide fall back to the fixed-duration animations.
	 */
	public PlayerController(Context activity, View layout, SurfaceView surface,
			SurfaceHolder holder) {
		this(activity, layout, surface, holder, null);
	}

	/**
	 * The context must be an Activity, because the cast below throws ClassCastException otherwise.
	 * Creating the controller does not touch UVPAPI; the player id comes later through
	 * setPlayerId.
	 */
	public PlayerController(Context activity, View layout, SurfaceView surface,
			SurfaceHolder holder, PlayerControlsHolder controlsHolder) {
		CaldeLinLogs.d("PlayerController constructor");
		context = activity;
		this.activity = (Activity) activity;
		player_layout = (ViewGroup) layout;
		surfaceView = surface;
		surfaceholder = holder;
		this.controlsHolder = controlsHolder;
		hideControllersRunnable = new HideControllersRunnable();

		// Media-router objects are created only when Belsario is disabled, and they stay null
		// otherwise.
		if(!AppSettings.isBelsarioEnabled()) {
			// Initialize MediaRouter
			mMediaRouter = MediaRouter.getInstance(this.activity.getApplicationContext());
			// Create a MediaRouteSelector for the type of routes your app supports
			mMediaRouteSelector = new MediaRouteSelector.Builder()
				.addControlCategory(CastMediaControlIntent.categoryForCast(CommonUtils.getCastAppId()))
				.build();

			// Track route callbacks and update the UI when a device is connected
			mMediaRouterCallback = new MediaRouterCallback();

			// Customize the Cast dialog style
			mMediaRouteDialogFactory = new ThemeableMediaRouteDialogFactory();

			// Media Router Callback needs PlayerController to communicate with other elements.
			mMediaRouterCallback.setPlayerController(this);
		}
	}


	/**
	 * Posted by makebottomAndDoneInvisible with a 4000 ms delay; when it runs, it hides the
	 * controllers only if at least 3500 ms have passed since the last stamp and the bar is still
	 * visible.
	 */
	private class HideControllersRunnable implements Runnable {
		/**
		 * Forwarded to hideControllers so a cast-mode hide uses the cast animation branch.
		 */
		private boolean isCast;

		public void setCast(boolean isCast) {
			this.isCast = isCast;
		}

		@Override
		public void run() {
			// Example: a stamp at 0 and a run at 4000 give 4000, so the hide goes ahead; a stamp
			// renewed at 1500 gives 2500 and the run returns.
			if(SystemClock.elapsedRealtime() - mLastSurfaceClickTime < 3500)
				return;
			// Restamps so any other hide queued within the next 3500 ms skips instead of hiding
			// again.
			mLastSurfaceClickTime = SystemClock.elapsedRealtime();
			if(bottomContentControllers.getVisibility() == View.VISIBLE) {
				CaldeLinLogs.d("  -- hiding controllers through runnable");
				hideControllers(isCast, null);
			} else {
				CaldeLinLogs.d("  -- controller is not visible");
			}
		}
	}

	/**
	 * Records when the bar was shown and makes it visible with no animation; it assumes
	 * bottomContentControllers is set, which showMediaController checks first.
	 */
	void showMediaControllerImpl() {
		CaldeLinLogs.d("PlayerController showMediaControllerImpl: layout status is " + bottomContentControllers.getVisibility());
		m_dateUIDisplayStartTime = new Date(System.currentTimeMillis());
		if (bottomContentControllers.getVisibility() != View.VISIBLE) {
			bottomContentControllers.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses INVISIBLE, so the bar keeps its layout space, unlike hideControllers, which sets GONE.
	 */
	public void hideControllerImpl() {
		if(bottomContentControllers != null) {
			bottomContentControllers.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Depends on adsLayout having bound m_tvCurrentAd and m_tvTotalAds; before that, both are
	 * null.
	 */
	public void showAdsInfo() {
		m_tvCurrentAd.setText(String.valueOf(1));
		m_tvTotalAds.setText(String.valueOf(0));
	}

	public void showAdsTime() {

	}

	/**
	 * Re-applies the stored caption state before play so captions match the user's last choice;
	 * m_bPaused is cleared even when the player is not active.
	 */
	public void notifyPlayerResume() {
		CaldeLinLogs.d(TAG, "notifyPlayerResume: enable subtile=" + captionOn + ", isActive=" + playerActive);
		if (isActive()) {
			setSubtitle();

			UVPAPIHelper.play(playerId, true);

			if (pausePlayButton != null)
				pausePlayButton.setBackgroundResource(R.drawable.player_pause);
		}

		m_bPaused = false;
	}

	/**
	 * Same steps as notifyPlayerResume, but it resumes through UVPAPIHelper.resumeInline instead
	 * of play.
	 */
	public void inlinePlayerResume() {
		CaldeLinLogs.d(TAG, "inlinePlayerResume: enable subtile=" + captionOn + ", isActive=" + playerActive);
		if (isActive()) {
			setSubtitle();

			UVPAPIHelper.resumeInline(playerId);

			if (pausePlayButton != null)
				pausePlayButton.setBackgroundResource(R.drawable.player_pause);
		}

		m_bPaused = false;
	}

	/**
	 * Clears the paused flag only when the player is active and was paused.
	 */
	public void notifyPlayerStart() {
		CaldeLinLogs.d("PlayerController notifyPlayerStart, isActive=" + playerActive);
		if (isActive() && m_bPaused) {
			m_bPaused = false;
		}
	}

	/**
	 * Flips captionEnabled first, then acts only when captions exist (live, DVR or
	 * CheckXml.isCCAvailable); example: false with captions available becomes true and calls
	 * enableSubtitle. With no captions, only the flag flips.
	 */
	public void subtitleOnOff(View v) {
		captionEnabled = !captionEnabled;
		CaldeLinLogs.d("PlayerController subtitleOnOff, enabled=" + captionEnabled);
		if (isActive()) {
			if (captionEnabled && (PlayerUtils.isPlayingCBSNLive() || PlayerUtils.isPlayingDVR() || CheckXml.isCCAvailable)) {
				enableSubtitle();
			} else if(PlayerUtils.isPlayingCBSNLive() || PlayerUtils.isPlayingDVR() || CheckXml.isCCAvailable) {
				disableSubtitle();
			}
		}
	}

	/**
	 * Applies the stored captionOn; it is skipped until playerControllerLayout binds ibCC, because
	 * both branches dereference ibCC.
	 */
	public void setSubtitle() {
		CaldeLinLogs.d("PlayerController setSubtitle captionOn=" + String.valueOf(captionOn));
		if (ibCC != null) {
			if (captionOn) {
				enableSubtitle();
			} else {
				disableSubtitle();
			}
		}
	}

	/**
	 * Makes sure a caption language is selected, restyles and shows the subtitle view, and
	 * persists captionOn as true; ibCC must already be bound.
	 */
	public void enableSubtitle() {
		CaldeLinLogs.d("PlayerController enableSubtitle, playerId=" + playerId);
		setSubtitleLanguage();
		subtitleEnabled = true;
		if (subtitleView != null) {
			configureSubtitleView();
			CaldeLinLogs.d("  -- set subtitleView VISIBLE");
			subtitleView.setVisibility(View.VISIBLE);
			// Moves the view to the top of its parent's drawing order so captions draw over
			// sibling views.
			subtitleView.bringToFront();
		}
		captionOn = true;
		PlayerResumeHelper.setLastPlayedCaptionOn(context, true);
		ibCC.setBackgroundResource(R.drawable.player_cc);
		ibCC.setClickable(true);
	}

	/**
	 * Selects "en" only when UVPAPI reports no selection or an empty one; an existing selection is
	 * kept.
	 */
	public void setSubtitleLanguage(){
		String subtitleLanguage = UVPAPI.getInstance().getClosedCaptionSelected(playerId);
		if(subtitleLanguage == null || subtitleLanguage.isEmpty()){
			UVPAPI.getInstance().setClosedCaptionSelected(playerId,"en");
		}
	}

	private void disableSubtitle() {
		CaldeLinLogs.d("PlayerController disableSubtitle, playerId=" + playerId);
		// Passing null clears the caption selection in UVPAPI, which turns captions off at the
		// player as well as in the UI.
		UVPAPI.getInstance().setClosedCaptionSelected(playerId, null);
		subtitleEnabled = false;
		if (subtitleView != null) {
			CaldeLinLogs.d("  -- set subtitleView GONE");
			subtitleView.setVisibility(View.GONE);
		}
		captionOn = false;
		PlayerResumeHelper.setLastPlayedCaptionOn(context, false);
		ibCC.setBackgroundResource(R.drawable.player_cc_inactive);
	}

	/**
	 * Hides the view without changing captionOn or the UVPAPI selection, so setSubtitle can show
	 * it again.
	 */
	public void justHideSubtitle() {
		if (subtitleView != null) {
			subtitleView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Must run before initController and preparePlayer: it creates the tracking helper, stores the
	 * ids, restores the persisted caption choice, and adds a new mainLayout. A second call adds
	 * another mainLayout to player_layout.
	 */
	public void setUpPlayer(String pid, String partner,
			String rsid, String server, int resume_mode, long resume_time,
			String videoType, String videoTitle, String mpxRefId, Long segmentLen, int segmentNum) {
		CaldeLinLogs.d("PlayerController setUpPlayer: pid=" + pid + ", partner=" + partner + ", rsid=" + rsid + ", server="
				+ server + ", title=" + videoTitle + ", videoType=" + videoType + ", mpxReferenceId=" + mpxRefId);

		trackHelper = new UVPTrackHelper();
		// Uses the playerId field set by setPlayerId, not the pid argument.
		trackHelper.CreateTracking(context, playerId);
		trackHelper.setPId(pid);
		trackHelper.setMpxRefId(mpxRefId);
		trackHelper.setPartner(partner);
		trackHelper.setRsid(rsid);
		trackHelper.setServer(server);
		trackHelper.setVideoType(videoType);
		trackHelper.setVideoTitle(videoTitle);
		// Converts milliseconds to whole seconds with integer division, e.g. 90500 becomes "90"; a
		// null segmentLen throws on unboxing.
		trackHelper.setSegment_length(Long.toString(segmentLen / 1000));
		trackHelper.setSegment_title(videoTitle);
		trackHelper.setSegment_number(segmentNum);
		
		// Dims the system bars while the player is shown.
		player_layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

		m_strVideoPath = pid;
		m_resumeMode = resume_mode;
		m_resumeTime = resume_time;

		// Restores the last persisted choice so the caption state carries over between videos;
		// captionEnabled is reset until playerControllerLayout decides it.
		captionOn = PlayerResumeHelper.getLastPlayedCaptionOn(context);
		CaldeLinLogs.d("  -- captionOn=" + captionOn);
		captionEnabled = false;

		mainLayout = new RelativeLayout(context);
		player_layout.addView(mainLayout);

		// Resets both so the first setProgress fetches the duration again and reveals the labels.
		isTotalTimeDisplayed = false;
		videoDuration = 0;
	}

	/**
	 * Inflates media_controller, anchors it at the bottom of mainLayout, binds its views, sets up
	 * the seek bar for live or seekable playback, and sets the CC button state. trimHeight comes
	 * from initController.
	 */
	private void playerControllerLayout(int trimHeight) {
		CaldeLinLogs.d("PlayerController playerControllerLayout, height=" + trimHeight);
		bottomContentControllers = ((Activity) context).getLayoutInflater().inflate(R.layout.media_controller, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Converts 80 dp to pixels; at a density of 2.0 this gives 160.
		float pixelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());

		// VOD uses trimHeight as the bottom margin; other content gets 80 dp only on tablets;
		// otherwise there is no margin.
		if (PlayerUtils.isPlayingVOD()) {
			params.setMargins(0, 0, 0, trimHeight);
		} else if (CommonUtils.isTablet(context)) {
			params.setMargins(0, 0, 0, (int) pixelHeight); // To Set margins for VOD Media Controller layout
		}

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// If mainLayout is null, the bar is inflated and bound but never attached to the screen.
		if (mainLayout != null)
			mainLayout.addView(bottomContentControllers, params);

		// The ad done button is hidden because the controller bar and its own done button take
		// over.
		if (adDoneButton != null)
			adDoneButton.setVisibility(View.INVISIBLE);

		pausePlayButton = (ImageButton) bottomContentControllers.findViewById(R.id.ibPlayPause);
		pausePlayButton.setClickable(true);

		m_tvCurrentTime = (TextView) bottomContentControllers.findViewById(R.id.tvCurrentTime);
		m_tvDivider = (TextView) bottomContentControllers.findViewById(R.id.tvSeparator);
		m_tvTotalTime = (TextView) bottomContentControllers.findViewById(R.id.tvTotalTime);

		// Creating instance of seekbar
		seekBar = (SeekBar) bottomContentControllers.findViewById(R.id.mediacontroller_progress);
		if (seekBar != null) {
			// SeekBar for LIVE should not be enabled
			if (PlayerUtils.isPlayingLive()) {
				CaldeLinLogs.d("  -- is playing live");
				seekBar.setEnabled(false);
				seekBar.setVisibility(View.INVISIBLE);
				m_tvCurrentTime.setVisibility(View.INVISIBLE);
				m_tvTotalTime.setVisibility(View.INVISIBLE);
				m_tvDivider.setVisibility(View.INVISIBLE);
			} else {
				CaldeLinLogs.d("  -- is not playing live");
				seekBar.setEnabled(true);
				seekBar.setVisibility(View.VISIBLE);
				seekBar.setOnSeekBarChangeListener(mSeekListener);
				int top = seekBar.getPaddingTop();
				int bottom = seekBar.getPaddingBottom();
				// Horizontal padding is set to 0 so the track spans the full width; the top and
				// bottom padding are kept.
				seekBar.setPadding(0, top, 0, bottom);
				seekBar.setProgress(0);
				seekBar.setThumb(context.getResources().getDrawable(R.drawable.player_scrubber));

				// The labels stay hidden until setProgress learns the duration; if the layout is
				// rebuilt after that, they show at once.
				if (isTotalTimeDisplayed) {
					m_tvCurrentTime.setVisibility(View.VISIBLE);
					m_tvTotalTime.setVisibility(View.VISIBLE);
					m_tvDivider.setVisibility(View.VISIBLE);
				} else {
					m_tvCurrentTime.setVisibility(View.INVISIBLE);
					m_tvTotalTime.setVisibility(View.INVISIBLE);
					m_tvDivider.setVisibility(View.INVISIBLE);
				}
				CaldeLinLogs.d("  -- Set Seekbar visible");
			}

		}
		ibCC = (ImageButton) bottomContentControllers.findViewById(R.id.ibCC);
		// The subtitle view belongs to player_layout, not to the inflated bar.
		subtitleView = (SubtitleView) player_layout.findViewById(R.id.subtitles);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Captions stay off unless they are available and were switched on before
		if (!(isPlayingLive() || isPlayingDVR() || CheckXml.isCCAvailable) || !captionOn) {
			// Reached when no captions exist or captions were last off. The icon is inactive, and
			// the button stays clickable only if captions exist. Example: captions available and
			// captionOn false gives an inactive but clickable button.
			ibCC.setBackgroundResource(R.drawable.player_cc_inactive);
			if (isPlayingLive() || isPlayingDVR() || CheckXml.isCCAvailable) {
			} else {
				ibCC.setClickable(false);
			}
			captionEnabled = false;
		} else {
			// captionEnabled becomes true, so the first tap in subtitleOnOff flips it to false and
			// disables captions.
			captionEnabled = true;
			ibCC.setClickable(true);
			ibCC.setBackgroundResource(R.drawable.player_cc);
		}
		ibCC.setOnClickListener(ibCCListener);

		shareImageButton = (ImageButton) bottomContentControllers
				.findViewById(R.id.ibShareVod);
		// doneButton is dereferenced here, so initController must have bound it first.
		if(accessibilityDelegate != null){
			pausePlayButton.setAccessibilityDelegate(accessibilityDelegate);
			m_tvCurrentTime.setAccessibilityDelegate(accessibilityDelegate);
			m_tvDivider.setAccessibilityDelegate(accessibilityDelegate);
			m_tvTotalTime.setAccessibilityDelegate(accessibilityDelegate);
			shareImageButton.setAccessibilityDelegate(accessibilityDelegate);
			doneButton.setAccessibilityDelegate(accessibilityDelegate);
		}
	}

	/**
	 * Inflates ad_top_bar centred at the bottom, shows the done buttons, binds the ad info views,
	 * wires Learn More, and hides captions during ads; doneButton must already be bound by
	 * initController.
	 */
	private void adsLayout() {
		CaldeLinLogs.d(TAG, "PlayerController adsLayout");
		adTopDetailsBar = ((Activity)context).getLayoutInflater().inflate(R.layout.ad_top_bar, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// On tablets, content other than VOD gets the same 80 dp bottom margin as the controller
		// bar.
		if (CommonUtils.isTablet(context)) {
			float pixelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
			if(!PlayerUtils.isPlayingVOD()) {
				params.setMargins(0, 0, 0, (int) pixelHeight); // To Set margins for Ad Top Detail bar layout
			}
		}
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if (mainLayout != null)
			mainLayout.addView(adTopDetailsBar, params);
		// Show the done buttons at the start of ads
		doneButton.setVisibility(View.VISIBLE);
		if(adDoneButton != null){
			CaldeLinLogs.d("  -- set visible for ad done button");
			adDoneButton.setVisibility(View.VISIBLE);
		} else {
			CaldeLinLogs.d("  -- ad done button is null");
		}
		m_tvCurrentAd = (TextView)adTopDetailsBar.findViewById(R.id.tvCurrentAd);
		m_tvTotalAds = (TextView)adTopDetailsBar.findViewById(R.id.tvTotalAds);
		m_tvAd = (TextView)adTopDetailsBar.findViewById(R.id.tvAd);
		m_tlAd = (TableLayout)adTopDetailsBar.findViewById(R.id.tlAd);
		m_tvLearnMore = (TextView)adTopDetailsBar.findViewById(R.id.tvLearnMore); // Learn more button to open ad webView
		m_tvAdSeparator = (TextView)adTopDetailsBar.findViewById(R.id.tvAdSeparator);
		m_adsInfoType = (TextView)adTopDetailsBar.findViewById(R.id.adsInfoType);
		m_adsInfoTime = (TextView)adTopDetailsBar.findViewById(R.id.adsInfoTime); // Remaining Ad time display

		// When the player is active and UVPAPIHelper reports a current ad, the click opens
		// AdWebView with the ad's click-through URL as the "adUrl" extra.
		m_tvLearnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaldeLinLogs.d("PlayerController adsLayout: onClick, isActive=" + isActive());
				if (isActive()) {
					VideoAd ad = UVPAPIHelper.getCurrentAd(playerId);
					if (ad != null) {
						String adUrl = ad.getClickThrough();
						CaldeLinLogs.d(TAG, "Clicking learn more, AD url=" + adUrl);

						loadAdWebview(adUrl);
					}
				}
			}

			private void loadAdWebview(String adUrl) {
				// Open a WebView activity
				setIsLearnMoreShowing(true);
				// context is the Activity from the constructor, so the new activity starts in the
				// current task without FLAG_ACTIVITY_NEW_TASK.
				context.startActivity(new Intent(context, AdWebView.class)
						.putExtra("adUrl", adUrl));
			}
		});
		if(accessibilityDelegate != null){
			doneButton.setAccessibilityDelegate(accessibilityDelegate);
			if(adDoneButton != null){
				adDoneButton.setAccessibilityDelegate(accessibilityDelegate);
			}
		}
		// Looked up again so captions are bound even when adsLayout runs before
		// playerControllerLayout.
		subtitleView = (SubtitleView) player_layout.findViewById(R.id.subtitles);
		subtitleView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Despite the name, nothing is hidden at once: while the bar is visible, this schedules
	 * hideControllersRunnable for 4000 ms later, and it does nothing when the bar is missing or
	 * not visible.
	 */
	public void makebottomAndDoneInvisible(final boolean isCast) {
		if (bottomContentControllers == null)
			return;
		CaldeLinLogs.d("PlayerController makebottomAndDoneInvisible: visibility="
				+ bottomContentControllers.getVisibility());
		if (bottomContentControllers.getVisibility() == View.VISIBLE) {
			mLastSurfaceClickTime = SystemClock.elapsedRealtime();
			View decorView = ((Activity)context).getWindow().getDecorView();
			View rootView = decorView.getRootView();
			// Removing the earlier posting first leaves one pending hide; example: calls at 0 and
			// at 3000 give a single run at 7000.
			rootView.removeCallbacks(hideControllersRunnable);
			hideControllersRunnable.setCast(isCast);
			rootView.postDelayed(hideControllersRunnable, 4000);
		}
	}

	/**
	 * Stores the cast flag and returns early when the bar is missing or already visible. Outside
	 * ads it shows the bar, the pause button and the done button, then fades the bar in and slides
	 * the done button down.
	 */
	public void showControllers(boolean isCast) {
		isCasting = isCast;
		CaldeLinLogs.d("PlayerController showControllers, playingLive=" + isPlayingLive() + ", playingAds=" + isPlayingAds());
		if (bottomContentControllers == null) {
			CaldeLinLogs.d("  -- showControllers bottomContentControllers is null");
			return;
		} else if (bottomContentControllers.getVisibility() == View.VISIBLE) {
			CaldeLinLogs.d("  -- Controller already showing, do nothing");
			return;
		}
		// 500 ms normally; cast mode uses 0, so the change is instant.
		long transitionTime = 500;
		if(isCast)
			transitionTime = 0;

		if(!isPlayingAds()) {
			bottomContentControllers.setVisibility(View.VISIBLE);
			if(pausePlayButton != null) {
				CaldeLinLogs.d("  -- set pause play button visible");
				pausePlayButton.setVisibility(View.VISIBLE);
			}
			doneButton.setVisibility(View.VISIBLE);
		}

		ObjectAnimator bottomContainerAnimation = ObjectAnimator.ofFloat(getBottomContentControllers(), "alpha", 0f, 1f);

		// The start offset is minus the sum of height and top; a height of 48 and a top of 24 give
		// -72, so the button starts just above the top edge and slides to 0.
		float translationY = 0 - getDoneButton().getHeight() - getDoneButton().getTop();
		ObjectAnimator doneButtonAnimation = ObjectAnimator.ofFloat(getDoneButton(), "translationY", translationY, 0);

		AnimatorSet as = new AnimatorSet();

		// Without a holder, or when casting, both animations run together for transitionTime.
		// Otherwise the holder's slide-down items (364 ms) are combined with a 1000 ms fade and a
		// 364 ms slide, so that list must be mutable.
		if(controlsHolder == null || isCast) {
			bottomContainerAnimation.setDuration(transitionTime);
			doneButtonAnimation.setDuration(transitionTime);
			as.playTogether(bottomContainerAnimation, doneButtonAnimation);
		} else {
			controlsHolder.setControlsVisibility(View.VISIBLE);
			bottomContainerAnimation.setDuration(1000);
			doneButtonAnimation.setDuration(364);
			List<Animator> listAnimations = controlsHolder.getSlideDownAnimatorItems(364);
			listAnimations.add(bottomContainerAnimation);
			listAnimations.add(doneButtonAnimation);
			as.playTogether(listAnimations);
		}

		as.start();
	}

	public void hideSeekBarForLive() {
		if(seekBar != null) {
			seekBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fades the bar out and slides the done buttons up by the same offset used in showControllers.
	 * The bar is set to GONE right after the set starts, not when it ends; endListener runs when
	 * the whole set finishes.
	 */
	public void hideControllers(boolean isCast, final AnimatorEndListener endListener) {
		CaldeLinLogs.d("PlayerController hideControllers, isCast=" + isCast);
		long transitionTime = 500;
		if(isCast)
			transitionTime = 0;

		// In cast mode the pause button is hidden immediately instead of being animated.
		if (isCast && (getPausePlayButton() != null)) {
			getPausePlayButton().setVisibility(View.INVISIBLE);
		}

		ObjectAnimator bottomContainerAnimation = null;
		if(bottomContentControllers != null) {
			bottomContainerAnimation = ObjectAnimator
					.ofFloat(bottomContentControllers, "alpha", 1f, 0f);
		} else {
			CaldeLinLogs.d("  -- hideControllers bottomContentControllers is null");
		}

		// getDoneButton must not be null here; initController binds it.
		float translationY = 0 - getDoneButton().getHeight() - getDoneButton().getTop();
		ObjectAnimator doneButtonAnimation = ObjectAnimator.ofFloat(getDoneButton(), "translationY", 0, translationY);
		ObjectAnimator adsDoneButtonAnimation = null;
		if(getAdDoneButton() != null) {
			adsDoneButtonAnimation = ObjectAnimator.ofFloat(getAdDoneButton(), "translationY", 0, translationY);
		}

		AnimatorSet as = new AnimatorSet();

		// With a holder and no cast, the holder's 160 ms slide-up items run together with the
		// other animators, which keep ObjectAnimator's default 300 ms. When casting, each runs for
		// 880 ms and the holder controls go GONE at once.
		if(controlsHolder != null) {
			if(!isCast) {
				List<Animator> listAnimations = controlsHolder.getSlideUpAnimatorItems(160);
				if(bottomContainerAnimation != null) {
					listAnimations.add(bottomContainerAnimation);
				}
				listAnimations.add(doneButtonAnimation);
				if(adsDoneButtonAnimation != null) {
					listAnimations.add(adsDoneButtonAnimation);
				}
				as.playTogether(listAnimations);
			} else {
				doneButtonAnimation.setDuration(880);
				List<Animator> castAnimations = new ArrayList<>();
				castAnimations.add(doneButtonAnimation);
				if(adsDoneButtonAnimation != null) {
					adsDoneButtonAnimation.setDuration(880);
					castAnimations.add(adsDoneButtonAnimation);
				}
				if(bottomContainerAnimation != null) {
					bottomContainerAnimation.setDuration(880);
					castAnimations.add(bottomContainerAnimation);
				}
				as.playTogether(castAnimations);

				controlsHolder.setControlsVisibility(View.GONE);
			}
		} else {
			// With no holder the animations play one after another, each for transitionTime: up to
			// 1500 ms normally, or 0 when casting.
			List<Animator> listAnimations = new ArrayList<>();
			doneButtonAnimation.setDuration(transitionTime);
			listAnimations.add(doneButtonAnimation);
			if(adsDoneButtonAnimation != null) {
				adsDoneButtonAnimation.setDuration(transitionTime);
				listAnimations.add(adsDoneButtonAnimation);
			}
			if(bottomContainerAnimation != null) {
				bottomContainerAnimation.setDuration(transitionTime);
				listAnimations.add(bottomContainerAnimation);
			}
			as.playSequentially(listAnimations);
		}

		if(endListener != null) {
			as.addListener(endListener);
		}
		as.start();
		if(bottomContentControllers != null) {
			bottomContentControllers.setVisibility(View.GONE);
		}
	}

	// Hides the ad bar and done buttons 4 seconds after the last surface click
	public void makeAdbarAndDoneInvisible() {
		// Each call posts a new anonymous runnable that is never removed; the stamp decides which
		// one acts. Example: calls at 0 and 2000 give a run at 4000 that sees 2000 and returns,
		// and a run at 6000 that sees 4000 and hides.
		mLastSurfaceClickTime = SystemClock.elapsedRealtime();
		CaldeLinLogs.d(TAG, "PlayerController makeAdbarinvisible");
		View decorView = ((Activity)context).getWindow().getDecorView();
		View rootView = decorView.getRootView();

		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(SystemClock.elapsedRealtime() - mLastSurfaceClickTime < 3500)
					return;
				mLastSurfaceClickTime = SystemClock.elapsedRealtime();

				if (adTopDetailsBar != null
						&& adTopDetailsBar.getVisibility() == View.VISIBLE) {
					adTopDetailsBar.setVisibility(View.INVISIBLE);
					doneButton.setVisibility(View.INVISIBLE);
					if(adDoneButton != null){
						adDoneButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		}, 4000);
	}

	/**
	 * Hides the ad bar and both done buttons at once, with no delay and no stamp check.
	 */
	public void justHideAdBar() {
		if (adTopDetailsBar != null
				&& adTopDetailsBar.getVisibility() == View.VISIBLE) {
			adTopDetailsBar.setVisibility(View.INVISIBLE);
			doneButton.setVisibility(View.INVISIBLE);
			if(adDoneButton != null){
				adDoneButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Releases the player, then finishes the Activity given to the constructor.
	 */
	public void stopAndFinish() {
		CaldeLinLogs.d(TAG, "stopAndFinish");
		// stop and resource destruction
		releasePlayer();
		CaldeLinLogs.d(TAG, "  -- finishing activity");
		activity.finish();
	}

	/**
	 * Only clears the paused flag when no player id is set. Otherwise it stops trackers, stops
	 * playback if the player is active, clears the playlist, unloads, destroys the inline player,
	 * and drops videoData. playerActive ends false even when a step throws.
	 */
	public void releasePlayer() {
		CaldeLinLogs.d("PlayerController releasePlayer, playerId=" + playerId);
		m_bPaused = false;

		if (playerId == null)
			return;
		// Pushes an empty cue before stopping so the last caption does not stay on screen; it only
		// takes effect while captionOn is true, because showCues checks it.
		clearSubtitleText();

		try {
			UVPAPIHelper.stopTrackers(playerId);
			CaldeLinLogs.d("  -- Stop Trackers playerId=" + playerId);
			if(isActive()) {
				CaldeLinLogs.d("  -- stop the player id, playerId=" + playerId);
				UVPAPI.getInstance().stop(playerId, true);
			} else {
				CaldeLinLogs.d("  -- Player is not active actually, playerId=" + playerId);
			}
			UVPAPI.getInstance().clearResourcesFromPlaylist(playerId);
			UVPAPIHelper.clearPlayList(playerId);

			UVPAPI.getInstance().unload(playerId);
			UVPAPI.getInstance().destroyInlinePlayer(playerId);

			videoData = null;
		} catch (UVPAPIException e) {
			// A UVPAPIException skips the remaining release steps, so videoData keeps its value;
			// this exact message is logged without a stack trace and any other message with one.
			if(e.getMessage().equals("Player Not Initialied")) {
				CaldeLinLogs.e("ERROR", "PlayerController releasePlayer UVPAPIException: " + e.getMessage());
			} else {
				CaldeLinLogs.e("ERROR", "PlayerController releasePlayer UVPAPIException: " + e.getMessage(), e);
			}
		}

		playerActive = false;

	}

	/**
	 * Resets caption availability, checks the subtitle path, computes the bottom trim, and binds
	 * the done buttons. During ads only the ad bar is built; otherwise the ad bar is added too
	 * when there are midrolls, followed by the controller bar.
	 */
	public void initController(String strPath, String strSubtitle, boolean hasMidrollAds) {
		CaldeLinLogs.d("PlayerController initController, strPath=" + strPath + ", subtitlePath=" + strSubtitle + ", hasMidrollAds=" + hasMidrollAds);
		// Get Subtitiles
		CheckXml.isCCAvailable = false;
		subtitlePath1 = strSubtitle;
		PlayerUtils.checkSubtitleAvailable(subtitlePath1); // check the availability of subtitles for current video

		int width = CommonUtils.getDeviceWidth(context);
		int height = CommonUtils.getDeviceHeight(context);
		int videoWidth = width;
		int videoHeight;
		int trim_height = 0;

		// 16:9 height from the device width; for example, 1080 wide gives 607, and a 1920 screen
		// height then gives a heightDiff of 1313.
		videoHeight = videoWidth * 9 / 16;
		int heightDiff = height - videoHeight;

		// When the surface is smaller than the screen, trim the height for the media view screen.
		if (height - surfaceholder.getSurfaceFrame().height() > 0) {
			// Half of that difference (656 in the example) becomes the bottom margin of the VOD
			// controller bar.
			trim_height = heightDiff / 2;
		}
		CaldeLinLogs.d("  -- final width=" + videoWidth + ", height=" + trim_height + ", playingAds=" + playingAds);

		// create the done button
		doneButton = (TextView) player_layout.findViewById(R.id.done_vod);
		// Reads the exit label for accessibility services, since the button starts hidden.
		doneButton.setContentDescription(context.getString(R.string.uvp_button_exit));
		doneButton.setVisibility(View.INVISIBLE);
		adDoneButton = (TextView) player_layout.findViewById(R.id.done_ad);
		if (adDoneButton != null) {
			adDoneButton.setContentDescription(context.getString(R.string.uvp_button_exit));
			adDoneButton.setVisibility(View.INVISIBLE);
		}

		// The holder's controls stay invisible until showControllers reveals them.
		if(controlsHolder != null) {
			controlsHolder.setControlsVisibility(View.INVISIBLE);
		}

		if (playingAds) {
			CaldeLinLogs.d("  -- isPlaying Ads");
			adsLayout();
		} else {
			CaldeLinLogs.d("  -- not playing Ads");
			if(hasMidrollAds) {
				CaldeLinLogs.d("  - has mid roll ads");
				adsLayout();
			}
			playerControllerLayout(trim_height);
		}

		// The cast icon lookups search the inflated bar, so they run only once the bar exists.
		if (bottomContentControllers != null) {
			initializeCastIcon(R.color.color_white);
		}
	}

	/**
	 * Builds a new list on each call holding every control view that is currently bound and
	 * overlays the video, in a fixed order; unbound views are left out.
	 */
	public List<View>  setOMObstructions() {
		List<View> listFriendlyObs = new ArrayList<>();
		if(doneButton != null) {
			listFriendlyObs.add(doneButton);
		}
		if(adDoneButton != null) {
			listFriendlyObs.add(adDoneButton);
		}
		if(adTopDetailsBar != null) {
			listFriendlyObs.add(adTopDetailsBar);
		}
		if(bottomContentControllers != null) {
			listFriendlyObs.add(bottomContentControllers);
		}
		if(seekBar != null) {
			listFriendlyObs.add(seekBar);
		}
		if(pausePlayButton != null) {
			listFriendlyObs.add(pausePlayButton);
		}
		if(shareImageButton != null) {
			listFriendlyObs.add(shareImageButton);
		}
		if(ibCC != null) {
			listFriendlyObs.add(ibCC);
		}
		if(mMediaRouteButton != null) {
			listFriendlyObs.add(mMediaRouteButton);
		}
		if(subtitleView != null) {
			listFriendlyObs.add(subtitleView);
		}
		return listFriendlyObs;
	}

	/**
	 * Picks the first matching path of three: hide the route button, hide it and tint the
	 * RemoteButton, or set up the route button when Play services are available. If none match,
	 * the button is left as the layout defines it; the bar must already exist.
	 */
	public void initializeCastIcon(int iconColor) {
		if (CommonUtils.isAmazon()) {
			mMediaRouteButton = (MediaRouteButton) bottomContentControllers
					.findViewById(R.id.media_route_button_video);

			if (mMediaRouteButton != null) {
				mMediaRouteButton.setVisibility(View.GONE);
			}
		}
		else if (AppSettings.isBelsarioEnabled()) {
			// On this path the route button is used without a null check, so the layout must
			// contain it.
			mMediaRouteButton = (MediaRouteButton) bottomContentControllers
				.findViewById(R.id.media_route_button_video);

			// With Belsario enabled, the media-route button is hidden and the RemoteButton is tinted
			// instead.
			mMediaRouteButton.setVisibility(View.GONE);
			RemoteButton mButtonForBelsario = (RemoteButton) bottomContentControllers
				.findViewById(R.id.btn_belsarioRemoteButton);
			mButtonForBelsario.setDrawableTintColor(iconColor);
		}
		else if (ActivityUtils.isGPServiceAvailable(activity)) {
			CaldeLinLogs.d("PlayerController initializeCastIcon, app id=" + CommonUtils.getCastAppId()+
					", color=" + iconColor);
			// iconColor is used here as a color resource id and resolved through getColor before
			// tinting.
			Drawable mediaRouteButtonDrawable = ColorCastUtil.getMediaRouteButtonDrawable(activity);
			DrawableCompat.setTint(mediaRouteButtonDrawable,
					activity.getResources().getColor(iconColor));

			// Attach MediaRouteButton with selector to show the device list
			// filtered by your app's cast category.
			mMediaRouteButton = (MediaRouteButton) bottomContentControllers
					.findViewById(R.id.media_route_button_video);

			if (mMediaRouteButton != null) {
				mMediaRouteButton.setRemoteIndicatorDrawable(mediaRouteButtonDrawable);
				mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
				mMediaRouteButton.setDialogFactory(mMediaRouteDialogFactory);

				// The callback receives the button and selector so it can update the button when
				// routes change.
				mMediaRouterCallback.setMediaRouteButton(mMediaRouteButton);
				mMediaRouterCallback.setMediaRouteSelector(mMediaRouteSelector);

				CaldeLinLogs.d(TAG, "  -- Just initialize cast icon, RouteCount=" + CommonUtils.getRouteCount());
				// If route is not available, hide route button
				if (CommonUtils.getRouteCount() > 0) {
					mMediaRouteButton.setVisibility(View.VISIBLE);
				} else {
					mMediaRouteButton.setVisibility(View.GONE);
				}
			}
		}
	}



	/**
	 * Active only when the RemoteButton path is enabled and the bar exists. A click builds JSON
	 * holding slug, an optional channelSlug, contentType and isTablet, reads the current position,
	 * and passes both to RemoteButton.click.
	 */
	public void setCastButtonOnClickListener(final String slug, final String channelSlug, final String type){

		if (AppSettings.isBelsarioEnabled() && bottomContentControllers != null) {
			CaldeLinLogs.v(TAG,"Belsario: setCastButtonOnClickListener videoSlug "+slug+" contentType "+type+" channelSlug "+channelSlug);
			final RemoteButton btn = (RemoteButton)bottomContentControllers
				.findViewById(R.id.btn_belsarioRemoteButton);
			btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(final View v){
					CaldeLinLogs.v(TAG,"Belsario: Selected CastButton");
					final JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("slug", slug);
						if(channelSlug != null){
							jsonObject.put("channelSlug", channelSlug);
						}
						jsonObject.put("contentType", type);
						jsonObject.put("isTablet",CommonUtils.isTablet(context));
					} catch (JSONException e) {
						CaldeLinLogs.e(TAG,"Belsario: Got exception while adding jsonObject"+e);
					}
					// Stays 0 if the position cannot be read, so the cast starts from the
					// beginning.
					long currentPosition = 0;
					try {
						currentPosition = UVPAPI.getInstance().getPosition(playerId);
					} catch (UVPAPIException e) {
						CaldeLinLogs.e(TAG,"Belsario: Got exception while getting player position"+e);
					}
					CaldeLinLogs.v(TAG,"Belsario: Cast "+jsonObject+"atPosition "+currentPosition);
					btn.click(jsonObject,currentPosition);
				}
			});
		}
	}
	/**
	 * Starts route discovery with the request-discovery flag whenever the router exists;
	 * releaseCastCallback undoes the callback, and the selector is passed to the callback again
	 * even without a router.
	 */
	public void resumeCastCallback() {
		CaldeLinLogs.d("PlayerController resumeCastCallback, mMediaRouterCallback==null is " + (mMediaRouterCallback == null));
		// mMediaRouter exists only when Belsario is disabled, so callbacks are added only in that
		// setup. releaseCastCallback is the matching removal.
		if (mMediaRouter != null && mMediaRouterCallback != null) {
			// Add a callback for discovered devices
			mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
				MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
		}
		if(mMediaRouterCallback != null) {
			mMediaRouterCallback.setMediaRouteSelector(mMediaRouteSelector);
		}
	}

	public void releaseCastCallback() {
		CaldeLinLogs.d("PlayerController releaseCastCallback, mMediaRouter==null is " + (mMediaRouter == null));
		if (mMediaRouter != null)
			mMediaRouter.removeCallback(mMediaRouterCallback);
	}

	/**
	 * While the player is active, this stops trackers and playback, stops resource loading,
	 * unloads and clears the playlist. It then removes both bars from mainLayout either way; the
	 * fields keep their view references.
	 */
	public void forceCBPlayComplete() {
		CaldeLinLogs.d("PlayerController forceCBSPlayComplete, playerId=" + playerId);
		if (isActive()) {
			UVPAPIHelper.stopTrackers(playerId);

			if (isPlayingLive()) {
				CaldeLinLogs.d("  -- stop and unload and clear playlist");
				UVPAPIHelper.stop(playerId, true);
				UVPAPI.getInstance().stopResourceLoad(playerId);
				UVPAPIHelper.unload(playerId);
				UVPAPIHelper.clearPlayList(playerId);
			} else {
				CaldeLinLogs.d("  -- not sure what to do here to forcecomplete dvr");
				UVPAPIHelper.stop(playerId, true);
				UVPAPI.getInstance().stopResourceLoad(playerId);
				UVPAPIHelper.unload(playerId);
				UVPAPIHelper.clearPlayList(playerId);
			}
		}

		// Remove the controller views
		if (bottomContentControllers != null && mainLayout != null) {
			mainLayout.removeView(bottomContentControllers);
		}
		if(adTopDetailsBar != null && mainLayout != null) {
			mainLayout.removeView(adTopDetailsBar);
		}
	}

	/**
	 * An inactive player that is not live is torn down and its activity finished. Otherwise it
	 * pauses (enhanced or normal), shows the play icon, marks itself paused, and shows the bar
	 * without animation; the live check reads PlayerUtils, not the playingLive field.
	 */
	public void pause(boolean enhanced) {
		CaldeLinLogs.d("PlayerController pause, enhanced=" + enhanced);
		if (!isActive() && !PlayerUtils.isPlayingLive()) {
			CaldeLinLogs.d("  -- non active and non live");
			stopAndFinish();
		} else {
			CaldeLinLogs.d("  -- Live or active");
			if (enhanced)
				UVPAPIHelper.enhancedPause(playerId, true);
			else
				UVPAPIHelper.pause(playerId, true);
			if (pausePlayButton != null)
				pausePlayButton.setBackgroundResource(R.drawable.player_play);

			m_bPaused = true;
			showMediaController();
		}
	}

	public void showMediaController() {
		if (bottomContentControllers != null) {
			showMediaControllerImpl();
		}
	}

	/**
	 * Returns the ad position in milliseconds, or 0 with no player id or on error, and writes the
	 * remaining ad time. Example: a 30000 ms ad at 12500 ms gives 30 - 12 = 18 s, shown as
	 * "00:18"; if the ad duration is unknown, elapsed time is shown instead.
	 */
	public long setAdsProgress() {
		if (playerId == null) {
			return 0;
		}
		long adsPosition = 0;
		try {
			adsPosition = UVPAPI.getInstance().getPosition(playerId); // in millisecond
			VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(playerId);
			if(currentAd != null) {
				long totalAdsDuration = currentAd.getDuration()/1000; // in second
				if(m_adsInfoTime != null) {
					if(totalAdsDuration > 0) {
						m_adsInfoTime.setText(DateUtils.formatElapsedTime(totalAdsDuration - adsPosition/1000)); // convert second
					} else {
						m_adsInfoTime.setText(DateUtils.formatElapsedTime(adsPosition/1000)); // convert second
					}
				}
			}

		} catch (UVPAPIException e) {
			CaldeLinLogs.e("ERROR", "UVP Exception on getPlayerPosition:" + e.getMessage(), e);
			return 0;
		}
		return adsPosition;
	}

	/**
	 * Polled to refresh the bar; it returns the position in milliseconds, or 0 while dragging or
	 * with no player id. Progress is scaled to 0-100; example: 45000 of 180000 gives 25. The
	 * buffer percentage becomes the secondary progress.
	 */
	public long setProgress() {
		if (playerId == null)
			return 0;
		if(dragging) {
			CaldeLinLogs.d("  -- Not setting progress");
			return 0;
		}
		long pos = UVPAPIHelper.getPosition(playerId);
		// Skipped during ads so an ad's duration is never stored as the video duration; once the
		// labels are shown and a duration is known, it stops querying.
		if ((videoDuration <= 0 || !isTotalTimeDisplayed) && !isPlayingAds()) {
			long duration = UVPAPI.getInstance().getDuration(playerId);
			if (duration > 0) {
				videoDuration = duration;
			}
		}
		if (seekBar != null) {
			if (videoDuration > 0) {
				seekBar.setProgress((int) (100 * pos / videoDuration));
			}

			int percent = UVPAPI.getInstance().getBufferPercentage(playerId);
			seekBar.setSecondaryProgress(percent);
		}
		// The current time label is updated here only after the labels have been revealed.
		if (m_tvCurrentTime != null && isTotalTimeDisplayed) {
			m_tvCurrentTime.setText(DateUtils.formatElapsedTime(pos / 1000));  // convert to second
		}

		// First reveal: all three labels become visible together; example: 3725000 ms becomes 3725
		// s, shown as "1:02:05".
		if(m_tvTotalTime != null && !isTotalTimeDisplayed && videoDuration > 0) {
			CaldeLinLogs.d("  -- Set Total time text");
			// Current time and total time must be made visible together.
			m_tvCurrentTime.setVisibility(View.VISIBLE);
			m_tvTotalTime.setVisibility(View.VISIBLE);
			m_tvDivider.setVisibility(View.VISIBLE);
			m_tvCurrentTime.setText(DateUtils.formatElapsedTime(pos / 1000));  // convert to second
			m_tvTotalTime.setText(DateUtils.formatElapsedTime(videoDuration / 1000));  // convert to second
			isTotalTimeDisplayed = true;
		}
		return pos;
	}

	/**
	 * Logs on every call; the flag is set by setPlayerActive and cleared by releasePlayer.
	 */
	public boolean isActive() {
		CaldeLinLogs.d(TAG, "PlayerController isActive, playerActive=" + playerActive);
		return playerActive;
	}

	/**
	 * Cues are dropped while captions are off or before the subtitle view is bound.
	 */
	public void showCues(final List<Cue> cues) {
		if (captionOn && subtitleView != null) {
			subtitleView.setCues(cues);
		}
	}

	/**
	 * A single cue with empty text replaces whatever the view shows.
	 */
	public void clearSubtitleText() {
		CaldeLinLogs.d("PlayerController clearSubtitleText");
		List<Cue> cues = new ArrayList<Cue>();
		cues.add(new Cue.Builder().setText("").build());
		showCues(cues);
	}

	/**
	 * Applies a fixed 25 dp size, turns off embedded styles so cue styling from the stream cannot
	 * override the chosen style, and sets the colors; subtitleView must not be null.
	 */
	public void configureSubtitleView() {
		CaldeLinLogs.d("PlayerController configureSubtitleView");
		CaptionStyleCompat captionStyle = this.getUserCaptionStyleV19();
		subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		subtitleView.setApplyEmbeddedStyles(false);
		subtitleView.setDrawingCacheBackgroundColor(captionStyle.backgroundColor);   // For chromecast caption bg color
		subtitleView.setStyle(captionStyle);
	}

	private float getUserCaptionFontScaleV19() {
		return ((CaptioningManager) activity
				.getSystemService(Context.CAPTIONING_SERVICE)).getFontScale();
	}

	/**
	 * Takes only the typeface from the system caption settings; the colors are white text on a
	 * black background, window color 0, edge type 0 and a black edge color.
	 */
	private CaptionStyleCompat getUserCaptionStyleV19() {
		CaptioningManager captioningManager = (CaptioningManager) activity
				.getSystemService(Context.CAPTIONING_SERVICE);
		CaptionStyleCompat userStyle = CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
		Typeface systemTypeface = userStyle.typeface;
		int foregroundColor = userStyle.foregroundColor;
		int backgroundColor = userStyle.backgroundColor;
		Typeface subTypeFace = userStyle.typeface;

		Typeface typeFace = subTypeFace != null ? subTypeFace
				: systemTypeface;
		if (foregroundColor != 0 && backgroundColor != 0) {
			CaptionStyleCompat caption = new CaptionStyleCompat(
					adjustAlpha(0xFFFFFFFF, 1f),
					adjustAlpha(0xFF000000, 1f), 0, 0,
					0xFF000000, typeFace);
			return caption;
		} else {
			CaptionStyleCompat caption = new CaptionStyleCompat(
					adjustAlpha(0xFFFFFFFF, 1f),
					adjustAlpha(0xFF000000, 1f), 0, 0,
					0xFF000000, typeFace);
			return caption;
		}
	}

	/**
	 * Scales only the alpha channel and keeps RGB; a multiplier of 1f returns the color unchanged,
	 * and 0.5f turns alpha 255 into 128.
	 */
	private int adjustAlpha(int color, float alphaMultiplier) {
		return Color.argb(Math.round(Color.alpha(color) * alphaMultiplier),
				Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Hides the controllers with the instant cast animation, then opens ExpandedControlsActivity.
	 */
	public void startCastController() {
		CaldeLinLogs.d("PlayerController startCastController");
		hideControllers(true, null);

		Intent intent = new Intent(activity,
				ExpandedControlsActivity.class);
		activity.startActivity(intent);
	}

	public TextView getDoneButton() {
		return doneButton;
	}

	public TextView getAdDoneButton() {
		return adDoneButton;
	}

	public boolean isPlayingAds() {
		return playingAds;
	}

	/**
	 * Must be set before initController, which uses it to choose between the ad layout and the
	 * controller layout.
	 */
	public void setPlayingAds(boolean playingAds) {
		this.playingAds = playingAds;
	}

	public boolean isPlayingLive() {
		return playingLive;
	}

	public void setPlayingLive(boolean playingLive) {
		this.playingLive = playingLive;
	}
	
	public boolean isPlayingDVR() {
		return playingDVR;
	}

	public void setPlayingDVR(boolean playingDVR) {
		this.playingDVR = playingDVR;
	}

	/**
	 * This flag gates resume, pause, Learn More, subtitle toggling and the stop step of
	 * releasePlayer.
	 */
	public void setPlayerActive(boolean active) {
		playerActive = active;
		CaldeLinLogs.d(TAG, "setPlayerActive=" + active);
	}

	public boolean isLearnMoreShowing() {
		return isLearnMoreShowing;
	}

	public void setIsLearnMoreShowing(boolean isLearnMoreShowing) {
		this.isLearnMoreShowing = isLearnMoreShowing;
	}

	public ImageButton getShareImageButton() {
		return shareImageButton;
	}

	public ImageButton getIbCC() {
		return ibCC;
	}

	public boolean isCaptionOn() {
		return captionOn;
	}

	/**
	 * Writes only the static field; nothing is persisted and the UI is not updated until
	 * setSubtitle runs.
	 */
	public void setCaptionOn(boolean captionOn) {
		PlayerController.captionOn = captionOn;
	}

	public boolean isCaptionEnabled() {
		return captionEnabled;
	}

	/**
	 * Writes the static flag that subtitleOnOff flips on the next tap.
	 */
	public void setCaptionEnabled(boolean captionEnabled) {
		PlayerController.captionEnabled = captionEnabled;
	}

	public boolean isSubtitleEnabled() {
		return subtitleEnabled;
	}

	public static void setSubtitleEnabled(boolean subtitleEnabled) {
		PlayerController.subtitleEnabled = subtitleEnabled;
	}

	public ImageView getPausePlayButton() {
		return pausePlayButton;
	}

	public View getBottomContentControllers() {
		return bottomContentControllers;
	}

	public View getAdTopDetailsBar() {
		return adTopDetailsBar;
	}

	/**
	 * Static, so it is shared by all instances; setUpPlayer replaces it and preparePlayer reads
	 * it.
	 */
	private static UVPTrackHelper trackHelper;

	/**
	 * Every UVPAPI call here uses this id; while it is null, releasePlayer, setProgress and
	 * setAdsProgress return early.
	 */
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	/**
	 * Used by later initializeCastIcon and resumeCastCallback calls.
	 */
	public void setMediaRouteSelector(MediaRouteSelector selector) {
		this.mMediaRouteSelector = selector;
	}

	public MediaRouter.Callback getMediaRouterCallback() {
		return mMediaRouterCallback;
	}

	/**
	 * The constructor's callback was given this controller through setPlayerController; a callback
	 * passed in here is not.
	 */
	public void setMediaRouterCallback(MediaRouterCallback callback) {
		this.mMediaRouterCallback = callback;
	}


	/**
	 * When no captions exist, a click only resets the icon to inactive.
	 */
	public View.OnClickListener ibCCListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CaldeLinLogs.d("PlayerController CC Button clicked");
			if(PlayerUtils.isPlayingCBSNLive() || PlayerUtils.isPlayingDVR() || CheckXml.isCCAvailable){
				subtitleOnOff(v);
			} else {
				v.setBackgroundResource(R.drawable.player_cc_inactive);
			}
		}
	};

	// for mediacontroller
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		// Setting dragging stops setProgress from moving the bar, and -1 means a tap without
		// movement does not seek.
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			CaldeLinLogs.d("PlayerController SeekBarChangeListener onStartTrackingTouch");
			dragging = true;
			lastPosition = -1;
		}

		// Acts only on user changes and maps progress to milliseconds; example: videoDuration
		// 200000 and progress 30 give 60000, shown as "01:00". While videoDuration is 0, every
		// target is 0.
		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if (playerId == null)
				return;

			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			long posNew = (videoDuration * progress) / 100;
			lastPosition = posNew;

			if (m_tvCurrentTime != null) {
				m_tvCurrentTime.setText(DateUtils.formatElapsedTime(lastPosition / 1000)); // convert to second
			}
			if (seekBar != null) {
				// Sets the same progress value again and refreshes the buffer percentage while
				// dragging.
				seekBar.setProgress(progress);
				
				int percent = UVPAPI.getInstance().getBufferPercentage(playerId);
                seekBar.setSecondaryProgress(percent);
			}
			
			if(isCasting) {
				// Reset the controller timeout so the controllers don't hide
				// before the user finishes seeking.
				makebottomAndDoneInvisible(true);
			} else {
				makebottomAndDoneInvisible(false);
			}
		}

		// Clears dragging, seeks to the last target if one was chosen, then refreshes the bar
		// right away.
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			CaldeLinLogs.d("PlayerController SeekBarChangeListener onStopTrackingTouch");
			dragging = false;

			CaldeLinLogs.d("  -- final position when stop scrub=" + lastPosition);
			try {
				if (lastPosition >= 0) {
					// The target is cast to int milliseconds, which covers positions up to
					// Integer.MAX_VALUE, about 596 hours.
					UVPAPI.getInstance().seekTo(playerId, (int) lastPosition, true);
				}
			} catch (UVPAPIException e) {
				CaldeLinLogs.e("ERROR", "onStopTrackingTouch UVP Exception: " + e.getMessage(), e);
			}
			setProgress();
		}
	};

}

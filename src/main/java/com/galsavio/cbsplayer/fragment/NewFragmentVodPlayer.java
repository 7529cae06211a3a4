/*
 * Plays one on-demand video in a SurfaceView through a NewControllerAndPlayer, with an optional
 * VAST pre-roll ad before it. onCreateView reads the VideoInternal from the arguments and hooks
 * the surface callbacks to this fragment. It then either starts the ad or calls jumpToActualVod
 * directly. While the ad plays, an event listener clears the ad flag and schedules jumpToActualVod
 * one second later. The flags isVideoPaused, isSharePaused and isSurfaceDestroyed are shared
 * between the fragment lifecycle and surface callbacks, which use them to decide whether to
 * resume, suspend or only show controls.
 */
package com.galsavio.cbsplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.adobe.mobile.Config;
import com.galsavio.cbsplayer.R;
import com.galsavio.cbsplayer.model.VideoInternal;
import com.caldelin.uvpplayer.util.ActivityUtils;
import com.galsavio.cbsplayer.util.AdTrackingManager;
import com.galsavio.cbsplayer.util.ComscoreVideoTracker;
import com.galsavio.cbsplayer.util.ConstantsVideo;
import com.galsavio.cbsplayer.util.KochavaTracking;
import com.galsavio.cbsplayer.util.NewControllerAndPlayer;
import com.caldelin.uvpplayer.util.PlayerResumeHelper;
import com.galsavio.cbsplayer.util.PlayerSupportMethodsAndConstants;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own SurfaceHolder.Callback, so creating, changing or destroying the surface drives
 * resume, suspend and view-detach calls on the player.
 */
public class NewFragmentVodPlayer extends Fragment implements SurfaceHolder.Callback{

	private final static String TAG = "NewFragmentVodPlayer";

	private View player_layout;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceholder;
	private String videoId, videoPartner;
	private Activity activity;
	private String m_strExternalSubtitlePath = null;

	/**
	 * Chosen in onCreateView by how long ago this same URL was last played.
	 */
	private static final int RESUME_MODE_LONG_TIME = 1;
	private static final int RESUME_MODE_SHORT_TIME = 2;

	private String segmentLength;
	private long videoDuration;
	private String videoTitle;
	private String videoType;
	private String videoMPXReferanceId;



	private Timer kochavaEventTimer = null;

	private boolean isVideoPaused = false;
	private View.OnClickListener internalOnCLickListener = null;
	private boolean isSharePaused = false;
	/**
	 * Set by surfaceDestroyed and cleared by surfaceCreated; onResume skips restoring the view
	 * while it is true.
	 */
	private boolean isSurfaceDestroyed = false;
	private int resumeMode = 0;
	NewControllerAndPlayer videoPlayer;
	private VideoInternal videoInternal;

	private String videoUrl = "";
	
	
	private View decorView;
	
	boolean isTablet;
	
	/**
	 * One listener serves the surface tap, share, and done buttons, telling them apart by view id
	 * with independent checks.
	 */
	public NewFragmentVodPlayer() {

		internalOnCLickListener = new View.OnClickListener() {

			public void onClick(View v) {
				if (v.getId() == R.id.ibShareVod) {
					isSharePaused = true;
					ActivityUtils.startShareChooserActivity(activity, videoInternal.getHeadline(),
							videoInternal.getPermalink());
				}
				// A surface tap toggles the ad top bar and done button during an ad; otherwise it
				// toggles the content controllers, treating alpha 1 as shown.
				if (v.getId() == R.id.svMain) {
					if (videoPlayer.isPlayingAds()){
						if (videoPlayer.getAdTopDetailsBar().getVisibility() == View.VISIBLE) {
							videoPlayer.getAdTopDetailsBar().setVisibility(View.INVISIBLE);
							videoPlayer.getDoneButton().setVisibility(View.INVISIBLE);
						} else {
							videoPlayer.getAdTopDetailsBar().setVisibility(View.VISIBLE);
							videoPlayer.getDoneButton().setVisibility(View.VISIBLE);
							
							videoPlayer.makeAdbarAndDoneInvisible();
						}
					}
					else{
						
						if(videoPlayer.getBottomContentControllers() != null){
							if(videoPlayer.getBottomContentControllers().getAlpha() == 1){
								videoPlayer.hideControllers(false,null);
							}else{
								videoPlayer.showControllers(false);
								videoPlayer.makebottomAndDoneInvisible(false);
							}
						}
					}
				}
				
				// Destroys the player before finishing the host activity, so playback is torn down
				// even if the activity lingers.
				if (v.getId() == R.id.done_vod){
					videoPlayer.destroyVideo();
					activity.finish();
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		activity = a;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Global mode flags read by the shared player helpers; setting them here marks the session
		// as VOD rather than live.
		PlayerSupportMethodsAndConstants.IS_LIVE = false;
		PlayerSupportMethodsAndConstants.IS_VOD = true;

		Log.d("NewsApp", "video playing");

		// Keeps the screen on for the lifetime of this window while the video is shown.
		activity.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		 player_layout = inflater.inflate(R.layout.vod_fragment, container, false);
		 isTablet = PlayerSupportMethodsAndConstants.isTablet(activity);
		 videoPartner = PlayerSupportMethodsAndConstants.getPartner(activity);

		Bundle data = getArguments();
		if (data != null) {

			if (data.getSerializable(PlayerSupportMethodsAndConstants.VIDEOINTERNAL) != null) {

				videoInternal = (VideoInternal) data
						.getSerializable(PlayerSupportMethodsAndConstants.VIDEOINTERNAL);

				// If no VideoInternal argument is present, videoUrl stays the empty string set in
				// its declaration.
				videoUrl = videoInternal.getVideoUrl();
				videoId = videoInternal.getId();
				
				if(videoUrl != null){
					videoUrl = videoUrl.trim();
				}
				
				videoMPXReferanceId = videoInternal.getMpxRefId();
				videoTitle = videoInternal.getHeadline();

				m_strExternalSubtitlePath = videoInternal.getTranscriptUri();
				
				// The model duration is treated as seconds: 95 becomes 95000 ms for the player,
				// and the L suffix makes the product a long. segmentLength keeps the seconds as
				// text, e.g. "95".
				videoDuration = videoInternal.getDuration() * 1000L;
				segmentLength = Long.toString(videoInternal.getDuration());
			}
		}

		String lastPlayedPid = PlayerResumeHelper
				.getLastPlayedPid(activity);
		PlayerResumeHelper
				.getLastPlayedPidPosition(activity);
		Long lastPlayedPidTimeStamp = PlayerResumeHelper
				.getLastPlayedPidTimestamp(activity);
		Long currentTimeStamp = System.currentTimeMillis();

		// The last-played id is compared with the trimmed URL. For a gap of 90 minutes, 5,400,000
		// ms is at least 3,600,000 ms (one hour), so the mode is long; a 10-minute gap gives the
		// short mode.
		if (!lastPlayedPid.equals("") && lastPlayedPid.equals(videoUrl)) {
			if ((currentTimeStamp - lastPlayedPidTimeStamp) >= 1 * 60 * 60 * 1000) {
				resumeMode = RESUME_MODE_LONG_TIME;

			} else {
				resumeMode = RESUME_MODE_SHORT_TIME;
			}
		}

		surfaceView = (SurfaceView) player_layout
				.findViewById(R.id.svMain);
		surfaceView.setOnClickListener(this.internalOnCLickListener);

		surfaceholder = surfaceView.getHolder();
		// Registration must happen before the surface exists, so surfaceCreated reaches this
		// fragment.
		surfaceholder.addCallback(this); // this class become a SurfaceHolder.Callback object
		surfaceholder.setFormat(PixelFormat.RGBA_8888);
		activity.getWindow().setFormat(PixelFormat.UNKNOWN);

		videoPlayer = new NewControllerAndPlayer(activity);
		// copy a few files the player needs.
		PlayerSupportMethodsAndConstants.copyfile(activity, "voVidDec.dat",
				"voVidDec.dat");
		PlayerSupportMethodsAndConstants.copyfile(activity, "cap.xml",
				"cap.xml");

		// With the pre-roll enabled, the ad runs first and the content is started from the event
		// listener below.
		if(!ConstantsVideo.isSkipPrerollAd()){
			// The ad flag is set before setup, so every later callback treats the session as ad
			// playback until the listener clears it.
			videoPlayer.setIsPlayingAds(true);
			String vodAdsUrl = PlayerSupportMethodsAndConstants.getVASTURL(activity,"TYPE_VOD",videoMPXReferanceId);

			
			videoPlayer.setUpPlayer(activity, player_layout, surfaceView,
					vodAdsUrl, videoPartner, "REPORT_SUITE_IDS", "metrics.example",
					0, 0, "TYPE_VAST",videoTitle,videoMPXReferanceId,0L,1);

			videoPlayer.initPlayer(vodAdsUrl, null);

			KochavaTracking.kochavaVideoAdStarted(
					KochavaTracking.mTopic, KochavaTracking.mShow);
			// One-shot timer that reports the ad as viewable after 3000 ms, on the Timer's own
			// thread. It is cancelled if the ad ends first.
			kochavaEventTimer = new Timer();
			kochavaEventTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					KochavaTracking.kochavaVideoAdViewable(
							KochavaTracking.mTopic, KochavaTracking.mShow);
				}
			}, 3000);
			
			//comscore
			ComscoreVideoTracker.playAdPart(activity,videoTitle);
			videoPlayer.playVideo(vodAdsUrl, 0,
					VOOSMPType.VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_URI_VAST,
					activity, "TYPE_VAST",videoTitle,videoMPXReferanceId,1);



			videoPlayer.makeAdbarAndDoneInvisible();

			
			// The done listener and share visibility are only applied when the controller exposes
			// a done button.
			if(videoPlayer.getDoneButton() != null){
				videoPlayer.getDoneButton().setOnClickListener(internalOnCLickListener);
				setVisibilityShare(videoInternal.getPermalink());
			}
			
			// When the player reports an event during the ad, the ad is closed out and the content
			// is scheduled. Any event reported outside an ad stops playback and finishes.
			videoPlayer.setOnEventListener(new NotifyVideoFinishVOD() {

				public VOOSMPType.VO_OSMP_RETURN_CODE onVoEventNotifyVOD(
						VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1,
						int nParam2, Object obj) {
					
					// Forces the player's play-complete handling only while it is still active.
					if(videoPlayer.isActive())
						videoPlayer.forceCBPlayComplete();
					if (videoPlayer.isPlayingAds()) {
						videoPlayer.setIsPlayingAds(false);
						KochavaTracking.kochavaVideoAdEnded(
								KochavaTracking.mTopic,
								KochavaTracking.mShow);
						if (kochavaEventTimer != null) {
							kochavaEventTimer.cancel();
							kochavaEventTimer = null;
						}
						
						//comscore
						ComscoreVideoTracker.stopContentPart();
						DelayedPlayVOD();

					} else {
						videoPlayer.stopAndFinish();
					}
					return null;
					
				}
			});
		}else{
			
			jumpToActualVod();
		}
		
		return player_layout;
	}
	
	/**
	 * Sets up and starts the actual VOD content, after the pre-roll ad or in its place.
	 */
	protected void jumpToActualVod(){
		videoPlayer.setIsPlayingAds(false);
		videoPlayer.setUpPlayer(activity, player_layout, surfaceView,
				videoUrl, videoPartner, "REPORT_SUITE_IDS", "metrics.example",
				0, 0, "TYPE_VOD",videoTitle,videoMPXReferanceId,videoDuration,1);

		videoPlayer.initPlayer(videoUrl, m_strExternalSubtitlePath);

		KochavaTracking.kochavaClipStarted(KochavaTracking.mTopic,
				KochavaTracking.mShow);
		// Section names pick the content-start event: one section sends a segment start, three
		// others send an episode start, and the rest send neither.
		if(KochavaTracking.sectionName.equalsIgnoreCase("60 Minutes")){
			KochavaTracking.kochavaSegmentStart(
					KochavaTracking.mTopic, KochavaTracking.mShow);
		}
		else if(KochavaTracking.sectionName.equalsIgnoreCase("Evening News") || KochavaTracking.sectionName.equalsIgnoreCase("Face the Nation") 
				|| KochavaTracking.sectionName.equalsIgnoreCase("48 Hours")){
			KochavaTracking.kochavaEpisodeStarted(KochavaTracking.mTopic);
		}
		//comscore
		ComscoreVideoTracker.playContentPart(activity, videoId, videoDuration, videoTitle);

		videoPlayer.playVideo(videoUrl, videoDuration, 
				VOOSMPType.VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_URI_RAW,
				activity,"TYPE_VOD",videoTitle,videoMPXReferanceId,1);
		setVisibilityShare(videoInternal.getPermalink());
		videoPlayer.getShareImageButton().setOnClickListener(internalOnCLickListener);
		videoPlayer.getPausePlayButton().setOnClickListener(playPauseListener);
		
		if(videoPlayer.getBottomContentControllers().getVisibility() == View.VISIBLE){
		}
		// Listeners are attached after playVideo, once the controller's content buttons exist.
		videoPlayer.getDoneButton().setOnClickListener(internalOnCLickListener);
		
		// The ad bar is only hidden when a pre-roll actually ran before the content.
		if(!ConstantsVideo.isSkipPrerollAd()){
			videoPlayer.justHideAdBar();
		}
		videoPlayer.makebottomAndDoneInvisible(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		VOOSMPType.VO_OSMP_STATUS status = videoPlayer.getPlayerStatus();
		// Only while playing, a configuration change such as rotation disables the video stream
		// and toggles subtitles against the current layout.
		if (status != null
				&& status == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING
				&& videoPlayer != null) {
			videoPlayer.enableVideoStream(false);
			videoPlayer.subtitleOnOff(player_layout);
		}

	}

	@Override
	public void onResume() {
		// Resumes lifecycle data collection before the fragment's own resume work.
		Config.collectLifecycleData(this.getActivity());
		super.onResume();

		// Requesting audio focus
		AudioManager.OnAudioFocusChangeListener listenerAudio = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					if (videoPlayer != null && videoPlayer.getVo_player() != null) {
						videoPlayer.getVo_player().setVolume(1.0f, 1.0f);
					}
					// restore the volume
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					if (videoPlayer != null && videoPlayer.getVo_player() != null) {
						videoPlayer.getVo_player().setVolume(0.2f, 0.2f);
					}
					// Lower the volume
					break;
				default:
					break;
				}
			}
		};
	
	hideSystemUI();	
	AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	
	// Request audio focus for play back
	int result = am.requestAudioFocus(listenerAudio,
	// Use the music stream.
		AudioManager.STREAM_MUSIC,
			// Request permanent focus.
		AudioManager.AUDIOFOCUS_GAIN);

		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		   // Could not gain focus
			Log.w("WARN", "Can't request audio focus");
		   }

		// View restore happens only for an active player whose surface still exists. Otherwise
		// surfaceCreated does the resume when the surface comes back.
		if(videoPlayer.isActive()){
			if(!isSurfaceDestroyed){
				if(surfaceView != null){
					videoPlayer.restoreView();
				// A pause recorded by onPause or the user is undone here: the player resumes, the
				// video stream is re-enabled, and the bars suited to ad or content are shown.
				if (isVideoPaused){
					videoPlayer.notifyPlayerResume();
					videoPlayer.enableVideoStream(true);
					isVideoPaused = false;


					if (videoPlayer.isPlayingAds()){
						videoPlayer.makeAdbarAndDoneInvisible();
					}else{
						videoPlayer.makebottomAndDoneInvisible(false);
					}
					}
					else{
						videoPlayer.showMediaController();
				}

				// Redraws the player UI 500 ms later, after the restored view has been laid out.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						videoPlayer.notifyUIChanged();
					}
				}, 500);
				}
			} 
			
			// Coming back from the ad's learn-more page clears its showing flag.
			if (videoPlayer.isPlayingAds()) {
				if (videoPlayer.isLearnMoreShowing()) {
					videoPlayer.setIsLearnMoreShowing(false);

				}
			}
		}
		if(isSharePaused){
			
			isSharePaused = false;
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		videoPlayer.destroyVideo();
	}

	@Override
	public void onPause() {
		super.onPause();
		Config.pauseCollectingLifecycleData();
		voLog.v(TAG, "Player onPause Fragment View");
		// On the first pause, the player is suspended and the paused flag is recorded, so onResume
		// or surfaceCreated will resume it. If the user had already paused, the player is started
		// and then suspended again, and the flag stays set.
		if (!isVideoPaused){
			// Returning from the share chooser should not show controllers, so they are hidden
			// before suspending.
			if(isSharePaused){
				videoPlayer.hideControllerImpl();
			}
			videoPlayer.suspend();
			isVideoPaused = true;
		}else{
			if(isSharePaused){
				videoPlayer.hideControllerImpl();
			}
			videoPlayer.notifyPlayerStart();
			videoPlayer.suspend();
		}
		

	}
	
	/**
	 * Static, so the one-second debounce is shared across every instance. Taps at 5000 ms and 5600
	 * ms elapsed time run PauseOrPlay only once, since 600 is below 1000.
	 */
	private static long mLastClickTime = 0;
    public View.OnClickListener playPauseListener = new View.OnClickListener() {

		public void onClick(View v) {
			if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000){
	    		  mLastClickTime = SystemClock.elapsedRealtime(); 
	    		  PauseOrPlay();
	    		  
			}
			
		}
	};
	
	/**
	 * Toggles only an active player. Pausing also requires canBePaused, and the button icon is
	 * swapped to show the next action.
	 */
	public void PauseOrPlay(){

		if (videoPlayer.isActive()){
			if (!isVideoPaused){

				if (videoPlayer.getVo_player().canBePaused()) {
					videoPlayer.pause();
					videoPlayer.getPausePlayButton().setBackgroundResource(R.drawable.player_play);
					isVideoPaused = true;
				}
			}else{
				videoPlayer.notifyPlayerStart();
				isVideoPaused = false;
				videoPlayer.getPausePlayButton().setBackgroundResource(R.drawable.player_pause);

			}
		}
	}

	


	/**
	 * On a new surface, a paused player is resumed unless the pause came from opening the share
	 * chooser; otherwise only the media controller is shown.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (videoPlayer != null && videoPlayer.isActive()) {
			if(surfaceView != null){
				if (isVideoPaused && !isSharePaused){

					resumePlayer();
					videoPlayer.enableVideoStream(true);

					isVideoPaused = false;

					if (videoPlayer.isPlayingAds()){
						Log.d("DEBUG","surfaceCreated: isPlaying Ads");
						videoPlayer.notifyPlayerStart();
						videoPlayer.makeAdbarAndDoneInvisible();
					}else{
						Log.d("DEBUG","surfaceCreated: is not Playing Ads");
						videoPlayer.makebottomAndDoneInvisible(false);
					}
				}else if(!isSharePaused){
					videoPlayer.showMediaController();
				}
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						videoPlayer.notifyUIChanged();
					}
				}, 500);
			}


		}
		// Click listeners are attached again on every surface creation. The content share and
		// play/pause buttons get theirs only outside ad playback.
		if(surfaceView != null){
			surfaceView
			.setOnClickListener(internalOnCLickListener);
		}

		isSurfaceDestroyed = false;
		
		if(!videoPlayer.isPlayingAds()){
			videoPlayer.getShareImageButton().setOnClickListener(internalOnCLickListener);
			videoPlayer.getPausePlayButton().setOnClickListener(playPauseListener);
		}
		
		if(videoPlayer.getDoneButton() != null){
			videoPlayer.getDoneButton().setOnClickListener(internalOnCLickListener);
		}


	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // decorView is only set here, so hideSystemUI does nothing before the activity is created.
	    // Any system UI visibility change re-hides the bars.
	    decorView = getActivity().getWindow().getDecorView();
	    decorView
	            .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

	                @Override
	                public void onSystemUiVisibilityChange(int visibility) {
	                    hideSystemUI();
	                }
	            });
	  }
	
	
	  private void hideSystemUI() {
	    // Set the sticky IMMERSIVE flag.
	    // Set the content to appear under the system bars so that the content
	    // doesn't resize when the system bars hide and show.
	    if(decorView != null){
	    	// Sticky immersive mode with stable layout flags keeps the content full screen, so it
	    	// is not resized when bars briefly reappear.
	    	decorView
	        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	    }
	    
	  }
	  
	  
	    /**
	     * Shows the share button only for a permalink starting with "http", which also covers
	     * https; any other value hides it.
	     */
	    private void setVisibilityShare(String shareurl){
	    	if (videoPlayer.getShareImageButton() != null) {
				if (shareurl.startsWith("http")) {
					videoPlayer.getShareImageButton().setVisibility(
							View.VISIBLE);
					videoPlayer.getShareImageButton().setOnClickListener(
							internalOnCLickListener);
				} else {
					videoPlayer.getShareImageButton().setVisibility(
							View.INVISIBLE);
				}

	    	}
	    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Tells the player the surface change is done, but only while it is active.
		if (videoPlayer.isActive()) {
			videoPlayer.getVo_player().setSurfaceChangeFinished();
		}
	}

	@Override
	public void onStop() {
		super.onStop();	
		// Ends the streaming measurement tag whenever the fragment stops.
		ComscoreVideoTracker.stopStreamingTag();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Flags the lost surface for onResume and detaches the player's view from it.
		isSurfaceDestroyed = true;
		
		videoPlayer.setNullPlayerView();
	}

	/**
	 * Below API 16 the window fullscreen flag is used; from 16 on, the system UI fullscreen flag
	 * is set on the decor view.
	 */
	void hideStatusBar(Activity hostActivity) {

		 // Make Full screen

		 if (Build.VERSION.SDK_INT < 16) {
		    hostActivity.getWindow().setFlags(
		              WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 } else {
		 View decorView = hostActivity.getWindow().getDecorView();
		    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN ;
		    decorView.setSystemUiVisibility(uiOptions);
		 }
		 // Make Full Screen End
	}

	/**
	 * Null-guarded wrappers that let callers drive the player without reaching into the
	 * controller.
	 */
	public void resumePlayer() {
		if (videoPlayer != null) {
			videoPlayer.notifyPlayerResume();
		}
	}

	public void suspendPlayer() {
		if (videoPlayer != null) {
			videoPlayer.suspend();
		}
	}

	public void stopAndFinish() {
		if (videoPlayer != null) {
			videoPlayer.stopAndFinish();
		}
	}
	
	/**
	 * For TYPE_VAST, ad start is reported and the 3000 ms viewable timer is armed. For any other
	 * type with a call phase, the segment parameters are built and handed to the player.
	 */
	private void segmentTracking(String strCallPhase, String videoType, String segmentLength) {
		if (videoType.equalsIgnoreCase("TYPE_VAST")){
			
			HashMap<String,String> segParam = new HashMap<String,String>();
			KochavaTracking.kochavaVideoAdStarted(
					KochavaTracking.mTopic, KochavaTracking.mShow);
			kochavaEventTimer = new Timer();
			kochavaEventTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					KochavaTracking.kochavaVideoAdViewable(
							KochavaTracking.mTopic, KochavaTracking.mShow);
				}
			}, 3000);
			segParam.put("gestval", "start");
			
		} else {
			if (strCallPhase != null) {
				HashMap<String,String> segParam = new HashMap<String,String>();
				try { 
					// Only TYPE_VOD closes the ad, starts the segment and adds gestval. Other
					// types, or a failed encoding, pass an empty map to setSegmentStartParam.
					if (videoType.equalsIgnoreCase("TYPE_VOD")){
						KochavaTracking.kochavaVideoAdEnded(
								KochavaTracking.mTopic, KochavaTracking.mShow);
						if (kochavaEventTimer != null) {
							kochavaEventTimer.cancel();
							kochavaEventTimer = null;
						}
						KochavaTracking.kochavaSegmentStart(
								KochavaTracking.mTopic, KochavaTracking.mShow);
						segParam.put("gestval", AdTrackingManager.getGestVal(videoMPXReferanceId, 1, strCallPhase, segmentLength));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				videoPlayer.setSegmentStartParam(segParam);
				
					
			}
		}
	}
	
	/**
	 * Waits 1000 ms between the end of the ad and the start of the content, running
	 * jumpToActualVod on the looper of the thread that created the Handler.
	 */
	void DelayedPlayVOD()
	{
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	jumpToActualVod();
	        }
	    }, 1000);
	}
	  
}

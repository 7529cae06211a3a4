/*
 * Plays the live stream from the fetched live and DVR list, or a DVR item chosen later from the
 * tray, inside the vod_fragment layout through NewControllerAndPlayer. onCreateView builds the
 * player and starts the fetch, and the response picks the stream that play sets up. Lifecycle and
 * surface callbacks suspend, resume, restore or destroy that same player. A player event, a failed
 * fetch or a list with no live item finishes the host activity.
 */
package com.galsavio.cbsplayer.fragment;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.galsavio.cbsplayer.CBSParserPlayer;
import com.galsavio.cbsplayer.R;
import com.galsavio.cbsplayer.model.LiveAndDVRModel;
import com.galsavio.cbsplayer.util.NewControllerAndPlayer;
import com.galsavio.cbsplayer.util.PlayerSupportMethodsAndConstants;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Fragment that plays the live stream of the rundown, or a DVR item picked from the tray, in the
 * same player as NewFragmentVodPlayer. The end of a stream or an error closes the host.
 */
public class NewFragmentLiveDVRPlayer extends Fragment implements SurfaceHolder.Callback {

	private Activity activity;
	private View player_layout;
	private SurfaceView surfaceView;
	private NewControllerAndPlayer videoPlayer;
	private String videoPartner;
	private boolean isVideoPaused = false;

	/**
	 * Done destroys the video before finishing the host so playback stops before the activity
	 * closes.
	 */
	private final View.OnClickListener doneListener = new View.OnClickListener() {
		public void onClick(View v) {
			videoPlayer.destroyVideo();
			activity.finish();
		}
	};

	/**
	 * Every later callback uses this stored activity, so onAttach must run before onCreateView.
	 */
	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		activity = a;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These static flags are read through PlayerSupportMethodsAndConstants; play later sets
		// IS_LIVE again for each stream.
		PlayerSupportMethodsAndConstants.IS_LIVE = true;
		PlayerSupportMethodsAndConstants.IS_VOD = false;
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		player_layout = inflater.inflate(R.layout.vod_fragment, container, false);
		videoPartner = PlayerSupportMethodsAndConstants.getPartner(activity);
		surfaceView = (SurfaceView) player_layout.findViewById(R.id.svMain);
		surfaceView.getHolder().addCallback(this);
		surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		activity.getWindow().setFormat(PixelFormat.UNKNOWN);

		videoPlayer = new NewControllerAndPlayer(activity);
		PlayerSupportMethodsAndConstants.copyfile(activity, "voVidDec.dat", "voVidDec.dat");
		PlayerSupportMethodsAndConstants.copyfile(activity, "cap.xml", "cap.xml");
		// Every event delivered to this listener stops playback and finishes; the player gets null
		// instead of a return code.
		videoPlayer.setOnEventListenerDVRandLive(new NotifyVideoFinishDVRandLIve() {
			public VOOSMPType.VO_OSMP_RETURN_CODE onVoEventNotifyDVRAndLive(
					VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
				videoPlayer.stopAndFinish();
				return null;
			}
		});

		final boolean isTablet = PlayerSupportMethodsAndConstants.isTablet(activity);
		CBSParserPlayer.getLiveAndDVR(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Only the first item whose type is "live", ignoring case, is played. A null
				// model, an empty list or no live item closes the host, as do both failure
				// callbacks.
				LiveAndDVRModel model = CBSParserPlayer.parsejsonLiveAndDvr(response, isTablet);
				if (model != null && model.getLiveData() != null) {
					for (LiveAndDVRModel.LiveData item : model.getLiveData()) {
						if ("live".equalsIgnoreCase(item.getType())) {
							play(item, PlayerSupportMethodsAndConstants.TYPE_LIVE);
							return;
						}
					}
				}
				activity.finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				activity.finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				activity.finish();
			}
		}, isTablet);
		return player_layout;
	}

	/**
	 * A tray item plays as DVR in place of what plays now.
	 */
	public void onClickTrayElement(LiveAndDVRModel.LiveData item, boolean isTrending) {
		// The current stream is destroyed first, so the DVR item gets a fresh setup through the
		// same play path.
		videoPlayer.destroyVideo();
		play(item, PlayerSupportMethodsAndConstants.TYPE_DVR);
	}

	private void play(LiveAndDVRModel.LiveData item, String type) {
		// Example: TYPE_DVR makes IS_LIVE false and picks MPXREFERENCEID_DVR; a null URL becomes
		// "" and a padded one is trimmed. Setup, init and play then run in that order, with ads
		// switched off and the start position at 0.
		PlayerSupportMethodsAndConstants.IS_LIVE = PlayerSupportMethodsAndConstants.TYPE_LIVE.equals(type);
		String url = item.getUrl() != null ? item.getUrl().trim() : "";
		String mpxRefId = PlayerSupportMethodsAndConstants.IS_LIVE
				? PlayerSupportMethodsAndConstants.MPXREFERENCEID_LIVE : PlayerSupportMethodsAndConstants.MPXREFERENCEID_DVR;
		videoPlayer.setIsPlayingAds(false);
		videoPlayer.setUpPlayer(activity, player_layout, surfaceView, url, videoPartner,
				PlayerSupportMethodsAndConstants.RSID, PlayerSupportMethodsAndConstants.SERVER,
				0, 0, type, item.getHeadline(), mpxRefId, 0L, 1);
		videoPlayer.initPlayer(url, null);
		videoPlayer.playVideo(url, 0, VOOSMPType.VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_URI_RAW,
				activity, type, item.getHeadline(), mpxRefId, 1);
		// The done button is wired after playback starts, and only if the player exposes one.
		if (videoPlayer.getDoneButton() != null) {
			videoPlayer.getDoneButton().setOnClickListener(doneListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// isVideoPaused stops onPause from suspending twice. Resume runs only after a pause, and
		// only while the player is still active.
		if (isVideoPaused && videoPlayer.isActive()) {
			videoPlayer.notifyPlayerResume();
		}
		isVideoPaused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!isVideoPaused) {
			videoPlayer.suspend();
			isVideoPaused = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (videoPlayer != null) {
			videoPlayer.destroyVideo();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A recreated surface gets the view back only for an active player; surfaceDestroyed
		// clears the player's view when the surface goes away.
		if (videoPlayer != null && videoPlayer.isActive()) {
			videoPlayer.restoreView();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (videoPlayer != null) {
			videoPlayer.setNullPlayerView();
		}
	}

	/**
	 * These wrappers for the host do nothing before onCreateView has built the player.
	 */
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
}

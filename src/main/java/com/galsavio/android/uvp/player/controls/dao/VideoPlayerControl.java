/*
 * Adapts one player, named by its id, to Android's MediaController.MediaPlayerControl, so a
 * standard MediaController can drive it through the UVPAPI singleton. API exceptions become logged
 * errors or default return values. A seek from the controller passes through seekTo(int) and then
 * the three-argument seekTo, which clamps the time to the duration. seekAd then moves the target
 * around ad breaks according to each ad's played flag. resume sets those played flags on the ad
 * list taken from Util's video data for the same player id.
 */
package com.galsavio.android.uvp.player.controls.dao;

import android.widget.MediaController;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.quirks.Quirks;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.List;

/**
 * VideoPlayerControl is an implementation of MediaPlayerControl specialized to the
 * requirements of this video player.
 */
public final class VideoPlayerControl implements MediaController.MediaPlayerControl {
	/**
	 * Tag for logging.
	 */
	private final static String TAG = VideoPlayerControl.class.getName();

	/**
	 * Player id.
	 */
	private final String playerId;

	/**
	 * Constructs a VideoPlayerControl object.
	 * @param playerId player id
	 */
	public VideoPlayerControl(final String playerId) {
		this.playerId = playerId;
	}


	/**
	 * Marks the last ad starting before the given position, and the ads adjoining it, as played.
	 * @param position position
	 */
	public void resume(final int position) {
		// Negative positions are ignored. The loop assumes the ad list is ordered by start time,
		// so it can stop at the first ad starting at or after the position. With ads at 0, 30000
		// and 60000 and a position of 45000, the ad at 30000 is chosen.
		if (position >= 0) {
			VideoAd ad = null;
			List<VideoAd> adList = Util.getVideoData(this.playerId).getAdList(Util.getInternalMethodKeyTag());
			if (adList != null) {
				for (final VideoAd videoAd : adList) {
					if (videoAd.getStartTime() < position) {
						if (videoAd.getStartTime() >= 0) {
							ad = videoAd;
						}
					} else {
						break;
					}
				}
			}
			if (ad != null) {
				if (!ad.isPlayed()) {
					// The event carries the ad's pod and is sent only the first time this ad
					// becomes played.
					UVPEvent event = new UVPEvent(this.playerId, 28, 19);
					event.setValue(Util.getInternalMethodKeyTag(), ad.getPod());
					Util.sendEventNotification(event);
				}
				ad.setPlayed(Util.getInternalMethodKeyTag(), true);
				// Walks backwards and marks each earlier ad whose end equals the start of the ad
				// last marked. Reassigning ad lets a chain of back-to-back ads all be marked
				// played.
				for (int i = adList.indexOf(ad) - 1; i >= 0; i--) {
					final VideoAd videoAd = adList.get(i);
					if (videoAd.getEndTime() == ad.getStartTime()) {
						ad = videoAd;
						videoAd.setPlayed(Util.getInternalMethodKeyTag(), true);
					}
				}
			}
		}
	}

	/**
	 * Adjusts a seek time around the ad breaks, snapping back to unplayed ads
	 * and past played ones.
	 * @param time time
	 * @param videoData videoData
	 * @param accurate accurate
	 * @return adjusted seek time
	 */
	public long seekAd(final long time, final VideoPlayer.VideoData videoData, final boolean accurate) {
		VideoAd previousAd = null;
		long timeOffset = time;
		// snap offsets are used only for pod type 5
		long adSnapBackwardOffset = 0;
		long adSnapForwardOffset = 0;
		long adSnapBackwardOffsetQuirk = 0;
		long adSnapForwardOffsetQuirk = 0;
		final int podType = (Integer) videoData.getMetadata(Integer.valueOf(903));
		if (podType == 5) {
			if (Quirks.isAdSnapForwardQuirkNeeded(this.playerId)) {
				adSnapForwardOffset = 2000;
			} else {
				adSnapForwardOffset = 1000;
			}
			adSnapBackwardOffset = 2000;
			adSnapForwardOffsetQuirk = 10000;
			adSnapBackwardOffsetQuirk = 10000;
		}
		try {
			List<VideoAd> adList = UVPAPI.getInstance().getAds(this.playerId);
			if (adList != null && adList.size() > 0) {
				for (final VideoAd ad : adList) {
					// An ad counts as hit when the target falls within 500 ms of its span. A
					// played ad pushes the target past its end, and the loop then goes on to test
					// later ads against the new target.
					if (timeOffset >= ad.getStartTime()-500 && timeOffset <= ad.getEndTime()+500) {
						if (ad.isPlayed()) {
							if (Quirks.isAdSnapForwardQuirkNeeded(this.playerId)) {
								timeOffset = ad.getEndTime() + adSnapForwardOffsetQuirk;
							} else {
								timeOffset = ad.getEndTime() + adSnapForwardOffset;
							}
						} else if (ad.getStartTime() > 0) {
							if (Quirks.isAdSnapBackwardQuirkNeeded(this.playerId)) {
								return ad.getStartTime() - adSnapBackwardOffsetQuirk;
							} else {
								return ad.getStartTime() - adSnapBackwardOffset;
							}
						}
					}
					// previousAd ends up as the last ad in the list that ends at or before the
					// target.
					if (timeOffset >= ad.getEndTime()) {
						previousAd = ad;
					}
				}
				if (previousAd == null) {
					return timeOffset;
				} else if (!previousAd.isPlayed()) {
					if (Quirks.isAdSnapBackwardQuirkNeeded(this.playerId)) {
						return previousAd.getStartTime() - adSnapBackwardOffsetQuirk;
					} else {
						return previousAd.getStartTime() - adSnapBackwardOffset;
					}
				} else if (time <= previousAd.getEndTime()){
					if (Quirks.isAdSnapForwardQuirkNeeded(this.playerId)) {
						return previousAd.getEndTime() + adSnapForwardOffsetQuirk;
					} else {
						return previousAd.getEndTime() + adSnapForwardOffset;
					}
				}
			}
			// Also reached when the list is empty or null, and when the last passed ad is played
			// and the original time lies after its end.
			return time;
		} catch (final UVPAPIException e) {
			return time;
		}
	}

	/** @see MediaController.MediaPlayerControl#canPause()  */
	@Override
	public boolean canPause() {
		return true;
	}

	/** @see MediaController.MediaPlayerControl#canSeekBackward() */
	@Override
	public boolean canSeekBackward() {
		// Seeking in either direction is refused for a live stream.
		return !UVPAPI.getInstance().isLive(this.playerId);
	}

	/** @see MediaController.MediaPlayerControl#canSeekForward() */
	@Override
	public boolean canSeekForward() {
		return !UVPAPI.getInstance().isLive(this.playerId);
	}

	/** @see MediaController.MediaPlayerControl#getAudioSessionId() */
	@Override
	public int getAudioSessionId()  throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	/** @see MediaController.MediaPlayerControl#getBufferPercentage() */
	@Override
	public int getBufferPercentage()	{
		return UVPAPI.getInstance().getBufferPercentage(this.playerId);
	}

	/** @see MediaController.MediaPlayerControl#getCurrentPosition() */
	@Override
	public int getCurrentPosition() {
		try {
			// The long position is narrowed to int. Any API failure reports position 0.
			return (int)UVPAPI.getInstance().getPlayerPosition(this.playerId);
		} catch (final UVPAPIException e) {
			return 0;
		}
	}

	/** @see MediaController.MediaPlayerControl#getDuration(). */
	@Override
	public int getDuration() {
		long duration = UVPAPI.getInstance().getDuration(this.playerId);
		// When the API reports no positive duration, metadata key 605 is used as a fallback. If
		// that is absent too, the result is 0.
		if (duration > 0) {
			return (int)duration;
		} else {
			VideoPlayer.VideoData videoData = UVPAPI.getInstance().getVideoData(this.playerId);
			if (videoData != null && ((Long) videoData.getMetadata(Integer.valueOf(605))) != null) {
				return (int)((long) (Long) videoData.getMetadata(Integer.valueOf(605)));
			}
		}
		return 0;
	}

	/** @see MediaController.MediaPlayerControl#isPlaying(). */
	@Override
	public boolean isPlaying() {
		try {
			return UVPAPI.getInstance().isPlaying(this.playerId);
		} catch (final UVPAPIException e) {
			return false;
		}
	}

	/** @see MediaController.MediaPlayerControl#start(). */
	@Override
	public void start() {
		try {
			UVPAPI.getInstance().play(this.playerId, true);
		} catch (final UVPAPIException e) {
			LogManager.getInstance().error(TAG, Util.concatenate("Exception (4): ", e.getMessage()));
		}
	}

	/** @see MediaController.MediaPlayerControl#pause(). */
	@Override
	public void pause() {
		try {
			UVPAPI.getInstance().pause(this.playerId, true);
		} catch (final UVPAPIException e) {
			LogManager.getInstance().error(TAG, Util.concatenate("Exception (5): ", e.getMessage()));
		}
	}

	/** @see MediaController.MediaPlayerControl#seekTo(int). */
	@Override
	public void seekTo(final int time) {
		this.seekTo(time, UVPAPI.getInstance().getVideoData(this.playerId), true);
	}

	/**
	 * Seeks to the given time, clamped to the duration and adjusted around ad breaks.
	 */
	public void seekTo(final int time, VideoPlayer.VideoData videoData, final boolean accurate) {
		//.The following ensures time to be within the reported duration.
		final int t = Math.min(Math.max(0, time), this.getDuration());
		try {
			// The clamped time is adjusted by seekAd before the seek is issued, so the final
			// position may differ from the requested one.
			UVPAPI.getInstance().seekTo(this.playerId, this.seekAd((long)t, videoData, accurate), accurate);
		} catch (final UVPAPIException e) {
			LogManager.getInstance().error(TAG, Util.concatenate("Exception (6): ", e.getMessage()));
		}
	}
}

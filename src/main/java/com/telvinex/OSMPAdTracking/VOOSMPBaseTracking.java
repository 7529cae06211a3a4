package com.telvinex.OSMPAdTracking;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPAdInfo;
import com.telvinex.OSMPPlayer.VOOSMPAdInformation;
import com.telvinex.OSMPPlayer.VOOSMPAdPeriod;
import com.telvinex.OSMPPlayer.VOOSMPAdPodInfo;
import com.telvinex.OSMPPlayer.VOOSMPTrackingEvent;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPUtils.voLog;

import java.util.ArrayList;

/**
 * Common state of the ad trackers: the playback info of the current video with its periods
 * (content type 0, ad type 1, times in ms on the stream timeline), the pod info of the ad being
 * played, and helpers that place periods and positions on that timeline.
 */
public class VOOSMPBaseTracking {
	private static final String TAG = "@@@VOOSMPBaseTracking";

	protected Context mContext = null;
	protected VOOSMPAdInfo mADSInfo = null;
	protected VOOSMPAdPodInfo mPodInfo = null;
	/**
	 * Length of the content in ms, ads excluded; set with the playback info.
	 */
	protected long mPlaybackTime = 0;
	/**
	 * Stream time in ms of the last event received.
	 */
	protected long mLastPlayingTime = 0;

	public VOOSMPBaseTracking(Context context) {
		mContext = context;
	}

	protected String GetTagString() {
		return TAG;
	}

	/**
	 * Keeps the playback info of the new video; it needs a period list.
	 */
	public VO_OSMP_RETURN_CODE setPlaybackInfo(VOOSMPAdInfo adsInfoList) {
		if (adsInfoList == null || adsInfoList.getPeriodList() == null) {
			voLog.i(GetTagString(), "Playback info has no period list");
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		}
		mADSInfo = adsInfoList;
		long contentTime = 0;
		for (VOOSMPAdPeriod period : adsInfoList.getPeriodList()) {
			if (period.getPeriodType() == 0) {
				contentTime += period.getEndTime() - period.getStartTime();
			}
		}
		mPlaybackTime = contentTime;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public void setAdPodInfo(VOOSMPAdPodInfo podInfo) {
		mPodInfo = podInfo;
	}

	/**
	 * Notes the stream time of the event; trackers handle the event itself.
	 */
	public VO_OSMP_RETURN_CODE sendTrackingEvent(VOOSMPTrackingEvent event) {
		if (event == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		}
		mLastPlayingTime = event.getPlayingTime();
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	/**
	 * The period with the given id, or null.
	 */
	protected VOOSMPAdPeriod getADSPeriod(int id) {
		if (mADSInfo == null || mADSInfo.getPeriodList() == null) {
			return null;
		}
		for (VOOSMPAdPeriod period : mADSInfo.getPeriodList()) {
			if (period.getID() == id) {
				return period;
			}
		}
		return null;
	}

	/**
	 * The content position in ms at the event's stream time: the stream time less the ad time
	 * played before it.
	 */
	protected long getCurrentContentPosition(VOOSMPTrackingEvent event) {
		if (event == null) {
			return 0;
		}
		long playingTime = event.getPlayingTime();
		long adTime = 0;
		if (mADSInfo != null && mADSInfo.getPeriodList() != null) {
			for (VOOSMPAdPeriod period : mADSInfo.getPeriodList()) {
				if (period.getPeriodType() == 1 && period.getStartTime() < playingTime) {
					adTime += Math.min(period.getEndTime(), playingTime) - period.getStartTime();
				}
			}
		}
		return Math.max(0, playingTime - adTime);
	}

	/**
	 * The content title given with the open parameters, else the title of the first content
	 * period, else "".
	 */
	protected String getContentName() {
		if (mADSInfo == null) {
			return "";
		}
		if (mADSInfo.getOpenParam() != null) {
			VOOSMPAdInformation info = mADSInfo.getOpenParam().getAdContentInfo();
			if (info != null && info.getStrContentTitle() != null && info.getStrContentTitle().length() > 0) {
				return info.getStrContentTitle();
			}
		}
		if (mADSInfo.getPeriodList() != null) {
			for (VOOSMPAdPeriod period : mADSInfo.getPeriodList()) {
				if (period.getPeriodType() == 0 && period.getPeriodTitle() != null) {
					return period.getPeriodTitle();
				}
			}
		}
		return "";
	}

	private int indexOfPeriod(int id) {
		if (mADSInfo == null || mADSInfo.getPeriodList() == null) {
			return -1;
		}
		ArrayList<VOOSMPAdPeriod> periods = mADSInfo.getPeriodList();
		for (int i = 0; i < periods.size(); i++) {
			if (periods.get(i).getID() == id) {
				return i;
			}
		}
		return -1;
	}

	private boolean hasContent(int from, int to) {
		ArrayList<VOOSMPAdPeriod> periods = mADSInfo.getPeriodList();
		for (int i = Math.max(0, from); i < to && i < periods.size(); i++) {
			if (periods.get(i).getPeriodType() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "pre", "mid" or "post" for the ad period with the given id: before any content, between
	 * content, or after all content. For an unknown id the playing time decides: 0 is "pre",
	 * anything later "mid".
	 */
	protected String getADPos(int id, long playingTime) {
		int index = indexOfPeriod(id);
		if (index < 0) {
			return playingTime <= 0 ? "pre" : "mid";
		}
		int size = mADSInfo.getPeriodList().size();
		if (!hasContent(0, index)) {
			return "pre";
		}
		if (!hasContent(index + 1, size)) {
			return "post";
		}
		return "mid";
	}

	/**
	 * True for the last ad before the first content.
	 */
	protected boolean isLastPreAd(int id) {
		int index = indexOfPeriod(id);
		if (index < 0 || mADSInfo.getPeriodList().get(index).getPeriodType() != 1 || hasContent(0, index)) {
			return false;
		}
		ArrayList<VOOSMPAdPeriod> periods = mADSInfo.getPeriodList();
		return index + 1 >= periods.size() || periods.get(index + 1).getPeriodType() != 1;
	}

	/**
	 * True for the last period of the stream.
	 */
	protected boolean isLastPeriod(int id) {
		int index = indexOfPeriod(id);
		return index >= 0 && index == mADSInfo.getPeriodList().size() - 1;
	}

	/**
	 * True for the last ad of a mid-roll break: an ad with content before it whose next period
	 * is content.
	 */
	protected boolean isLastOfEveryMidAd(int id) {
		int index = indexOfPeriod(id);
		if (index < 0 || mADSInfo.getPeriodList().get(index).getPeriodType() != 1 || !hasContent(0, index)) {
			return false;
		}
		ArrayList<VOOSMPAdPeriod> periods = mADSInfo.getPeriodList();
		return index + 1 < periods.size() && periods.get(index + 1).getPeriodType() == 0;
	}
}

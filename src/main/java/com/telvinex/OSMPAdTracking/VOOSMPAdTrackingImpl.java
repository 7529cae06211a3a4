/*
 * Keeps each registered server in mServers, and for Omniture heartbeat and Conviva servers also a
 * tracker built from it in mTrackers. Playback info, pod info and tracking events from the player
 * are passed to every tracker in mTrackers. notifyPlayNewVideo rebuilds all trackers from the kept
 * servers, so each video starts with fresh tracker state. Servers are never removed.
 */
package com.telvinex.OSMPAdTracking;

import android.content.Context;

import com.telvinex.OSMPAdTracking.VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER;
import com.telvinex.OSMPPlayer.VOOSMPAdInfo;
import com.telvinex.OSMPPlayer.VOOSMPAdPodInfo;
import com.telvinex.OSMPPlayer.VOOSMPAdTracking;
import com.telvinex.OSMPPlayer.VOOSMPTrackingEvent;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_LAYOUT_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPUtils.voLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad-tracking API handed to the player: it keeps the tracking servers the app registers and
 * passes the player's playback info and tracking events on to the trackers of those servers.
 * Omniture heartbeat and Conviva servers have trackers; the other kinds are only kept.
 */
public class VOOSMPAdTrackingImpl implements VOOSMPAdTracking {
	private static final String TAG = "@@@VOOSMPAdTrackingImpl";

	private final Context mContext;
	private final List<VOOSMPAdTrackingServer> mServers = new ArrayList<VOOSMPAdTrackingServer>();
	private final List<VOOSMPBaseTracking> mTrackers = new ArrayList<VOOSMPBaseTracking>();

	public VOOSMPAdTrackingImpl(Context context) {
		mContext = context;
	}

	/**
	 * A null type returns an argument error and keeps nothing. Otherwise the eight strings are
	 * kept by position, para1 as index 0.
	 */
	public VO_OSMP_RETURN_CODE addTrackingServer(VO_OSMP_AD_TRACKING_SERVER type, String para1, String para2,
			String para3, String para4, String para5, String para6, String para7, String para8,
			HashMap<Object, Object> metadata, VO_OSMP_LAYOUT_TYPE layoutType) {
		if (type == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
		}
		VOOSMPAdTrackingServer server = new VOOSMPAdTrackingServer(type,
				new String[] {para1, para2, para3, para4, para5, para6, para7, para8}, metadata, layoutType);
		mServers.add(server);
		// Null for kinds without a tracker; the server is still kept.
		VOOSMPBaseTracking tracker = createTracker(server);
		if (tracker != null) {
			mTrackers.add(tracker);
		}
		voLog.i(TAG, "[TRACKING] added server %s", type.name());
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	private VOOSMPBaseTracking createTracker(VOOSMPAdTrackingServer server) {
		switch (server.getType()) {
			case VO_OSMP_AD_TRACKING_OMNITURE_HB:
				// Parameters 5 and 6 reach the constructor in swapped order: its seventh argument
				// is param 6 and its eighth is param 5.
				return new VOOSMPOmnitureHBTracking(mContext, server.getParam(0), server.getParam(1),
						server.getParam(2), server.getParam(3), server.getParam(4), server.getParam(6),
						server.getParam(5), server.getParam(7), server.getMetadata());
			case VO_OSMP_AD_TRACKING_CONVIVA: {
				HashMap<String, Object> inputData = new HashMap<String, Object>();
				if (server.getMetadata() != null) {
					// Keys become strings and entries with a null key are dropped. If two keys
					// have the same string form, whichever the map iterates later wins.
					for (Map.Entry<Object, Object> entry : server.getMetadata().entrySet()) {
						if (entry.getKey() != null) {
							inputData.put(entry.getKey().toString(), entry.getValue());
						}
					}
				}
				return new VOOSMPConvivaTracking(mContext, inputData);
			}
			default:
				return null;
		}
	}

	/**
	 * A new video is being played: the trackers start over, so nothing of the previous video's
	 * tracking state carries over.
	 */
	public void notifyPlayNewVideo() {
		// Cleared first so the new trackers replace the old ones and are not added beside them.
		mTrackers.clear();
		for (VOOSMPAdTrackingServer server : mServers) {
			VOOSMPBaseTracking tracker = createTracker(server);
			if (tracker != null) {
				mTrackers.add(tracker);
			}
		}
	}

	@Override
	public VO_OSMP_RETURN_CODE setPlaybackInfo(VOOSMPAdInfo adsInfo) {
		// Returns the last error among the trackers. For example, codes NONE, ARGUMENT, NONE give
		// ARGUMENT. With no trackers the result is NONE.
		VO_OSMP_RETURN_CODE result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		for (VOOSMPBaseTracking tracker : mTrackers) {
			VO_OSMP_RETURN_CODE ret = tracker.setPlaybackInfo(adsInfo);
			if (ret != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
				result = ret;
			}
		}
		return result;
	}

	/**
	 * Trackers give no result here, so a failure in one is not reported.
	 */
	public void setAdPodInfo(VOOSMPAdPodInfo podInfo) {
		for (VOOSMPBaseTracking tracker : mTrackers) {
			tracker.setAdPodInfo(podInfo);
		}
	}

	@Override
	public VO_OSMP_RETURN_CODE sendTrackingEvent(VOOSMPTrackingEvent event) {
		VO_OSMP_RETURN_CODE result = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		for (VOOSMPBaseTracking tracker : mTrackers) {
			VO_OSMP_RETURN_CODE ret = tracker.sendTrackingEvent(event);
			if (ret != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
				result = ret;
			}
		}
		return result;
	}
}

/*
 * Turns player events delivered to send into tracking-ping URLs and fires them. send maps each
 * event type and subtype to an event name such as init, start, pause or play, then asks
 * buildTrackingUrlStr to assemble the query string. Most fields in that string appear only if the
 * REQUIRED_TAGS table lists them for the event, which isRequiredTag checks. For type 4 events,
 * getPingType chooses no ping, a default ping or a beacon ping, using last-send timestamps and the
 * quartile lists vodPings and adPings, which persist between calls. initialize must run before
 * send because it creates that state, and start and stop toggle sending together with
 * doneReceived.
 */
package com.caldelin.uvpplayer.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.caldelin.uvpplayer.util.PlayerLogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This tracking tracks relevant player events and sends them as tracking pings.
 *
 */
public class DWTracking implements TrackerInterface {

	private static final String TAG = DWTracking.class.getName();
	/**
	 * Prefix for every ping except beacon pings; the query string from buildTrackingUrlStr is
	 * appended directly, so the prefix ends in '?'.
	 */
	private static final String URL_PREFIX_DEFAULT = "http://metrics.example/levt/video/e.gif?";
	/**
	 * Used only when getPingType returns PING_BEACON for a type 4 event.
	 */
	private static final String URL_PREFIX_BEACON = "http://metrics.example/levt/beacon/e.gif?";

	private static final boolean INCLUDE_SEG_START = false;

	private static final String MAPP = "mapp";
	private static final String DEVICE = "device";
	private static final String PARTNER = "partner";
	private static final String SITEID = "siteid";
	private static final String DISTNTWRK = "distntwrk";
	private static final String V21 = "v21";
	private static final String V23 = "v23";

	/**
	 * Each entry is 'eventName:tag,tag,...'. isRequiredTag splits it at the first colon and then
	 * at commas, so tag names must contain neither. The '[ad]' entry is looked up by setAdValues,
	 * not by an event name. If an event name has no entry, none of its gated fields are written,
	 * including event= itself.
	 */
	private static final String[] REQUIRED_TAGS = { "init:event,ts,"+MAPP+",componentid,playertime,"+SITEID+","+PARTNER+","+DEVICE,
	"seg_start:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP,
	"start:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP,
	"end:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP,
	"play:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP,
	"stop:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP,
	"pause:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP+",gestval",
	"unpause:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP+",eventdur",
	"rewind:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP+",eventdur",
	"forward:ts,siteid,componentid,playertime,medastid,medid,v22,medlength,medtime,mednum,sdlvrytyp,event,"+DISTNTWRK+","+PARTNER+","+DEVICE+","+MAPP+",eventdur",
	"[ad]:event,adid,adlength,adpod,adpodpos,adpos,adastid,adtitle,adtime,adnum,adtype",
	};

	/**
	 * Return values of getPingType; send's switch produces no URL for PING_NONE.
	 */
	private static final int PING_NONE = 0;
	private static final int PING_DEFAULT = 1;
	private static final int PING_BEACON = 2;

	/**
	 * Minimum gap in milliseconds between two beacon pings, measured against lastBeaconTime.
	 */
	private static final long BEACON_FREQUENCY = 10000;

	/**
	 * Player whose duration and position are read from UVPAPI while pings are built.
	 */
	private String playerId;

	/**
	 * Set on each type 7 event; playertime is reported as whole seconds since this instant.
	 */
	private long initTime;
	/**
	 * Only live default pings update this, while lastBeaconTime is updated by beacon pings;
	 * together they drive the one-second throttle at the top of getPingType.
	 */
	private long lastDefaultTime;
	private long lastBeaconTime;

	/**
	 * Quartiles (25, 50, 75) already pinged for the content and for the current ad. When a higher
	 * quartile fires, every lower one is added too, so each quartile fires at most once until its
	 * list is reset. adPings is cleared when an ad starts (type 1, subtype 1); vodPings is reset
	 * only by initialize.
	 */
	private List<Integer> vodPings;
	private List<Integer> adPings;

	/**
	 * Filled lazily by isRequiredTag and maps an event name to its parsed tag list.
	 */
	private Map<String, List<String>> requiredTagCache;

	private static final boolean isAmazon = true;

	/**
	 * Guarded by its own monitor. send empties it at the start of each call and refills it with
	 * that call's URLs after sending, and the duplicate check in send compares against it.
	 */
	private final List<String>cache = new ArrayList<String>();

	/**
	 * send returns true without doing anything only when sendCalls is false (after stop) and
	 * doneReceived is true (after a type 10 event); start resets both.
	 */
	private boolean sendCalls = true;
	private boolean doneReceived = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(String playerId, Context context) {
		// Resets all per-player state. This must run before send, because isRequiredTag,
		// getPingType and send dereference the map and lists created here.
		PlayerLogs.d("DWTracking initialize: playerId=" + playerId);
		this.playerId = playerId;
		vodPings = new ArrayList<Integer>();
		adPings = new ArrayList<Integer>();
		initTime = 0;
		lastDefaultTime = 0;
		lastBeaconTime = 0;
		requiredTagCache = new HashMap<String, List<String>>();
	}

	/**
	 * Check if the tag being processed is required for the event type.
	 *
	 * @param eventType current event type
	 * @param tagName current tag name
	 * @return true if it is required, false if not
	 */
	private boolean isRequiredTag(String eventType, String tagName) {
		// A cached event answers directly. On a miss, the table is scanned, the matching entry's
		// tags are cached, and then those tags are searched. An event name absent from
		// REQUIRED_TAGS is never cached, so every call for it rescans the table and returns false.
		List<String> tagList = requiredTagCache.get(eventType);
		if (tagList != null) {
			return tagList.contains(tagName);
		} else {
			for (String s : REQUIRED_TAGS) {
				// The event name is the text before the first colon, e.g. 'pause' from
				// 'pause:ts,...,gestval'.
				String eventTypeTemp = s.substring(0, s.indexOf(":"));
				if (eventTypeTemp.equals(eventType)) {
					// The tags are the comma-separated text after the colon; for 'unpause' the
					// list ends with eventdur, for 'pause' with gestval.
					String[] tags = s.substring(s.indexOf(":")+1).split(",");
					ArrayList<String> tagList2 = new ArrayList<String>();
					Collections.addAll(tagList2, tags);
					requiredTagCache.put(eventType, tagList2);
					for (String tag : tags) {
						if (tag.equals(tagName)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Get the ping type based on player state.
	 *
	 * @param metadataMap metadata map
	 * @param applicationData application data
	 * @param sessionData session data
	 * @param videoData video data
	 * @return ping type
	 */
	private int getPingType(Map<String, Object> metadataMap,
			ApplicationData applicationData, SessionData sessionData, VideoData videoData) {
		int eventType = PING_NONE;
		long currentTime = System.currentTimeMillis();
		// If both a beacon and a default ping were recorded less than 1000 ms ago, nothing is
		// sent. Both timestamps start at 0, so the first calls are never throttled.
		if ((currentTime - lastBeaconTime) < 1000 && (currentTime - lastDefaultTime) < 1000) {
			return eventType;
		}
		// Beacon ping for content when the session metadata is present
		if ((!videoData.getAdFlag()) && sessionData.getMetadata(100) != null) {
			// A check 9000 ms after the last beacon yields PING_NONE, and one 10000 ms after
			// yields PING_BEACON and restarts the interval.
			if ((currentTime - lastBeaconTime) >= BEACON_FREQUENCY) {
				eventType = PING_BEACON;
				lastBeaconTime = currentTime;
			}
		} else if (videoData.getAdFlag() || videoData.getAdFlag()) {
			if (videoData.getAdFlag()) {
				VideoAd videoAd = videoData.getVideoAd();
				if (videoAd != null && videoAd.getDuration() > 0) {
					long countDownTimer = UVPUtil.getCountDownTimer(videoData);
					// Percentage of the ad already played, taken from the remaining countdown.
					// With a 30000 ms ad and 12000 ms left, (30000-12000)*100/30000 = 60, which
					// falls in the 50 band. The duration > 0 check keeps this division from
					// dividing by zero.
					long adPercent = (videoAd.getDuration() - countDownTimer) * 100 / videoAd.getDuration();
					// Below 25% nothing fires. Each band fires once and records itself and all
					// lower quartiles, so after a jump straight to 80% the 25 and 50 pings are not
					// sent later.
					if (adPercent >= 25 && adPercent < 50) {
						if (!adPings.contains(25)) {
							eventType = PING_DEFAULT;
							adPings.add(25);
						}
					} else if (adPercent >= 50 && adPercent < 75) {
						if (!adPings.contains(50)) {
							eventType = PING_DEFAULT;
							adPings.add(25);
							adPings.add(50);
						}
					} else if (adPercent >= 75) {
						if (!adPings.contains(75)) {
							eventType = PING_DEFAULT;
							adPings.add(25);
							adPings.add(50);
							adPings.add(75);
						}
					}
				}
			}
		} else if (!videoData.getAdFlag()) {
			if (videoData.getLiveFlag()) {
				// live: ping every 15 seconds during the first minute, then every 60 seconds
				if (videoData.getMetadata(604) != null) {
					// Metadata 604 is cast to Long and compared with the current wall-clock time
					// in milliseconds.
					long startTime = (Long) videoData.getMetadata(604);
					long frequency;
					// Example: 30000 ms after that time the interval is 15000 ms, so a ping fires
					// if the last default ping was 16000 ms ago. At 90000 ms the interval becomes
					// 60000 ms.
					if (currentTime - startTime >= 60000) {
						frequency = 60000;
					} else {
						frequency = 15000;
					}
					if (currentTime - lastDefaultTime >= frequency) {
						eventType = PING_DEFAULT;
						lastDefaultTime = currentTime;
					}
				}
			} else if (UVPAPI.getInstance().getDuration(playerId) > 0) {
				try {
					long playerPosition = UVPAPI.getInstance().getPlayerPosition(playerId);
					long vodDuration = (Long) videoData.getMetadata(605);
					// played percentage of the video
					long percent = playerPosition * 100 / vodDuration;
					// Example: position 45000 ms of a 120000 ms duration gives 37, the 25 band.
					if (percent >= 25 && percent < 50) {
						if (!vodPings.contains(25)) {
							eventType = PING_DEFAULT;
							vodPings.add(25);
						}
					} else if (percent >= 50 && percent < 75) {
						if (!vodPings.contains(50)) {
							eventType = PING_DEFAULT;
							vodPings.add(25);
							vodPings.add(50);
						}
					} else if (percent >= 75) {
						if (!vodPings.contains(75)) {
							eventType = PING_DEFAULT;
							vodPings.add(25);
							vodPings.add(50);
							vodPings.add(75);
						}
					}
				} catch (UVPAPIException e) {
					// A failed position lookup leaves PING_NONE, so no ping is sent; the exception
					// is logged only in debug mode.
					if (UVPAPI.getInstance().isDebugMode()) {
						Log.d(TAG, "Exception: " + e.getMessage());
					}
				}
			}
		}

		return eventType;
	}

	/**
	 * Get a list of ad times.
	 *
	 * @param adList list of video ads
	 * @return list of ad times
	 */
	private String getAdTimes(List<VideoAd> adList) {
		// Joins each ad's start time, formatted by UVPUtil.getTimeFormat, with commas and no
		// trailing separator; a null or empty list gives ''.
		if (adList != null) {
			if (adList.size() == 0) {
				return "";
			} else {
				StringBuilder adTimes = new StringBuilder();
				String adTime;
				for (VideoAd ad : adList) {
					adTime = UVPUtil.getTimeFormat(ad.getStartTime(), true);
					if (adTimes.length() == 0) {
						adTimes.append(adTime);
					} else {
						adTimes.append(",").append(adTime);
					}
				}
				return adTimes.toString();
			}
		} else {
			return "";
		}
	}

	/**
	 * Set ad event specific values.
	 *
	 * @param videoData video data
	 * @param videoAd video ad
	 * @return string of ad values
	 */
	private String setAdValues(VideoData videoData, VideoAd videoAd) {
		// Builds the '&name=value' fragment for ad fields, each written only if the '[ad]' entry
		// lists it. The result starts with '&' because callers append it directly after other
		// parameters, and a null ad yields ''.
		StringBuilder adActionParams = new StringBuilder();
		if (videoAd != null) {
			if (isRequiredTag("[ad]", "adastid")) {
				adActionParams.append("&adastid=");
				// Non-live content always gets a fixed adastid. For live content a value is
				// written only when metadata 903 is 3; otherwise the parameter stays empty.
				if (!videoData.getLiveFlag()) {
					adActionParams.append("42");
				} else {
					if (videoData.getMetadata(903) != null) {
						if ((Integer) videoData.getMetadata(903) == 3) {
							adActionParams.append("595");
						}
					}
				}
			}

			if (isRequiredTag("[ad]", "adbreak")) {
				adActionParams.append("&adbreak=").append(
						UVPUtil.urlEncode(getAdTimes(videoData.getAdList(""))));
			}

			if (isRequiredTag("[ad]", "adid")) {
				adActionParams.append("&adid=");
				// adid stays empty when metadata 903 is null. A value of 3 sends a fixed id, and
				// any other value sends the ad's own id, with null turned into ''.
				if (videoData.getMetadata(903) != null) {
					if ((Integer) videoData.getMetadata(903) == 3) {
						adActionParams.append("99999");
					} else {
						adActionParams.append(Util.emptyIfNull(videoAd.getAdId()));
					}
				}
			}

			if (isRequiredTag("[ad]", "adlength")) {
				adActionParams.append("&adlength=");
				if (videoAd != null) {
					// The duration is in milliseconds and sent as whole seconds, e.g. 15500
					// becomes 15.
					adActionParams.append(videoAd.getDuration() / 1000);
				}
			}
			if (isRequiredTag("[ad]", "adnum")) {
				adActionParams.append("&adnum=");
				if (videoAd != null) {
					// Pre-roll ads (start time 0) and post-roll ads report 0 here and for adpod;
					// only mid-roll ads send their own number and pod.
					if (videoAd.getStartTime() == 0) {
						adActionParams.append("0");
					} else if (UVPUtil.isPostRollAd(videoAd.getStartTime())) {
						adActionParams.append("0");
					} else {
						adActionParams.append(videoAd.getNumber());
					}
				}
			}
			if (isRequiredTag("[ad]", "adpod")) {
				adActionParams.append("&adpod=");
				if (videoAd != null) {
					if (videoAd.getStartTime() == 0) {
						adActionParams.append("0");
					} else if (UVPUtil.isPostRollAd(videoAd.getStartTime())) {
						adActionParams.append("0");
					} else {
						adActionParams.append(videoAd.getPod());
					}
				}
			}
			if (isRequiredTag("[ad]", "adpos")) {
				adActionParams.append("&adpos=");
				// Ads are classified by start time: 0 is pre, a start time UVPUtil.isPostRollAd
				// accepts is post, and anything else is mid. adpodpos follows adpos and is fixed
				// at 0 except for mid-roll ads.
				if (videoAd.getStartTime() == 0) {
					adActionParams.append("pre");
					if (isRequiredTag("[ad]", "adpodpos")) {
						adActionParams.append("&adpodpos=0");
					}
				} else if (UVPUtil.isPostRollAd(videoAd.getStartTime())) {
					adActionParams.append("post");
					if (isRequiredTag("[ad]", "adpodpos")) {
						adActionParams.append("&adpodpos=0");
					}
				} else {
					adActionParams.append("mid");
					if (isRequiredTag("[ad]", "adpodpos")) {
						adActionParams.append("&adpodpos=");
						adActionParams.append(videoAd.getPodPos());
					}
				}
			}
			if (isRequiredTag("[ad]", "adtime")) {
				adActionParams.append("&adtime=");
				// Elapsed ad time in seconds, from the same countdown as getPingType: a 30000 ms
				// ad with 12000 ms remaining gives 18.
				adActionParams.append((videoAd.getDuration() - UVPUtil.getCountDownTimer(videoData)) / 1000);
			}
			if (isRequiredTag("[ad]", "adtitle")) {
				adActionParams.append("&adtitle=");
				// The title is sent URL-encoded only when metadata 903 is 4. A value of 3 sends a
				// fixed title, and any other value or null leaves it empty.
				if (videoData.getMetadata(903) != null) {
					if ((Integer) videoData.getMetadata(903) == 4) {
						adActionParams.append(UVPUtil.urlEncode(UVPUtil.emptyIfNull(videoAd.getTitle())));
					} else if ((Integer) videoData.getMetadata(903) == 3) {
						adActionParams.append("placeholderAdTitle");
					}
				}
			}

			if (isRequiredTag("[ad]", "adtype")) {
				adActionParams.append("&adtype=");
				adActionParams.append("1");
			}
		}
		return adActionParams.toString();
	}

	/**
	 * Build the ping based on player data.
	 *
	 * @param eventType current event type
	 * @param event uvp event
	 * @param pingMetadataMap metadata map for ping
	 * @param applicationData application data
	 * @param sessionData session data
	 * @param videoData video data
	 * @return tracking ping url
	 */
	private String buildTrackingUrlStr(String eventType, UVPEvent event,
			Map<String, Object> pingMetadataMap, ApplicationData applicationData,
			SessionData sessionData, VideoData videoData) {
		// Read once at the start, so playertime reflects when building began rather than when it
		// ended.
		long lapsedTime = System.currentTimeMillis();
		StringBuilder urlParams = new StringBuilder();
		// Each value is cast to String, so a non-String entry throws ClassCastException, which
		// send's outer handler turns into a false result.
		String mApp = (String) pingMetadataMap.get(MAPP);
		String device = (String) pingMetadataMap.get(DEVICE);
		String partner = (String) pingMetadataMap.get(PARTNER);
		String sitid = (String) pingMetadataMap.get(SITEID);
		String distntwrk = (String) pingMetadataMap.get(DISTNTWRK);
		String v21 = (String) pingMetadataMap.get(V21);
		String v23 = (String) pingMetadataMap.get(V23);

		// event
		if (isRequiredTag(eventType, "event")) {
			// Without a REQUIRED_TAGS entry for eventType no event= is written and the string
			// starts with '&'. send only sends URLs that contain 'event='.
			urlParams.append("event=").append(eventType);
		} else { Log.e(TAG, "Event Type NOT configured: " + eventType); }

		// Defaulted to '' here because the playersz step near the end calls contains on it.
		device = UVPUtil.emptyIfNull(device);
		urlParams.append("&"+DEVICE+"=").append(device);

		// v21
		urlParams.append("&"+V21+"=").append(v21);

		// v23
		urlParams.append("&"+V23+"=").append(v23);

		// mapp
		if (isRequiredTag(eventType, MAPP)) {
			urlParams.append("&" + MAPP + "=").append(mApp);
		}

		// Stream specific parameters
		if (videoData != null && videoData.getLiveFlag()) {
			urlParams
					.append("&gestval=")
					.append("stream:live")
					.append("&medid=")
					.append("305276483626")
					.append("&v22=")
					.append("9mwStzqtXKyib_egzSUPPh4DldNaEjJ2")
					.append("&medastid=")
					.append("601")
					.append("&sdlvrytype=")
					.append("6");
		} else if (videoData != null && videoData.getContentExternalId() != null &&
		          !videoData.getContentExternalId().equalsIgnoreCase("")) {
			urlParams
					.append("&gestval=")
					.append("stream:vod")
					.append("&medid=")
					.append("999999")
					.append("&v22=")
					.append(videoData.getContentExternalId())
					.append("&medastid=")
					.append("595")
					.append("&sdlvrytype=")
					.append("4");
		} else {
			urlParams
					.append("&gestval=")
					.append("stream:dvr")
					.append("&medid=")
					.append("320600643969")
					.append("&v22=")
					.append("78eBaFekjDhTV_FhUjN_WA0joE9eelco")
					.append("&medastid=")
					.append("601")
					.append("&sdlvrytype=")
					.append("7");
		}

		// medtitle is always written. Live titles get a '-liveTV' suffix, and a null videoData
		// leaves the value empty.
		urlParams.append("&medtitle=");
		if (videoData != null) {
			if (videoData.getLiveFlag()) {
				urlParams.append(UVPUtil.urlEncode(UVPUtil.emptyIfNull(videoData.getTitle())));
				urlParams.append("-liveTV");
			} else {
				urlParams.append(UVPUtil.urlEncode(UVPUtil.emptyIfNull(videoData.getTitle())));
			}
		}

		// medlength
		if (isRequiredTag(eventType, "medlength")) {
			urlParams.append("&medlength=");
			if (videoData != null) {
				if (videoData.getLiveFlag()) {
					// For live streams, we pass duration as 0
					urlParams.append("0");
				} else {
					long duration = UVPAPI.getInstance().getDuration(playerId);
					// A negative duration is clamped to 0. Like medtime, the milliseconds are
					// sent as whole seconds.
					duration = duration < 0 ? 0 : duration;
					urlParams.append(duration / 1000);
				}
			}
		}

		// sdlvrtype
		if (isRequiredTag(eventType, "sdlvrtype")) {
			urlParams.append("&sdlvrtype=");
			// For Live Stream, we set it as 2
			// For other streams -> It is set as 1
			if (videoData != null && videoData.getLiveFlag())
				urlParams.append("2");
			else
				urlParams.append("1");
		}

		// component id
		// tracking player ID for the event's player
		String trackingPlayerId = UVPAPI.getInstance().getTrackingPlayerId(event.getPlayerId());
		if (isRequiredTag(eventType, "componentid")) {
			urlParams.append("&componentid=").append(UVPUtil.emptyIfNull(trackingPlayerId));
		}

		if (isRequiredTag(eventType, "deviceid")) {
			urlParams.append("&device=");
			urlParams.append(UVPUtil.emptyIfNull(applicationData.getMetadata(105)));
		}

		// distntwrk
		if (isRequiredTag(eventType, "distntwrk")) {
			urlParams.append("&distntwrk=").append(distntwrk);
		}

		// eventdur is added only for type 12 events, in whole seconds. Subtypes 3 and 4 report
		// metadata 600; subtype 5 reports the absolute value of metadata 601, so a value of -12000
		// becomes eventdur=12.
		if (event.getType() == 12) {
			switch (event.getSubType()) {
				case 3:
					// unpause, drop through
				case 4:
					// pause
					if (videoData != null && videoData.getMetadata(600) != null) {
						long duration = (Long) videoData.getMetadata(600);
						urlParams.append("&eventdur=").append(duration / 1000);
					}
					break;
				case 5:
					// seek, rewind or forward
					if (videoData != null && videoData.getMetadata(601) != null) {
						long duration = Math.abs((Long) videoData.getMetadata(601));
						urlParams.append("&eventdur=").append(duration / 1000);
					}
					break;
				default:
					break;
			}
		}

		// medtime - current position
		if (isRequiredTag(eventType, "medtime")) {
			// If the position lookup fails, medtime=0 is written instead and the ping still goes
			// out.
			try {
				long playbackPosition = UVPAPI.getInstance().getPlayerPosition(playerId);
				urlParams.append("&medtime=").append(playbackPosition / 1000);
			} catch (UVPAPIException e) {
				urlParams.append("&medtime=").append(0);
			}
		}

		// part
		urlParams.append("&part=").append(partner);

		// playertime
		if (isRequiredTag(eventType, "playertime")) {
			urlParams.append("&playertime=");
			// init reports 0, and later events report whole seconds since initTime: 125400 ms
			// after init gives 125. initTime is 0 until the first type 7 event, so pings before it
			// report seconds since the epoch.
			if (eventType.equals("init")) {
				urlParams.append("0");
			} else {
				urlParams.append((lapsedTime - initTime) / 1000);
			}
		}

		// siteid
		if (isRequiredTag(eventType, "siteid")) {
			urlParams.append("&siteid=").append(sitid);
		}

		// ursuid
		if (isRequiredTag(eventType, "ursuid")) {
			urlParams.append("&ursuid=");
			urlParams.append(UVPUtil.emptyIfNull(String.valueOf(sessionData.getMetadata(100))));
		}

		if (isRequiredTag(eventType, "type")) {
			urlParams.append("&type=");
			urlParams.append(UVPUtil.urlEncode(UVPUtil.emptyIfNull(applicationData
					.getMetadata(106))));
		}

		if (isRequiredTag(eventType, "os")) {
			urlParams.append("&os=");
			urlParams.append(UVPUtil.urlEncode(UVPUtil.emptyIfNull(applicationData
					.getMetadata(107))));
		}

		if (isRequiredTag(eventType, "ver")) {
			urlParams.append("&ver=");
			urlParams.append(UVPUtil.urlEncode(UVPUtil.emptyIfNull(applicationData
					.getMetadata(108))));
		}

		if (isRequiredTag(eventType, "cpu")) {
			urlParams.append("&cpu=");
			urlParams.append(UVPUtil.urlEncode(UVPUtil.emptyIfNull(applicationData
					.getMetadata(109))));
		}

		if (isRequiredTag(eventType, "screensz")) {
			urlParams.append("&screensz=");
			urlParams.append(UVPUtil.emptyIfNull(applicationData
					.getMetadata(110)));
		}

		// Ad fields are added for type 1 events with subtype 1 or 2, and for play or stop pings
		// while an ad is playing. send builds play pings only for type 4 events.
		if (videoData != null) {

			// Ad Start or end tracking
			if (event.getType() == 1) {

				VideoAd videoAd;

				switch (event.getSubType()) {
					case 1:
						videoAd = videoData.getVideoAd();
						urlParams.append(setAdValues(videoData, videoAd));
						break;
					case 2:
						videoAd = videoData.getVideoAd();
						urlParams.append(setAdValues(videoData, videoAd));
						break;
					default:
						break;
				}
			}

			if (eventType.equals("play") || eventType.equals("stop")) {
				// add the values of the ad that is currently playing
				if (videoData.getAdFlag()) {
					VideoAd videoAd = videoData.getVideoAd();
					if (videoAd != null) {
						urlParams.append(setAdValues(videoData, videoAd));
					}
				}
			}
		}

		if (isRequiredTag(eventType, "gestval") && urlParams.indexOf("&gestval=") < 0) {
			urlParams.append("&gestval=");
		}

		// mednum
		if (isRequiredTag(eventType, "mednum")) {
			// Falls back to '1' when session metadata 105 is absent.
			Object mednum = sessionData.getMetadata(105);
			if (mednum == null) {
				mednum = "1";
			}
			urlParams.append("&mednum=").append(mednum);
		}

		// v21
		if (isRequiredTag(eventType, V21)) {
			urlParams.append("&v21=").append("set%20top%20box");
		}

		// srchost
		urlParams.append("&srchost=").append("www.site.example");

		// v23
		if (isRequiredTag(eventType, V23)) {
			urlParams.append("&v23=").append("exampleid");
		}

		urlParams.append("&playersz=");
		// playersz is the text after the last colon of device, e.g. 'a:b:1920x1080' gives
		// '1920x1080'; without a colon the whole device value is used.
		if (device.contains(":")) {
			urlParams.append(device.substring(device.lastIndexOf(":") + 1));
		} else {
			urlParams.append(device);
		}

		// v25
		if (isRequiredTag(eventType, "v25")) {
			urlParams.append("&v25=").append(sessionData.getMetadata(101));
		}

		// v26
		if (isRequiredTag(eventType, "v26")) {
			urlParams.append("&v26=").append(UVPUtil.urlEncode(String.valueOf(sessionData.getMetadata(106))));
		}

		return urlParams.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("UnusedParameters")
	@Override
	public boolean send(Map<String, Object> pingMetadataMap, UVPEvent event, ApplicationData applicationData,
			SessionData sessionData, VideoData videoData 
						)
	{
		// Once stop has been called and a type 10 event has been seen, success is reported without
		// building or sending anything.
		if (!sendCalls && doneReceived) return true;

		// The cache still holds the previous call's URLs, so it is emptied before this call's URLs
		// are built and checked.
		synchronized (cache) {
			cache.clear();
		}

		List<String> urlList = new ArrayList<String>();
		try {
			switch (event.getType()) {
				case 1:
					// ad events
					switch (event.getSubType()) {
						case 1:
							// Clear out previous entries when a new ad starts
							adPings.clear();
							urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("start", event,
									pingMetadataMap, applicationData, sessionData, videoData));
							break;
						case 2:
							urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("end", event,
									pingMetadataMap, applicationData, sessionData, videoData));
							break;
					}
					break;

				case 12:
					// command events
					switch (event.getSubType()) {
						case 4:
							urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("pause", event,
									pingMetadataMap, applicationData, sessionData, videoData));
							break;
						case 3:
							urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("unpause", event,
									pingMetadataMap, applicationData, sessionData, videoData));
							break;
						// The direction comes from the sign of metadata 601: -8000 yields rewind,
						// while 8000 or 0 yields forward. With no value nothing is built, and the
						// empty list makes send return true.
						case 5:
							// A negative event duration is a rewind, otherwise a forward
							if (videoData.getMetadata(601) != null) {
								long eventLength = (Long) videoData.getMetadata(601);
								if (eventLength < 0) {
									urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("rewind", event,
											pingMetadataMap, applicationData, sessionData, videoData));
								} else {
									urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("forward", event,
											pingMetadataMap, applicationData, sessionData, videoData));
								}
							}
							break;
						default:
							break;
					}
					break;

				case 2:
					switch (event.getSubType()) {
						case 1:
							urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("start", event,
									pingMetadataMap, applicationData, sessionData, videoData));
							break;
						case 2:
							urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("end", event,
									pingMetadataMap, applicationData, sessionData, videoData));
							break;
					}
					break;

				case 7:
					// A type 7 event restarts the playertime clock and lifts the suppression set
					// up by an earlier type 10 event.
					doneReceived = false;
					initTime = System.currentTimeMillis();
					urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("init", event,
							pingMetadataMap, applicationData, sessionData, videoData));
					break;

				case 10:
					// Marks completion, so that a later stop() makes send return at its first
					// line.
					doneReceived = true;
					urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("stop", event,
							pingMetadataMap, applicationData, sessionData, videoData));
					break;

				case 4:
					// ping events
					switch (getPingType(pingMetadataMap, applicationData, sessionData, videoData)) {
						case PING_DEFAULT:
							if (videoData.isPlaying()) {
								urlList.add(URL_PREFIX_DEFAULT+buildTrackingUrlStr("play", event,
										pingMetadataMap, applicationData, sessionData, videoData));
							}
							break;
						case PING_BEACON:
							urlList.add(URL_PREFIX_BEACON+buildTrackingUrlStr("play", event,
									pingMetadataMap, applicationData, sessionData, videoData));
							break;
					}
					break;

				default:
					break;
			}

			int countUrls = 0;

			synchronized (cache) {
				for (String url : urlList) {
					try {
						if (url.contains("event=")) {
							// verify not sent
							if (!cache.contains(url)) {
								// The timestamp is appended after the duplicate check, so the
								// checked and cached URL does not contain it. ts is the
								// milliseconds followed directly by the digits of System.nanoTime.
								String logUrl = url + "&ts=" + (System.currentTimeMillis()) + System.nanoTime();

								// An exception from sending is caught per URL, logged, and only
								// lowers countUrls.
								UVPUtil.sendPing(false, null, logUrl);
								countUrls++;
								if (UVPAPI.getInstance().isDebugMode()) {
									Log.d(TAG, "Tracking URL: " + (logUrl));
								}
							} else {
								Log.d(TAG, "Duplicate: "+url);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "Exception: "+e.getMessage());
					}
				}

				// Every built URL is cached, including ones that were skipped or failed.
				cache.addAll(urlList);
			}

			if (countUrls != urlList.size()) Log.d(TAG, "Count: "+countUrls+"/"+urlList.size());
			// True when every built URL was sent. An event that builds no URL gives 0 == 0 and
			// returns true.
			return countUrls == urlList.size();
		} catch (Exception e) {
			if (UVPAPI.getInstance().isDebugMode()) {
				Log.e(TAG, "Exception: " + e.getMessage());
			}
			return false;
		}
	}

	/**
	 * Define which events this tracking plugin wants to be notified of.
	 *
	 * @return list of event types to receive
	 */
	@Override
	public List<Integer> getEventSubscriptions() {
		List<Integer> eventSubscriptions = new ArrayList<Integer>();
		eventSubscriptions.add(1);
		eventSubscriptions.add(2);
		eventSubscriptions.add(10);
		eventSubscriptions.add(7);
		eventSubscriptions.add(4);
		eventSubscriptions.add(12);
		// send has no case for type 15, so such events build no URL and send returns true.
		eventSubscriptions.add(15);
		return eventSubscriptions;
	}

	/**
	 * Enable sending of pings.
	 */
	@Override
	public void start() {
		sendCalls = true;
		// Clearing doneReceived as well keeps send from being suppressed by a type 10 event from
		// an earlier session.
		doneReceived = false;
	}

	/**
	 * Disable sending of pings.
	 */
	@Override
	public void stop() {
		// Sending stops only once doneReceived is also true; until a type 10 event arrives, send
		// keeps building and sending pings.
		sendCalls = false;
	}

	/**
	 * Unload (teardown tracking plugin).
	 */
	@Override
	public void unload() {}

	/**
	 * Reads the default display's size in pixels through the WindowManager system service.
	 */
	private Point getDisplaySize(final Context context) {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display dis = wm.getDefaultDisplay();
		Point sizePoint = new Point();
		dis.getSize(sizePoint);
		return sizePoint;
	}

	/**
	 * Builds a semicolon-separated descriptor holding the app's versionName and the display width
	 * and height. If the package lookup fails, the stack trace is printed and the version part
	 * reads 'null'.
	 */
	private String getDevice(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "ott;os:fire;ver:" + (packageInfo != null ? packageInfo.versionName : null) +
				";screensz:" + getDisplaySize(context).x + "x" + getDisplaySize(context).y;
	}
}

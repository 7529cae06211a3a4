/*
 * Tracks ads for one stream: start() loads the stream info and then the ad schedule, and for live
 * streams it also starts heartbeat beacons and a schedule refresh every refreshInterval seconds,
 * all on one scheduler thread. The player reports its position through playerTimeUpdated in
 * milliseconds. VOD cues are looked up by second in the schedule, while live cues come from timed
 * metadata that onInfo decodes into cue keys. Both paths tell ad break listeners how many seconds
 * remain and show or hide companion ads in the overlay container. setBaseUrl must run before
 * start(), since loading reads sourceURL and the derived JSON URLs.
 */
package com.rentario.android;

import android.os.Build;
import android.view.ViewGroup;

import com.rentario.android.exception.BeaconException;
import com.rentario.android.exception.StreamException;
import com.rentario.android.stream.AdBreak;
import com.rentario.android.stream.AdBreakListener;
import com.rentario.android.stream.AdEvent;
import com.rentario.android.stream.AdSchedule;
import com.rentario.android.stream.CompanionAd;
import com.rentario.android.stream.Heartbeat2;
import com.rentario.android.stream.StreamCue;
import com.rentario.android.stream.StreamInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Stream {
	ViewGroup overlayContainer;
	/**
	 * Latest live cue that carries an ad break, set by handleKeyedCue; it drives live ad break
	 * progress.
	 */
	StreamCue startCue = null;
	/**
	 * Latest live cue with an end companion ad; playerTimeUpdated clears it once the second passes
	 * that ad's start plus duration.
	 */
	StreamCue pendingCue = null;
	StreamContext context;

	private StreamInfo streamInfo;
	private AdSchedule adSchedule;
	private CompanionAd companionAd = null;
	private Integer refreshInterval = 10; // seconds
	/**
	 * Starting at -1 means the first update after a reset always runs, since the player's rounded
	 * second is not expected to be -1; handleKeyedCue resets it for that reason.
	 */
	private Integer lastSecond = -1; 	// used to time cues and ad breaks
	private ArrayList<AdBreakListener> adBreakListeners = new ArrayList<AdBreakListener>();
	private ArrayList<OnStreamLoadedListener> streamListeners = new ArrayList<OnStreamLoadedListener>();
	/**
	 * A single thread, so refresh, heartbeat and beacon tasks never run at the same time.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private boolean startFired = false;
	private boolean appInBackground = false;
	/**
	 * Token passed to Tracker and companion ads; released in destroy.
	 */
	Object handle;
	boolean pendingFlag = false;

	URL manifestURL;
	URL hdManifestURL;
	URL lowManifestURL;
	URL sourceURL;
	URL timedMetadataURL;
	URL streamTimeEventsURL;
	URL activityURL;
	Stream preRollStream;
	

	public enum Type {
		VIDEO_ON_DEMAND, LIVE;

		/**
		 * Only the exact text "vod" gives VIDEO_ON_DEMAND; any other string, including an empty
		 * one, gives LIVE, and null text throws NullPointerException.
		 */
		public static Type fromString(String text) {
			return (text.equals("vod")) ? VIDEO_ON_DEMAND
					: LIVE;
		}
	}

	Stream(StreamContext context) {
		this.context = context;
	}
	
	/**
	 * Valid only after start() has loaded streamInfo.
	 */
	public Type getStreamType() {
		return streamInfo.type;
	}
	
	public URL getManifestURL() { return manifestURL; }
	public URL getHdManifestURL() { return hdManifestURL; }
	public URL getLowManifestURL() { return lowManifestURL; }
	public URL getActivityURL() { return activityURL; }
	public Stream getPreRollStream() { return preRollStream; }

	/**
	 * For live streams loadSchedule schedules this task again, so each run sets up the next one;
	 * errors are only logged.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			try {
				loadSchedule();
			} catch (StreamException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returning to the foreground sends one beacon at once, or after one second on API level 8.
	 */
	public void setAppInBackground(boolean status) {
		appInBackground = status;
		if(!appInBackground && streamInfo != null && streamInfo.heartbeats != null) {
			long delay = 0;
			
			// API level 8 (Android 2.2) sends the beacon after a one-second delay.
			if (Build.VERSION.SDK_INT == 8) delay = 1;
			
			ArrayList<Heartbeat2> heartbeats = streamInfo.heartbeats.get("heartbeats");
			if (heartbeats != null) {
				for(Heartbeat2 h: heartbeats) {
					final BeaconTask beaconTask = new BeaconTask(h.url);
					scheduler.schedule(beaconTask, delay, TimeUnit.SECONDS);
					// Only the first heartbeat URL gets the beacon.
					break;
				}
			}
		} 
	}
	
	public void setOverlayContainerView(ViewGroup view) {
		overlayContainer = view;
		if(preRollStream != null) {
			// The pre-roll stream draws its companion ads in the same container.
			preRollStream.overlayContainer = view;
		}
	}
	
	public void addAdBreakListener(AdBreakListener listener) {
		adBreakListeners.add(listener);
	}
	
	public void addOnStreamLoadedListener(OnStreamLoadedListener listener) {
		streamListeners.add(listener);
	}
	
	public ArrayList<Integer> getMidRollStartTimes() {
		if (adSchedule != null) return adSchedule.getMidRollStartTimes();
		return null;
	}
	
	/**
	 * Both branches assign, so this returns the last break in list order whose start is at or
	 * before t, or null; adSchedule must be loaded.
	 */
	public AdBreak getNearestPreviousAdBreak(int t) {
		AdBreak nearestBreak = null;
		for (AdBreak a : adSchedule.getAdBreaks()) {
			if (t >= a.getStartTime()) {
				if (nearestBreak == null || a.getStartTime() > nearestBreak.getStartTime()) {
					nearestBreak = a;
				}
				else {
					nearestBreak = a;
				}
			}
		}
		return nearestBreak;
	}
	public ArrayList<AdBreak> getAdBreaks() {
		if(adSchedule != null) return adSchedule.getAdBreaks();
		return null;
	}
	
	/**
	 * Subtracts ad seconds before t: with breaks at 10s (30s long) and 100s (20s long), t=50
	 * removes the whole first break and gives 20, while t=25 removes 15 partial seconds and gives
	 * 10.
	 */
	public int getStreamTimeWithoutAds(int t) {
		int adTime = 0;
		for (AdBreak a : adSchedule.getAdBreaks()) {
			if (a.getStartTime() < t && (a.getStartTime() + a.getDuration()) <= t) {
				adTime += a.getDuration();  // entire ad break
			}
			else if (a.getStartTime() < t && (a.getStartTime() + a.getDuration()) > t) {
				adTime += t - a.getStartTime();  // partial ad break
			}
		}
		int streamTime = t - adTime;
		return (streamTime >= 0) ? streamTime : 0;
	}
	
	/**
	 * The running t grows as breaks are added, so later breaks can count: breaks at 10s (30s) and
	 * 45s (20s) with t=20 give 50, then 70.
	 */
	public int getStreamTimeWithAds(int t) {
		for (AdBreak a : adSchedule.getAdBreaks()) {
			if (a.getStartTime() <= t) {
				t += a.getDuration();
			}
		}
		return t;
	}

	public void destroy() {
		if (scheduler != null) scheduler.shutdownNow();
		// Complete events go out only if start events were sent.
		if (startFired) this.sendCompleteEvents();
		Tracker.release(handle);
	}

	public void playerTimeUpdated(int tm) {
		// Live start events fire on the first time update.
		if (streamInfo.type == Type.LIVE && !startFired) {
			sendStartEvents();
			startFired = true;
		}

		// Rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2.
		int t = (int) Math.round(tm / 1000.0);    // convert milliseconds to seconds
		// Cue and companion work runs once per distinct second, not on every callback.
		if (t != lastSecond) {
			lastSecond = t;
			if (adSchedule != null) {
				if (streamInfo.type == Type.VIDEO_ON_DEMAND) {
					StreamCue vodCue = adSchedule.getCueAt(t);
					fireCueEvents(vodCue);
					// The following cue's events are sent along with the current one.
					if (vodCue != null && vodCue.getNextCue() != null) {
						fireCueEvents(vodCue.getNextCue());
					}
				}
				
				StreamCue layerStartCue;
				StreamCue layerEndCue;
				if (streamInfo.type == Type.VIDEO_ON_DEMAND) {
					layerStartCue = adSchedule.getStartCueAt(t);
					layerEndCue = adSchedule.getEndCueAt(t);
				}
				else {
					// Live streams use the cues recorded by handleKeyedCue instead of looking up
					// by time.
					layerStartCue = startCue;
					
					if (pendingCue != null) {
						if (pendingCue.getEndCompanionAd() != null) {
							CompanionAd ca = pendingCue.getEndCompanionAd();
							if (t > ca.getStart() + ca.getDuration()) {
								pendingCue = null;
							}
						}
					}
					layerEndCue = pendingCue;  // may be null
				}
				
				// Report progress of the cue's ad break.
				if (layerStartCue != null) {
					notifyAdBreakProgress(layerStartCue.getAdBreak(), t);
				}
				
				// Display the end companion ad, or hide the visible one.
				if (overlayContainer != null) {
					if (layerEndCue != null) {
						showCompanionAd(layerEndCue.getEndCompanionAd(), t);
					}
					else {
						// With no active end cue, the companion ad shown last is hidden.
						if (companionAd != null) companionAd.hide(overlayContainer);
					}
				}
			}
		}
	}
	
	/**
	 * Handles live streams only: obj must be a byte array, and a failed cast is logged and
	 * ignored; only what == 1 is read as a metadata cue key, and the result is always false.
	 */
	public boolean onInfo(int what, int extra, Object obj, int position) {
		if (streamInfo.type == Type.LIVE) {
			ByteBuffer byteBuffer = null;
			try {
				byteBuffer = ByteBuffer.wrap((byte[]) obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (byteBuffer != null) {
				switch(what) {
					case 1:
						handleKeyedCue(extractMetadataPayload(byteBuffer), position);
						break;
					default:
						break;
				}
			}
		}
		return false;
	}

	private void fireCueEvents(StreamCue cue) {
		if (cue != null) {
			if (cue.getEventNames() != null && !cue.getEventNames().isEmpty()) {
				Tracker.send(handle, cue.getEventNames());
			}
		}
	}
	
	private void handleKeyedCue(String cueKey, int playerTimeInMilliseconds) {
		 // Integer division truncates, so 2999 ms gives 2, unlike the rounding in
		 // playerTimeUpdated.
		 int tm = Integer.valueOf(playerTimeInMilliseconds).intValue() / 1000;  // convert milliseconds to seconds
		 this.lastSecond = -1;   // reset the onscreen schedule, resend of latest active cue and ad break is ok
		
		 if (adSchedule == null) return;
		 StreamCue keyedCue = adSchedule.getKeyCue(cueKey);
	 	 fireCueEvents(keyedCue);
	 	 if (keyedCue != null && keyedCue.getNextCue() != null) fireCueEvents(keyedCue.getNextCue());
	 	 // Records the second at which this key was seen.
	 	 adSchedule.markKeyCue(cueKey, tm);
	
	 	// Only start keys update the live cues that playerTimeUpdated reads.
	 	if (cueKey.contains("_start")) {
	 		if (keyedCue != null) {
				if (keyedCue.getAdBreak() != null) startCue = keyedCue;
				if (keyedCue.getEndCompanionAd() != null) pendingCue = keyedCue;
			}
	 	}
	}
	
	/**
	 * Decodes the buffer's remaining bytes as UTF-8 and returns the trimmed text from the first
	 * key prefix onward; if decoding fails or the prefix is absent, it returns "".
	 */
	private String extractMetadataPayload(ByteBuffer byteBuffer) {
		Charset cs = Charset.forName("UTF-8");
		CharsetDecoder cd = cs.newDecoder();
		String decodedST = "";
		
		try {
			int origPosition = byteBuffer.position();
			decodedST = (cd.decode(byteBuffer)).toString();
			// Decoding moves the position forward, so it is put back for any later reader.
			byteBuffer.position(origPosition);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		int start = decodedST.indexOf("mdialog_", 0);
		if (start < 0) return ""; 
		String cueKey = decodedST.substring(start);
		return cueKey.trim();
	}

	/**
	 * Derives every endpoint by appending fixed file names to the base; on a malformed base the
	 * error is logged and the fields from that point on stay unassigned.
	 */
	void setBaseUrl(String url) {
		try {
			manifestURL = new URL(url + "/manifest.m3u8");
			hdManifestURL = new URL(url + "/hd_manifest.m3u8");
			lowManifestURL = new URL(url + "/low_manifest.m3u8");
			sourceURL = new URL(url);
			timedMetadataURL = new URL(url + "/timed_metadata_events.json");
			streamTimeEventsURL = new URL(url + "/stream_time_events.json");
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	void start() throws StreamException {
		// Stream info must load first, because loadSchedule and setupPreRoll read streamInfo.type.
		loadStreamInfo();
		loadSchedule();
		if(streamInfo.type == Type.LIVE) {
			scheduleHeartbeats();
		}
	}
	
	/**
	 * The pre-roll shares this stream's schedule and the same listener list object, so listeners
	 * added later reach it too; its own info is fixed as VOD.
	 */
	private void setupPreRoll() {
		if(preRollStream != null) {
			preRollStream.adSchedule = streamInfo.adSchedule;
			preRollStream.streamInfo = new StreamInfo(Type.VIDEO_ON_DEMAND, 0, null, null, null);
			preRollStream.adBreakListeners = this.adBreakListeners;
			preRollStream.setOverlayContainerView(this.overlayContainer);
		}
	}

	private void loadStreamInfo() throws StreamException {
		streamInfo = StreamApi.fetchStreamInfo(sourceURL.toExternalForm());
		setupPreRoll();
	}

	private void loadSchedule() throws StreamException {
		try {
			if(streamInfo.type == Type.LIVE) {
				// While in the background the live fetch is skipped, but the refresh is still
				// rescheduled, so refreshing resumes later.
				if (!appInBackground) { 
					adSchedule = StreamApi.fetchSchedule(timedMetadataURL.toExternalForm(), Type.LIVE);
				}
				scheduler.schedule(refreshTask, refreshInterval, TimeUnit.SECONDS);
			} else { // VOD
				adSchedule = StreamApi.fetchSchedule(streamTimeEventsURL.toExternalForm(), Type.VIDEO_ON_DEMAND);
			}
		} catch (StreamException e) {
			e.printStackTrace();
			// A VOD schedule is fetched only once, at the start, so its failure fails the start.
			if (streamInfo.type != Type.LIVE) throw e;
		}
	}

	/**
	 * Each HeartbeatTask constructor sends a beacon at once on the calling thread unless in the
	 * background; its run, after h.interval seconds, creates the next task, so each URL beacons
	 * once per interval.
	 */
	private void scheduleHeartbeats() {
		try {
			ArrayList<Heartbeat2> heartbeats = streamInfo.heartbeats.get("heartbeats");
			if (heartbeats != null) {
				for(Heartbeat2 h: heartbeats) {
					scheduler.schedule(new HeartbeatTask(h.url, appInBackground), h.interval, TimeUnit.SECONDS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void notifyStreamExpired(String reason) {
		for(int i = 0; i < streamListeners.size(); i++) {
			OnStreamLoadedListener l = streamListeners.get(i);
			l.streamExpired(reason);
		}
	}
	
	void notifyStreamLoaded() {
		for(int i = 0; i < streamListeners.size(); i++) {
			OnStreamLoadedListener l = streamListeners.get(i);
			l.streamLoaded();
		}
	}
	
	void notifyStreamFailed(String reason) {
		for(int i = 0; i < streamListeners.size(); i++) {
			OnStreamLoadedListener l = streamListeners.get(i);
			l.streamFailed(reason);
		}
	}
		
	private void notifyAdBreakProgress(AdBreak adBreak, Integer t) {
		for(int i = 0; i < adBreakListeners.size(); i++) {
			AdBreakListener l = adBreakListeners.get(i);
			
			// Seconds left in the break: a break at 60s lasting 30s gives 10 at t=80, and reaching
			// 0 marks it watched.
			Integer progress = adBreak.getStartTime() + adBreak.getDuration() - t;
			if (progress == 0) adBreak.setUnwatched(false);
			l.adBreakProgressed(adBreak, progress);
		}
	}
	
	private void notifyAdEvent(AdEvent event) {
		for(int i = 0; i < adBreakListeners.size(); i++) {
			AdBreakListener l = adBreakListeners.get(i);
			l.adEventStarted(event);
		}
	}

	/**
	 * Hides a different previous ad, then shows this one for its remaining seconds: start 100,
	 * duration 15, t=105 gives 10.
	 */
	private void showCompanionAd(CompanionAd layer, Integer t) {
		if (companionAd != null && companionAd != layer) {
			companionAd.hide(overlayContainer);
		}
		companionAd = layer;
		companionAd.attach(handle);
		
		Integer duration = companionAd.getStart() + companionAd.getDuration() - t; 
		companionAd.show(overlayContainer, duration);
	}
	
	private void sendStartEvents() {
		if (streamInfo != null) {
			ArrayList<String> startEvents = streamInfo.events.get("start");
			Tracker.send(handle, startEvents);
		}
	}
	
	private void sendCompleteEvents() {
		if (streamInfo != null) {
			ArrayList<String> completeEvents = streamInfo.events.get("complete");
			Tracker.send(handle, completeEvents);
		}
	}
	
	/*
	 * Background tasks which fire at heartbeat intervals. 
	 */
	
	private class HeartbeatTask implements Runnable {
		private final String url;

		/**
		 * Sends synchronously in the constructor, on whichever thread creates the task.
		 */
		HeartbeatTask(String url, boolean appInBackground) {
			this.url = url;
			if (!appInBackground) sendHeartbeat();
		}
		@Override
		public void run() {
			// Reads the current heartbeat list to find this URL's interval; if the URL is gone,
			// the chain stops.
			ArrayList<Heartbeat2> heartbeats = streamInfo.heartbeats.get("heartbeats");
			if (heartbeats == null) return;
			for (Heartbeat2 h : heartbeats) {
				if (url.equals(h.url)) {
					scheduler.schedule(new HeartbeatTask(h.url, appInBackground), h.interval, TimeUnit.SECONDS);
					break;
				}
			}
		}

		public void sendHeartbeat() {
			try {
				StreamApi.sendBeacon(url);
			} catch(BeaconException e) {
				// A failed beacon is reported to listeners as the stream expiring.
				notifyStreamExpired(e.getMessage());
			}			
		}
	}
	
	private class BeaconTask implements Runnable {
		private final String url;

		BeaconTask(String url) {
			// One-shot beacon with no rescheduling.
			this.url = url;
		}

		@Override
		public void run() {
			try {
				StreamApi.sendBeacon(url);
			} catch(BeaconException e) {
				notifyStreamExpired(e.getMessage());
			}
		}
	}
}

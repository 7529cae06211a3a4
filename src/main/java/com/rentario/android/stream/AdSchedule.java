package com.rentario.android.stream;

import com.rentario.android.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad schedule of a stream. A VOD schedule holds cues at stream seconds ("stream_time_events",
 * each with a "time"); a live schedule holds cues under timed-metadata keys ("timed_metadata_events",
 * each with a "key"), whose breaks get their start when the key is seen in the stream.
 */
public class AdSchedule {

	private final TreeMap<Integer, StreamCue> cuesByTime = new TreeMap<Integer, StreamCue>();
	private final HashMap<String, StreamCue> cuesByKey = new HashMap<String, StreamCue>();
	private final ArrayList<StreamCue> cues = new ArrayList<StreamCue>();
	private final ArrayList<AdBreak> adBreaks = new ArrayList<AdBreak>();

	AdSchedule() {
	}

	public static AdSchedule fromJson(JSONObject json, Stream.Type type) throws JSONException {
		AdSchedule schedule = new AdSchedule();
		if (type == Stream.Type.VIDEO_ON_DEMAND) {
			JSONArray entries = json.optJSONArray("stream_time_events");
			for (int i = 0; entries != null && i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				int time = entry.getInt("time");
				schedule.add(StreamCue.fromJson(entry, time, null), time, null);
			}
		} else {
			JSONArray entries = json.optJSONArray("timed_metadata_events");
			for (int i = 0; entries != null && i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				String key = entry.getString("key");
				schedule.add(StreamCue.fromJson(entry, null, key), null, key);
			}
		}
		return schedule;
	}

	private void add(StreamCue cue, Integer time, String key) {
		cues.add(cue);
		if (cue.getAdBreak() != null) {
			adBreaks.add(cue.getAdBreak());
		}
		if (time != null) {
			chain(cuesByTime, time, cue);
		} else {
			chain(cuesByKey, key, cue);
		}
	}

	private static <K> void chain(Map<K, StreamCue> map, K k, StreamCue cue) {
		StreamCue head = map.get(k);
		if (head == null) {
			map.put(k, cue);
		} else {
			while (head.getNextCue() != null) head = head.getNextCue();
			head.setNextCue(cue);
		}
	}

	public ArrayList<AdBreak> getAdBreaks() {
		return adBreaks;
	}

	public ArrayList<Integer> getMidRollStartTimes() {
		ArrayList<Integer> times = new ArrayList<Integer>();
		for (AdBreak adBreak : adBreaks) {
			if (adBreak.isMidRoll()) times.add(adBreak.getStartTime());
		}
		return times;
	}

	/**
	 * The first cue at exactly second t, or null.
	 */
	public StreamCue getCueAt(int t) {
		return cuesByTime.get(t);
	}

	/**
	 * The cue whose ad break is running at second t, its last second included, or null.
	 */
	public StreamCue getStartCueAt(int t) {
		for (StreamCue cue : cues) {
			AdBreak adBreak = cue.getAdBreak();
			if (adBreak != null && adBreak.getStartTime() <= t && t <= adBreak.getStartTime() + adBreak.getDuration()) {
				return cue;
			}
		}
		return null;
	}

	/**
	 * The cue whose end companion ad is on screen at second t, or null.
	 */
	public StreamCue getEndCueAt(int t) {
		for (StreamCue cue : cues) {
			CompanionAd companionAd = cue.getEndCompanionAd();
			if (companionAd != null && companionAd.getStart() <= t && t <= companionAd.getStart() + companionAd.getDuration()) {
				return cue;
			}
		}
		return null;
	}

	public StreamCue getKeyCue(String key) {
		return cuesByKey.get(key);
	}

	/**
	 * The key was seen at player second t: the break of its cue starts there, and its companion
	 * ad shows from the end of that break (or from t without a break).
	 */
	public void markKeyCue(String key, int t) {
		for (StreamCue cue = cuesByKey.get(key); cue != null; cue = cue.getNextCue()) {
			AdBreak adBreak = cue.getAdBreak();
			if (adBreak != null) {
				adBreak.setStartTime(t);
			}
			if (cue.getEndCompanionAd() != null) {
				cue.getEndCompanionAd().setStart(adBreak != null ? t + adBreak.getDuration() : t);
			}
		}
	}
}

package com.rentario.android.stream;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cue of the ad schedule: the tracking URLs to ping when it is reached, and the ad break it
 * starts and the companion ad shown at the end of that break, when it has them. Cues at the same
 * time or key are chained through getNextCue.
 */
public class StreamCue {

	private final ArrayList<String> eventNames;
	private final AdBreak adBreak;
	private final CompanionAd endCompanionAd;
	private StreamCue nextCue;

	StreamCue(ArrayList<String> eventNames, AdBreak adBreak, CompanionAd endCompanionAd) {
		this.eventNames = eventNames;
		this.adBreak = adBreak;
		this.endCompanionAd = endCompanionAd;
	}

	public ArrayList<String> getEventNames() {
		return eventNames;
	}

	public AdBreak getAdBreak() {
		return adBreak;
	}

	public CompanionAd getEndCompanionAd() {
		return endCompanionAd;
	}

	public StreamCue getNextCue() {
		return nextCue;
	}

	void setNextCue(StreamCue nextCue) {
		this.nextCue = nextCue;
	}

	/**
	 * Reads "events" (tracking URLs), "ad_break" and "companion_ad" of one cue; each may be
	 * missing. A time-based break starts at startSecond, a key-based one (startSecond null) when its
	 * key is marked.
	 */
	static StreamCue fromJson(JSONObject json, Integer startSecond, String key) throws JSONException {
		ArrayList<String> events = readStrings(json.optJSONArray("events"));
		AdBreak adBreak = null;
		JSONObject adBreakJson = json.optJSONObject("ad_break");
		if (adBreakJson != null) {
			adBreak = (startSecond != null) ? AdBreak.fromTime(startSecond, adBreakJson) : AdBreak.fromKey(key, adBreakJson);
		}
		CompanionAd companionAd = null;
		JSONObject companionJson = json.optJSONObject("companion_ad");
		if (companionJson != null) {
			companionAd = CompanionAd.fromJson(companionJson);
		}
		return new StreamCue(events, adBreak, companionAd);
	}

	static ArrayList<String> readStrings(JSONArray array) throws JSONException {
		ArrayList<String> strings = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				strings.add(array.getString(i));
			}
		}
		return strings;
	}
}

package com.rentario.android.stream;

import com.rentario.android.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the server tells about a stream: its type and duration, the tracking URLs of its "start"
 * and "complete" events, its heartbeats (under "heartbeats") and, when it has one, the ad schedule
 * of its pre-roll.
 */
public class StreamInfo {
	public final Stream.Type type;
	public final Integer duration;
	public final HashMap<String, ArrayList<String>> events;
	public final HashMap<String, ArrayList<Heartbeat2>> heartbeats;
	public final AdSchedule adSchedule;

	public StreamInfo(Stream.Type type, Integer duration, HashMap<String, ArrayList<String>> events,
					  HashMap<String, ArrayList<Heartbeat2>> heartbeats, AdSchedule adSchedule) {
		this.type = type;
		this.duration = duration;
		this.events = events;
		this.heartbeats = heartbeats;
		this.adSchedule = adSchedule;
	}

	/**
	 * Reads "stream_type" ("vod" or live), "duration", "events" (event name to URL list),
	 * "heartbeats" and "ad_schedule".
	 */
	public static StreamInfo fromJson(JSONObject json) throws JSONException {
		Stream.Type type = Stream.Type.fromString(json.getString("stream_type"));
		Integer duration = json.optInt("duration", 0);

		HashMap<String, ArrayList<String>> events = new HashMap<String, ArrayList<String>>();
		JSONObject eventsJson = json.optJSONObject("events");
		if (eventsJson != null) {
			Iterator<String> names = eventsJson.keys();
			while (names.hasNext()) {
				String name = names.next();
				events.put(name, StreamCue.readStrings(eventsJson.optJSONArray(name)));
			}
		}

		HashMap<String, ArrayList<Heartbeat2>> heartbeats = new HashMap<String, ArrayList<Heartbeat2>>();
		JSONArray heartbeatsJson = json.optJSONArray("heartbeats");
		if (heartbeatsJson != null) {
			ArrayList<Heartbeat2> list = new ArrayList<Heartbeat2>();
			for (int i = 0; i < heartbeatsJson.length(); i++) {
				list.add(Heartbeat2.fromJson(heartbeatsJson.getJSONObject(i)));
			}
			heartbeats.put("heartbeats", list);
		}

		AdSchedule adSchedule = null;
		JSONObject scheduleJson = json.optJSONObject("ad_schedule");
		if (scheduleJson != null) {
			adSchedule = AdSchedule.fromJson(scheduleJson, Stream.Type.VIDEO_ON_DEMAND);
		}
		return new StreamInfo(type, duration, events, heartbeats, adSchedule);
	}
}

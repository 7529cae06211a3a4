package com.rentario.android.stream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One heartbeat of a live stream: the beacon URL and the seconds between two beacons.
 */
public class Heartbeat2 {
	public final String url;
	public final Integer interval;

	public Heartbeat2(String url, Integer interval) {
		this.url = url;
		this.interval = interval;
	}

	/**
	 * Throws JSONException if url or interval is missing.
	 */
	static Heartbeat2 fromJson(JSONObject json) throws JSONException {
		return new Heartbeat2(json.getString("url"), json.getInt("interval"));
	}
}

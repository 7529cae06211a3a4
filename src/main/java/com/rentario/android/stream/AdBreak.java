/*
 * Holds one ad break: its start second, duration in seconds, position label, an optional cue key
 * and an unwatched flag that starts as true. fromTime builds breaks located by time, and fromKey
 * builds breaks located by cue key, whose start stays 0 until setStartTime is called.
 */
package com.rentario.android.stream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBreak {

	private boolean unwatched;
	private Integer startTime;
	private String key;
	private String position;
	private Integer duration;

	AdBreak(Integer s, String p, Integer d) {
		this.unwatched = true;
		this.startTime = s;
		this.key = "";
		this.position = p;
		this.duration = d;
	}
	
	/**
	 * A key-based break starts at second 0 until its time is known.
	 */
	AdBreak(String k, String p, Integer d) {
		this.unwatched = true;
		this.startTime = 0;
		this.key = k;          
		this.position = p;
		this.duration = d;
	}
	
	public boolean isUnwatched() {
		return unwatched;
	}

	public void setUnwatched(boolean unwatched) {
		this.unwatched = unwatched;
	}
	
	public Integer getStartTime() {
		return startTime;
	}

	public void setStartTime(Integer starttime) {
		this.startTime = starttime;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String k) {
		this.key= k;
	}
	
	public Integer getDuration() {
		return duration;
	}
	
	public void setDuration(Integer dur) {
		this.duration = dur;
	}
	
	/**
	 * The JSON must hold "position" and an integer "duration", or JSONException is thrown.
	 */
	static AdBreak fromTime(Integer startSecond, JSONObject json) throws JSONException {
		String position = json.getString("position");
		Integer duration = json.getInt("duration");
		return new AdBreak(startSecond, position, duration);		
	}

	static AdBreak fromKey(String key, JSONObject json) throws JSONException {
		String position = json.getString("position");
		Integer duration = json.getInt("duration");
		return new AdBreak(key, position, duration);		
	}

	/**
	 * Any position other than "pre" or "post" counts as mid-roll; a null position throws.
	 */
	boolean isMidRoll() {
		return !position.equals("pre") && !position.equals("post");
	}
}

/*
 * Parses id and slug pairs from JSON into serializable TopicPath values, either one object at a
 * time or a whole array through the single-object parser.
 */
package com.galsavio.cbsplayer.fromcbsi;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPath implements Serializable {
	private static final long serialVersionUID = -4182394965069795759L;
	private String id;
	private String slug;

	public static TopicPath fromJson(JSONObject joTopicPath) {
		TopicPath topicPath = null;

		// An object without "id" gives null without an exception. An object with an id but no
		// readable slug also gives null.
		if (joTopicPath != null && joTopicPath.has("id")) {
			topicPath = new TopicPath();
			try {
				topicPath.slug = joTopicPath.getString("slug");
				topicPath.id = joTopicPath.getString("id");
			} catch (JSONException e) {
				topicPath = null;
			}
		}
		return topicPath;
	}

	public static ArrayList<TopicPath> fromJson(JSONArray jaTopicPath) {
		ArrayList<TopicPath> topicPathList = new ArrayList<TopicPath>(jaTopicPath.length());
		for (int i = 0; i < jaTopicPath.length(); i++) {
			JSONObject jsonObject = null;
			try {
				jsonObject = jaTopicPath.getJSONObject(i);
			} catch (JSONException e) {
				continue;
			}

			// Rejected elements are dropped rather than added as nulls, so the list holds only
			// paths that parsed successfully.
			TopicPath st = TopicPath.fromJson(jsonObject);
			if (st != null) {
				topicPathList.add(st);
			}
		}
		return topicPathList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

}

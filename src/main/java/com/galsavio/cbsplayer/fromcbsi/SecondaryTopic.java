/*
 * Builds SecondaryTopic values holding a name, slug and id from JSON. The array parser calls the
 * object parser for each element and keeps only the topics it accepts.
 */
package com.galsavio.cbsplayer.fromcbsi;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryTopic implements Serializable {
	private static final long serialVersionUID = -4182394965069795759L;
	private String name;
	private String slug;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public static SecondaryTopic fromJson(JSONObject joSecondaryTopic) {
		SecondaryTopic st = null;

		// A null object, or one without "name", yields null. If slug, name or id cannot be read,
		// the partly filled topic is dropped and null is returned.
		if (joSecondaryTopic != null && joSecondaryTopic.has("name")) {
			st = new SecondaryTopic();
			try {
				st.slug = joSecondaryTopic.getString("slug");
				st.name = joSecondaryTopic.getString("name");
				st.id = joSecondaryTopic.getString("id");
			} catch (JSONException e) {
				st = null;
			}
		}
		return st;
	}

	public static ArrayList<SecondaryTopic> fromJson(JSONArray jaSecondaryTopics) {
		ArrayList<SecondaryTopic> stList = new ArrayList<SecondaryTopic>(jaSecondaryTopics.length());
		for (int i = 0; i < jaSecondaryTopics.length(); i++) {
			JSONObject jsonObject = null;
			try {
				// Elements that are not objects are skipped, so the result can be shorter than the
				// array. For example, three entries where one lacks "id" give two topics.
				jsonObject = jaSecondaryTopics.getJSONObject(i);
			} catch (JSONException e) {
				continue;
			}

			SecondaryTopic st = SecondaryTopic.fromJson(jsonObject);
			if (st != null) {
				stList.add(st);
			}
		}
		return stList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

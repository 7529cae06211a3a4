/*
 * Holds a serializable summary of one in-depth collection (id, slug, title, update date, title
 * photo and story count) and builds lists of these from JSON. The public array parser walks each
 * element and hands every JSON object to the private per-object parser. Each record is either
 * fully parsed or dropped, so a returned list holds only records whose present fields all had the
 * expected JSON types.
 */
package com.obrirel.apps.caldelin.models;

import com.obrirel.apps.caldelin.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InDepth implements Serializable {
	private static final long serialVersionUID = -1612410600649757856L;

	private String id;
	private String slug;
	private String title;
	private Date dateUpdated;
	private Photo titlePhoto;
	private int storyCount;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(Date dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public Photo getTitlePhoto() {
		return titlePhoto;
	}

	public void setTitlePhoto(Photo titlePhoto) {
		this.titlePhoto = titlePhoto;
	}

	public int getStoryCount() {
		return storyCount;
	}

	public void setStoryCount(int storyCount) {
		this.storyCount = storyCount;
	}

	/**
	 * Returns a list presized to the array length that may end up shorter. Elements that are not
	 * JSON objects are skipped, and so are objects the per-object parser rejects with null. An
	 * empty array gives an empty list, not null.
	 */
	public static ArrayList<InDepth> fromJson(JSONArray jaInDepthList)
			throws JSONException {
		ArrayList<InDepth> inDepthList = new ArrayList<InDepth>(
				jaInDepthList.length());

		for (int i = 0; i < jaInDepthList.length(); i++) {
			JSONObject jsonObject;
			try {
				jsonObject = jaInDepthList.getJSONObject(i);
			} catch (JSONException e) {
				// A non-object element, such as a bare string, is skipped here instead of ending
				// the whole parse.
				continue;
			}
			InDepth inDepth = InDepth.fromJson(jsonObject);
			if (inDepth != null) {
				inDepthList.add(inDepth);
			}
		}

		return inDepthList;
	}

	private static InDepth fromJson(JSONObject joInDepthList) {
		// Deserialize json into object fields
		InDepth inDepth = new InDepth();
		// Each key is optional, but a key that is present with the wrong shape throws, and the
		// catch below then discards the whole record.
		try {
			if (joInDepthList.has("id")) {
				inDepth.id = joInDepthList.getString("id");
			}
			if (joInDepthList.has("slug")) {
				inDepth.slug = joInDepthList.getString("slug");
			}
			if (joInDepthList.has("title")) {
				inDepth.title = joInDepthList.getString("title");
			}
			if (joInDepthList.has("dateUpdated")) {
				inDepth.dateUpdated = DateUtils
						.getDate((joInDepthList.getJSONObject("dateUpdated"))
								.getString("date"));
			}
			// The story count defaults to 0 unless metaData holds itemTotalCount. If metaData
			// exists but is not an object, getJSONObject throws and the record is dropped.
			if (joInDepthList.has("metaData")
					&& (joInDepthList.getJSONObject("metaData"))
							.has("itemTotalCount")) {
				inDepth.storyCount = (joInDepthList
						.getJSONObject("metaData"))
						.getInt("itemTotalCount");
			} else {
				inDepth.storyCount = 0;
			}
			if (joInDepthList.has("images")) {
				inDepth.titlePhoto = Photo.fromJson(joInDepthList
						.getJSONObject("images"));
			} else {
				inDepth.titlePhoto = null;
			}
		} catch (JSONException e) {
			return null;
		}

		return inDepth;
	}

}

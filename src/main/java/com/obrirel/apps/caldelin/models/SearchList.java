/*
 * Parses a search response into the total and returned hit counts, optional per-type counts and a
 * list of result items. fromJson reads the "info" object first and then passes the "data" array to
 * getSearchListItem. getSearchListItem builds each SearchListItem through fromSearchListItemObject
 * and drops entries whose type is not on a fixed whitelist. Parse failures are printed or logged
 * rather than thrown, so fromJson always returns an instance, possibly only partly filled.
 * SearchListItem is an inner class, so each item needs an enclosing SearchList instance to be
 * created.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchList implements Serializable {

	private static final long serialVersionUID = -1612111410231564451L;

	private String TAG = SearchList.class.getSimpleName();
    /**
     * Total hits reported in "info", as opposed to numReturned. Neither is checked against the
     * item list, which can be shorter after filtering.
     */
    private int numFound;
	private int numReturned;
	/**
	 * Per-type counts from "contentTypeCounts". Each stays 0 when that object or its key is
	 * absent.
	 */
	private int numArticle;
	private int numGallery;
	private int numVideo;
	private int numMediaPost;
	/**
	 * The filtered result items. Stays null if "data" is missing or if reading "info" failed
	 * first.
	 */
	private ArrayList<SearchListItem> dataSearchSecondList;

	/**
	 * Parses a search response JSONObject.
	 * 
	 * @param joSearchList
	 *            - JSONObject containing the search info and data
	 * @return SearchList object
	 */
	public static SearchList fromJson(JSONObject joSearchList) {
		// This instance is returned even after a failure. For example, if "info" lacks "numFound",
		// the first read throws, every count stays 0 and the list stays null.
		SearchList _instance = new SearchList();

		try {
			_instance.numFound = joSearchList.getJSONObject("info").getInt(
					"numFound");
			_instance.numReturned = joSearchList.getJSONObject("info").getInt(
					"numReturned");

			// The per-type block is optional. When it is present, each of the four keys is checked
			// separately and defaults to 0.
			if (joSearchList.getJSONObject("info").has("contentTypeCounts")) {

				if (joSearchList.getJSONObject("info")
						.getJSONObject("contentTypeCounts")
						.has("content_article"))
					_instance.numArticle = joSearchList.getJSONObject("info")
							.getJSONObject("contentTypeCounts")
							.getInt("content_article");
				else
					_instance.numArticle = 0;

				if (joSearchList.getJSONObject("info")
						.getJSONObject("contentTypeCounts")
						.has("content_gallery"))
					_instance.numGallery = joSearchList.getJSONObject("info")
							.getJSONObject("contentTypeCounts")
							.getInt("content_gallery");
				else
					_instance.numGallery = 0;

				if (joSearchList.getJSONObject("info")
						.getJSONObject("contentTypeCounts")
						.has("content_video"))
					_instance.numVideo = joSearchList.getJSONObject("info")
							.getJSONObject("contentTypeCounts")
							.getInt("content_video");
				else
					_instance.numVideo = 0;

				if (joSearchList.getJSONObject("info")
						.getJSONObject("contentTypeCounts")
						.has("content_media_post"))
					_instance.numMediaPost = joSearchList.getJSONObject("info")
							.getJSONObject("contentTypeCounts")
							.getInt("content_media_post");
				else
					_instance.numMediaPost = 0;
			}

			// The data array is read last, so a missing or malformed "data" still keeps the counts
			// already parsed.
			_instance.setDataSearchSecondList(SearchList
					.getSearchListItem(joSearchList.getJSONArray("data")));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return _instance;
	}

	/**
	 * Parses the search result items, skipping unsupported types.
	 * 
	 * @param jaSearchList
	 *            - JSONArray of search result elements
	 * @return SearchListItem ArrayList
	 */
	public static ArrayList<SearchListItem> getSearchListItem(
			JSONArray jaSearchList) throws JSONException {
		// This throwaway SearchList supplies the enclosing instance that the inner SearchListItem
		// class and the instance method fromSearchListItemObject need. It is not the object
		// returned by fromJson.
		SearchList searchList = new SearchList();
		SearchListItem _sltemp;

		// Capacity matches the array length, but the result can be shorter because rejected items
		// are skipped. A non-object element makes getJSONObject throw, and that exception
		// propagates to the caller.
		ArrayList<SearchListItem> alsearchListItems = new ArrayList<SearchListItem>(
				jaSearchList.length());
		for (int i = 0; i < jaSearchList.length(); i++) {
			_sltemp = searchList.fromSearchListItemObject(jaSearchList
					.getJSONObject(i));
			if(_sltemp != null)
				alsearchListItems.add(_sltemp);
		}

		return alsearchListItems;
	}

	/**
	 * Builds one item and returns it only if its typeName is on the accepted list, otherwise null.
	 * A parse error is caught and logged, and the type check still runs on whatever was read
	 * before it.
	 */
	private SearchListItem fromSearchListItemObject(JSONObject joSearchList) {
		SearchListItem _instance = new SearchListItem();

		try {
			// Title is the one required key and is read first. An item without it throws before
			// typeName is read, so typeName stays null and the item is rejected.
			_instance.title = joSearchList.getString("title");

			if (joSearchList.has("description"))
				_instance.description = joSearchList.getString("description");

			if (joSearchList.has("slug"))
				_instance.slug = joSearchList.getString("slug");

			if (joSearchList.has("typeName"))
				_instance.typeName = joSearchList.getString("typeName");

			// displayDatePublished takes precedence, and datePublished is used only when it is
			// absent. Both must be objects holding a "date" string.
			if (joSearchList.has("displayDatePublished"))
				_instance.publishDate = DateUtils.getDate(joSearchList.getJSONObject("displayDatePublished").getString("date"));
			else if (joSearchList.has("datePublished"))
				_instance.publishDate = DateUtils.getDate(joSearchList.getJSONObject("datePublished").getString("date"));

			if (joSearchList.has("displayDateUpdated"))
				_instance.updatedDate = DateUtils.getDate(joSearchList.getJSONObject("displayDateUpdated").getString("date"));

			if (joSearchList.has("author"))
				_instance.author = joSearchList.getString("author");

			// Photo is parsed only when "images" is a JSON object. An array or string there leaves
			// photo null instead of throwing.
			if (joSearchList.has("images")
					&& joSearchList.get("images") instanceof JSONObject)
				_instance.photo = Photo.fromJson(joSearchList
						.getJSONObject("images"));
			else
				_instance.photo = null;

			if (joSearchList.has("permalink"))
				_instance.permaLink = joSearchList.getString("permalink");

			if (joSearchList.has("topic"))
				_instance.topicName = joSearchList.getJSONObject("topic").getString("name");
			
		} catch (JSONException e) {
			CaldeLinLogs.e(TAG, "Search item parsing error: " + e.getMessage(), e);
		}

		// The type check ignores case. For example, "VIDEOS" passes, while "podcast" or a null
		// type gives null and the item is dropped.
		if(_instance.typeName != null && (_instance.typeName.equalsIgnoreCase("content_article") || 
				_instance.typeName.equalsIgnoreCase("news") ||
				_instance.typeName.equalsIgnoreCase("content_media_post") ||
				_instance.typeName.equalsIgnoreCase("media") ||
				_instance.typeName.equalsIgnoreCase("content_live_blog") ||
				_instance.typeName.equalsIgnoreCase("live-blog") ||
				_instance.typeName.equalsIgnoreCase("content_updating_story") ||
				_instance.typeName.equalsIgnoreCase("live-updates") ||
				_instance.typeName.equalsIgnoreCase("content_gallery") ||
				_instance.typeName.equalsIgnoreCase("pictures") ||
				_instance.typeName.equalsIgnoreCase("content_video") ||
				_instance.typeName.equalsIgnoreCase("videos") ||
				_instance.typeName.equalsIgnoreCase("feature") ||
				_instance.typeName.equalsIgnoreCase("cbsn") || 
				_instance.typeName.equalsIgnoreCase("live")))
			return _instance;
		else
			return null;
	}

	/**
	 * A non-static inner class, so creating one requires a SearchList instance. The parser never
	 * sets id or topicSlug; they change only through their setters.
	 */
	public class SearchListItem implements Serializable {
		private String id,slug, title, description,topicSlug, topicName;
		private Photo photo;
		private String typeName;
		private String author;
		private Date publishDate;
		private Date updatedDate;
		private String permaLink;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getTypeName() {
			return typeName;
		}
		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
		public String getSlug() {
			return slug;
		}
		public void setSlug(String slug) {
			this.slug = slug;
		}
		public String getAuthor() {
			return author;
		}
		public void setAuthor(String author) {
			this.author = author;
		}
		public String getPermaLink() {
			return permaLink;
		}
		public void setPermaLink(String permaLink) {
			this.permaLink = permaLink;
		}
		public Photo getPhoto() {
			return photo;
		}
		public void setPhoto(Photo photo) {
			this.photo = photo;
		}
		public Date getPublishDate() {
			return publishDate;
		}
		public void setPublishDate(Date publishDate) {
			this.publishDate = publishDate;
		}
		public Date getUpdatedDate() {
			return updatedDate;
		}
		public void setUpdatedDate(Date updatedDate) {
			this.updatedDate = updatedDate;
		}
		public String getTopicName() {
			return topicName;
		}
		public void setTopicName(String topicName) {
			this.topicName = topicName;
		}
		public String getTopicSlug() {
			return topicSlug;
		}
		public void setTopicSlug(String topicSlug) {
			this.topicSlug = topicSlug;
		}
	}

	public int getNumFound() {
		return numFound;
	}

	public int getNumReturned() {
		return this.numReturned;
	}

	public void setNumReturned(int numReturned) {
		this.numReturned = numReturned;
	}

	public void setNumFound(int numFound) {
		this.numFound = numFound;
	}

	public int getNumArticle() {
		return numArticle;
	}

	public void setNumArticle(int numArticle) {
		this.numArticle = numArticle;
	}

	public int getNumGallery() {
		return numGallery;
	}

	public void setNumGallery(int numGallery) {
		this.numGallery = numGallery;
	}

	public int getNumVideo() {
		return numVideo;
	}

	public void setNumVideo(int numVideo) {
		this.numVideo = numVideo;
	}

	public int getNumMediaPost() {
		return numMediaPost;
	}

	public void setNumMediaPost(int numMediaPost) {
		this.numMediaPost = numMediaPost;
	}

	public ArrayList<SearchListItem> getDataSearchSecondList() {
		return dataSearchSecondList;
	}

	public void setDataSearchSecondList(
			ArrayList<SearchListItem> dataSearchSecondList) {
		this.dataSearchSecondList = dataSearchSecondList;
	}
}

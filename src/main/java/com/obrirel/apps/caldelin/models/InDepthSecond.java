/*
 * Parses one in-depth page response into a title, permalink, optional collection and topic ids, a
 * header image and lists of story items. The shape of the data key depends on the isTablet flag.
 * Each story item is parsed into the inner DeepStory class, so the list builder creates a
 * throwaway InDepthSecond to serve as the enclosing instance. Parse errors are printed instead of
 * thrown, and the partially filled objects are still returned, so callers may see null fields or
 * null lists.
 */
package com.obrirel.apps.caldelin.models;

import com.obrirel.apps.caldelin.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InDepthSecond implements Serializable {

	private static final long serialVersionUID = -4057406830565824009L;
	private String TAG = "InDepthSecond";
	private String mainTitle;
	private String permalink;
	private String collectionId;
	private String collectionSlug;
	private String topicId;
	private String topicSlug;
	private String topicName;
	private Photo titleImage;
	/**
	 * On phones this list holds every story.
	 */
	private ArrayList<DeepStory> latestDeepStory;
	/**
	 * Set to null on phones, and also left null whenever parsing fails before the lists are
	 * assigned.
	 */
	private ArrayList<DeepStory> highlightDeepStory;

	/**
	 * Never returns null. info.title and info.permalink are required: if either is missing, the
	 * exception is caught and every field stays null. Collection, topic and images are read only
	 * when they are present and not JSON null.
	 */
	public static InDepthSecond fromJson(JSONObject joInDepthSecond,
			boolean isTablet) {
		InDepthSecond inDepthSecond = new InDepthSecond();
		try {
			inDepthSecond.mainTitle = joInDepthSecond.getJSONObject(
					"info").getString("title");
			inDepthSecond.permalink = joInDepthSecond.getJSONObject(
					"info").getString("permalink");
			// The isNull check is needed because a key holding JSON null passes has(), and
			// getJSONObject would then throw.
			if (joInDepthSecond.has("collection")
					&& !joInDepthSecond.isNull("collection")) {
				inDepthSecond.collectionId = joInDepthSecond.getJSONObject(
						"collection").getString("id");
				inDepthSecond.collectionSlug = joInDepthSecond.getJSONObject(
						"collection").getString("slug");
			}
			if (joInDepthSecond.has("topic")
					&& !joInDepthSecond.isNull("topic")) {
				inDepthSecond.topicId = joInDepthSecond.getJSONObject(
						"topic").getString("id");
				inDepthSecond.topicSlug = joInDepthSecond.getJSONObject(
						"topic").getString("slug");
			}
			if (joInDepthSecond.getJSONObject("info").has("images")
					&& !joInDepthSecond.getJSONObject("info").isNull(
							"images")) {
				inDepthSecond.titleImage = Photo.fromJson(joInDepthSecond
						.getJSONObject("info").getJSONObject("images"));
			}

			// Tablets get latest and highlights separately, phones a single list
			if (isTablet) {
				// Tablet data must be an object holding both "latest" and "highlights" arrays. If
				// "highlights" is missing, the latest list is already set but highlights stay
				// null.
				JSONObject joInDepthStorySecond = joInDepthSecond
						.getJSONObject("data");
				inDepthSecond
						.setLatestDeepStory(InDepthSecond
								.getDeepStories(joInDepthStorySecond
										.getJSONArray("latest")));
				inDepthSecond.setHighlightDeepStory(InDepthSecond
						.getDeepStories(joInDepthStorySecond
								.getJSONArray("highlights")));
			} else {
				// Phone data must be a plain array. If it is an object instead, getJSONArray
				// throws and both lists stay null.
				JSONArray jaInDepthStorySecond = joInDepthSecond
						.getJSONArray("data");
				inDepthSecond.setLatestDeepStory(InDepthSecond
						.getDeepStories(jaInDepthStorySecond));
				inDepthSecond.setHighlightDeepStory(null);
			}
		} catch (JSONException e) {
			// The object built so far is still returned, so fields read before the failing key
			// keep their values.
			e.printStackTrace();
		}
		return inDepthSecond;
	}

	/**
	 * Throws if any element is not a JSON object, which discards the whole list, unlike the
	 * skip-on-error loop in InDepth.
	 */
	public static ArrayList<DeepStory> getDeepStories(JSONArray jaInDepthSecond)
			throws JSONException {
		ArrayList<DeepStory> inDepthSecondList = new ArrayList<DeepStory>(
				jaInDepthSecond.length());
		// DeepStory is a non-static inner class, so instances need an enclosing object. This one
		// exists only to supply it.
		InDepthSecond inDepthSecond = new InDepthSecond();

		for (int i = 0; i < jaInDepthSecond.length(); i++) {
			JSONObject joInDepthSecondListItem = jaInDepthSecond
					.getJSONObject(i);
			DeepStory inDepthSecondListItem = inDepthSecond
					.fromInDepthJsonItemOnject(joInDepthSecondListItem);

			// A null slug marks an item whose parse failed before the slug was read. For example,
			// a missing title throws first, slug stays null and the item is dropped. A failure
			// after the slug, such as a missing author, keeps the partly filled item.
			if (inDepthSecondListItem.getSlug() != null)
				inDepthSecondList.add(inDepthSecondListItem);
		}

		return inDepthSecondList;
	}

	/**
	 * Never returns null. title, slug, typeName and author.name are required, and the first
	 * missing one stops the parse and leaves every later field at its default.
	 */
	private DeepStory fromInDepthJsonItemOnject(
			JSONObject joInDepthSecondListItem) {
		DeepStory deepstory = new DeepStory();
		try {
			deepstory.title = joInDepthSecondListItem.getString("title");

			if (joInDepthSecondListItem.has("description")) {
				deepstory.description = joInDepthSecondListItem
						.getString("description");
			}

			if (joInDepthSecondListItem.has("images")) {
				deepstory.titleImage = Photo
						.fromJson(joInDepthSecondListItem
								.getJSONObject("images"));
			}
			// The slug is read after the title and images, so any failure in those steps leaves it
			// null for the filter in getDeepStories.
			deepstory.slug = joInDepthSecondListItem.getString("slug");
			deepstory.contentType = joInDepthSecondListItem
					.getString("typeName");

			if (joInDepthSecondListItem.has("datePublished")) {
				deepstory
						.setPublishDate(DateUtils.getDate(joInDepthSecondListItem
								.getJSONObject("datePublished")
								.getString("date")));
			}

			deepstory
					.setAuthorName(joInDepthSecondListItem.getJSONObject(
							"author").getString("name"));

			if (joInDepthSecondListItem.has("topic")) {
				deepstory.setTopicName(joInDepthSecondListItem.getJSONObject(
						"topic").getString("name"));
			}

			// Set to 0 first so that the count is defined whenever galleryCount is absent.
			deepstory.setGalleryCount(0);
			// The instanceof test keeps a metaData value of another type, such as an array or JSON
			// null, from throwing in getJSONObject and ending the parse.
			if (joInDepthSecondListItem.has("metaData")
					&& joInDepthSecondListItem.get("metaData") instanceof JSONObject
					&& (joInDepthSecondListItem
							.getJSONObject("metaData"))
							.has("galleryCount")) {
				deepstory.setGalleryCount(joInDepthSecondListItem
						.getJSONObject("metaData")
						.getInt("galleryCount"));
			}

			if (joInDepthSecondListItem.has("quickView")) {
				// The two quickView entries are independent, so either one can be present alone.
				if (joInDepthSecondListItem.getJSONObject("quickView")
						.has("relatedVideo")) {
					deepstory.setVideoUri(joInDepthSecondListItem
							.getJSONObject("quickView")
							.getJSONObject("relatedVideo")
							.getString("uri"));
				}

				if (joInDepthSecondListItem.getJSONObject("quickView")
						.has("primaryCollection")) {
					deepstory
							.setStorySlug(joInDepthSecondListItem
									.getJSONObject("quickView")
									.getJSONObject("primaryCollection")
									.getString("slug"));
					// Keeps storySlug non-null once a primaryCollection entry was found, so
					// callers can tell "present but empty" apart from "absent" (null).
					if (null == deepstory.storySlug) {
						deepstory.setStorySlug("");
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deepstory;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getCollectionSlug() {
		return collectionSlug;
	}

	public void setCollectionSlug(String collectionSlug) {
		this.collectionSlug = collectionSlug;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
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

	public Photo getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(Photo titleImage) {
		this.titleImage = titleImage;
	}

	public ArrayList<DeepStory> getLatestDeepStory() {
		return latestDeepStory;
	}

	public void setLatestDeepStory(ArrayList<DeepStory> latestDeepStory) {
		this.latestDeepStory = latestDeepStory;
	}

	public ArrayList<DeepStory> getHighlightDeepStory() {
		return highlightDeepStory;
	}

	public void setHighlightDeepStory(ArrayList<DeepStory> highlightDeepStory) {
		this.highlightDeepStory = highlightDeepStory;
	}

	/**
	 * Each instance keeps a reference to its enclosing InDepthSecond, so serializing a DeepStory
	 * also serializes that enclosing object.
	 */
	public class DeepStory implements Serializable {
		private String id;
		private String title = null;
		private String description;
		private Photo titleImage;
		private String slug = null;
		private String topicName;
		private String authorName;
		private Date publishDate;
		private int publishtimeZoneType;
		private String publishtimeZone;
		private String contentType;
		private int galleryCount;
		public String storySlug;
		private String videoUri;

		public String getVideoUri() {
			return videoUri;
		}

		public void setVideoUri(String videoUri) {
			this.videoUri = videoUri;
		}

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

		public Photo getTitleImage() {
			return titleImage;
		}

		public void setTitleImage(Photo titleImage) {
			this.titleImage = titleImage;
		}

		public String getSlug() {
			return slug;
		}

		public void setSlug(String slug) {
			this.slug = slug;
		}

		public String getTopicName() {
			return topicName;
		}

		public void setTopicName(String topicName) {
			this.topicName = topicName;
		}

		public String getAuthorName() {
			return authorName;
		}

		public void setAuthorName(String authorName) {
			this.authorName = authorName;
		}

		public Date getPublishDate() {
			return publishDate;
		}

		public void setPublishDate(Date publishDate) {
			this.publishDate = publishDate;
		}

		public int getPublishtimeZoneType() {
			return publishtimeZoneType;
		}

		public void setPublishtimeZoneType(int publishtimeZoneType) {
			this.publishtimeZoneType = publishtimeZoneType;
		}

		public String getPublishtimeZone() {
			return publishtimeZone;
		}

		public void setPublishtimeZone(String publishtimeZone) {
			this.publishtimeZone = publishtimeZone;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public int getGalleryCount() {
			return galleryCount;
		}

		public void setGalleryCount(int galleryCount) {
			this.galleryCount = galleryCount;
		}

		public String getStorySlug() {
			return storySlug;
		}

		public void setStorySlug(String storySlug) {
			this.storySlug = storySlug;
		}

	}
}

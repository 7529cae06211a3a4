package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable model for one news entry read from a JSON feed. adView is transient, so it is not
 * written with the item and is null after deserialization.
 */
public class NewsItem implements Serializable {

	private static final long serialVersionUID = -7110421156338228292L;

	private String id, title;
	private String description, contentType, slug, jsonNodeName, permalink;
	private ImageObj newsPhoto;
	private TopicObj topic;
	private DateObj displayDate;
	private NewsItemMetadata metaData;
	private boolean isHeroImage;
	private transient PublisherAdView adView;
	
	public NewsItem() {
		super();
		// id and title start as empty strings, so an item parsed from JSON without those keys
		// still returns non-null values. Every other field stays null until set.
		id = "";
		title = "";
		description = null;
		newsPhoto = null;
		contentType = null;
		slug = null;
		topic = null;
		jsonNodeName = null;
		displayDate = null;
		permalink = null;
		metaData = null;
		isHeroImage = false;
		adView = null;
	}
	
	/**
	 * Shallow copy. Photo, topic, date, metadata and ad view are the same objects as in the
	 * source, because the getters return the fields directly.
	 */
	public NewsItem(NewsItem cloneNews) {
		id = cloneNews.getId();
		title = cloneNews.getTitle();
		description = cloneNews.getDescription();
		newsPhoto = cloneNews.getNewsPhoto();
		contentType = cloneNews.getContentType();
		slug = cloneNews.getSlug();
		topic = cloneNews.getTopic();
		jsonNodeName = cloneNews.getJsonNodeName();
		displayDate = cloneNews.getDisplayDate();
		permalink = cloneNews.getPermalink();
		metaData = cloneNews.getMetaData();
		isHeroImage = cloneNews.isHeroImage();
		adView = cloneNews.getAdView();
		deepStoryId = cloneNews.getDeepStoryId();
		deepStorySlug = cloneNews.getDeepStorySlug();
		deepStoryTitle = cloneNews.getDeepStoryTitle();
		deepStoryCount = cloneNews.getDeepStoryCount();
		deepStoryLinks = cloneNews.getDeepStoryLinks();
	}
	
	/**
	 * Entries that fail to parse are logged and skipped. The first entry that parses is marked as
	 * hero, so if entry 0 fails, entry 1 becomes the hero. A non-object entry makes getJSONObject
	 * throw, which aborts the whole list.
	 */
	public static ArrayList<NewsItem> fromJson(JSONArray jaNewsList) throws JSONException {
		ArrayList<NewsItem> newsList = new ArrayList<NewsItem>(jaNewsList.length());
		
		boolean bFirst = true;
		for(int i=0; i< jaNewsList.length(); i++) {
			NewsItem newItem = fromJson(jaNewsList.getJSONObject(i));
			if (newItem != null) {
				if (bFirst) {
					newItem.setHeroImage(true);
					bFirst = false;
				}
				newsList.add(newItem);
			} else {
				CaldeLinLogs.d("Can't get No." + i + " news");
			}
		}
		return newsList;
	}
	
	/**
	 * Same parsing, but no entry is marked as hero. When ignoreLiveStreamContent is true, items
	 * whose metadata video type is "live" in any letter case are dropped.
	 */
	public static ArrayList<NewsItem> fromJson(JSONArray jaNewsList, boolean ignoreLiveStreamContent) throws JSONException {
		ArrayList<NewsItem> newsList = new ArrayList<NewsItem>(jaNewsList.length());
		
		for(int i=0; i< jaNewsList.length(); i++) {
			NewsItem newItem = fromJson(jaNewsList.getJSONObject(i));
			if (newItem != null) {
				if (ignoreLiveStreamContent && newItem.getMetaData() != null && newItem.getMetaData().getVideoType() != null && newItem.getMetaData().getVideoType().equalsIgnoreCase("live")) {
					CaldeLinLogs.d("Ignoring the live content for widget at item " + i);
				} else {
					newsList.add(newItem);
				}
			} else {
				CaldeLinLogs.d("Can't get No." + i + " news");
			}
		}
		return newsList;
	}
	
	/**
	 * Returns null for null input, or when a present key holds the wrong type. A missing key just
	 * leaves the constructor default.
	 */
	public static NewsItem fromJson(JSONObject joNewsData) {
		if (joNewsData == null) return null;
		
		NewsItem newsItem = new NewsItem();
		try {
			if (joNewsData.has("id"))
				newsItem.id = joNewsData.getString("id");
			
			if (joNewsData.has("title"))
				newsItem.title = joNewsData.getString("title");
			
			// An explicit JSON null for description leaves the field null instead of passing that
			// value to getString.
			if (joNewsData.has("description") && !joNewsData.isNull("description"))
				newsItem.description = joNewsData.getString("description");
			
			if (joNewsData.has("slug"))
				newsItem.slug = joNewsData.getString("slug");
			
			if (joNewsData.has("permalink"))
				newsItem.permalink = joNewsData.getString("permalink");
			
			if (joNewsData.has("typeName"))
				newsItem.contentType = joNewsData.getString("typeName");
			
			// Media posts under /live-news/ are treated as live blogs
			if ("content_media_post".equals(newsItem.contentType)) {
				// This relies on both typeName and permalink being read above. For example, a
				// permalink containing "/live-news/" turns content_media_post into
				// content_live_blog.
				if (newsItem.permalink != null && newsItem.permalink.contains("/live-news/"))
					newsItem.contentType = "content_live_blog";
			}
			
			if (joNewsData.has("image"))
				newsItem.newsPhoto = ImageObj.fromJson(joNewsData.getJSONObject("image"));
			
			if (joNewsData.has("displayDate"))
				newsItem.displayDate = DateObj.fromJson(joNewsData.getJSONObject("displayDate"));

			if (joNewsData.has("topic"))
				newsItem.topic = TopicObj.fromJson(joNewsData.getJSONObject("topic"));
			
			// A metaData value that is not an object throws here, which makes the whole item null.
			// Errors inside the metadata object are handled by NewsItemMetadata.fromJson and do
			// not reach this catch.
			if (joNewsData.has("metaData"))
				newsItem.metaData = NewsItemMetadata.fromJson(joNewsData.getJSONObject("metaData"));
			if (joNewsData.has("deepStory") && !joNewsData.isNull("deepStory"))
				newsItem.setDeepStory(joNewsData.getJSONObject("deepStory"));
		} catch (JSONException e) {
			CaldeLinLogs.e("News data parsing error: " + e.getMessage(), e);
			return null;
		}
				
		return newsItem;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the newsPhoto
	 */
	public ImageObj getNewsPhoto() {
		return newsPhoto;
	}

	/**
	 * @param newsPhoto the newsPhoto to set
	 */
	public void setNewsPhoto(ImageObj newsPhoto) {
		this.newsPhoto = newsPhoto;
	}

	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the slug
	 */
	public String getSlug() {
		return slug;
	}

	/**
	 * @param slug the slug to set
	 */
	public void setSlug(String slug) {
		this.slug = slug;
	}

	/**
	 * @return the topic
	 */
	public TopicObj getTopic() {
		return topic;
	}

	/**
	 * @param topic the topic to set
	 */
	public void setTopic(TopicObj topic) {
		this.topic = topic;
	}

	/**
	 * @return the jsonNodeName
	 */
	public String getJsonNodeName() {
		return jsonNodeName;
	}

	/**
	 * @param jsonNodeName the jsonNodeName to set
	 */
	public void setJsonNodeName(String jsonNodeName) {
		this.jsonNodeName = jsonNodeName;
	}

	/**
	 * @return the displayDate
	 */
	public DateObj getDisplayDate() {
		return displayDate;
	}

	/**
	 * @param displayDate the displayDate to set
	 */
	public void setDisplayDate(DateObj displayDate) {
		this.displayDate = displayDate;
	}

	/**
	 * @return the permalink
	 */
	public String getPermalink() {
		return permalink;
	}

	/**
	 * @param permalink the permalink to set
	 */
	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	/**
	 * @return the metaData
	 */
	public NewsItemMetadata getMetaData() {
		return metaData;
	}

	/**
	 * @param metaData the metaData to set
	 */
	public void setMetaData(NewsItemMetadata metaData) {
		this.metaData = metaData;
	}

	/**
	 * @return the isHeroImage
	 */
	public boolean isHeroImage() {
		return isHeroImage;
	}

	/**
	 * @param isHeroImage the isHeroImage to set
	 */
	public void setHeroImage(boolean isHeroImage) {
		this.isHeroImage = isHeroImage;
	}

	/**
	 * @return the adView
	 */
	public PublisherAdView getAdView() {
		return adView;
	}

	/**
	 * @param adView the adView to set
	 */
	public void setAdView(PublisherAdView adView) {
		this.adView = adView;
	}


	// ---- members of the older list doors (deep stories, quick read, show sections) ----

	private String deepStoryId, deepStorySlug, deepStoryTitle;
	private int deepStoryCount;
	private ArrayList<DeepStoryLink> deepStoryLinks;
	private boolean quickReadOpen, quickReadViewChanged;

	/** The author is not part of the door feed items: null. */
	public String getAuthor() {
		return null;
	}

	public String getAuthorId() {
		return null;
	}

	public String getTopicId() {
		return topic != null ? topic.getId() : null;
	}

	public java.util.Date getPublishDate() {
		return displayDate != null ? displayDate.getDate() : null;
	}

	/** The feature label shown above a headline: the topic's name. */
	public String getFeature() {
		return topic != null ? topic.getName() : "";
	}

	public boolean isEditorial() {
		return "content_editorial".equals(contentType);
	}

	public boolean isCBSN() {
		return "content_video_live".equals(contentType) || "content_live".equals(contentType);
	}

	public boolean isDeepStory() {
		return deepStorySlug != null && !deepStorySlug.isEmpty();
	}

	public String getDeepStoryId() {
		return deepStoryId;
	}

	public String getDeepStorySlug() {
		return deepStorySlug;
	}

	public String getDeepStoryTitle() {
		return deepStoryTitle;
	}

	public int getDeepStoryCount() {
		return deepStoryCount;
	}

	public ArrayList<DeepStoryLink> getDeepStoryLinks() {
		return deepStoryLinks;
	}

	/** Reads the item's "deepStory" object: id, slug, title, itemCount and its links (items). */
	public void setDeepStory(JSONObject joDeepStory) throws JSONException {
		deepStoryId = joDeepStory.optString("id", null);
		deepStorySlug = joDeepStory.optString("slug", null);
		deepStoryTitle = joDeepStory.optString("title", "");
		deepStoryCount = joDeepStory.optInt("itemCount", 0);
		deepStoryLinks = new ArrayList<>();
		JSONArray items = joDeepStory.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				deepStoryLinks.add(DeepStoryLink.fromJson(items.getJSONObject(i)));
			}
		}
	}

	/** The pictures of the item's quick view gallery, or null. */
	public ArrayList<Photo> getQuickViewGallery() {
		return null;
	}

	/** The video of the item's quick view (its related video's uri), or null. */
	public String getQuickViewVideo() {
		return getShowVideoUri();
	}

	/** The quick read text: the body of the item's metadata, or null. */
	public String getQuickViewText() {
		return metaData != null ? metaData.getBody() : null;
	}

	public boolean isQuickReadOpen() {
		return quickReadOpen;
	}

	public void setQuickReadOpen(boolean quickReadOpen) {
		this.quickReadOpen = quickReadOpen;
	}

	public boolean isQuickReadViewChanged() {
		return quickReadViewChanged;
	}

	public void setQuickReadViewChanged(boolean quickReadViewChanged) {
		this.quickReadViewChanged = quickReadViewChanged;
	}

	/** The show section code of the item's topic (ConfigUtils' show door codes), or 0. */
	public int getShowSection() {
		return topic != null ? com.obrirel.apps.caldelin.util.ConfigUtils.getSectionCodeByName(topic.getSlug()) : 0;
	}

	public boolean isShowSection() {
		return getShowSection() > 0;
	}

	public String getShowVideoUri() {
		return metaData != null && metaData.getRelatedVideo() != null ? metaData.getRelatedVideo().getUri() : null;
	}

	public String getShowVideoSlug() {
		return metaData != null && metaData.getRelatedVideo() != null ? metaData.getRelatedVideo().getSlug() : null;
	}
}

/*
 * Holds the fields common to content items in the feed and parses them from JSON, normalising the
 * type name as it goes. The type constants are the raw type names that the parser and Component
 * compare against. ArticleData reuses the parsing by calling fromJson and then the copy
 * constructor. That constructor shares the topic, image and date objects rather than duplicating
 * them.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Asset implements Serializable {
	private static final long serialVersionUID = -8596068387506852937L;

	/**
	 * JSON keys shared with Component, which reads metaData and typeName from raw item objects
	 * before deciding which subclass to build.
	 */
	public final static String KEY_METADATA = "metaData";
	public final static String KEY_METADATA_BODY = "body";
	public final static String KEY_METADATA_AUTHOR = "author";
	public final static String KEY_TYPE_LABEL = "typeLabel";
	public final static String KEY_CONTENT_TYPE = "typeName";

	/**
	 * Assigned by fromJson when the item has no typeName key.
	 */
	public final static String TYPE_UNKNOWN = "unknown";
	public final static String TYPE_VIDEO = "content_video";
	public final static String TYPE_VIDEO2 = "videos";
	public final static String TYPE_VIDEO3 = "video";
	public final static String TYPE_MEDIA_POST = "content_media_post";
	public final static String TYPE_MEDIA_POST2 = "media";
	public final static String TYPE_ARTICLE = "content_article";
	public final static String TYPE_ARTICLE2 = "article";
	public final static String TYPE_GALLERY = "content_gallery";
	public final static String TYPE_GALLERY2 = "pictures";
	public final static String TYPE_LIVE_BLOG = "content_live_blog";
	public final static String TYPE_LIVE_BLOG2 = "live-blog";
	public final static String TYPE_LIVE_BLOG3 = "live-news";
	public final static String TYPE_UPDATING_STORY = "content_updating_story";
	public final static String TYPE_UPDATING_STORY2 = "live-updates";
	public final static String TYPE_NEWS = "news";

	/**
	 * All fields start null, and fromJson fills only those whose keys are present.
	 */
	private String id;
	private String title;
	private String description;
	private String slug;
	private String promoTitle;
	private String promDescription;
	private String typeName;
	private String typeLabel;
	private String apiObjectKey;
	private TopicObj topic;
	private ImageObj image;
	private DateObj displayDate;
	private String permalink;

	public Asset() {
		id = null;
		title = null;
		description = null;
		slug = null;
		promoTitle = null;
		promDescription = null;
		typeName = null;
		typeLabel = null;
		apiObjectKey = null;
		topic = null;
		image = null;
		displayDate = null;
		permalink = null;
	}

	/**
	 * Clone constructor
	 */
	public Asset(Asset cloneAsset) {
		// Copies references only, so the copy and the source share the same TopicObj, ImageObj and
		// DateObj instances; a null argument throws a NullPointerException here.
		this.id = cloneAsset.getId();
		// Copies the raw title; promoTitle is copied separately below.
		this.title = cloneAsset.getTitle();
		this.description = cloneAsset.getDescription();
		this.slug = cloneAsset.getSlug();
		this.promoTitle = cloneAsset.getPromoTitle();
		this.promDescription = cloneAsset.getPromDescription();
		this.typeName = cloneAsset.getTypeName();
		this.typeLabel = cloneAsset.getTypeLabel();
		this.apiObjectKey = cloneAsset.apiObjectKey;
		this.topic = cloneAsset.getTopic();
		this.image = cloneAsset.getImage();
		this.displayDate = cloneAsset.getDisplayDate();
		this.permalink = cloneAsset.getPermalink();
	}

	/**
	 * Reads each key only when present, so absent keys leave fields null, except typeName, which
	 * falls back to TYPE_UNKNOWN. Any JSONException discards the whole asset and returns null. One
	 * example is topic, image or displayDate holding something other than an object.
	 */
	public static Asset fromJson(JSONObject joAsset) {
		Asset asset = new Asset();

		try {
			if (joAsset.has("id")) {
				asset.setId(joAsset.getString("id"));
			}
			if (joAsset.has("title")) {
				asset.setTitle(joAsset.getString("title"));
			}
			if (joAsset.has("description")) {
				asset.setDescription(joAsset.getString("description"));
			}
			if (joAsset.has("slug")) {
				asset.setSlug(joAsset.getString("slug"));
			}
			if (joAsset.has("promoTitle")) {
				asset.setPromoTitle(joAsset.getString("promoTitle"));
			}
			if (joAsset.has("promoDescription")) {
				asset.setPromDescription(joAsset.getString("promoDescription"));
			}
			// Permalink must be read before the type name, because the media-post check below
			// looks at it; moved after the type block, it would still be null there and no media
			// post would be retyped.
			if (joAsset.has("permalink")) {
				asset.setPermalink(joAsset.getString("permalink"));
			}
			if (joAsset.has(KEY_CONTENT_TYPE)) {
				asset.setTypeName(joAsset.getString(KEY_CONTENT_TYPE));

				// CBSN live video
				if (asset.getTypeName().equalsIgnoreCase("content_cbsn_live")) {
					asset.setTypeName(Asset.TYPE_VIDEO);
				}
				// media posts with a live-news permalink are treated as live blogs
				else if (asset.getTypeName().equals(Asset.TYPE_MEDIA_POST)) {
					String permalink = asset.getPermalink();
					// Example: a permalink containing /live-news/some-event/ turns
					// content_media_post into content_live_blog, while a null permalink leaves the
					// type unchanged.
					if (permalink != null && permalink.contains("/live-news/")) {
						asset.setTypeName(Asset.TYPE_LIVE_BLOG);
					}
				}

			} else {
				asset.setTypeName(Asset.TYPE_UNKNOWN);
			}
			if (joAsset.has(KEY_TYPE_LABEL)) {
				asset.setTypeLabel(joAsset.getString(KEY_TYPE_LABEL));
			}
			if (joAsset.has("apiObjectKey")) {
				asset.setApiObjectKey(joAsset.getString("apiObjectKey"));
			}
			if (joAsset.has("topic")) {
				asset.setTopic(TopicObj.fromJson(joAsset.getJSONObject("topic")));
			}
			if (joAsset.has("image")) {
				asset.setImage(ImageObj.fromJson(joAsset.getJSONObject("image")));
			}
			if (joAsset.has("displayDate")) {
				asset.setDisplayDate(DateObj.fromJson(joAsset.getJSONObject("displayDate")));
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("JSON parsing error on component base: " + e.getMessage(), e);
			return null;
		}

		return asset;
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

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getPromoTitle() {
		return promoTitle;
	}

	/**
	 * Prefers promoTitle, falling back to title when promoTitle is null or empty. For example,
	 * promoTitle "" with title "Storm" yields "Storm", and both null yields null.
	 */
	public String getDisplayTitle() {
		if (promoTitle != null && !promoTitle.isEmpty()) {
			return promoTitle;
		}
		return title;
	}

	public void setPromoTitle(String promoTitle) {
		this.promoTitle = promoTitle;
	}

	public String getPromDescription() {
		return promDescription;
	}

	public void setPromDescription(String promDescription) {
		this.promDescription = promDescription;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeLabel() {
		return typeLabel;
	}

	public void setTypeLabel(String typeLabel) {
		this.typeLabel = typeLabel;
	}

	public TopicObj getTopic() {
		return topic;
	}

	/**
	 * Returns null when no topic was parsed instead of throwing.
	 */
	public String getTopicSlug() {
		return topic != null ? topic.getSlug() : null;
	}

	public void setTopic(TopicObj topic) {
		this.topic = topic;
	}

	public ImageObj getImage() {
		return image;
	}

	public void setImage(ImageObj image) {
		this.image = image;
	}

	public DateObj getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(DateObj displayDate) {
		this.displayDate = displayDate;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public String getApiObjectKey() {
		return apiObjectKey;
	}

	public void setApiObjectKey(String apiObjectKey) {
		this.apiObjectKey = apiObjectKey;
	}

}

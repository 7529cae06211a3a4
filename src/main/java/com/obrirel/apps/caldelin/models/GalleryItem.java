/*
 * Parses gallery list entries from JSON into serializable GalleryItem values and carries an
 * optional ad view alongside each one for display. The array overload calls the object overload
 * for each element and keeps only the entries that parse. Nested image, topic, date and metadata
 * objects are handed to their own fromJson methods.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryItem implements Serializable {

	private static final long serialVersionUID = 9172911596145166490L;
	private String id = null;
	private String title = null;
	private String description = null;
	private ImageObj titlePhoto = null;
	private String promoTitle = null;
	private String promoDescription = null;
	private String typeName = null;
	private String typeLabel = null;
	private String slug = null;
	private TopicObj topic = null;
	private DateObj displayDate = null;
	private String permalink = null;
	private GalleryMetadata metaData = null;
	/**
	 * Excluded from serialization, so a deserialized item has a null ad view until setAdView is
	 * called again.
	 */
	private transient PublisherAdView adView;

	public static ArrayList<GalleryItem> fromJson(JSONArray jaGalleryList) throws JSONException {
		ArrayList<GalleryItem> ret = new ArrayList<GalleryItem>(jaGalleryList.length());

		for (int i = 0; i < jaGalleryList.length(); i++) {
			// An element that is not a JSON object makes getJSONObject throw, which ends the whole
			// call. An object that fails to parse comes back null and is only logged and skipped.
			// For example, with three elements where the second has an unreadable "title", the
			// list holds two items and the log names No.1.
			GalleryItem gallery = fromJson(jaGalleryList.getJSONObject(i));

			if (gallery != null) {
				ret.add(gallery);
			} else {
				CaldeLinLogs.d("  -- Can't get No." + i + " gallery");
			}
		}
		return ret;
	}

	/**
	 * Every key is optional, and an absent key leaves its field null. A present key of the wrong
	 * type throws, and the whole item is discarded as null rather than returned partly filled.
	 */
	public static GalleryItem fromJson(JSONObject joGalleryData) {
		GalleryItem galleryItem = new GalleryItem();
		try {
			if (joGalleryData.has("id"))
				galleryItem.id = joGalleryData.getString("id");
			if (joGalleryData.has("title"))
				galleryItem.title = joGalleryData.getString("title");
			if (joGalleryData.has("description"))
				galleryItem.description = joGalleryData.getString("description");
			// ImageObj.fromJson returns null on its own parse error, so titlePhoto can be null
			// even when "image" is present.
			if (joGalleryData.has("image"))
				galleryItem.titlePhoto = ImageObj.fromJson(joGalleryData.getJSONObject("image"));
			if (joGalleryData.has("promoTitle"))
				galleryItem.promoTitle = joGalleryData.getString("promoTitle");
			if (joGalleryData.has("promoDescription"))
				galleryItem.promoDescription = joGalleryData.getString("promoDescription");
			if (joGalleryData.has("typeName"))
				galleryItem.typeName = joGalleryData.getString("typeName");
			if (joGalleryData.has("typeLabel"))
				galleryItem.typeLabel = joGalleryData.getString("typeLabel");
			if (joGalleryData.has("slug"))
				galleryItem.slug = joGalleryData.getString("slug");
			if (joGalleryData.has("topic"))
				galleryItem.topic = TopicObj.fromJson(joGalleryData.getJSONObject("topic"));
			if (joGalleryData.has("displayDate"))
				galleryItem.displayDate = DateObj.fromJson(joGalleryData.getJSONObject("displayDate"));
			if (joGalleryData.has("permalink"))
				galleryItem.permalink = joGalleryData.getString("permalink");
			// GalleryMetadata.fromJson catches its own errors, so once "metaData" is an object
			// this field is set, though it may be only partly filled.
			if (joGalleryData.has("metaData"))
				galleryItem.metaData = GalleryMetadata.fromJson(joGalleryData.getJSONObject("metaData"));
		} catch (JSONException e) {
			CaldeLinLogs.e("Gallery data parsing error: " + e.getMessage(), e);
			return null;
		}

		return galleryItem;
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

	public ImageObj getTitlePhoto() {
		return titlePhoto;
	}

	public void setTitlePhoto(ImageObj titlePhoto) {
		this.titlePhoto = titlePhoto;
	}

	public String getPromoTitle() {
		return promoTitle;
	}

	public void setPromoTitle(String promoTitle) {
		this.promoTitle = promoTitle;
	}

	public String getPromoDescription() {
		return promoDescription;
	}

	public void setPromoDescription(String promoDescription) {
		this.promoDescription = promoDescription;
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

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public TopicObj getTopic() {
		return topic;
	}

	public void setTopic(TopicObj topic) {
		this.topic = topic;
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

	public GalleryMetadata getMetaData() {
		return metaData;
	}

	public void setMetaData(GalleryMetadata metaData) {
		this.metaData = metaData;
	}

	public PublisherAdView getAdView() {
		return adView;
	}

	public void setAdView(PublisherAdView adView) {
		this.adView = adView;
	}


	/** The number of pictures (its metadata's photoCount), 0 without metadata. */
	public int getPhotoCount() {
		return metaData != null ? metaData.getPhotoCount() : 0;
	}
}

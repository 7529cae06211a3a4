/*
 * Holds the gallery-specific payload read from a "metaData" JSON object: photo count, body text,
 * author, subhead, related assets and an endpoint string. fromJson fills the fields in order. On a
 * parse error it stops there and returns what it has so far rather than null.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryMetadata implements Serializable {
	private static final long serialVersionUID = -2985621612216913093L;
	/**
	 * Stays 0 when "photoCount" is absent, the same value GalleryItem.getPhotoCount gives for an
	 * item with no metadata.
	 */
	private int photoCount = 0;
	private String body = null;
	private String author = null;
	private String subHead;
	/**
	 * Left null when "relatedItems" is absent, so callers of getRelatedItems can tell that case
	 * apart from an empty array.
	 */
	ArrayList<Asset> relatedItems = null;
	private String apiEndpoint = null;

	public static GalleryMetadata fromJson(JSONObject joGalleryMetadata) {
		GalleryMetadata galleryMetadata = new GalleryMetadata();

		try {
			if (joGalleryMetadata.has("photoCount"))
				galleryMetadata.photoCount = joGalleryMetadata.getInt("photoCount");
			if (joGalleryMetadata.has("body"))
				galleryMetadata.body = joGalleryMetadata.getString("body");
			if (joGalleryMetadata.has("author"))
				galleryMetadata.author = joGalleryMetadata.getString("author");
			if (joGalleryMetadata.has("subHead"))
				galleryMetadata.subHead =  joGalleryMetadata.getString("subHead");
			if (joGalleryMetadata.has("relatedItems")) {
				JSONArray jsonArray = joGalleryMetadata.getJSONArray("relatedItems");
				int maxArraySize = jsonArray.length();
				galleryMetadata.relatedItems = new ArrayList<Asset>(maxArraySize);

				for (int i = 0; i < maxArraySize; i++) {
					// A null from Asset.fromJson is still inserted at index i, which keeps list
					// positions aligned with the JSON array. An element that is not an object
					// throws and leaves only the earlier entries.
					Asset a = Asset.fromJson(jsonArray.getJSONObject(i));
					galleryMetadata.relatedItems.add(i, a);
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("JSON parsing error on gallery metadata: " + e.getMessage(), e);
		}

		return galleryMetadata;
	}

	/**
	 * getPhotoCount
	 * 
	 * @return the photoCount
	 */
	public int getPhotoCount() {
		return photoCount;
	}

	/**
	 * setPhotoCount
	 * 
	 * @param photoCount
	 *            the photoCount to set
	 */
	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	/**
	 * getBody
	 * 
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * getAuthor
	 * 
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * setBody
	 * 
	 * @param body
	 *            the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * getRelatedItems
	 * 
	 * @return the relatedItems
	 */
	public ArrayList<Asset> getRelatedItems() {
		return relatedItems;
	}

	public String getSubHead() {
		return subHead;
	}

	/**
	 * setRelatedItems
	 * 
	 * @param relatedItems
	 *            the relatedItems to set
	 */
	public void setRelatedItems(ArrayList<Asset> relatedItems) {
		this.relatedItems = relatedItems;
	}

}

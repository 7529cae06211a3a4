/*
 * Parses the metadata object of an article into plain fields and a list of related assets, each
 * item parsed through Asset.fromJson. Absent keys leave their fields null. A parsing error is
 * logged rather than thrown, so the caller still receives an object holding whatever was read
 * before the error.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMetadata implements Serializable {

	private static final long serialVersionUID = 1949210155453411717L;
	private String videoId = null;
	private String label = null;
	private String body = null;
	private String subHead;
	private String author = null;
	/**
	 * Stays null when the JSON has no relatedItems key; otherwise it is sized to the array length.
	 */
	ArrayList<Asset> relatedItems = null;

	public static ArticleMetadata fromJson(JSONObject joArticleMetadata) {
		ArticleMetadata articleMetadata = new ArticleMetadata();

		try {
			if (joArticleMetadata.has("videoId")) {
				articleMetadata.setVideoId(joArticleMetadata.getString("videoId"));
			}
			if (joArticleMetadata.has("label")) {
				articleMetadata.setLabel(joArticleMetadata.getString("label"));
			}
			if (joArticleMetadata.has("body")) {
				articleMetadata.setBody(joArticleMetadata.getString("body"));
			}
			if (joArticleMetadata.has("subHead")) {
				articleMetadata.subHead = joArticleMetadata.getString("subHead");
			}
			if (joArticleMetadata.has("author")) {
				articleMetadata.setAuthor(joArticleMetadata.getString("author"));
			}
			if (joArticleMetadata.has("relatedItems")) {
				JSONArray jaRelatedItems = joArticleMetadata.getJSONArray("relatedItems");
				int len = jaRelatedItems.length();
				articleMetadata.setRelatedItems(new ArrayList<Asset>(len));

				for (int i = 0; i < len; i++) {
					// Asset.fromJson returns null for an item it cannot parse, and that null is
					// still added, so the list keeps the array's positions and length.
					Asset asset = Asset.fromJson(jaRelatedItems.getJSONObject(i));
					articleMetadata.getRelatedItems().add(i, asset);
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("JSON parsing error on article metadata: " + e.getMessage(), e);
		}

		return articleMetadata;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public ArrayList<Asset> getRelatedItems() {
		return relatedItems;
	}

	public String getSubHead() {
		return subHead;
	}

	public void setRelatedItems(ArrayList<Asset> relatedItems) {
		this.relatedItems = relatedItems;
	}

}

/*
 * Builds an article from feed JSON. It first parses the shared asset fields through Asset.fromJson
 * and copies them into a new instance, then adds the curated flag and optional metadata. Callers
 * get null whenever any step fails.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleData extends Asset implements Serializable {

	private static final long serialVersionUID = 1108147195075424380L;
	/**
	 * Stays true unless the JSON carries a curated value.
	 */
	private boolean curated = true;
	private ArticleMetadata metadata = null;

	private ArticleData() {
	}

	private ArticleData(Asset asset) {
		super(asset);
	}

	public static ArticleData fromJson(JSONObject joArticle) {
		Asset asset = Asset.fromJson(joArticle);
		if (asset != null) {
			ArticleData articleData = new ArticleData(asset);

			try {
				if (joArticle.has("curated")) {
					articleData.curated = joArticle.getBoolean("curated");
				}
				// A metaData value given as an array is skipped, leaving metadata null.
				if (joArticle.has("metaData") && !(joArticle.get("metaData") instanceof JSONArray)) {
					articleData.metadata = ArticleMetadata.fromJson(joArticle.getJSONObject("metaData"));
				}
			} catch (JSONException e) {
				CaldeLinLogs.e("JSON parsing error on article: " + e.getMessage(), e);
				return null;
			}

			return articleData;
		}

		return null;
	}

	public ArticleMetadata getMetadata() {
		return metadata;
	}

}

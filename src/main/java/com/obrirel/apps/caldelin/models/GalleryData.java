/*
 * Builds a gallery from JSON: Asset.fromJson reads the shared asset fields, then the optional
 * "metaData" object is parsed by GalleryMetadata.fromJson and attached as extra payload.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryData extends Asset implements Serializable {
	private static final long serialVersionUID = 1208147195075424380L;

	// Additional payload
	private GalleryMetadata metadata = null;

	public GalleryData() {
	}

	public GalleryData(Asset asset) {
		super(asset);
	}

	public static GalleryData fromJson(JSONObject joGallery) {
		Asset asset = Asset.fromJson(joGallery);

		if (asset == null) {
			return null;
		}

		GalleryData ret = new GalleryData(asset);

		try {
			// Without a "metaData" key the gallery is still returned and getMetadata() gives null.
			// If "metaData" is present but is not an object, getJSONObject throws and the whole
			// result is null.
			if (joGallery.has("metaData")) {
				ret.metadata = GalleryMetadata.fromJson(joGallery.getJSONObject("metaData"));
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("JSON parsing error on article: " + e.getMessage(), e);
			return null;
		}

		return ret;
	}

	public GalleryMetadata getMetadata() {
		return metadata;
	}
}

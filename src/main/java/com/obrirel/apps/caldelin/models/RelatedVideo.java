/*
 * Holds the string fields of one related video, filled from a JSON object by fromJson or set one
 * at a time through the setters. Each field starts as null and stays null unless its key is
 * present, so any getter may return null.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, and every field is a String, so an instance can be passed wherever a
 * serialized object is expected.
 */
public class RelatedVideo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 5007462930872507107L;
	private static final String TAG = RelatedVideo.class.getSimpleName();
	
	private String id = null;
	private String slug = null;
	private String title = null;
	private String mpxRefId = null;
	private String mpxPublicId = null;
	private String previewUri = null;
	private String uri = null;
	private String transcriptStatus = null;
	private String transcriptUri = null;
	private String permalink = null;
	
	/**
	 * Parses a JSONObject describing a related video
	 * 
	 * @param joRelatedVideoData
	 *            - JSONObject containing a Video
	 * @return RelatedVideo object, or null on a parsing error
	 */
	public static RelatedVideo fromJson(JSONObject joRelatedVideoData) {
		// The instance is built before parsing so each present key can be copied straight into its
		// field. Each key is checked with has(), so an absent key is skipped instead of throwing.
		RelatedVideo _instance = new RelatedVideo();
		
		try {

			// Each read is independent, but they share one try block: if a later key such as
			// transcriptStatus fails, the earlier values such as id and title are lost as well.
			if (joRelatedVideoData.has("id"))
				_instance.id = joRelatedVideoData.getString("id");
			
			if (joRelatedVideoData.has("slug"))
				_instance.slug = joRelatedVideoData.getString("slug");
			
			if (joRelatedVideoData.has("title"))
				_instance.title = joRelatedVideoData.getString("title");
			
			if (joRelatedVideoData.has("mpxRefId"))
				_instance.mpxRefId = joRelatedVideoData.getString("mpxRefId");
			
			if (joRelatedVideoData.has("mpxPublicId"))
				_instance.mpxPublicId = joRelatedVideoData.getString("mpxPublicId");
			
			if (joRelatedVideoData.has("uri"))
				_instance.uri = joRelatedVideoData.getString("uri");
			
			if (joRelatedVideoData.has("previewUri"))
				_instance.previewUri = joRelatedVideoData.getString("previewUri");
			
			if (joRelatedVideoData.has("permalink"))
				_instance.permalink = joRelatedVideoData.getString("permalink");
			
			if (joRelatedVideoData.has("transcriptUri"))
				_instance.transcriptUri = joRelatedVideoData.getString("transcriptUri");
			
			if (joRelatedVideoData.has("transcriptStatus"))
				_instance.transcriptStatus = joRelatedVideoData.getString("transcriptStatus");

		} catch (JSONException e) {
			// Any JSONException discards everything read so far, logs the error and returns null,
			// so callers must check for null. Only JSONException is caught, so the argument must
			// be non-null.
			CaldeLinLogs.e("Related video parsing error: " + e.getMessage(), e);
			_instance = null;
		}

		return _instance;
	}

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

	public String getMpxRefId() {
		return mpxRefId;
	}

	public void setMpxRefId(String mpxRefId) {
		this.mpxRefId = mpxRefId;
	}

	public String getMpxPublicId() {
		return mpxPublicId;
	}

	public void setMpxPublicId(String mpxPublicId) {
		this.mpxPublicId = mpxPublicId;
	}

	public String getPreviewUri() {
		return previewUri;
	}

	public void setPreviewUri(String previewUri) {
		this.previewUri = previewUri;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getTranscriptUri() {
		return transcriptUri;
	}

	public void setTranscriptUri(String transcriptUri) {
		this.transcriptUri = transcriptUri;
	}

	public String getTranscriptStatus() {
		return transcriptStatus;
	}

	public void setTranscriptStatus(String transcriptStatus) {
		this.transcriptStatus = transcriptStatus;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}
}

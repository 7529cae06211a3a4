/*
 * Holds the video id, video type, body text, API endpoint and related video of a news item, filled
 * from a JSON object by fromJson. Each key is read only when it is present, so a missing key
 * leaves its field null. A parse error is logged, and the fields read up to that point are kept.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemMetadata implements Serializable {

	private static final long serialVersionUID = 1949210155411411717L;
	
	private String videoId, videoType, body, apiEndpoint;
	/**
	 * Package-private, unlike the other fields, so code in this package can read or set it without
	 * the accessors.
	 */
	RelatedVideo relatedVideo;
	
	public NewsItemMetadata() {
		videoId = null;
		body = null;
		apiEndpoint = null;
		relatedVideo = null;
	}

	/**
	 * Expects a non-null object, because the first has() call is made on it directly. Never
	 * returns null: a JSONException stops reading at the failing key. With a bad videoType, for
	 * example, videoId is kept while body, apiEndpoint and relatedVideo stay null.
	 */
	public static NewsItemMetadata fromJson(JSONObject joNewsItemMetadata) {
		NewsItemMetadata newsItemMetaData = new NewsItemMetadata();
		try {
			if (joNewsItemMetadata.has("videoId"))
				newsItemMetaData.videoId = joNewsItemMetadata.getString("videoId");
			
			if (joNewsItemMetadata.has("video_type"))
				newsItemMetaData.videoType = joNewsItemMetadata.getString("video_type");
			
			if (joNewsItemMetadata.has("body"))
				newsItemMetaData.body = joNewsItemMetadata.getString("body");
			
			if (joNewsItemMetadata.has("apiEndpoint"))
				newsItemMetaData.apiEndpoint = joNewsItemMetadata.getString("apiEndpoint");
			
			// The instanceof test skips a relatedVideo value that is not an object, such as a
			// string, instead of letting getJSONObject throw and cut the parse short.
			if (joNewsItemMetadata.has("relatedVideo") && joNewsItemMetadata.get("relatedVideo") instanceof JSONObject) {
				JSONObject joRelatedVideo = joNewsItemMetadata.getJSONObject("relatedVideo");
				if (joRelatedVideo != null)
					newsItemMetaData.relatedVideo = RelatedVideo.fromJson(joRelatedVideo);
			}
			
		} catch (JSONException e) {
			CaldeLinLogs.e("JSON parsing error on article metadata: " + e.getMessage(), e);
		}
		
		return newsItemMetaData;
	}

	/**
	 * @return the videoId
	 */
	public String getVideoId() {
		return videoId;
	}

	/**
	 * @param videoId the videoId to set
	 */
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * @return the videoType
	 */
	public String getVideoType() {
		return videoType;
	}

	/**
	 * @param videoType the videoType to set
	 */
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}
	
	/**
	 * @return the apiEndpoint
	 */
	public String getApiEndpoint() {
		return apiEndpoint;
	}

	/**
	 * @param apiEndpoint the apiEndpoint to set
	 */
	public void setApiEndpoint(String apiEndpoint) {
		this.apiEndpoint = apiEndpoint;
	}

	/**
	 * @return the relatedVideo
	 */
	public RelatedVideo getRelatedVideo() {
		return relatedVideo;
	}

	/**
	 * @param relatedVideo the relatedVideo to set
	 */
	public void setRelatedVideo(RelatedVideo relatedVideo) {
		this.relatedVideo = relatedVideo;
	}

}

/*
 * Keeps one shared comScore StreamingTag and a lazily loaded PostValue, and builds label maps for
 * ad and content playback. Labels come from the PostValue when it loads and from fixed defaults
 * when it does not. Each play call loads the config if it is missing, sends its labels through the
 * shared tag, and stop calls end the current part.
 */
package com.galsavio.cbsplayer.util;

import android.content.Context;

import com.comscore.streaming.StreamingTag;

import java.util.HashMap;
import java.util.Map;

public class ComscoreVideoTracker {

	/**
	 * Both fields are static, so every caller shares one tag and one loaded config.
	 */
	private static StreamingTag streamingTag;
	private static PostValue postValue;

	/**
	 * Creates the tag on first use; if readPostValue returned null, it is tried again on each
	 * later call.
	 */
	public static StreamingTag getStreamingTag(Context context) {
		if (streamingTag == null)
			streamingTag = new StreamingTag();
		if (postValue == null)
			postValue = AdTrackingManager.readPostValue(context);
		return streamingTag;
	}

	public static void stopStreamingTag() {
		if (streamingTag != null) {
			streamingTag.stop();
		}
	}

	public static void playAdPart(Context context, String cookieValue) {
		if (postValue == null)
			postValue = AdTrackingManager.readPostValue(context);
		Map<String, String> adLabels = new HashMap<String, String>();
		// Each configured value must have at least three characters, or substring throws; e.g.
		// "ab_123" becomes "123". A missing value falls back to a fixed default.
		if (postValue != null) {
			// Configured values carry a 3-character prefix
			if (postValue.getComScoreTracking_c2() != null)
				adLabels.put("c2", postValue.getComScoreTracking_c2().substring(3));
			else
				adLabels.put("c2", "YOUR_COMSCORE_C2");
			if (postValue.getComScoreTracking_c3() != null)
				adLabels.put("c3", postValue.getComScoreTracking_c3().substring(3));
			else
				adLabels.put("c3", "SampleMedia");
			if (postValue.getComScoreTracking_c4() != null)
				adLabels.put("c4", postValue.getComScoreTracking_c4().substring(3));
			else
				adLabels.put("c4", "SampleMediaAndroidApp");
			adLabels.put("ns_ap_an", "SampleMediaAndroidApp");
		} else {
			adLabels.put("c2", "YOUR_COMSCORE_C2");
			adLabels.put("c3", "SampleMedia");
			adLabels.put("c4", "SampleMediaAndroidApp");
			adLabels.put("ns_ap_an", "SampleMediaAndroidApp");
		}
		// The ad clip length is always sent as "0".
		adLabels.put("ns_st_cl", "0");
		adLabels.put("ns_st_pu", "samplemedia.example");
		// A null cookie is sent as an empty string.
		adLabels.put("ns_st_pr", (cookieValue == null) ? "" : cookieValue);
		getStreamingTag(context).playVideoAdvertisement(adLabels);
	}

	public static void playContentPart(Context context, String pidForComscoreTracking, long m_nDuration,
			String m_strCookieValue) {
		if (postValue == null)
			postValue = AdTrackingManager.readPostValue(context);
		Map<String, String> contentLabels = new HashMap<String, String>();
		// Unlike the ad labels, missing config values are left out rather than defaulted, and the
		// fallback branch sets no c3.
		if (postValue != null) {
			if (postValue.getComScoreTracking_c2() != null)
				contentLabels.put("c2", postValue.getComScoreTracking_c2().substring(3));
			if (postValue.getComScoreTracking_c3() != null)
				contentLabels.put("c3", postValue.getComScoreTracking_c3().substring(3));
			if (postValue.getComScoreTracking_c4() != null)
				contentLabels.put("c4", postValue.getComScoreTracking_c4().substring(3));
			if (postValue.getComScoreTracking_c6() != null)
				contentLabels.put("c6", postValue.getComScoreTracking_c6().substring(3));
			contentLabels.put("ns_ap_an", "SampleMediaAndroidApp");
		} else {
			contentLabels.put("c2", "YOUR_COMSCORE_C2");
			contentLabels.put("c4", "SampleMediaAndroidApp");
			contentLabels.put("ns_ap_an", "SampleMediaAndroidApp");
		}
		// String.valueOf turns a null id into the text "null".
		contentLabels.put("ns_st_ci", String.valueOf(pidForComscoreTracking));
		// The duration is sent as its decimal text, e.g. 120000 becomes "120000".
		contentLabels.put("ns_st_cl", String.valueOf(m_nDuration));
		contentLabels.put("ns_st_pr", "SampleMedia");
		contentLabels.put("ns_st_pu", "Sample Media");
		contentLabels.put("ns_st_ep", (m_strCookieValue == null) ? "" : m_strCookieValue);
		getStreamingTag(context).playContentPart(contentLabels);
	}

	/**
	 * Does the same as stopStreamingTag, and does nothing if no tag has been created yet.
	 */
	public static void stopContentPart() {
		if (streamingTag != null) {
			streamingTag.stop();
		}
	}

}

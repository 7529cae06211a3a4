package com.rentario.android.stream;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentario.android.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A companion ad shown over the player in the overlay container for a number of seconds. Its
 * impression URLs are pinged the first time it is shown.
 */
public class CompanionAd {

	private Integer start;
	private final Integer duration;
	private final String resourceUrl;
	private final ArrayList<String> impressionUrls;
	private Object handle;
	private View view;
	private boolean impressionSent = false;

	CompanionAd(Integer start, Integer duration, String resourceUrl, ArrayList<String> impressionUrls) {
		this.start = start;
		this.duration = duration;
		this.resourceUrl = resourceUrl;
		this.impressionUrls = impressionUrls;
	}

	public Integer getStart() {
		return start;
	}

	void setStart(Integer start) {
		this.start = start;
	}

	public Integer getDuration() {
		return duration;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	/**
	 * The tracking handle its impressions are sent through.
	 */
	public void attach(Object handle) {
		this.handle = handle;
	}

	/**
	 * Shows the ad in the container if it is not shown there yet, and hides it again after
	 * secondsLeft seconds.
	 */
	public void show(final ViewGroup container, Integer secondsLeft) {
		if (view == null || view.getParent() != container) {
			WebView webView = new WebView(container.getContext());
			webView.loadUrl(resourceUrl);
			view = webView;
			container.addView(view);
			if (secondsLeft != null && secondsLeft > 0) {
				final View shown = view;
				container.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (view == shown) hide(container);
					}
				}, secondsLeft * 1000L);
			}
		}
		if (!impressionSent) {
			impressionSent = true;
			Tracker.send(handle, impressionUrls);
		}
	}

	public void hide(ViewGroup container) {
		if (view != null) {
			container.removeView(view);
			view = null;
		}
	}

	/**
	 * Reads "start", "duration", "url" and "impressions"; a missing start is 0 until the cue is
	 * marked.
	 */
	static CompanionAd fromJson(JSONObject json) throws JSONException {
		return new CompanionAd(json.optInt("start", 0), json.getInt("duration"), json.getString("url"),
				StreamCue.readStrings(json.optJSONArray("impressions")));
	}
}

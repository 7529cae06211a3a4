/*
 * Builds feed request URLs from a base address that can be changed at runtime, sends asynchronous
 * GET requests for those feeds, and turns the JSON they return into models. One shared HTTP client
 * serves every request. getLiveAndDVR, getLive and getTrending each rebuild their URL from
 * BASE_URL, pass it to getFeed, and the response reaches the caller's handler. The two parse
 * methods take the "navigation" object from a response and return null if it cannot be read.
 */
package com.galsavio.cbsplayer;

import android.os.Build;

import com.galsavio.cbsplayer.model.LiveAndDVRModel;
import com.galsavio.cbsplayer.model.LiveModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CBSParserPlayer {

	public static String BASE_URL = "http://feeds.example/1.3/";

	/**
	 * These fields are computed once when the class loads, so they keep the old base if
	 * setBASE_URL runs later. The request methods rebuild them for that reason.
	 */
	public static String URL_LIVE_DVR_TABLET = BASE_URL + "rundown/?platform=android&device=tablet";
	public static String URL_LIVE_DVR_PHONE = BASE_URL + "rundown/?platform=android&device=phone";
	public static String URL_LIVE_TABLET = BASE_URL + "rundown/?platform=android&device=tablet&type=live";
	public static String URL_LIVE_PHONE = BASE_URL + "rundown/?platform=android&device=phone&type=live";
	public static String URL_TRENDING_TABLET = BASE_URL + "rundown/topdvrmobile?platform=android&device=tablet";
	public static String URL_TRENDING_PHONE = BASE_URL + "rundown/topdvrmobile?platform=android&device=phone";

	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Holds the URL-encoded manufacturer and product name that the static block computes when the
	 * class loads.
	 */
	private static String device = "";
	static {
		client.setTimeout(8000);
		try {
			device = URLEncoder.encode(Build.MANUFACTURER + Build.PRODUCT, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			// Used only if UTF-8 encoding throws, so device always ends up non-empty.
			device = "Nexus%20S";
		}
	}

	public static void getLiveAndDVR(AsyncHttpResponseHandler responseHandler, boolean isTablet) {
		if (isTablet) {
			// Rebuilding here picks up a base set through setBASE_URL after the class loaded.
			URL_LIVE_DVR_TABLET = BASE_URL + "rundown/?platform=android&device=tablet";
			getFeed(URL_LIVE_DVR_TABLET, responseHandler);
		} else {
			URL_LIVE_DVR_PHONE = BASE_URL + "rundown/?platform=android&device=phone";
			getFeed(URL_LIVE_DVR_PHONE, responseHandler);
		}
	}

	public static void getLive(AsyncHttpResponseHandler responseHandler, boolean isTablet) {
		if (isTablet) {
			URL_LIVE_TABLET = BASE_URL + "rundown/?platform=android&device=tablet&type=live";
			getFeed(URL_LIVE_TABLET, responseHandler);
		} else {
			URL_LIVE_PHONE = BASE_URL + "rundown/?platform=android&device=phone&type=live";
			getFeed(URL_LIVE_PHONE, responseHandler);
		}
	}

	public static void getTrending(AsyncHttpResponseHandler responseHandler, boolean isTablet) {
		if (isTablet) {
			URL_TRENDING_TABLET = BASE_URL + "rundown/topdvrmobile?platform=android&device=tablet";
			getFeed(URL_TRENDING_TABLET, responseHandler);
		} else {
			URL_TRENDING_PHONE = BASE_URL + "rundown/topdvrmobile?platform=android&device=phone";
			getFeed(URL_TRENDING_PHONE, responseHandler);
		}
	}

	private static void getFeed(String url, AsyncHttpResponseHandler responseHandler) {
		// Each feed request raises the client's timeout from the initial 8000 ms to 18000 ms
		// before the GET is sent.
		client.setTimeout(18000);
		client.getHttpClient().getParams()
		.setParameter("http.protocol.allow-circular-redirects", true);
		client.get(url, responseHandler);
	}

	/**
	 * Returns null if "navigation" is missing or if LiveAndDVRModel.fromJson throws JSONException;
	 * callers must check for null.
	 */
	public static LiveAndDVRModel parsejsonLiveAndDvr(JSONObject jsonLiveAndDVRModel, boolean isTablet) {
		LiveAndDVRModel liveAndDVRModel = null;
		try {
			JSONObject joLiveAndDVR = jsonLiveAndDVRModel.getJSONObject("navigation");
			liveAndDVRModel = LiveAndDVRModel.fromJson(joLiveAndDVR, isTablet);

		} catch (JSONException e) {
		}
		return liveAndDVRModel;
	}

	public static LiveModel parsejsonLive(JSONObject jsonLiveModel) {
		LiveModel liveModel = null;
		try {
			JSONObject joLive = jsonLiveModel.getJSONObject("navigation");
			liveModel = LiveModel.fromJson(joLive);

		} catch (JSONException e) {
		}
		return liveModel;
	}

	/**
	 * Changes only the base; URLs built from it are refreshed the next time a request method runs.
	 */
	public static void setBASE_URL(String bASE_URL) {
		BASE_URL = bASE_URL;
	}
}

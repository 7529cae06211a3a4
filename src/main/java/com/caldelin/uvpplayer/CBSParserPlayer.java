/*
 * Fetches JSON feeds over HTTP for live streams, DVR rundowns, trending and single video objects,
 * and unpacks the "navigation" object of a parsed response into live models. Each fetch method
 * builds a URL, sometimes with query parameters, and most funnel into getFeed, which picks a
 * client by thread, sets its timeout and issues a GET whose result goes to the caller's handler.
 * Both clients are shared static instances set up in the static initializer, so timeouts and
 * parameters set before one request stay on that client for later ones. The parse methods are
 * called separately, with the JSONObject the handler received.
 */
package com.caldelin.uvpplayer;

import android.os.Build;
import android.os.Looper;

import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.model.LiveAndDVRModel;
import com.caldelin.uvpplayer.model.LiveModel;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CBSParserPlayer {

	private static final String TAG = CBSParserPlayer.class.getSimpleName();

	// URL-encoded device name
	private static String device = "";

	private static AsyncHttpClient asynClient = null;                                   // AsyncHttp client
	public static AsyncHttpClient syncClient = null;                                      // Sync Client

	static {
		// Arguments are loopj's fixNoHttpResponseException flag (off), HTTP port 80 and HTTPS port
		// 443; both clients get the same settings so getClient can hand out either.
		asynClient = new AsyncHttpClient(false, 80, 443);
		syncClient = new SyncHttpClient(false, 80, 443);
		// Both methods in this class that send requests reset the timeout before each GET, so this
		// 8000 ms value is overridden for every request made here.
		asynClient.setTimeout(8000);
		syncClient.setTimeout(8000);
		try {
			// Manufacturer and product are joined with no separator and then URL-encoded, e.g.
			// "Acme" and "foo bar" give "Acmefoo+bar".
			device = URLEncoder.encode(Build.MANUFACTURER + Build.PRODUCT, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The fallback is already percent-encoded, so it can be used in a query string as is.
			device = "Nexus%20S";
		}
	}

	// Threads without a Looper can't receive async callbacks, so they get the sync client
	private static AsyncHttpClient getClient() {
		// SyncHttpClient runs the request on the calling thread and calls the handler before get
		// returns, so a background caller blocks until the response or the timeout.
		return (Looper.myLooper() == null) ? syncClient : asynClient;
	}

	public static void getLiveStreamDVRs(final AsyncHttpResponseHandler handler, final String rundownurl) {
		// The rundown URL is requested unchanged, with no query parameters added.
		getFeed(rundownurl, handler);
	}

	@Deprecated
	public static void getOtherLiveStream(final AsyncHttpResponseHandler handler, final String liveurl, boolean isTablet) {
		// The GET appends these parameters as a query string; the iu value differs between the
		// tablet and phone paths.
		RequestParams rp = new RequestParams();
		rp.put("device", "android");
		rp.put("type", "live");
		if (isTablet) {
			rp.put("iu", "/8264/vaw-can/mobile_app/caldelin_android_tablet_app");
		} else {
			rp.put("iu", "/8264/vaw-can/mobile_app/caldelin_android_phone_app");
		}
		CaldeLinLogs.d("CBSParserPlayer getOtherLiveStream url = " + liveurl + "&" + rp.toString());
		getFeed(liveurl, rp, handler);
	}

	public static void getLiveTitleFromRundown(final AsyncHttpResponseHandler handler, String rundownurl) {
		// The suffix is appended as raw text, so rundownurl must end where that parameter text can
		// attach directly.
		String url = rundownurl + EnvSettings.getRundownLiveParam();
		getFeed(url, handler);
	}

	public static void getTrending(final AsyncHttpResponseHandler handler, boolean isTablet) {
		// The whole URL comes from EnvSettings; nothing from the arguments is added.
		String url = EnvSettings.getFullTrendingUrl();
		getFeed(url, handler);
	}

	// Request feed
	private static void getFeed(final String url, final AsyncHttpResponseHandler handler) {
		getFeed(url, null, handler);
	}

	private static void getFeed(final String url, RequestParams param, final AsyncHttpResponseHandler handler) {
		// Rundown requests are not logged, and a null URL skips logging but is still passed to
		// client.get.
		if (url != null && !url.contains("rundown")) {
			CaldeLinLogs.d(TAG, "query feed " + url);
		}

		AsyncHttpClient client = getClient();
		// 24 s replaces the 8 s set in the static initializer and stays on the shared client
		// afterwards.
		client.setTimeout(24 * 1000);
		// Lets the underlying Apache HttpClient follow a redirect chain that revisits a URL
		// instead of failing with a circular-redirect error.
		client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);

		// A null param adds no query string, so the URL is requested exactly as given.
		client.get(url, param, handler);
	}

	public static LiveAndDVRModel parsejsonLiveAndDvr(JSONObject obj, boolean isTablet, String masterurl) {
		try {
			// A missing or non-object "navigation" key throws JSONException, which is logged, and
			// the method returns null, so callers must check for null.
			JSONObject navObj = obj.getJSONObject("navigation");
			return LiveAndDVRModel.fromJson(navObj, isTablet, masterurl);
		} catch (JSONException e) {
			CaldeLinLogs.e("ERROR", "CBSParserPlayer parsejsonLiveAndDvr parsing error: " + e.getMessage(), e);
		}
		return null;
	}

	public static LiveModel parsejsonLive(JSONObject obj) {
		try {
			JSONObject navObj = obj.getJSONObject("navigation");
			// Same contract as parsejsonLiveAndDvr: a JSONException is logged and null is
			// returned.
			return LiveModel.fromJson(navObj);
		} catch (JSONException e) {
			CaldeLinLogs.e("ERROR", "CBSParserPlayer parsejsonLive parsing error: " + e.getMessage(), e);
		}
		return null;
	}

	public static void getJsonVideoObject(AsyncHttpResponseHandler handler, String url) {
		AsyncHttpClient client = getClient();
		// Any redirect parameter set earlier by getFeed on this same client instance still
		// applies, since only the timeout is changed here.
		client.setTimeout(18 * 1000);
		client.get(url, handler);
	}
}

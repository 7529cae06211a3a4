/*
 * Turns incoming deep links and magic links into feed API queries, and content types into
 * StartActivity launches. magicLink either records a known link source at once or fetches a magic
 * link. It stores that link's path in default shared preferences so a repeat of the same path is
 * not queried again, and may pass the URL on to requestDeeplinkFeed. requestDeeplinkFeed rewrites
 * the URL with convertToFeedAPI, queries the feed and reports a content type and slug, or nulls on
 * failure, through the static deepLinkCallback, which must be assigned before either call.
 * redirectDeeplink maps a content type and slug to StartActivity extras and finishes the calling
 * activity.
 */
package com.obrirel.apps.caldelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.StartActivity;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkUtils {

	private static final String TAG = "DeepLinkUtils";
	/**
	 * Receives the results of requestDeeplinkFeed and magicLink; both call it directly, so it has
	 * to be set before they run.
	 */
	public static DeepLinkCallback deepLinkCallback;

	private static String savedDeeplink;

	/*
		parse deeplink url to feed api url
	 */
	public static String convertToFeedAPI(String url) {
		// A null url skips every step and returns null after logging. Example: a web link on a
		// .caldelin.com host with path /news/x and query y=1 loses the query, has its scheme and
		// host replaced by /app/v4, becomes /app/v4/news/x/ and is then passed to
		// EnvSettings.getDeeplinkUrl.
		String urlNew = url;

		if (url != null) {
			// The query string is dropped, so link parameters never reach the feed API.
			if (url.contains("?")) {
				urlNew = url.substring(0, url.indexOf("?"));
			}

			// Removing an existing /app/v4 first keeps the prefix added below from appearing
			// twice.
			if (url.contains("/app/v4")) {
				urlNew = urlNew.replace("/app/v4", "");
			}

			if (url.contains(".caldelin.com")) {
				// The greedy group matches from the scheme through the last ".caldelin.com", so
				// the whole host is replaced by the API prefix.
				urlNew = urlNew.replaceFirst("http(.*)\\.caldelin\\.com", "/app/v4");
			}

			if (url.contains("cbsnewsapp:")) {
				urlNew = urlNew.replaceFirst("cbsnewsapp:\\/\\/caldelin.com", "/app/v4");
			}

			// Both input forms end up as a path ending in "/", for example /app/v4/news/x becomes
			// /app/v4/news/x/.
			if (!urlNew.endsWith("/")) {
				urlNew = urlNew + "/";
			}

			urlNew = EnvSettings.getDeeplinkUrl(urlNew);
		}
		CaldeLinLogs.d(TAG, "convertToFeedAPI url=" + url + ", converted=" + urlNew);

		return urlNew;
	}

	/*
	  convert deeplink to API compatible url
	  call API via rest client if we need to
	  and pass the parsed content to the callback
	 */
	public static void requestDeeplinkFeed(final String url, String savedUrl, boolean isTablet) {

		final String urlNew = convertToFeedAPI(url);
		// webviewUrl is never converted: each callback gets it next to the converted feed URL.
		final String webviewUrl = (savedUrl != null) ? savedUrl : url;
		CaldeLinLogs.d(TAG, "requestDeeplinkFeed url=" + urlNew);

		// Without a convertible URL no request is sent and no callback fires.
		if (urlNew != null) {
			CaldeLinRestClient.getDeepLinkFeed(new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					CaldeLinLogs.d(TAG, "query success on deep link feed, status code=" + statusCode);
					JSONObject joData;
					String slug = null;
					String contentType = null;

					// Without a "response" key the callback gets null type and slug.
					if (response.has("response")) {
						// The slug is taken from the first source found: metaData.topic.slug, then
						// metaData.targetControllerSlug, then response.data, which is either an
						// object with its own slug or an array whose first element holds
						// metaData.componentSlug.
						try {
							JSONObject joResponse = response.getJSONObject("response");
							if (joResponse != null) {
								// Without metaData the callback still fires, with both type and
								// slug null.
								if (joResponse.has("metaData")) {
									JSONObject joMetadata = joResponse.getJSONObject("metaData");
									contentType = joMetadata.getString("apiType");
									// A topic that carries a showName is reported as a show, for
									// example apiType "topic" with topic.showName present gives
									// contentType "show".
									if (contentType.equals("topic") && joMetadata.has("topic") && joMetadata.getJSONObject("topic").has("showName")) {
										contentType = "show";
									}

									if (joMetadata.has("topic") && joMetadata.getJSONObject("topic").has("slug")) {
										slug = joMetadata.getJSONObject("topic").getString("slug");

									} else if (joMetadata.has("targetControllerSlug")) {
										slug = joMetadata.getString("targetControllerSlug");

									} else if (joResponse.has("data")) {

										// The feed returns data either as a single object or as an
										// array, so the type is checked before reading it.
										if (!(joResponse.get("data") instanceof JSONArray)) {
											joData = joResponse.getJSONObject("data");
											slug = joData.getString("slug");

										} else {   // data is JSONArray
											JSONArray jaData = joResponse.getJSONArray("data");
											// An empty array leaves the slug null while the
											// content type stays set.
											if (jaData.length() > 0) {
												joData = (JSONObject) jaData.get(0);
												if (joData.has("metaData")) {
													slug = joData.getJSONObject("metaData").getString("componentSlug");
												}
											}
										}
									}
								}
								CaldeLinLogs.d(TAG, "  -- slug=" + slug + ", contentType=" + contentType + ", url=" + urlNew + ", webviewUrl=" + webviewUrl);
								// The content type can arrive set while the slug is null when none
								// of the slug sources exist.
								deepLinkCallback.examineContent(contentType, slug, urlNew, webviewUrl);
							}
						} catch (JSONException e) {
							// Any required key that is missing, such as apiType or data.slug, ends
							// up here, and values already read are discarded in favour of nulls.
							CaldeLinLogs.e(TAG, "JSON parsing error: " + e.getMessage(), e);
							deepLinkCallback.examineContent(null, null, urlNew, webviewUrl);
						}
					} else {
						deepLinkCallback.examineContent(null, null, urlNew, webviewUrl);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
					// The text-body and JSON-body failure forms both report nulls, so the caller
					// gets one examineContent call for each failed request as well.
					CaldeLinLogs.d(TAG, "query failed on deep link feed, statusCode=" + statusCode + ", response=" + response);
					deepLinkCallback.examineContent(null, null, urlNew, webviewUrl);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
					CaldeLinLogs.d(TAG, "query failed on deep link feed, statusCode=" + statusCode + ", response=" + response);
					deepLinkCallback.examineContent(null, null, urlNew, webviewUrl);
				}
			}, urlNew, isTablet);
		}

	}

	/**
	 * Sets the source, path and start marker first, then tests contentType against the ConfigUtils
	 * predicates in the order written. The first match picks the extras. A link that matches no
	 * check is opened as an external URL.
	 */
	public static void redirectDeeplink(Activity activity, String contentType, String slug, String url, String deeplinkSource) {
		CaldeLinLogs.d(TAG, "redirectDeeplink contentType=" + contentType + ", slug=" + slug + ", url=" + url + ", deeplinkSource=" + deeplinkSource);
		Intent i = new Intent(activity, StartActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		i.putExtra("INTENT_START_DEEPLINK_SOURCE", deeplinkSource);
		i.putExtra("INTENT_START_DEEPLINK_PATH", url);
		i.putExtra("INTENT_START_FROM", "SECTION_MAGICLINK");

		if (ConfigUtils.isContentLive(contentType)) {
			// An empty live slug falls back to a fixed default live slug.
			if (slug.isEmpty()) {
				slug = "live-cbsn";
			}
			i.putExtra("INTENT_START_ACTIVITY", 5)
				.putExtra("videoType", "live")
				.putExtra("INTENT_VIDEO_SLUG", slug)
				.putExtra("INTENT_VIDEO_URL", "")
				.putExtra("INTENT_VIDEO_MPX_REF_ID", "")
				.putExtra("INTENT_VIDEO_SECTION", 43);

		} else if (ConfigUtils.isContentDVR(contentType)) {
			// Of the three video cases, only DVR sends a fixed reference id; live clears the URL,
			// while DVR and VOD pass the link URL.
			i.putExtra("INTENT_START_ACTIVITY", 5)
				.putExtra("videoType", "dvr")
				.putExtra("INTENT_VIDEO_SLUG", slug)
				.putExtra("INTENT_VIDEO_URL", url)
				.putExtra("INTENT_VIDEO_MPX_REF_ID", "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2")
				.putExtra("INTENT_VIDEO_SECTION", 43);

		} else if (ConfigUtils.isContentVOD(contentType)) {
			i.putExtra("INTENT_START_ACTIVITY", 5)
				.putExtra("videoType", "vod")
				.putExtra("INTENT_VIDEO_SLUG", slug)
				.putExtra("INTENT_VIDEO_URL", url)
				.putExtra("INTENT_VIDEO_MPX_REF_ID", "")
				.putExtra("INTENT_VIDEO_SECTION", 43);

		} else if (ConfigUtils.isContentArticle(contentType)) {
			i.putExtra("INTENT_START_ACTIVITY", 2)
				.putExtra("articleSlug", slug)
				.putExtra("INTENT_ASSET_TYPE", ConfigUtils.getDetailArticleType(contentType))
				.putExtra("INTENT_ARTICLE_SECTION", 43)
				.putExtra("INTENT_ARTICLE_SUBTOPIC", "")
				.putExtra("INTENT_FETCH_BOOKMARK", false);

		} else if (ConfigUtils.isContentGallery(contentType)) {
			// Galleries choose the start activity code by device type: 4 on tablets, 3 otherwise.
			if (ConfigUtils.isTablet(activity)) {
				i.putExtra("INTENT_START_ACTIVITY", 4);
			} else {
				i.putExtra("INTENT_START_ACTIVITY", 3);
			}
			i.putExtra("intentGallerySlug", slug)
				.putExtra("INTENT_GALLERY_SECTION", 43)
				.putExtra("INTENT_FETCH_BOOKMARK", false);

		} else if (ConfigUtils.isContentShowDoor(contentType)) {
			int showSectionCode = ConfigUtils.getShowSectionCode(slug);
			i.putExtra("INTENT_START_ACTIVITY", 1);
			// When the show section code is 31, no slug is sent; the screen is instead driven as a
			// topic by the converted feed URL.
			if (showSectionCode != 31) {
				i.putExtra("INTENT_START_TAB", 2)
					.putExtra("INTENT_START_SECTION", showSectionCode)
					.putExtra("INTENT_START_SLUG", slug);
			} else {
				i.putExtra("INTENT_START_TAB", 2)
					.putExtra("INTENT_START_SECTION", showSectionCode)
					.putExtra("INTENT_START_A_TOPIC", true)
					.putExtra("INTENT_START_SECTION_URL", convertToFeedAPI(url));
			}

		} else if (ConfigUtils.isContentTopicDoor(contentType)) {
			int sectionCode = ConfigUtils.getSectionCodeByName(slug);
			i.putExtra("INTENT_START_ACTIVITY", 1);
			// A lookup result of -1 opens the screen as a topic from the converted feed URL
			// instead of by slug.
			if (sectionCode != -1) {
				i.putExtra("INTENT_START_TAB", 1)
					.putExtra("INTENT_START_SECTION", sectionCode)
					.putExtra("INTENT_START_SLUG", slug);
			} else {
				i.putExtra("INTENT_START_TAB", 1)
					.putExtra("INTENT_START_SECTION", sectionCode)
					.putExtra("INTENT_START_A_TOPIC", true)
					.putExtra("INTENT_START_SECTION_URL", convertToFeedAPI(url));
			}

		} else if (ConfigUtils.isContentFrontDoor(contentType, slug)) {
			i.putExtra("INTENT_START_ACTIVITY", 1)
				.putExtra("INTENT_START_TAB", 1)
				.putExtra("INTENT_START_SECTION", 1)
				.putExtra("INTENT_START_DEEPLINK_SOURCE", "");

		} else if (ConfigUtils.isContentNormalStart(url)) {
			i.putExtra("INTENT_START_ACTIVITY", 1)
					.putExtra("INTENT_START_TAB", 1)
					.putExtra("INTENT_START_SECTION", 1)
					.putExtra("INTENT_START_DEEPLINK_SOURCE", "");
		} else {
			i.putExtra("INTENT_START_ACTIVITY", 6).putExtra("EXTERNAL_URL", url);
		}

		activity.startActivity(i);
		// Finishing after the start removes the calling activity from the back stack.
		activity.finish();
	}

	// convert MagicLink deeplink to API compatible url
	// call API via rest client if we need to
	public static void magicLink(Activity activity, String deepLinkSource, String deeplinkPath, final boolean toRateApp) {
		CaldeLinLogs.d(TAG, "magicLink, deepLinkSource=" + deepLinkSource + ", deeplinkPath=" + deeplinkPath);

		// A non-empty source is tracked directly without any network call: "deeplink" without
		// parameters, any other source with the path as deeplinkPath. An empty source falls
		// through to the magic link request.
		if (!deepLinkSource.isEmpty()) {
			Map<String,String> paramMap;
			if (deepLinkSource.equals("deeplink")) {
				TrackingHelper.startActivity(activity);
			} else {
				paramMap = new HashMap<>();
				paramMap.put("deeplinkPath", deeplinkPath);
				CaldeLinLogs.d(TAG, "  -- paramMap=" + paramMap.toString());
				TrackingHelper.startActivityWithDeeplink(activity, deepLinkSource, paramMap);
			}

			deepLinkCallback.processMagicLink(toRateApp);
			return;
		}

		CaldeLinRestClient.getMagicLink(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String magicLinkStr) {
				String mlleUrl = parseMagicLink(magicLinkStr);
				CaldeLinLogs.d(TAG, "magicLink onSuccess, mlleUrl=" + mlleUrl);
				if (mlleUrl != null) {
					String mlParam = Uri.parse(mlleUrl).getEncodedQuery();
					// Example: a magic link ending in /story?a=1&b=2 yields the path /story and
					// the parameters a=1, b=2 and deeplinkPath=/story; deeplinkPath overwrites a
					// query parameter of the same name.
					String mlc = (mlleUrl.indexOf("?") >= 0) ? mlleUrl.substring(0, mlleUrl.indexOf("?")) : mlleUrl;
					Map<String,String> paramMap = getParametersMap(mlParam);
					paramMap.put("deeplinkPath", mlc);
					String mlcSaved = getSavedMagicLinkPath(activity);
					CaldeLinLogs.d(TAG, "  -- saved magic link path = " + mlcSaved);
					// The comparison ignores case, so a repeat of the saved path skips both the
					// tracked parameters and the feed query.
					if (mlc.equalsIgnoreCase(mlcSaved)) {
						// same as saved magic link, do not make additional API call to parse it again
						CaldeLinLogs.d(TAG, "  -- same magic link as before, not to query again");
						TrackingHelper.startActivity(activity);
						deepLinkCallback.processMagicLink(toRateApp);

					} else {
						TrackingHelper.startActivityWithDeeplink(activity, "magiclink", paramMap);
						// The path is saved before the feed query, so launching the same link
						// again takes the shortcut above even if this query later fails.
						saveMagicLinkPath(activity, mlc);
						// The bare home-page URL, with or without a trailing slash, needs no feed
						// lookup.
						if (mlleUrl.equalsIgnoreCase("https://www.caldelin.com") ||
								mlleUrl.equalsIgnoreCase("https://www.caldelin.com/")) {
							deepLinkCallback.processMagicLink(toRateApp);
						} else {
							// The result of this branch comes back through examineContent, not
							// processMagicLink.
							DeepLinkUtils.requestDeeplinkFeed(mlleUrl, null, ConfigUtils.isTablet(activity));
						}
					}
				} else {  // can't get deeplink, start activity
					// Clearing the saved path makes the next magic link be queried even if it
					// matches the earlier one.
					saveMagicLinkPath(activity, "");
					TrackingHelper.startActivity(activity);
					deepLinkCallback.processMagicLink(toRateApp);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
				CaldeLinLogs.d(TAG, "magicLink onFailure: status=" + statusCode + ", response=" + response + ": " + t);
				saveMagicLinkPath(activity, "");
				TrackingHelper.startActivity(activity);
				deepLinkCallback.processMagicLink(toRateApp);
			}
		});
	}

	/**
	 * Reads a top-level "url" string and returns null when the key is missing or not a string.
	 */
	private static String parseMagicLink(JSONObject joMagicLink) {
		CaldeLinLogs.d(TAG, "parseMagicLink Json");
		String mlUrl = null;
		try {
			if (joMagicLink.has("url") && (joMagicLink.get("url") instanceof String)) {
				mlUrl = joMagicLink.getString("url");
			}
		} catch (JSONException e) {
			CaldeLinLogs.e(TAG, "ERROR  parseMagicLink causes exception: " + e.getMessage(), e);
		}

		return mlUrl;
	}

	/**
	 * Expects an object whose "data" object holds a "url" string. It returns null for text that is
	 * not JSON, a non-object data value or a non-string url.
	 */
	private static String parseMagicLink(String magicLinkStringRaw) {
		CaldeLinLogs.d(TAG, "parseMagicLink String");
		String mlUrl = null;
		JSONObject joData;
		try {
			JSONObject joMagicLink = new JSONObject(magicLinkStringRaw);
			if (joMagicLink.has("data") && ((joMagicLink.get("data") instanceof JSONObject))) {
				joData = joMagicLink.getJSONObject("data");

				if (joData.has("url") && (joData.get("url") instanceof String)) {
					mlUrl = joData.getString("url");
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e(TAG, "ERROR  parseMagicLink causes exception: " + e.getMessage(), e);
		}

		return mlUrl;
	}

	/**
	 * Splits on "&" and URL-decodes both name and value as UTF-8. Example: "a=1&b&=x" gives a="1",
	 * b="" and "=x"="" because an "=" at index 0 counts as no key. Keys without "=" are stored
	 * undecoded, a null input gives an empty map, and a repeated key keeps its last value.
	 */
	private static Map<String, String> getParametersMap(String strParam) {
		Map<String, String> map = new HashMap<>();
		if (strParam != null) {
			String[] params = strParam.split("&");
			for (String param : params) {
				int eqIndex = param.indexOf("=");
				if (eqIndex > 0) { // keys must not be empty
					try {
						String name = URLDecoder.decode(param.substring(0, eqIndex), "UTF-8");
						String value = URLDecoder.decode(param.substring(eqIndex + 1), "UTF-8");
						map.put(name, value);
					} catch (UnsupportedEncodingException e) {
						// ignore entry
					}
				} else {
					map.put(param, "");
				}
			}
		}
		return map;
	}

	public static void startParseActivity(Context context, String slug, String type, String url) {
		View view = new View(context);
		// For a non-external type, the slug, type and URL travel to ActivityUtils.LoadAssets as
		// tags on a throwaway View. A null type or "ExternalLink" in any letter case opens the URL
		// in CustomTabsActivity. NEW_TASK is set because the context need not be an activity.
		if (type != null && !type.equalsIgnoreCase("ExternalLink")) {
			view.setTag(R.id.tag_asset_slug, slug);
			view.setTag(R.id.tag_asset_content_type, type);
			view.setTag(R.id.tag_asset_url, url);
			ActivityUtils.LoadAssets(context,
					new CaldeLinDBHandler(context),
					view,
					43,
					"",
					ConfigUtils.isTablet(context),
					false);
		} else {
			Intent i = new Intent(context, CustomTabsActivity.class)
					.putExtra("EXTERNAL_URL", url)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	private static String getSavedMagicLinkPath(Context context) {
		// Returns "" when no path has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(context)
			.getString("MAGIC_LINK_PATH", "");
	}

	private static void saveMagicLinkPath(Context context, String path) {
		CaldeLinLogs.d(TAG, "saveMagicLinkPath " + path);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("MAGIC_LINK_PATH", path);
		// apply writes to disk asynchronously, but the in-memory value is visible to the next read
		// at once.
		editor.apply();
	}


	/**
	 * Implemented by the code that drives deep-link handling: examineContent gets the feed result
	 * and processMagicLink ends the magic-link flow.
	 */
	public interface DeepLinkCallback {
		void examineContent(String contentType, String slug, String url, String webviewUrl);
		void processMagicLink(boolean toRateApp);
	}
}

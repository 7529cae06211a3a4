/*
 * Sends a feed item to the screen for its content type, shows card images sized to the view once
 * it has been laid out, and limits how often two remote configuration requests run. LoadAssets
 * maps each type string to one ActivityUtils loader and reports whether any type matched.
 * featureFlagCheck and fmsCheck both store a timestamp before sending an asynchronous request, so
 * a second call inside the expiry window returns at once, even if the first request has not
 * answered or has failed. fmsCheck also sends a new request when the ad tracking value changes,
 * and a successful reply can reset its own window from the Cache-Control header.
 */
package com.obrirel.apps.caldelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer.util.AdTrackingManager;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.models.ImageObj;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class FrontDoorUtils {
	private static final String TAG = FrontDoorUtils.class.getSimpleName();

	/**
	 * Start time in ms of the last feature flag request. It starts at 0, so the first call counts
	 * the whole epoch time as elapsed.
	 */
	private static long lastFeatureFlagCheck;
	private static long lastFMSCheck;
	/**
	 * Last ad tracking value seen by fmsCheck; when the current value differs, a new FMS request
	 * is sent whatever the elapsed time.
	 */
	private static int lastLatCheck;

	/**
	 * Returns true when the type matched and a loader was called, and false for a null or unknown
	 * type. Aliases collapse to one type string, so "news" and "content_article" both load as
	 * "content_article".
	 */
	public static boolean LoadAssets(Context context, final int fromSection,
									 final String subtopic, final String type,
									 final String slug, final String topic,
									 boolean isTablet, boolean isBookmark) {
		CaldeLinLogs.d(TAG + " loadAssets: slug=" + slug + ", content type=" + type +
				", fetch bookmark=" + isBookmark );

		// A switch on a null String throws NullPointerException, so null has to be rejected before
		// the switch.
		if (type == null) {
			return false;
		}

		// different content types in list feeds & search feeds
		switch (type) {
		case "content_gallery":
			ActivityUtils.loadGallery(context, slug, fromSection, isTablet, isBookmark, 0);
			return true;
        case "videos":
        case "content_video":
        case "video":
            ActivityUtils.loadVideo(context, slug, fromSection, subtopic, isBookmark, null);
            return true;
        case "content_article":
        case "news":
			ActivityUtils.loadArticle(context, slug, null, topic, "content_article",
					fromSection, subtopic, isBookmark);
			return true;
        case "media":
        case "content_media_post":
			ActivityUtils.loadArticle(context, slug, null, topic, "content_media_post",
					fromSection, subtopic, isBookmark);
			return true;
		case "content_live_blog":
        case "live-blog":
        case "live-news":
			ActivityUtils.loadArticle(context, slug, null, topic, "content_live_blog",
					fromSection, subtopic, isBookmark);
			return true;
		case "cbsn":
        // The live cases cast context to Activity, so a Context that is not an Activity throws
        // ClassCastException here.
        case "live":
			ActivityUtils.openLiveandDVR((Activity) context, "live", slug, null,
					"", "", "", fromSection, subtopic, null);
			return true;
		case "live-updates":
        case "content_updating_story":
			ActivityUtils.loadArticle(context, slug, null, topic, "content_updating_story",
					fromSection, subtopic, isBookmark);
			return true;
		default:
			break;
		}
		return false;
	}

	public static void displayImage(ImageObj asset, boolean isTablet,
									boolean isHero, ImageView cardImage) {
        ImageObj imageObj = asset;

		// Measured sizes are only set after layout, so the work is posted to the view's queue.
		// Dividing by density turns pixels into dp: 720 px at density 2.0 requests width 360.
		cardImage.post(new Runnable() {
			@Override
			public void run() {
				int width = (int) (cardImage.getMeasuredWidth() /
						Resources.getSystem().getDisplayMetrics().density);
				int height = (int) (cardImage.getMeasuredHeight() /
						Resources.getSystem().getDisplayMetrics().density);
				String url = imageObj.getPath(isTablet, isHero, width, height);
				ImageLoader.getInstance().displayImage(url, cardImage);
			}
		});
	}

    public static long getLastFMSCheck() {
        return lastFMSCheck;
    }

    public static void setLastFMSCheck(long lastFMSCheck) {
        FrontDoorUtils.lastFMSCheck = lastFMSCheck;
    }

    public static int getLastLatCheck() {
        return lastLatCheck;
    }

    public static void setLastLatCheck(int lastLatCheck) {
        FrontDoorUtils.lastLatCheck = lastLatCheck;
    }

	// call feature flag check at most every FEATURE_FLAG_EXPIRATION msec
	public static void featureFlagCheck() {
		CaldeLinLogs.d(TAG, "featureFlagCheck");
		long now = System.currentTimeMillis();
		// Elapsed time is current minus stored ms. If the clock moves backwards the difference is
		// negative and the check is skipped.
		if ((now - lastFeatureFlagCheck) < AppSettings.FEATURE_FLAG_EXPIRATION) {
			CaldeLinLogs.d("  -- last feature flag check not expired");
			return;
		}

		// The timestamp is stored before the request, so a failed request still blocks new
		// attempts until the window expires.
		lastFeatureFlagCheck = now;

		CaldeLinRestClient.getFeatureFlag(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The Android-specific key is used when it is true; otherwise the generic key
				// decides, so FreeWheel is enabled when either key is true.
				boolean flag = CaldeLinFeedParser.parseFeatureFlag(response, "freewheel-android");
				if (!flag) {
					flag = CaldeLinFeedParser.parseFeatureFlag(response, "freewheel");
				}
				CaldeLinLogs.d(TAG, "getFeatureFlag onSucess flag=" + flag);
				CommonUtils.setFreeWheelEnabled(flag);
            }

			@Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  JSONObject errorResponse) {
				// Failures are only logged; the FreeWheel setting keeps its earlier value.
				CaldeLinLogs.d(TAG, "getFeatureFlag failed statusCode=" + statusCode + ", error=" +
						((throwable == null) ? "null" : throwable.getMessage()) +
						 "json response=" + ((errorResponse != null) ? errorResponse.toString() : "null"));
            }

            @Override
    	    public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				CaldeLinLogs.d(TAG, "getFeatureFlag failed statusCode=" + statusCode + ", error=" +
						((throwable == null) ? "null" : throwable.getMessage()) +
						"string response=" + responseString);
        	}
		});
	}

	// call FMS check when LAT changed or after FMS_EXPIRATION msec
	public static void fmsCheck(final Context context) {
		CaldeLinLogs.d(TAG, "fmsCheck, LAT=" + AdTrackingManager.getLat() + ", lastFMSCheck=" + lastFMSCheck);
		long now = System.currentTimeMillis();
		// With an unchanged LAT, 10 s elapsed and a 60 s expiration, the call returns. With a
		// changed LAT, the new value is stored and the request goes out at once.
		if (AdTrackingManager.getLat() == lastLatCheck) {
			if ((now - lastFMSCheck) < AppSettings.FMS_EXPIRATION) {
				CaldeLinLogs.d("  -- last FMS check not expired");
				return;
			}
		} else {
			lastLatCheck = AdTrackingManager.getLat();
        }

		// Stored before posting, so a failed request blocks new ones until expiry or until LAT
		// changes.
		lastFMSCheck = now;

		// call FMS POST
        CaldeLinRestClient.postFMS(context, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject fmsConfig) {
                if (fmsConfig != null) {
                    // The raw JSON is stored before parsing, and it is stored only when the reply
                    // body is non-null.
                    CommonUtils.setFmsJSONParams(fmsConfig);
                    String params = CaldeLinFeedParser.parseFMS(fmsConfig);

					// reset fmsExpiration from cache-control header
					for(int i = 0; i < headers.length; i++) {
						// The header name is matched exactly and is case-sensitive, so
						// "cache-control" in lower case is passed over.
						if(headers[i].getName().equals("Cache-Control")) {
							String value = headers[i].getValue();
							// Takes the text after "max-age" plus 8 characters (the "="), up to the
							// next comma, as seconds: "public, max-age=300" gives 300, or 300000 ms.
							if(value.indexOf("max-age") >= 0) {
								long maxAge = Integer.parseInt(
										value.substring(value.indexOf("max-age") + 8).split(",")[0].trim());
								// Seconds become ms for AppSettings, so the next fmsCheck call
								// compares against this new window.
								AppSettings.setFMSExpiration(maxAge * 1000);
								CaldeLinLogs.d(TAG, "  -- reset fms cache expiration=" +
										AppSettings.FMS_EXPIRATION);
							}
						}
					}

                    CaldeLinLogs.d(TAG, "postFMS onSucess fmsParams=" + params);
                    CommonUtils.setFMSParams(params);
                    CommonUtils.setVcid(CaldeLinFeedParser.parseVCID(fmsConfig));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  JSONObject errorResponse) {
                // Only logged; lastFMSCheck is already set, so no new attempt is made until expiry
                // or a LAT change.
                CaldeLinLogs.d(TAG, "postFMS failed statusCode=" + statusCode + ", error=" +
						((throwable == null) ? "null" : throwable.getMessage()) +
						"json response=" + ((errorResponse != null) ? errorResponse.toString() : "null"));
            }

            @Override
    	    public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
                CaldeLinLogs.d(TAG, "postFMS failed statusCode=" + statusCode + ", error=" +
						((throwable == null) ? "null" : throwable.getMessage()) +
						"string response=" + responseString);
        	}
        });
    }
}

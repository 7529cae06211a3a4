package com.caldelin.uvpplayer._settings;

import android.content.Context;
import android.util.Log;

import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;

/**
 * Must call InitializeAppSettings() when app starts up
 */
public final class AppSettings {
	/**
	 * Only PRODUCTION leaves the defaults from setProductionEnv untouched; DEV and QA override the
	 * fields listed in the switch.
	 */
	public enum AppMode {
		PRODUCTION, DEV, QA
	}

	//MAKE SURE THIS IS SET TO AppMode.PRODUCTION BEFORE COMMITTING!
	private static final AppMode appMode = AppMode.PRODUCTION;

	//=======Application and UVP level logging======// 
	//MAKE SURE THIS IS SET TO "false" BEFORE COMMITTING!
	private static boolean ENABLE_APP_LOGS = false;

	//MAKE SURE THIS IS SET TO "false" BEFORE COMMITTING!
	private static boolean ENABLE_UVP_LOGS = false;

	//=======Crash simulation============//
	public static boolean simulateCrash = false;

	//--------Config set to DEV?-------------//
	//MAKE SURE THIS IS SET TO "false" BEFORE COMMITTING!
	private static boolean adbConfigDev = false;

	// Log level for the Braze SDK
	private static int brazeLogLevel = Log.ERROR;

	/**
	 * Reset to false by setProductionEnv on every initialization.
	 */
	private static boolean enableApsTesting = false;

	//Webview console logging as in Javascript b/o console.log(), console.debug() etc
	//MAKE SURE THIS IS SET TO false BEFORE COMMITTING!
	private static boolean WEB_VIEW_DEBUG_MODE = false;

	/**
	 * Not touched by InitializeAppSettings, so a value set through setBelsarioEnabled survives
	 * re-initialization.
	 */
	private static boolean enableBelsario = true;
	
	//========================production=======================//

	//========= P R O D =========//

	//Chromecast app ID and feed base domains
	public static final String PRODUCTION_CAST_APP_ID = "YOUR_PRODUCTION_CAST_APP_ID";

	public static final String STAGE_BASE_DOMAIN = "stage-fly";
	public static final String QA_BASE_DOMAIN = "qa-fly";
	public static final String DEV_BASE_DOMAIN = "dev-fly";
	public static final String PRODUCTION_BASE_DOMAIN = "mobile-feeds";


	//OneTrust app ID, set per environment
	private static String oneTrustAppId;

	public static final String AD_SERVER_ID_PROD = "8264";
	public static final String AD_SERVER_ID_DEV = "7336";

	//Chromecast receiver app IDs
	public static final String LOCAL_DEV_CAST_APP_ID = "YOUR_LOCAL_DEV_CAST_APP_ID";
	public static final String DEV_CAST_APP_ID = "YOUR_DEV_CAST_APP_ID";
	public static final String QA_CAST_APP_ID = "YOUR_QA_CAST_APP_ID";

	//ComScore
	public static final String COMSCORE_CLIENT_ID = "YOUR_COMSCORE_CLIENT_ID";
	/**
	 * Evaluated once when the class loads, so CommonUtils.isAmazon() must already work at that
	 * point.
	 */
	public static final String COMSCORE_APP_NAME = CommonUtils.isAmazon() ? "CaldeLinAmazonApp" : "CaldeLinAndroidApp";

	public static final String CBS_NEWS_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";

	// Nielsen, OneTrust and Kochava settings
	private static final String NIELSEN_SFCODE = "DCR";
	private static final String NIELSEN_VCID = "c12";
	private static final String ONE_TRUST_APP_ID = "YOUR_ONETRUST_APP_ID";
	public static final String ONE_TRUST_SCRIPT_TAG = "cdn.cookielaw.org";
	private static final String APP_ID_NIELSEN = "YOUR_NIELSEN_APP_ID";
	private static final String APP_GUID_KOCHAVA = "YOUR_KOCHAVA_APP_GUID";

	private static String adServerId;

	private static String MinimumAppVersionUrl = "https://feeds.example/2.1/ott/minversion/";
	private static String magicLinkUrl = "https://magic-link.example/prod/lookup?f=json&n=Android";
	private static String AllVariationsUrl = "https://feeds.example/2.1/optimizely/getAllVariations";

	public static void InitializeAppSettings(Context c) {
		// The production baseline must come first, because the mode switch only overrides some
		// fields on top of it.
		setProductionEnv();

		switch (appMode) {
			case DEV:
				ENABLE_APP_LOGS = true;
				ENABLE_UVP_LOGS = false;
				WEB_VIEW_DEBUG_MODE = false;
				brazeLogLevel = Log.ERROR;
				flyoutLimit = 18;
				adbConfigDev = true;
				break;

			case QA:
				ENABLE_APP_LOGS = true;
				ENABLE_UVP_LOGS = true;
				WEB_VIEW_DEBUG_MODE = true;
				brazeLogLevel = Log.DEBUG;
				flyoutLimit = 18;
				adbConfigDev = false;
				simulateCrash = false;
				break;
		}

		// Runs after the switch so the mode-specific log flags are the ones handed to the loggers.
		CaldeLinLogs.setDebugMode(ENABLE_APP_LOGS);
		UVPAPI.getInstance().setDebugMode(ENABLE_UVP_LOGS);
	}


	private static void setProductionEnv() {
		//Must be set to "false" for release build!
		ENABLE_APP_LOGS = false;
		ENABLE_UVP_LOGS = false;
		WEB_VIEW_DEBUG_MODE = false;

		oneTrustAppId = ONE_TRUST_APP_ID;
		brazeLogLevel = Log.ERROR;
		enableApsTesting = false;
		adbConfigDev = false;
		// 5 × 1000 × 60 = 300,000 ms, five minutes; this fits in int arithmetic.
		BRAZE_EVENT_LIVE_MINS_WATCHED = 5 * 1000 * 60;

		// Turns Doppler on during initialization, although the field starts out false.
		enableDoppler = true;
	}

	/**
	 * Matches the limit=18 in FRONTDOOR_COUNT_PARAM.
	 */
	private static int flyoutLimit = 18;                                                // Flyout list item

	/**
	 * These start with "&", so they must be appended to a URL that already has a query string.
	 * Tablets request 19 items.
	 */
	public static final String FRONTDOOR_COUNT_PARAM = "&limit=18&start=0";
	public static final String FRONTDOOR_COUNT_PARAM_TAB = "&limit=19&start=0";

	//====================================================//
	public static AppMode getAppMode() {
		return appMode;
	}

	public static int getBrazeLogLevel() {
		return brazeLogLevel;
	}

	/**
	 * Returns null if called before InitializeAppSettings.
	 */
	public static String getOneTrustAppId() {
		return oneTrustAppId;
	}

	public static boolean getWebViewDebugMode() {
		return WEB_VIEW_DEBUG_MODE;
	}


	// Get flyout list max count
	public static int getFlyoutLimit() {
		return flyoutLimit;
	}

	public static boolean isEnableApsTesting() {
		return enableApsTesting;
	}

	public static boolean isBelsarioEnabled() {
		return enableBelsario;
	}

	public static void setBelsarioEnabled(boolean enable) {
		enableBelsario = enable;
	}

	/**
	 * Code that reads this before InitializeAppSettings sees false.
	 */
	public static boolean enableDoppler = false;

	// Live watch time before the Braze event, in ms
	private static long BRAZE_EVENT_LIVE_MINS_WATCHED = 5 * 1000 * 60L;

	/**
	 * The value is in milliseconds despite the name, e.g. 300,000 for five minutes.
	 */
	public static long getBrazeEventLiveMinsWatched() {
		return BRAZE_EVENT_LIVE_MINS_WATCHED;
	}

	public static boolean isAdbConfigDev() {
		return adbConfigDev;
	}

	// Expiration times in ms
	public static long FEATURE_FLAG_EXPIRATION = 24 * 1000 * 60 * 60L;
	/**
	 * 48 × 1000 × 60 × 60L = 172,800,000 ms. The trailing L makes the last multiply long. The
	 * 24-hour flag expiry above is 86,400,000 ms.
	 */
	public static long FMS_EXPIRATION = 48 * 1000 * 60 * 60L;

	/**
	 * Overwrites the value with no range check; the value is in milliseconds.
	 */
	public static void setFMSExpiration(long mills) {
		FMS_EXPIRATION = mills;
	}

	public static String getAppGuidKochava() {
		return APP_GUID_KOCHAVA;
	}

	public static String getAppIdNielsen() {
		return APP_ID_NIELSEN;
	}

	public static String getNielsenSfcode() {
		return NIELSEN_SFCODE;
	}

	public static String getNielsenVcid() {
		return NIELSEN_VCID;
	}
}

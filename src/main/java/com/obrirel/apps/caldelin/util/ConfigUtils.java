/*
 * Static helpers and process-wide state shared across the app: preference keys and numeric codes,
 * device and screen measurements, section-code lookups, and lists held in static fields. Two
 * network calls, getComponentShowsDoor and checkCBSNFlyout, replace mShowDoorMenuList,
 * mShowDataList and mCbsnFlyouts, and set their fetched flags once a non-empty list is stored.
 * Most menu, colour, ad unit and name lookups scan those lists and fall back to fixed defaults
 * while they are null or empty. checkEnvironmentSettings reads the default shared preferences and
 * pushes base domain, ad unit ids, cast and belsario ids into EnvSettings, CommonUtils and
 * AdvertiseHelper, so later readers of those holders depend on it having run. The experiment
 * checks read the list given to setOptimizelyVariationList and build a pipe-separated tracking
 * string that is mirrored into TrackingConfig.
 */
package com.obrirel.apps.caldelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.braze.Braze;
import com.caldelin.uvpplayer._settings.AppSettings;
import com.caldelin.uvpplayer._settings.ConsentSettings;
import com.caldelin.uvpplayer._settings.EnvSettings;
import com.caldelin.uvpplayer.model.CBSNVideoData;
import com.caldelin.uvpplayer.tracking.TrackingConfig;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.PlayerUtils;
import com.google.android.gms.ads.AdSize;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.DrawerMenuItem;
import com.obrirel.apps.caldelin.models.OptimizelyVariation;
import com.obrirel.apps.caldelin.models.ShowBrandingInfo;
import com.obrirel.apps.caldelin.models.ShowData;
import com.obrirel.apps.caldelin.models.ShowDoorMenu;
import com.obrirel.apps.caldelin.models.ShowDoorSubMenu;
import com.obrirel.apps.caldelin.uvpplayer.belsario.BelsarioWrapper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the lists, flags and cached strings below are shared by the whole
 * process rather than by an instance.
 */
public class ConfigUtils {
	private static final String TAG = "ConfigUtils";

	
	// ====================================================================================================
	// 1. Constants & Global variables
	// ====================================================================================================
	public static final String BASE_URL = "https://www.caldelin.com/";
		
	//shared preference paramaters for cbs news settings
	public static final String SETTINGS_ENV = "SETTINGS_ENV";
	/**
	 * Holds ENV_AD_LIVE or ENV_AD_DEV. Only ENV_AD_DEV switches AdvertiseHelper to the fixed dev
	 * unit id in checkEnvironmentSettings; anything else, including an unset key, uses the ad
	 * server id from EnvSettings.
	 */
	public static final String SETTINGS_AD_ENV = "SETTINGS_AD_ENV";
	/**
	 * Holds ENV_SKIP_PREROLL_AD or ENV_NO_SKIP_PREROLL_AD. An unset key defaults to no skip, and
	 * any stored value other than the no-skip code turns skipping on.
	 */
	public static final String SETTINGS_SKIP_AD = "SETTINGS_SKIP_AD";

	/**
	 * Any stored value other than ENV_NO_AMP enables AMP through CommonUtils; an unset key
	 * defaults to ENV_NO_AMP.
	 */
	public static final String SETTINGS_AMP = "SETTINGS_AMP";

	/**
	 * String namespace handed to CommonUtils.setCastNameSpace, defaulting to
	 * PRODUCTION_CAST_NAMESPACE when unset.
	 */
	public static final String SETTINGS_CAST_NAMESPACE = "SETTINGS_CAST_NAMESPACE";
	/**
	 * Holds one of the CAST_ID_ codes; checkEnvironmentSettings maps it to a cast app id string,
	 * and an unknown code keeps the PROD one.
	 */
	public static final String SETTINGS_CUSTOM_CAST_ID = "SETTINGS_CUSTOM_CAST_ID"; 
	/**
	 * Int option copied unchanged into EnvSettings, 1000 when unset;
	 * checkAndSetOptimizelyBelsarioFlag compares it with 1000, 1001 and 1002.
	 */
	public static final String SETTINGS_CAST_BY = "SETTINGS_CAST_BY";
	public static final String SETTINGS_CAST_APP_ID = "SETTINGS_CAST_APP_ID";

	/**
	 * Free-text belsario id, used only when SETTINGS_BELSARIO_ID holds BELSARIO_ID_CUSTOM.
	 */
	public static final String SETTINGS_CUSTOM_BELSARIO_ID = "SETTINGS_CUSTOM_BELSARIO_ID";
	/**
	 * Holds one of the BELSARIO_ID_ codes; unset means BELSARIO_ID_PROD.
	 */
	public static final String SETTINGS_BELSARIO_ID = "SETTINGS_BELSARIO_ID";

	// a flag to check if Ad campaign is enabled or not
	public static final String SETTINGS_AD_CAMPAIGN = "SETTINGS_AD_CAMPAIGN";
	// value of Ad Campaign parameter
	public static final String SETTINGS_AD_CAMPAIGN_PARAM = "SETTINGS_AD_CAMPAIGN_PARAM";
	/**
	 * Base domain string used as is when SETTINGS_ENV holds ENV_OVERRIDE; no other environment
	 * reads it.
	 */
	public static final String SETTINGS_OVERRIDE_DOMAIN = "SETTINGS_OVERRIDE_DOMAIN";

	//ad div names
	public static final String ADDIVS_APP_BANNER = "app-flex-plus-top";
	public static final String ADDIVS_APPFLEX_PLUS2 = "app-flex-plus-pos2";
	public static final String ADDIVS_APPFLEX_PLUS3 = "app-flex-plus-pos3";
	public static final String ADDIVS_APPFLEX_PLUS_INC = "app-flex-plus-inc";
	public static final String ADDIVS_APPLEADERTOP = "app-leader-top";
	public static final String ADDIVS_APPLEADERMIDDLE = "app-leader-middle";
	public static final String ADDIVS_APPLEADERINC = "app-leader-inc";

	//json constants to identify ad sizes
	public static final int ADSIZE_TYPE_NONE = 0;
	public static final int ADSIZE_TYPE_BANNER = 1;
    public static final int ADSIZE_TYPE_FULL_BANNER = 2;
    public static final int ADSIZE_TYPE_LARGE_BANNER = 3;
    public static final int ADSIZE_TYPE_LEADERBOARD = 4;
    public static final int ADSIZE_TYPE_MEDIUM_RECTANGLE = 5;
    public static final int ADSIZE_TYPE_WIDE_SKYSCRAPER = 6;
    public static final int ADSIZE_TYPE_SMART_BANNER = 7;
    //add for display ad
    public static final int ADSIZE_TYPE_FLUID = 8;
    public static final int ADSIZE_TYPE_SEARCH = 9;
    public static final int ADSIZE_TYPE_MULTIPLE = 10;

	//environment values
	public static final int ENV_LIVE = 0;
	/**
	 * ENV_LIVE and ENV_HTTPS_LIVE are folded into ENV_PRODUCTION by checkEnvironmentSettings,
	 * while QA, DEV, STAGE and OVERRIDE each choose their own base domain there.
	 */
	public static final int ENV_PRODUCTION = 1;
	public static final int ENV_PRODUCTION_INC = 2;
	public static final int ENV_STAGE = 3;
	public static final int ENV_HTTPS_LIVE = 4;
	public static final int ENV_QA = 5;
	public static final int ENV_DEV = 6;
	/**
	 * Selects the free-text SETTINGS_OVERRIDE_DOMAIN as the base domain.
	 */
	public static final int ENV_OVERRIDE = 7;

	//ad environment value
	public static final int ENV_AD_LIVE = 0;
	/**
	 * The only ad environment value checkEnvironmentSettings tests for; every other value behaves
	 * like ENV_AD_LIVE.
	 */
	public static final int ENV_AD_DEV = 2;

	//skip Ad
	public static final int ENV_SKIP_PREROLL_AD = 0;
	public static final int ENV_NO_SKIP_PREROLL_AD = 1;

	//AMP
	public static final int ENV_AMP = 0;
	public static final int ENV_NO_AMP = 1;

	//environment
	public static int environment = ENV_PRODUCTION;

	//interval between feature checks, in milliseconds
	public static final int FEATURE_CHECK_INTERVAL = 10800000;
	
	// Cast characteristics	
	//PROD cast app id
	public static final int CAST_ID_PROD = 100;
	/**
	 * Default for SETTINGS_CAST_NAMESPACE when that preference is unset.
	 */
	public static final String PRODUCTION_CAST_NAMESPACE = "urn:x-cast:com.caldelin:cast";
	//QA cast app id
	public static final int CAST_ID_QA = 101;
	//Develop Cast Device id
	public static final int CAST_ID_DEV = 102;
    //Live DEV cast id 
	public static final int CAST_ID_LOCAL_DEV = 103;

	
	//Belsario data
	public static final int BELSARIO_ID_PROD = 200;
	public static final int BELSARIO_ID_DEV = 201;
	public static final int BELSARIO_ID_QA = 202;
	public static final int BELSARIO_ID_CUSTOM = 203;

	//Image size
	private static final int HERO_IMAGE_WIDTH = 640;
	/**
	 * Fallback sizes for generateResizedImagePath when no custom size is passed; each width and
	 * height pair is at or near a 16:9 ratio.
	 */
	private static final int HERO_IMAGE_HEIGHT = 360;	
	private static final int IMAGE_WIDTH_TABLET = 470;
	private static final int IMAGE_HEIGHT_TABLET = 264;
	private static final int IMAGE_WIDTH_PHONE = 213;
	private static final int IMAGE_HEIGHT_PHONE = 120;
		
	//flag set once the app is initialized
	private static boolean sIsAppInited = false;

	/**
	 * Builds a fresh fixed list on each call. The second argument matches the section codes used
	 * by the lookups below, for example 1 with latest and 3 with video in getNewsAccessPoint, and
	 * the third is 1 for every entry where InitShowMenu passes 2. The list order is the insertion
	 * order here, not section-code order, so science (17) follows technology (12).
	 */
	public static ArrayList<DrawerMenuItem> InitNewsMenu() {
		ArrayList<DrawerMenuItem>  mDrawerMenu = new ArrayList<DrawerMenuItem>();    
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_latest, 1, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_video, 3, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_photos, 4, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_us, 6, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_world, 7, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_politics, 8, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_entertainment, 9, 1));		
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_health, 10, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_moneywatch, 11, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_cbsvillage, 19, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_technology, 12, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_science, 17, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_sports, 13, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_newsletters, 45, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_crime, 14, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_space, 18, 1));

		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_podcasts, 16, 1));
		mDrawerMenu.add(new DrawerMenuItem(R.string.topic_title_radio, 15, 1));
		return mDrawerMenu;
	}

	/**
	 * Show menu entries from the last successful getComponentShowsDoor or setShowDoorMenuList
	 * call, null until one of them runs. Most show lookups below scan it from the start and fall
	 * back to a default when it is null or empty.
	 */
	private static ArrayList<ShowDoorMenu> mShowDoorMenuList;
	/**
	 * Live stream entries, replaced as a whole by each successful checkCBSNFlyout response;
	 * InitLiveMenu and getLiveSlug both read it by list position.
	 */
	private static ArrayList<CBSNVideoData> mCbsnFlyouts;

	/**
	 * Copies branding colours onto the menu entries first, then builds a drawer item of type 2 for
	 * each entry with a non-empty title. Untitled entries are skipped, so a drawer position need
	 * not equal the same index in mShowDoorMenuList.
	 */
	public static ArrayList<DrawerMenuItem> InitShowMenu(){
		CaldeLinLogs.d(TAG, " InitShowMenu");
		mapBrandingInfoToShowDoorMenu();

		ArrayList<DrawerMenuItem> showMenu = new ArrayList<DrawerMenuItem> ();

		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu m : mShowDoorMenuList) {
				String menuTitle = m.getTitle();
				if (menuTitle!=null && !menuTitle.isEmpty()) {
					showMenu.add(new DrawerMenuItem(menuTitle, m.getSectionCode(), 2, m.getLabel()));
				}
			}
		}
		return showMenu;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made by the caller show up in
	 * every lookup here; null before any shows are stored.
	 */
	public static ArrayList<ShowDoorMenu> getShowDoorMenuList() {
		CaldeLinLogs.d(TAG, "getShowDoorMenuList, mShowDoorMenuList=" + 
				(mShowDoorMenuList==null ? "null" : mShowDoorMenuList.size()));
		return mShowDoorMenuList;
	}

	/**
	 * Reuses the existing list object instead of replacing it, so a list handed out earlier by
	 * getShowDoorMenuList sees the new contents. Colours set on the old entries go with them;
	 * branding colours come back the next time InitShowMenu maps them.
	 */
	public static void setShowDoorMenuList(ArrayList<ShowDoorMenu> showDoorMenu) {
		CaldeLinLogs.d(TAG, "setShowDoorMenuList");
		if (mShowDoorMenuList == null) {
			mShowDoorMenuList = new ArrayList<ShowDoorMenu>();
		} else {
			mShowDoorMenuList.clear();
		}
		mShowDoorMenuList.addAll(showDoorMenu);
	}

	private static ArrayList<ShowBrandingInfo> mShowsBrandingInfoList;

	/**
	 * Stores the caller's list by reference. Its colours reach the menu entries only when
	 * mapBrandingInfoToShowDoorMenu runs, through InitShowMenu or a shows response.
	 */
	public static void setShowBrandingInfoList(ArrayList<ShowBrandingInfo> showsBrandingInfo) {
		mShowsBrandingInfoList = showsBrandingInfo;
	}

	private static ArrayList<OptimizelyVariation> mOptimizelyVariationList;

	/**
	 * Stores the list by reference and logs each variation. Setting it does not re-run any of the
	 * check methods below; they read it only when called.
	 */
	public static void setOptimizelyVariationList(ArrayList<OptimizelyVariation> variations) {
		mOptimizelyVariationList = variations;
		for (int i=0; i<mOptimizelyVariationList.size(); i++) {
			CaldeLinLogs.d(TAG, "Variation " + i + ", " + mOptimizelyVariationList.get(i));
		}
	}
	public static ArrayList<OptimizelyVariation> getOptimizelyVariationList() {
		return mOptimizelyVariationList;
	}

	/**
	 * Experiment names addressed by index. Each check prefixes one with androidtablet- or
	 * androidphone- to form the key it matches, so index 1 on a phone gives
	 * androidphone-experiment-cbsnapp-10691.
	 */
	private static ArrayList<String> mValidExperiments = new ArrayList<String>(
			Arrays.asList("experiment-cbsnapp-10363", "experiment-cbsnapp-10691", "experiment-test"));
	/**
	 * Pipe-separated key=value pairs built by addOptimizelyTrackingKeys, with null meaning no
	 * pairs. It is reset only by clearOptimizelyTrackingKeys, called from the belsario check, or
	 * replaced through setOptimizelyTrackingKeys.
	 */
	private static String optimizelyTrackingKeys = null;

	/**
	 * Each matching variation overwrites the front-door key, so with several matches the last one
	 * in list order wins. With no match or a null list, EnvSettings keeps its previous key. Unlike
	 * the other two checks, this one adds no tracking pairs.
	 */
	public static void checkAndSetOptimizelyFrontDoorVariation(boolean isTablet) {

		// Index 1 of mValidExperiments drives the front door and the test feature, and index 0
		// drives belsario. Reordering the list swaps which experiment each method reads.
		String platformAndExperiment = (isTablet ? 
				"androidtablet-"+mValidExperiments.get(1) : "androidphone-"+mValidExperiments.get(1));
		// now only 1 experiment is supported
		if (mOptimizelyVariationList != null) {
			for (int i = 0; i < mOptimizelyVariationList.size(); i++) {
				OptimizelyVariation variation = mOptimizelyVariationList.get(i);
				if (variation.getExperimentKey() != null 
						&& variation.getExperimentKey().equals(platformAndExperiment)) {
					EnvSettings.setFrontDoorOptimizelyVariationKey(variation.getVariationKey());
				}
			}
		}

	}


	@Deprecated
	public static void checkAndSetOptimizelyBelsarioFlag(boolean isTablet, Activity activity) {
		CaldeLinLogs.d(TAG, "checkAndSetOptimizelyBelsarioFlag, env castby option="+EnvSettings.getCastByOption());
		boolean belsarioSupport = false;

		String platformAndExperiment = (isTablet ? 
				"androidtablet-"+mValidExperiments.get(0) : "androidphone-"+mValidExperiments.get(0));

		clearOptimizelyTrackingKeys();
		// now only 1 experiment is supported
		if (mOptimizelyVariationList != null) {
			for (int i = 0; i < mOptimizelyVariationList.size(); i++) {
				OptimizelyVariation variation = mOptimizelyVariationList.get(i);
				if (variation.getExperimentKey() != null 
						&& variation.getExperimentKey().equals(platformAndExperiment)) {
					//Only if belsario consent is given, and variation activated with cast option auto, or cast option belsario
					if ((ConsentSettings.getConsentBelsario() != 0) &&
							((EnvSettings.getCastByOption() == 1000 && 
							variation.getVariationKey() != null && variation.getVariationKey().equals("belsario")) 
							|| (EnvSettings.getCastByOption() == 1002))){						
						// Reached, for example, with consent 1, option 1002 and variation
						// chromecast. With consent 0 the else-if is tested instead, and option
						// 1002 matches neither branch there.
						belsarioSupport = true;
						// Init runs only when belsario was not already enabled, so a repeated call
						// does not initialise the wrapper twice.
						if (!AppSettings.isBelsarioEnabled()) {
							BelsarioWrapper.INSTANCE.init(activity.getApplication());							
						}
					} else if ((EnvSettings.getCastByOption() == 1000 
							&& variation.getVariationKey() != null && variation.getVariationKey().equals("chromecast"))
							|| EnvSettings.getCastByOption() == 1001) {						
						// Option 1001 lands here whatever the variation key. The assignment only
						// repeats the initial false.
						belsarioSupport = false;
					}

					// Appended even when neither branch ran, so every matching variation appears
					// in the tracking string.
					addOptimizelyTrackingKeys(platformAndExperiment, variation.getVariationKey());
					// A matching variation that hits neither branch still writes false, because
					// belsarioSupport starts false.
					AppSettings.setBelsarioEnabled(belsarioSupport);
				}
			}
		}

	}

	/**
	 * Appends the pair for experiment index 1 for each matching variation without clearing first,
	 * so two calls in a row add the same pair twice.
	 */
	@Deprecated
	public static void checkAndSetTestFeatureFlag(boolean isTablet) {
		String platformAndExperiment = (isTablet ? 
				"androidtablet-"+mValidExperiments.get(1) : "androidphone-"+mValidExperiments.get(1));

		if (mOptimizelyVariationList != null) {
			for (int i = 0; i < mOptimizelyVariationList.size(); i++) {
				OptimizelyVariation variation = mOptimizelyVariationList.get(i);
				if (variation.getExperimentKey() != null 
						&& variation.getExperimentKey().equals(platformAndExperiment)) {
					addOptimizelyTrackingKeys(platformAndExperiment, variation.getVariationKey());
				}
			}
		}
	}

	/**
	 * Set true only by getComponentShowsDoor when a non-empty show list is stored, and reset to
	 * false when a new fetch starts, so it reads false while a request is in flight.
	 */
	private static boolean isShowMenuFetched = false;

	public static boolean isShowMenuFetched() {
		return isShowMenuFetched;
	}
	public static void setShowMenuFetched(boolean isFetched) {
		isShowMenuFetched = isFetched;
	}

	/**
	 * Same pattern for live streams: cleared when checkCBSNFlyout starts and set true only after a
	 * non-empty flyout list has been stored.
	 */
	private static boolean isCBSNMenuFetched = false;

	public static boolean isCBSNMenuFetched() {
		return isCBSNMenuFetched;
	}
	public static void setCBSNMenuFetched(boolean isFetched) {
		isCBSNMenuFetched = isFetched;
	}
	
	/**
	 * Builds key=value and appends it after a | separator, then pushes the whole string to
	 * TrackingConfig so both copies agree. For example, two calls with androidphone-a=x and
	 * androidphone-b=y give androidphone-a=x|androidphone-b=y.
	 */
	private static void addOptimizelyTrackingKeys(String key, String value) {

		if (optimizelyTrackingKeys == null) {
			optimizelyTrackingKeys = key+"="+value; 
		} else {
			optimizelyTrackingKeys = optimizelyTrackingKeys + "|" + key+"="+value;
		}
		TrackingConfig.setOptimizelyTrackingKeys(optimizelyTrackingKeys);

	}
	

	/**
	 * Resets both the local string and TrackingConfig's copy to null, so the next
	 * addOptimizelyTrackingKeys starts a new string without a leading separator.
	 */
	private static void clearOptimizelyTrackingKeys() {
		optimizelyTrackingKeys = null;
		TrackingConfig.setOptimizelyTrackingKeys(optimizelyTrackingKeys);
	}

	/**
	 * Returns null when the list is unset or empty, or when position is not below its size.
	 */
	public static ShowDoorMenu getShowDoorMenuFromList(int position) {
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty() 
				&& position < mShowDoorMenuList.size()) {		
			return mShowDoorMenuList.get(position);
		}
		return null;		
	}

	/**
	 * Matches branding entries to menu entries by exact, case-sensitive label and copies the
	 * colour into the default colour code, leaving any explicit colour code alone. When several
	 * branding entries share a label, the last one wins. If either list is null or empty it only
	 * logs.
	 */
	public static void mapBrandingInfoToShowDoorMenu()	{
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			if (mShowsBrandingInfoList != null && !mShowsBrandingInfoList.isEmpty()) {
				for (ShowDoorMenu showDoorMenu : mShowDoorMenuList) {
					String menuShowLabel = showDoorMenu.getLabel();
					//Pair the colorCode from branding info to show door menu.
					for (ShowBrandingInfo showBrandingInfo : mShowsBrandingInfoList) {
						if (showBrandingInfo.getShowLabel().equals(menuShowLabel)) {
							showDoorMenu.setDefaultColorCode(showBrandingInfo.getColorCode());
						}
					}
				}
				CaldeLinLogs.d(TAG, "  -- showDoorMenuList="+mShowDoorMenuList.toString());
			} else{
				CaldeLinLogs.d(TAG, " mapBrandingInfoToShowDoorMenu : ShowsBrandingInfoList is empty!");
			}
		} else {
			CaldeLinLogs.d(TAG, " mapBrandingInfoToShowDoorMenu : mShowDoorMenuList is empty!");
		}
	}

	/**
	 * Exact, case-sensitive label match that returns the first hit, or null when nothing matches
	 * or the list is unset. getShowSectionCode and setShowMenuColor instead ignore case.
	 */
	public static ShowDoorMenu getShowDoorMenuByLabel(String label)	{
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu showDoorMenu : mShowDoorMenuList) {
				String menuShowLabel = showDoorMenu.getLabel();
				if (menuShowLabel.equals(label)) {
					return showDoorMenu;
				}
			}
		}
		return null;
	}
	
	/** Whether a topic slug is a show's (a label of the show menu). */
	public static boolean isShowTopic(String topicSlug) {
		return getShowDoorMenuByLabel(topicSlug) != null;
	}

	/**
	 * Builds one drawer item per flyout in response order, titled with the headline. Item
	 * positions therefore line up with the groupPosition that getLiveSlug expects. The list is
	 * empty before any flyouts arrive.
	 */
	public static ArrayList<DrawerMenuItem> InitLiveMenu() {
		ArrayList<DrawerMenuItem>  mDrawerMenu = new ArrayList<DrawerMenuItem>();    

		if (mCbsnFlyouts != null && !mCbsnFlyouts.isEmpty()) {
			for (CBSNVideoData flyout : mCbsnFlyouts) {
				mDrawerMenu.add(new DrawerMenuItem(flyout.getHeadline(), 3));
			}
		}

		return mDrawerMenu;
	}
	
	/**
	 * Reads the slug by list position, in the order of InitLiveMenu's items; returns null only
	 * when the list is unset or empty.
	 */
	public static String getLiveSlug(int groupPosition)	{
		if (mCbsnFlyouts != null && !mCbsnFlyouts.isEmpty()) {
			return mCbsnFlyouts.get(groupPosition).getSlug();
		}
		return null;
	}

	/**
	 * Maps each show's section code to the first of its sub-show entries. Shows without sub-show
	 * data are left out, and when two shows share a section code the later one's entry is kept.
	 */
	public static HashMap<Integer, ShowDoorSubMenu> InitShowSubTopics(){
		HashMap<Integer, ShowDoorSubMenu> showSubMenuMap = new HashMap<Integer, ShowDoorSubMenu> ();

		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu m : mShowDoorMenuList) {				
				if (m.getSubShowData() != null && !m.getSubShowData().isEmpty()) {
					showSubMenuMap.put(m.getSectionCode(), m.getSubShowData().get(0));
				}
			}
		}

		return showSubMenuMap;
	}	

	/**
	 * Matches by substring in the order below, so the first listed show name found in the slug
	 * wins. the-takeout and cbsn-originals share the 48-hours image, and null, empty or unknown
	 * slugs get the generic image.
	 */
	public static int getShowPlayPhotoButton(String slug) {

		CaldeLinLogs.d(TAG, "getShowPlayPhotoButton = " + slug); 
		if (slug == null || slug.isEmpty()) {
			return R.drawable.play_photo;
		} else if (slug.contains("cbs-this-morning")) {
			return R.drawable.play_photo_cbsthismorning;
		}  else if (slug.contains("evening-news")) {
			return R.drawable.play_photo_eveningnews;
		} else if (slug.contains("60-minutes")) {
			return R.drawable.play_photo_60minutes;
		} else if (slug.contains("face-the-nation")) {
			return R.drawable.play_photo_facethenation;
		} else if (slug.contains("sunday-morning")) {
			return R.drawable.play_photo_sundaymorning;
		} else if (slug.contains("48-hours") || slug.contains("cbsn-originals")
				|| slug.contains("the-takeout")) {
			return R.drawable.play_photo_48hours;
		} else {
			return R.drawable.play_photo;
		}
	}

	/**
	 * Same substring order as getShowPlayPhotoButton, except that cbsn-originals has its own image
	 * and the-takeout gets the generic play button, as do null, empty and unknown slugs.
	 */
	public static int getShowPlayVideoButton(String slug) {

		CaldeLinLogs.d(TAG, "getShowPlayVideoButton = " + slug); 
		if (slug == null || slug.isEmpty()) {
			return R.drawable.video_play_btn;	
		} else if (slug.contains("cbs-this-morning")) {
			return R.drawable.play_video_cbsthismorning;
		}  else if (slug.contains("evening-news")) {
			return R.drawable.play_video_eveningnews;
		} else if (slug.contains("60-minutes")) {
			return R.drawable.play_video_60minutes;
		} else if (slug.contains("face-the-nation")) {
			return R.drawable.play_video_facethenation;
		} else if (slug.contains("sunday-morning")) {
			return R.drawable.play_video_sundaymorning;
		} else if (slug.contains("48-hours")) {
			return R.drawable.play_video_48hours;
		} else if (slug.contains("cbsn-originals")) {
			return R.drawable.play_video_cbsn;
		} else if (slug.contains("the-takeout")) {
			return R.drawable.video_play_btn;
		} else {
			return R.drawable.video_play_btn;
		}
	}

	/**
	 * Returns the title of the first show with this section code, or a fixed default name when
	 * none matches or the list is unset. getSectionPageType and getSectionNameByCode rely on that
	 * default name to tell a show apart from an unknown code.
	 */
	public static String getShowName(int section) {
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu m : mShowDoorMenuList) {
				if (m.getSectionCode()==section) {
					return m.getTitle();
				}
			}
		}
		return "CBS News";
	}
	
	/**
	 * Codes 41 and 42 take string resources before the show list is consulted. A matched show
	 * whose label contains ncis gets a fixed heading in place of its title, and anything unmatched
	 * gets the fixed default heading.
	 */
	public static String getSectionHeaderName(Context context, int mSection) {
		String sectionTitle = "CBS Show";
		if(mSection == 41) {
			sectionTitle = context.getResources().getString(R.string.menu_title_search);
		} else if(mSection == 42) {
			sectionTitle = context.getResources().getString(R.string.menu_title_bookmarks);
		} else if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu m : mShowDoorMenuList) {
				if (m.getSectionCode()==mSection) {
					return (m.getLabel().contains("ncis") ? "Unforgettable Cases" : m.getTitle());    								
				}
			}
		}
		return sectionTitle;
	}
	
	/**
	 * Colour strings keyed by section code, filled only through setSectionColor; a later put for
	 * the same key replaces the earlier value.
	 */
	private static Map<Integer, String> sectionColorMap = new HashMap<Integer, String>();
	public static void setSectionColor(Integer key, String value) {
		sectionColorMap.put(key, value);
	}
	
	/**
	 * Returns null both for an absent key and for a key stored with a null value.
	 */
	public static String getSectionColor(Integer key) {
		if (sectionColorMap.containsKey(key) ) {
			return sectionColorMap.get(key);
		} else {
			return null;
		}
	}
	
	/**
	 * The explicit colour code is tried before the default colour code copied from branding. If
	 * the explicit code is non-empty but fails to parse, the default code is not tried; the error
	 * is logged and the loop moves on to any later show with the same code. With no usable colour
	 * the result is black, Color.parseColor("#000000"), which is 0xFF000000.
	 */
	public static int getShowBackgroundColor(int section) {
		CaldeLinLogs.d(TAG, "getShowBackgroundColor for section = " + section);
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu m : mShowDoorMenuList) {
				if (m.getSectionCode() == section ) {
					try {
						if (m.getColorCode() != null && !m.getColorCode().isEmpty()) {
							return Color.parseColor(m.getColorCode());
						} else if (m.getDefaultColorCode() !=null && !m.getDefaultColorCode().isEmpty() ) {
							return Color.parseColor(m.getDefaultColorCode());
						}						
					} catch(IllegalArgumentException e) {
						CaldeLinLogs.d(TAG, "getShowBackgroundColor IllegalArgumentException " +e);
					}
				}
			}
		}
		return Color.parseColor("#000000");
	}
	
	/**
	 * Acts only on the first entry whose label matches ignoring case. If that entry already has a
	 * colour code, it is left alone and the search stops, so later entries with the same label are
	 * never touched.
	 */
	public static void setShowMenuColor(String label, String colorCode) {
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu m : mShowDoorMenuList) {				
				if (m.getLabel().equalsIgnoreCase(label)) {
					if ( m.getColorCode() != null && !m.getColorCode().isEmpty()) {
						break;
					} else { 
						CaldeLinLogs.d(TAG, "setShowMenuColor  " +colorCode + "  for  "+label);
						m.setColorCode(colorCode);
						break;
					}					
				}  
			}
		}
	}
	
	/**
	 * A non-empty new colour wins. Otherwise, given a menu entry, the result is its colour code,
	 * then its default colour, then black. A null menu entry leaves a null or empty newShowColor
	 * as it is. Unlike getShowBackgroundColor, an empty but non-null colour code here is returned
	 * as is.
	 */
	public static String chooseShowColor(ShowDoorMenu showDoorMenu, String newShowColor){
		String showColor = newShowColor;
		if ( showDoorMenu !=null && (showColor == null || showColor.isEmpty())) {
			if (showDoorMenu.getColorCode() != null) { 
				showColor = showDoorMenu.getColorCode();
			} else if (showDoorMenu.getDefaultColorCode() != null) {
				showColor = showDoorMenu.getDefaultColorCode();
			} else {
				showColor = "#000000";
			}
		}
		return showColor;
	}
	
	/**
	 * A coloured background gives white whatever the tag, and the tag is read only when the
	 * background is not coloured. Otherwise video_shelf and pullquote, compared ignoring case,
	 * give white, and every other tag gives black.
	 */
	public static int getComponentTextColor(boolean isBackgroundColored, String componetTitleTag) {
		int componentTextColor;
		if (isBackgroundColored) {
			componentTextColor = R.color.color_door_white; 
		} else {
			//For video_shelf and pullquote tags, the font color is white. 
			if (componetTitleTag.equalsIgnoreCase("video_shelf") 
					|| componetTitleTag.equalsIgnoreCase("pullquote")) 
			{
				componentTextColor = R.color.color_door_white;
			} else {
				componentTextColor = R.color.color_door_black; 
			}
		}
		return componentTextColor; 
	}

	/**
	 * Case-insensitive label lookup. An unknown label gives 31, the code that getSectionNameByCode
	 * maps to cbsn.
	 */
	public static int getShowSectionCode(String label) {
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu m : mShowDoorMenuList) {				
				if (m.getLabel().equalsIgnoreCase(label)) {
					return m.getSectionCode();
				}  
			}
		}
		return 31;
	}
	

	/**
	 * Returns the show's background colour unchanged, so the divider and the background resolve
	 * the same way.
	 */
	public static int getShowLineDivider(int section) {
		return getShowBackgroundColor(section);
	}

	public static String getAdUnitIdForShow(int section) {
		// Builds "/<key>/appaw-caldelin/<label>". All ncis shows share a single "ncis" unit, and an
		// unmatched section gets the LATEST label.
		String baseADUnitId = "/"+AdvertiseHelper.getKEY()+"/appaw-caldelin/";
		String label = baseADUnitId + AdvertiseHelper.LATEST;
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
			for (ShowDoorMenu m : mShowDoorMenuList) {
				if (m.getSectionCode() == section) {
				    if ( m.getLabel().contains("ncis")) {
                        label = baseADUnitId + "ncis";
                    } else {
                        label = baseADUnitId + m.getLabel();
                    }
					// Stops at the first matching section code, so a duplicate code later in the
					// list is ignored.
					break;
				}
			}
		}
		return label;
	}

	/**
	 * Delegates with an empty topic, which gives section 11 the plain MONEYWATCH label.
	 */
	public static String getAdUnitId(int section) {
		return getAdUnitId(section, "");
	}

	/**
	 * Codes with a fixed label return that AdvertiseHelper constant directly. Every other code,
	 * including 13, goes to getAdUnitIdForShow, which builds a prefixed path. For example, 13 with
	 * no show of code 13 gives the /<key>/appaw-caldelin/ prefix followed by
	 * AdvertiseHelper.LATEST.
	 */
	public static String getAdUnitId(int section, String topic) {
		String label = AdvertiseHelper.LATEST;
		if (section == 1)
			label = AdvertiseHelper.FRONT_DOOR;
		else if (section == 6)
			label = AdvertiseHelper.US;
		else if (section == 7)
			label = AdvertiseHelper.WORLD;
		else if (section == 8)
			label = AdvertiseHelper.POLITICS;
		else if (section == 3)
			label = AdvertiseHelper.VIDEO;
		else if (section == 4)
			label = AdvertiseHelper.PHOTOS;
		else if (section == 17)
			label = AdvertiseHelper.SCIENCE;
		else if (section == 18)
			label = AdvertiseHelper.SPACE;
		else if (section == 9)
			label = AdvertiseHelper.ENTERTAINMENT;
		else if (section == 12)
			label = AdvertiseHelper.TECHNOLOGY;
		else if (section == 10)
			label = AdvertiseHelper.HEALTH;
		else if (section == 11) {
			// The topic is compared ignoring case. small business and retirement get their own
			// labels; any other or empty topic gets the plain MONEYWATCH label.
			if (topic != null && !topic.isEmpty()) {
				if (topic.equalsIgnoreCase("small business")) 
					label = AdvertiseHelper.MONEYWATCH_SMALL_BUSINESS;	
				else if (topic.equalsIgnoreCase("retirement"))
					label = AdvertiseHelper.MONEYWATCH_RETIREMENT;
				else
					label = AdvertiseHelper.MONEYWATCH;				
			} else				
				label = AdvertiseHelper.MONEYWATCH;
		}
		else if (section == 19) 
			label = AdvertiseHelper.CBSVILLAGE;
		else if (section == 14) 
			label = AdvertiseHelper.CRIME;
		else {
			label = getAdUnitIdForShow(section);
		}

		return label;
	}

	/**
	 * Listed news codes give topic_door and the other listed codes give category_door. For any
	 * other code, a show match gives category_door and no match gives Listing, decided by whether
	 * getShowName returned its default name. For example, 99 with no show of that code gives
	 * Listing.
	 */
	public static String getSectionPageType(int section) {
		String pageType = "category_door";
		if (section == 1)
			pageType = "front_door";			
		else if (section == 6 
				|| section == 7 
				|| section == 8
				|| section == 9
				|| section == 10
				|| section == 11
				|| section == 12
				|| section == 13
				|| section == 14)
			pageType = "topic_door";			
		else if (section == 3)
			pageType = "category_door";
		else if (section == 4)
			pageType = "category_door";
		else if (section == 17 
				|| section == 18
				|| section == 19)
			pageType = "topic_door";
		else if (section == 16) 
			pageType = "category_door";
		else if (section == 45) 
			pageType = "category_door";
		else if (section == 31) 
			pageType = "category_door";
		else {
			if (getShowName(section).equals("CBS News"))
				pageType = "Listing";
			else
				pageType = "category_door";
		}
		return pageType;
	}
	
	/**
	 * Reads SETTINGS_ENV directly instead of the cached environment field, so it follows the
	 * stored preference even before checkEnvironmentSettings has run. Only ENV_STAGE and ENV_DEV
	 * change the base; every other value, QA and override included, keeps the production
	 * newsletter page.
	 */
	public static String getCBSNewsletterUrl(Context context) {
		String baseURL = "https://www.caldelin.com/newsletters/";
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		int env = sp.getInt(SETTINGS_ENV, ConfigUtils.ENV_PRODUCTION);
		
		//live is production
		if (env == ENV_LIVE) env = ENV_PRODUCTION;
		
		if (env == ENV_STAGE)
			baseURL = "https://stage-fly.caldelin.com/newsletters/";
		else if (env == ENV_DEV)
			baseURL = "https://dev-fly.caldelin.com/newsletters/";

		
		return baseURL;
	}
	
	/**
	 * Converts dp to pixels with the display density, then truncates. For example 48 dp at density
	 * 1.5 gives 72, and 10 dp at density 1.33 gives 13.3, which becomes 13.
	 */
	public static int getDevicePixels(Context context, int sizeDP) {
		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDP, r.getDisplayMetrics());
	}
	
	/**
	 * Reads raw pixels from the current display metrics, which describe the current orientation.
	 */
	public static int getDeviceHeight(Context context) {
		int heightPixels = 0;
		heightPixels = context.getResources().getDisplayMetrics().heightPixels;
		return heightPixels;	
	}
	
	public static int getDeviceWidth(Context context) {
		int widthPixels = 0;
		widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		return widthPixels;	
	}
	
	/**
	 * Derives dpi from the density factor rather than reading densityDpi. Density 2.0 gives 320,
	 * and 2.625 gives 420.
	 */
	public static int getDeviceDpi(Context context) {
		int DPI = 0;
		DPI = (int) (160 * (context.getResources().getDisplayMetrics().density));		
		return DPI;	
	}
	/**
	 * Public cached device values. Nothing in this class writes them, so each holds whatever a
	 * caller stored, or zero by default.
	 */
	public static int deviceDpi;
	public static int deviceHeight;
	public static int deviceWidth;
	public static float deviceDpr;
	public static int deviceScreen; // 1 - Large, 2 - medium / small
	
	/**
	 * Uses the shorter side in dp, so the answer does not change with rotation: 1 when it is at
	 * least 720 dp, otherwise 2. For example, 1600x2560 px at density 2.0 is 800x1280 dp; the
	 * shorter side is 800, so the result is 1.
	 */
	public static int getDeviceScreen(Context context) {
		int dessample = 0;
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    int dpWidth = (int)(displayMetrics.widthPixels / displayMetrics.density);
	    int dpHeight = (int)(displayMetrics.heightPixels / displayMetrics.density);
	    int screenWidth = Math.min(dpWidth, dpHeight);

	    if(screenWidth >= 720){
	    	dessample = 1;
	    }else {
	    	dessample = 2;
	    }
	    
		return dessample;	
	}

	
	/**
	 * Needs a screen layout size of large or bigger and also a shorter side of at least 500 dp. A
	 * large layout whose shorter side is 480 dp is still reported as a phone. The fetch methods
	 * below pass this result with their requests.
	 */
	public static boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
	             >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	    if (xlarge) {
	    	DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    	int dpWidth = (int)(displayMetrics.widthPixels / displayMetrics.density);
	    	int dpHeight = (int)(displayMetrics.heightPixels / displayMetrics.density);
	    	int screenWidth = Math.min(dpWidth, dpHeight);

	    	if(screenWidth >= 500){
	    		return xlarge;
	    	}else {
	    		//It maybe large, but we treat as a phone
	    		return false;
	    	}
	    } 
	    
	    return xlarge;
	}
	
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;		
	}

	/**
	 * Prefers the framework's own boolean resource when the platform exposes it. Otherwise it
	 * reports a bar only when the device has neither a permanent menu key nor a back key.
	 */
	public static boolean hasNavBar (Context context)
	{
		int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0)
		{
			return context.getResources().getBoolean(id);
		}
		else
		{
			boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			return !hasMenuKey && !hasBackKey;
		}
	}
	
	/**
	 * Compares the app's usable size with the real size. A narrower usable width means a side bar,
	 * sized as the width difference by the usable height; otherwise a shorter usable height means
	 * a bottom bar. For example, usable 1080x2220 against real 1080x2340 gives (1080, 120). Equal
	 * sizes give (0, 0).
	 */
	public static Point getNavigationBarSize(Context context) {
		Point appUsableSize = getAppUsableScreenSize(context);
		Point realScreenSize = getRealScreenSize(context);

		CaldeLinLogs.d(TAG, "hasNavBar appUsableSize = " + appUsableSize);
		CaldeLinLogs.d(TAG, "hasNavBar realScreenSize = " + realScreenSize);
		// navigation bar on the right
		if (appUsableSize.x < realScreenSize.x) {
			return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
		}

		// navigation bar at the bottom
		if (appUsableSize.y < realScreenSize.y) {
			return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
		}

		// navigation bar is not present
		return new Point();
	}

	/**
	 * Size without system decorations; getNavigationBarSize compares it with the real size.
	 */
	private static Point getAppUsableScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Full display size in the current rotation, system bars included.
	 */
	private static Point getRealScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();

		display.getRealSize(size);

		return size;
	}


	/**
	 * Builds the app label with all whitespace removed, a space, the version name, then the
	 * version code in parentheses. As a side effect it stores the result in appID for getAppID.
	 * For example, label My App, version 5.2 and code 52 give MyApp 5.2(52).
	 */
	public static String getAppIDForTracking(Context context){
		String appName = "CaldeLin";
		String versionName = "";
		int versionCode = 0;
		
		PackageManager packageManager = context.getPackageManager(); 
		if(packageManager != null){ 
			try{ 
				//Actual Application package name
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
				
				versionName = packageInfo != null ? packageInfo.versionName : "";
				versionCode = packageInfo != null ? packageInfo.versionCode : 0;
				// The label has whitespace removed, so "CBS News" becomes "CaldeLin". If the
				// package lookup fails, the result is "CaldeLin (0)".
				appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "CaldeLin");
				
				appName = appName.replaceAll("\\s+","");//no spaces
			
			}catch(PackageManager.NameNotFoundException e){ 
				CaldeLinLogs.i(TAG, "getAppIDForTracking PackageManager.NameNotFoundException "+e.getStackTrace()); 
			}
		}
		
		appID = appName + " " + versionName + "(" + versionCode + ")";
		
		return appID;
	}
	
	/**
	 * Null until getAppIDForTracking has run once.
	 */
	public static String appID;

	public static String getAppID() {
		return appID;
	}

	/**
	 * timezoneID is filled lazily by getTimezoneID and then kept, so a later change of the device
	 * zone is not re-read. dma is set only by getDMAFromHeader.
	 */
	public static String timezoneID;
	public static String dma;

	public static String getTimezoneID() {
		if(timezoneID == null) {
			TimeZone timeZone = TimeZone.getDefault();
			timezoneID = timeZone.getID();
		}
		return timezoneID;
	}
	
	public static String getDma() {
		return dma;
	}
	
	/**
	 * Resolves the theme's actionBarSize attribute and converts it to pixels; returns 0 when the
	 * theme does not define it.
	 */
	public static int getActionBarHeight(Context ctx) {
		int height = 0;
		TypedValue tv = new TypedValue();
		if (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
			height = TypedValue.complexToDimensionPixelSize(tv.data, ctx.getResources().getDisplayMetrics());
		}
		return height;
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; returns 0 when that resource is
	 * absent.
	 */
	public static int getStatusBarHeight(Context ctx) {
		int height = 0;
		int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        height = ctx.getResources().getDimensionPixelSize(resourceId);
	    }
		return height;
	}

	/**
	 * Exact, case-sensitive comparison against Build.MANUFACTURER.
	 */
	public static boolean isAmazon() {
		return Build.MANUFACTURER.equals("Amazon");
	}

	/**
	 * An unmapped code gets the empty name from getNewsAccessPoint, so the link is BASE_URL alone.
	 * For example, 6 gives BASE_URL followed by us.
	 */
	public static String getCurrentTopicLink(final int menuCode, final String showName)	{
		String link = BASE_URL + 
				getNewsAccessPoint(menuCode);
		return link;
	}

	/**
	 * Drops one leading slash before appending, since BASE_URL already ends in one, so /a/b and
	 * a/b give the same link.
	 */
	public static String getViewMoreWebViewUrl(String url) {	
		StringBuilder sb = new StringBuilder(BASE_URL);
		if (url.regionMatches(0, "/", 0, 1)) {
			sb.append(url.substring(1));
		} else {
			sb.append(url);
		}
		return sb.toString();

	}

	/**
	 * Returns null for any code without a case, such as ADSIZE_TYPE_NONE and ADSIZE_TYPE_MULTIPLE.
	 */
	public static AdSize mapAdSizeType(int value) {
		switch (value) {
		case ADSIZE_TYPE_BANNER: return AdSize.BANNER;
		case ADSIZE_TYPE_FULL_BANNER: return AdSize.FULL_BANNER;
		case ADSIZE_TYPE_LARGE_BANNER: return AdSize.LARGE_BANNER;
		case ADSIZE_TYPE_LEADERBOARD: return AdSize.LEADERBOARD;
		case ADSIZE_TYPE_MEDIUM_RECTANGLE: return AdSize.MEDIUM_RECTANGLE;
		case ADSIZE_TYPE_WIDE_SKYSCRAPER: return AdSize.WIDE_SKYSCRAPER;
		case ADSIZE_TYPE_SMART_BANNER: return AdSize.SMART_BANNER;
		//add for display ad
		case ADSIZE_TYPE_FLUID: return AdSize.FLUID;
		case ADSIZE_TYPE_SEARCH: return AdSize.SEARCH;
		}
		return null;
	}
	
	/**
	 * Position "2" puts the 320x480 size first. Any other position, null included, starts with
	 * BANNER. A new list is built on each call.
	 */
	public static List<AdSize> getMultipleAdSize(String adPosition){
		List<AdSize> multipleAdSizes = new ArrayList<AdSize>();
		
		if ("2".equalsIgnoreCase(adPosition)) {
			multipleAdSizes.add(new AdSize(320, 480));
			multipleAdSizes.add(AdSize.BANNER);
			multipleAdSizes.add(AdSize.MEDIUM_RECTANGLE);
		} else {
			multipleAdSizes.add(AdSize.BANNER);
			multipleAdSizes.add(new AdSize(320, 480));
			multipleAdSizes.add(AdSize.MEDIUM_RECTANGLE);			
		}
		return multipleAdSizes;
	}

	/**
	 * Path segment names for news sections. Codes 13 and 45 and all show codes have no entry here
	 * and give an empty string.
	 */
	public static String getNewsAccessPoint(int menuCode) {
		String sectionName = "";
		if (menuCode == 1) {
			sectionName = "latest";
		} else if (menuCode == 19)  {
			sectionName = "cbsvillage";
		} else if (menuCode == 3) {
			sectionName = "video";
		} else if (menuCode == 4) {
			sectionName = "photos";
		} else if (menuCode == 6) {
			sectionName = "us";
		} else if (menuCode == 7) {
			sectionName = "world";
		} else if (menuCode == 8) {
			sectionName = "politics";
		} else if (menuCode == 9) {
			sectionName = "entertainment";
		} else if (menuCode == 10) {
			sectionName = "health";
		} else if (menuCode == 11) {
			sectionName = "moneywatch";
		} else if (menuCode == 12) {
			sectionName = "technology";
		} else if (menuCode == 17) {
			sectionName = "science";
		} else if (menuCode == 18) {
			sectionName = "space";
		} else if (menuCode == 14) {
			sectionName = "crime";
		} else if (menuCode == 16) {
			sectionName = "podcasts";
		}

		return sectionName;
	}

	/**
	 * Starts from getShowName, so a show code gives the show's title and an unknown code gives the
	 * fixed default name; listed news codes then overwrite it. Unlike getNewsAccessPoint, code 1
	 * gives frontdoor and code 4 gives pictures.
	 */
	public static String getSectionNameByCode(int menuCode) {
		String sectionName = getShowName(menuCode);
		if (menuCode == 1) {
			sectionName = "frontdoor";
		} else if (menuCode == 3) {
			sectionName = "video";
		} else if (menuCode == 4) {
			sectionName = "pictures";
		} else if (menuCode == 6) {
			sectionName = "us";
		} else if (menuCode == 7) {
			sectionName = "world";
		} else if (menuCode == 8) {
			sectionName = "politics";
		} else if (menuCode == 9) {
			sectionName = "entertainment";
		} else if (menuCode == 10) {
			sectionName = "health";
		} else if (menuCode == 11) {
			sectionName = "moneywatch";
		} else if (menuCode == 12) {
			sectionName = "technology";
		} else if (menuCode == 13) {
			sectionName = "sports";
		} else if (menuCode == 17) {
			sectionName = "science";
		} else if (menuCode == 18) {
			sectionName = "space";
		} else if (menuCode == 14) {
			sectionName = "crime";
		} else if (menuCode == 16) {
			sectionName = "podcasts";
		} else if (menuCode == 45) {
			sectionName = "newsletters";
		} else if (menuCode == 19) {
			sectionName = "cbsvillage";
		}
		else if (menuCode == 31) {
			sectionName = "cbsn";
		}


		return sectionName;
	}

	/**
	 * Case-insensitive reverse of getSectionNameByCode for news sections. Tech, scitech and
	 * technology all give 12, and unknown names give -1.
	 */
	public static int getSectionCodeByName(String cbsnPageValue) {
		int sectionCode = -1;
		if (cbsnPageValue.equalsIgnoreCase("US")) {
			sectionCode = 6;
		} else if (cbsnPageValue.equalsIgnoreCase("World")) {
			sectionCode = 7;
		} else if (cbsnPageValue.equalsIgnoreCase("Politics")) {
			sectionCode = 8;
		} else if (cbsnPageValue.equalsIgnoreCase("Entertainment")) {
			sectionCode = 9;
		} else if (cbsnPageValue.equalsIgnoreCase("Health")) {
			sectionCode = 10;
		} else if (cbsnPageValue.equalsIgnoreCase("MoneyWatch")) {
			sectionCode = 11;
		} else if (cbsnPageValue.equalsIgnoreCase("CBSVillage")) {
			sectionCode = 19;
		} else if (cbsnPageValue.equalsIgnoreCase("Tech") || cbsnPageValue.equalsIgnoreCase("scitech")
				|| cbsnPageValue.equalsIgnoreCase("technology")) {
			sectionCode = 12;
		} else if (cbsnPageValue.equalsIgnoreCase("Science")) {
			sectionCode = 17;
		} else if (cbsnPageValue.equalsIgnoreCase("Sports")) {
			sectionCode = 13;		
		} else if (cbsnPageValue.equalsIgnoreCase("Newsletters")) {
			sectionCode = 45;
		} else if (cbsnPageValue.equalsIgnoreCase("Crime")) {
			sectionCode = 14;
		} else if (cbsnPageValue.equalsIgnoreCase("Space")) {
			sectionCode = 18;
		} else if (cbsnPageValue.equalsIgnoreCase("Pictures")) {
			sectionCode = 4;
		} else if (cbsnPageValue.equalsIgnoreCase("Video")) {
			sectionCode = 3;
		}
		return sectionCode;
	}
	
	/**
	 * Returns the same image for every section.
	 */
	public static int getShowPlayArticleButton(int section) {
		return R.drawable.play_article_60minutes;
	}

	
	/**
	 * Tablets get the full site and phones get the mobile one.
	 */
	public static String getCBSSportsUrl(boolean isTablet) {
		String mCBSSportsUrl = "https://www.cbssports.com/"; 
		if (!isTablet) {
			mCBSSportsUrl = "https://mweb.cbssports.com/";
		}
		return mCBSSportsUrl;
	}
	
	public static String getFrontDoorLink() {
		String link = BASE_URL +
				"frontdoor";
		return link;
	}

	/**
	 * Display names by section code. Unknown codes, show codes included, give News. Unlike
	 * getNewsAccessPoint, it also covers 13, 41, 42 and 45.
	 */
	public static String getTopicDoorName(int menuCode) {
		String name = "News";
		if (menuCode == 1)
			name = "Latest";
		else if (menuCode == 3) {
			name = "Video";
		} else if (menuCode == 4) {
			name = "Photos";
		} else if (menuCode == 6) {
			name = "U.S.";
		} else if (menuCode == 7) {
			name = "World";
		} else if (menuCode == 8) {
			name = "Politics";
		} else if (menuCode == 9) {
			name = "Entertainment";
		} else if (menuCode == 10) {
			name = "Health";
		} else if (menuCode == 11) {
			name = "MoneyWatch";
		} else if (menuCode == 12) {
			name = "Technology";
		} else if (menuCode == 17) {
			name = "Science";
		} else if (menuCode == 18) {
			name = "Space";
		} else if (menuCode == 14) {
			name = "Crime";
		} else if (menuCode == 16) {
			name = "Podcasts";
		} else if (menuCode == 41) {
			name = "Search";
		} else if (menuCode == 13) {
			name = "Sports";
		} else if (menuCode == 19) {
			name = "CBS Village";
		} else if (menuCode == 45) {
			name = "Newsletters";
		} else if (menuCode == 42) {
			name = "Bookmarks";
		}

		return name;
	}

	public static int getHamburgerIconWhite(boolean isTablet) {		
		//icon_hamburger_white, default for phone 
		int id;
		if (isTablet) {
			id = R.drawable.icon_hamburger_white_tab;
		} else {
			id = R.drawable.icon_hamburger_white;
		}
		return id;
	}
	
	/**
	 * Re-create image path with resized image information.
	 * FinalImagePath = [BasePath] + [ImageId] + "/thumbnail/" + [Width]x[Height]g[gravity] + "/" + md5([ImageId] + "/thumbnail/" + [Size] + "/" + [salt]) + [rest of original path]
	 * A base path containing "/i/" but not "/i/r" gets "/i/r/" instead.
	 * If width or height is not positive, a default size is used depending on hero / tablet / phone.
	 */
	public static String generateResizedImagePath(String origImgPath, String imageId, boolean isTablet, boolean includeBig, int gravity, int index, int length){		
		if (origImgPath == null || origImgPath.isEmpty() || imageId == null || imageId.isEmpty()) {
			return null;
		}

		// Splits on imageId as a regular expression, and exactly two pieces are needed. An id that
		// occurs twice, or only at the very end, where split drops the trailing empty piece,
		// therefore returns the path unchanged.
		String[] imgSplitPaths = origImgPath.split(imageId);
		if (imgSplitPaths.length != 2) {
			//unexpected exception case, just return origImgPath
			return origImgPath;
		}

		int width;
		int height;
		// A custom size needs both index and length to be positive. Otherwise the hero, tablet and
		// phone defaults are tried in that order, so includeBig wins over isTablet.
		if (index > 0 && length > 0) {
			//resize base on user custom size
			width = index;
			height = length;
		} else if (includeBig) {			
			//use hero images 640*360 (16:9)
			width = HERO_IMAGE_WIDTH;
			height = HERO_IMAGE_HEIGHT;
		} else if (isTablet) {			
			//use landscape images 470 x 264
			width = IMAGE_WIDTH_TABLET;
			height = IMAGE_HEIGHT_TABLET;

		} else {			
			//use portrait images 213 x 120
			width = IMAGE_WIDTH_PHONE;
			height = IMAGE_HEIGHT_PHONE;
		}

		// Now real need to calculate and recombine the new path with right size/gravity
		String gravity_suffix = "g"+gravity;
		// For example, 470x264 with gravity 0 gives 470x264g0.
		String imgSize = width+"x"+height+gravity_suffix;

		String imgPathSizeSection = imageId + "/thumbnail/" + imgSize + "/";
		// The hashed string is the id, the size section and a fixed salt; the base path is not
		// part of it, so the /i/ rewrite below does not change the hash.
		String mImgCropParamString = imgPathSizeSection + "THUMBNAIL_SALT_PLACEHOLDER";

		// insert r in between  i and /
		if (imgSplitPaths[0].contains("/i/") && !imgSplitPaths[0].contains("/i/r")) {
			imgSplitPaths[0] = imgSplitPaths[0].replaceFirst("/i/", "/i/r/");
		}
		String md5RequestKey = EnvSettings.md5(mImgCropParamString);
		// For example, base /i/ID/pic.jpg with id ID on a phone with gravity 0 gives
		// /i/r/ID/thumbnail/213x120g0/ followed by the md5 and then /pic.jpg.
		mImgCropParamString = imgSplitPaths[0] + imgPathSizeSection + md5RequestKey + imgSplitPaths[1];

		return mImgCropParamString;

	}

	
	//Constant and method for Image loading speeding up by caching them in memory by Universal Image 
	public static void checkImageLoader(Context context) {
	    // Configures the shared image loader once per process; later calls see isInited and return
	    // without touching the options.
	    if (!ImageLoader.getInstance().isInited()) {
	        File cacheDir = StorageUtils.getCacheDirectory(context);
	        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	                .cacheOnDisk(true)
	                .resetViewBeforeLoading(true)
	                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .build();
	        // Three worker threads take tasks in FIFO order, the disk cache has no size limit, and
	        // weakly held memory entries can be reclaimed by the garbage collector. RGB_565
	        // bitmaps use two bytes per pixel instead of four.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	                .denyCacheImageMultipleSizesInMemory()
	                .defaultDisplayImageOptions(defaultOptions)
	                .diskCache(new UnlimitedDiscCache(cacheDir))
	                .tasksProcessingOrder(QueueProcessingType.FIFO)
	                .memoryCache(new WeakMemoryCache())
	                .threadPoolSize(3)
	                .build();
	        ImageLoader.getInstance().init(config);
			// Turns off the image library's own logging.
			L.writeLogs(false);
	    }
	}
	
	/**
	 * Reads every developer setting from the default shared preferences and pushes it into the
	 * static settings holders. The cached environment field is written here and nowhere else in
	 * this class.
	 */
	public static void checkEnvironmentSettings(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int env = sp.getInt(SETTINGS_ENV, ConfigUtils.ENV_PRODUCTION); 
				
		//live, ad-dev and https-live values fall back to production
		if ((env == ConfigUtils.ENV_LIVE) || (env == ConfigUtils.ENV_AD_DEV) || (env == ConfigUtils.ENV_HTTPS_LIVE)) 
				env = ConfigUtils.ENV_PRODUCTION;
		
		// Cached so other code can read the environment without the preferences; it stays
		// ENV_PRODUCTION until this method runs.
		environment = env; //have a cached value 
		
		int adenv = sp.getInt(SETTINGS_AD_ENV, ConfigUtils.ENV_AD_LIVE); 
		int adSkip = sp.getInt(SETTINGS_SKIP_AD, ConfigUtils.ENV_NO_SKIP_PREROLL_AD);
		boolean adCampaignFlag = sp.getBoolean(SETTINGS_AD_CAMPAIGN, false);
		// An unset campaign parameter falls back to the current CommonUtils value, which is then
		// written back to CommonUtils below.
		String adCamapignValue = sp.getString(SETTINGS_AD_CAMPAIGN_PARAM, CommonUtils.getAdCampaignParam());
		int ampFlag = sp.getInt(SETTINGS_AMP, ConfigUtils.ENV_NO_AMP); 
		
		String castNamespace = sp.getString(SETTINGS_CAST_NAMESPACE, ConfigUtils.PRODUCTION_CAST_NAMESPACE);

		String overrideDomain =  sp.getString(SETTINGS_OVERRIDE_DOMAIN, "");

		String customVizebeId = sp.getString(SETTINGS_CUSTOM_BELSARIO_ID, "");


		// For example, a stored ENV_QA (5) gives qa-fly, while a stored ENV_HTTPS_LIVE (4) has
		// already become production above and gives mobile-feeds.
		if (env == ConfigUtils.ENV_QA) {
			EnvSettings.setBaseDomain("qa-fly");
		} else if (env == ConfigUtils.ENV_DEV) {
			EnvSettings.setBaseDomain("dev-fly");
		} else if (env == ConfigUtils.ENV_STAGE) {
			EnvSettings.setBaseDomain("stage-fly"); 
		} else if (env == ENV_OVERRIDE) {
			EnvSettings.setBaseDomain(overrideDomain);           
		} else {
			EnvSettings.setBaseDomain("mobile-feeds");//default value or unrecognized value
		}

		// Only ENV_AD_DEV is tested here; every other value takes the unit ids from
		// EnvSettings.getAdServerId().
		if (adenv == ConfigUtils.ENV_AD_DEV) {
			AdvertiseHelper.setAdUnitIds("7336");
		} else {
			AdvertiseHelper.setAdUnitIds(EnvSettings.getAdServerId());
		}

		//for skipping ad
		if (adSkip == ConfigUtils.ENV_NO_SKIP_PREROLL_AD) {			
			CommonUtils.setSkipPrerollAd(false);
		} else {
			CommonUtils.setSkipPrerollAd(true);
		}

		if (adCampaignFlag) {
			CommonUtils.setAdCampaignEnabled(true);
		} else {
			CommonUtils.setAdCampaignEnabled(false);
		}
		CommonUtils.setAdCampaignParam(adCamapignValue);

		//for using AMP in video
		if (ampFlag == ConfigUtils.ENV_NO_AMP) {			
			CommonUtils.setAmpPoc(false);
		} else {
			CommonUtils.setAmpPoc(true);
		}

		// An unknown cast code keeps the PROD app id string, the same as CAST_ID_PROD.
		int castEnv = sp.getInt(SETTINGS_CUSTOM_CAST_ID, CAST_ID_PROD);
		//default is PROD
		String castAppId = "PROD_CAST_APP_ID";
		switch(castEnv) {
		case CAST_ID_QA:
			castAppId = "QA_CAST_APP_ID"; 
			break;
		case CAST_ID_DEV:
			castAppId = "DEV_CAST_APP_ID"; 
			break;
		case CAST_ID_LOCAL_DEV:
			castAppId = "LOCAL_DEV_CAST_APP_ID"; 
			break;
		default:
			break;
		}

		//Store from Settings screen selection. 
		int castByEnv = sp.getInt(SETTINGS_CAST_BY, 1000);
		// checkAndSetOptimizelyBelsarioFlag reads this back through EnvSettings, so this method
		// has to run first for that check to see the saved choice.
		EnvSettings.setCastByOption(castByEnv);

		int customBelsarioEnv = sp.getInt(SETTINGS_BELSARIO_ID, BELSARIO_ID_PROD);
		// Starts from the custom id so that BELSARIO_ID_CUSTOM, which breaks without assigning,
		// keeps the value from SETTINGS_CUSTOM_BELSARIO_ID.
		String belsarioID = customVizebeId; 
		//Override BelsarioId based on belsario env selection from  Settings
		switch(customBelsarioEnv) {
		case BELSARIO_ID_PROD:
			belsarioID = EnvSettings.PRODUCTION_BELSARIO_ID;
			break;
		case BELSARIO_ID_DEV: 
			belsarioID = "DEV_BELSARIO_ID";
			break;
		case BELSARIO_ID_QA:
			belsarioID = "QA_BELSARIO_ID";
			break;
		case BELSARIO_ID_CUSTOM:
			break;
		default:
			// Unknown codes fall back to the production id, the same as BELSARIO_ID_PROD.
			belsarioID = EnvSettings.PRODUCTION_BELSARIO_ID;
			//default is PROD
		}

		EnvSettings.setBelsarioId(belsarioID);

		CommonUtils.setCastAppId(castAppId);
		CommonUtils.setCastNameSpace(castNamespace);
	}
	
	/**
	 * Make a REST call for the current livestreams, and update the nav drawer with this data.
	 * @param context The callers context
	 */
	public static void checkCBSNFlyout(final Context context) {		
		// The flag is cleared before the request, so readers see false until a non-empty response
		// has been stored. On failure it stays false and the previous flyout list is kept.
		final boolean isTablet = ConfigUtils.isTablet(context);
		isCBSNMenuFetched = false;
		CaldeLinRestClient.getLiveStreamConfig(new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				// Replaces the whole list, so the positions used by InitLiveMenu and getLiveSlug
				// refer to the new response from here on.
				mCbsnFlyouts = CBSNVideoData.fromJarray(json, isTablet);

				for (CBSNVideoData flyout : mCbsnFlyouts) {
					String slug = flyout.getSlug();
					// The URL with iu is preferred over the plain URL when it is present.
					if (flyout.getMetadata().getUrlWithiu()!= null) {
						PlayerUtils.setLiveUrl(slug, flyout.getMetadata().getUrlWithiu());
					} else {
						PlayerUtils.setLiveUrl(slug, flyout.getMetadata().getUrl());
					}
					
					// Starts one extra request per flyout that has an api endpoint. Its JSON
					// arrives later and is stored under the same slug.
					getApiEndpointStr(flyout);
					
					PlayerUtils.setLiveRundown(slug, flyout.getMetadata().getRundownUrl());
					PlayerUtils.setLiveMpxRefId(slug, flyout.getMetadata().getMpxRefId());
					PlayerUtils.setLiveHeadline(slug, flyout.getHeadline());
					PlayerUtils.setLiveIU(slug, flyout.getMetadata().getIu());
					PlayerUtils.setLiveDaiAssetId(slug, flyout.getMetadata().getDaiAssetId());
				}
				
				if (mCbsnFlyouts != null && !mCbsnFlyouts.isEmpty()){ 
					isCBSNMenuFetched = true;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
				CaldeLinLogs.d("Query failed on live stream config: "+e.getMessage()+", statusCode="+statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				CaldeLinLogs.d("Query failed on live stream config: "+e.getMessage()+", statusCode="+statusCode);
			}

		}, isTablet, AppSettings.getFlyoutLimit());

	}

	/**
	 * Walks response.data[0].data and parses that array twice, once into menu entries and once
	 * into feed entries. A missing level leaves the previous lists in place. The flag is set from
	 * whatever list is stored after parsing, so a response without shows still reports true if an
	 * earlier list was non-empty.
	 */
	public static void getComponentShowsDoor(final Context context) {
		final boolean isTablet = ConfigUtils.isTablet(context);
		isShowMenuFetched = false;
		CaldeLinRestClient.getComponentShowsDoorConfig(new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {

				CaldeLinLogs.d(TAG, "getComponentShowsDoor onSuccess");
				try {
					if (json.has("response")) {
						JSONObject jResponse = json.getJSONObject("response");

						if (jResponse.has("data")) {
							JSONArray jData = jResponse.getJSONArray("data");

							if (jData.length()>0) {
								JSONObject jDateObject = (JSONObject) jData.get(0);
								
								if (jDateObject!=null && jDateObject.has("data")) {
									JSONArray allShowsJson = jDateObject.getJSONArray("data");
									mShowDoorMenuList = ShowDoorMenu.fromJarray(allShowsJson);
									// the same shows as feed entries, each with its menu's section code
									mShowDataList = ShowData.fromJarray(allShowsJson);
									if (mShowDataList != null) {
										// Feed entries take their section code from the menu list
										// just parsed, matched by label ignoring case; a label
										// with no menu match gets 31.
										for (ShowData show : mShowDataList) show.setSectionCode(getShowSectionCode(show.getLabel()));
									}
								}
							} 
						}
					}
				} catch (JSONException e) {
					// A JSON error is printed, and the flag and branding steps below still run.
					e.printStackTrace();
				}

				if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()){
					isShowMenuFetched = true;
				}
				// Branding colours are applied after every successful response, even one that left
				// the lists unchanged.
				mapBrandingInfoToShowDoorMenu();   			
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
				CaldeLinLogs.e(TAG, "  -- getComponentShowsDoor failed: " + errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				CaldeLinLogs.d(TAG, "-- getComponentShowsDoor failed: statusCode="+statusCode+", error="+(e==null?"null":e.getMessage())+"json response="+(errorResponse==null?"null":errorResponse.toString()));
			}

		}, isTablet);
	}
	
	/**
	 * Skips flyouts without an endpoint. On success the JSON is stored both on the flyout's
	 * metadata and in PlayerUtils, under the slug captured before the request.
	 */
	private static void getApiEndpointStr(final CBSNVideoData flyout) {		
		final String apiEndpoint = flyout.getMetadata().getApiEndpointUrl();
		CaldeLinLogs.d(TAG, "getApiEndpointStr apiEndpoint = " + apiEndpoint);
		if (apiEndpoint !=null && !apiEndpoint.isEmpty()) {
			final String slug = flyout.getSlug();
			CaldeLinRestClient.getLiveStreamApiEndpoint(new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					flyout.getMetadata().setApiEndpointJson(json);
					PlayerUtils.setLiveApiEndPointJsons(slug, json);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					CaldeLinLogs.e(TAG, "getApiEndpointStr failed: " + responseString);
				}
			}, apiEndpoint);
		}
	}
	
	/**
     * This method sets the static application state and should be called once the application is initialized.
     * @param isAppInited  A Flag that indicates if the application is initialized.
     */
    public static void setAppInitFlag( boolean isAppInited ) {
    	sIsAppInited = isAppInited;
    }

    /**
	 * Getter for the global application state.
	 * @return  The app initialized flag.
	 */
	public static boolean isAppInited() {
		return sIsAppInited;
	}
	
    /**
     * Given a content type and slug, determine whether it represents a ContentFrontDoor object. We can do this because
     * ConetentFrontDoors always have the type and slug values of "feature".
     * @param  broadType  The content broad type criteria.
     * @param  slug       Unique id of article.
     * @return  True if the content data represents a ContentFrontDoor object.
     */
    public static boolean isContentFrontDoor( String broadType, String slug ) {
    	return broadType != null && broadType.equalsIgnoreCase( "feature" ) && slug != null &&
    															   slug.equalsIgnoreCase( "feature" );
    }
    
    /**
     * The CaldeLin can be launch from no deep link or deep link of 
     * front door -- null, empty, "https://www.caldelin.com", "https://www.caldelin.com/" 
     * @param deepLink   The deep link the app was started with.
     * @return  True if the app starts without a deep link or with the front door link.
     */
    public static boolean isContentNormalStart( String deepLink ) {
        return deepLink == null || deepLink.isEmpty()
        		|| deepLink.equalsIgnoreCase( "https://www.caldelin.com" )
        		|| deepLink.equalsIgnoreCase( "https://www.caldelin.com/" );
    }
    
    
    /**
     * Private codes that group broad types in contentTypeMap; the isContent checks below compare
     * the mapped value against them.
     */
    private static final int CONTENT_TYPE_ARTICLE = 1;
    private static final int CONTENT_TYPE_GALLERY = 2;
    private static final int CONTENT_TYPE_LIVE = 3;
    private static final int CONTENT_TYPE_DVR = 4;
    private static final int CONTENT_TYPE_VOD = 5;
    private static final int CONTENT_TYPE_TOPIC_DOOR = 6;
    private static final int CONTENT_TYPE_SHOW_DOOR = 7;
    
    /**
     * contentTypeMap groups raw broad type strings, matched case-sensitively. articleAssetMap
     * gives an asset type only for article-like broad types.
     */
    private static Map<String, Integer> contentTypeMap = new HashMap<String, Integer>();
  	private static Map<String, String> articleAssetMap = new HashMap<String, String>();
  	
  	static {
  		
  		//ARTICLE Type
  		contentTypeMap.put( "news", CONTENT_TYPE_ARTICLE);
  		contentTypeMap.put( "article", CONTENT_TYPE_ARTICLE);
  		contentTypeMap.put( "content_article", CONTENT_TYPE_ARTICLE);

  		
  		contentTypeMap.put( "media", CONTENT_TYPE_ARTICLE); //media
  		contentTypeMap.put( "media_post", CONTENT_TYPE_ARTICLE); 
  		contentTypeMap.put( "content_media_post", CONTENT_TYPE_ARTICLE); 
  		
  		contentTypeMap.put( "live-news", CONTENT_TYPE_ARTICLE);//live blog type
  		contentTypeMap.put( "live-updates", CONTENT_TYPE_ARTICLE);//updating story type
  		
  		contentTypeMap.put( "live_blog", CONTENT_TYPE_ARTICLE);
  		contentTypeMap.put( "live-blog", CONTENT_TYPE_ARTICLE);
  		contentTypeMap.put( "content_live_blog", CONTENT_TYPE_ARTICLE);
  		
  		contentTypeMap.put( "updating_story", CONTENT_TYPE_ARTICLE);
  		contentTypeMap.put( "content_updating_story", CONTENT_TYPE_ARTICLE);
  		
  		//GALLERY Type
  		contentTypeMap.put( "pictures", CONTENT_TYPE_GALLERY);
  		contentTypeMap.put( "photo", CONTENT_TYPE_GALLERY);
  		contentTypeMap.put( "gallery", CONTENT_TYPE_GALLERY);
  		contentTypeMap.put( "content_gallery", CONTENT_TYPE_GALLERY);
  		
  		//LIVE TV
  		contentTypeMap.put( "live", CONTENT_TYPE_LIVE);
  		contentTypeMap.put( "cbsn", CONTENT_TYPE_LIVE);
  		contentTypeMap.put( "cbsn_live", CONTENT_TYPE_LIVE);
  		
  		//DVR
  		contentTypeMap.put( "dvr", CONTENT_TYPE_DVR);
  		contentTypeMap.put( "cbsn_dvr", CONTENT_TYPE_DVR);
  		
  		//VOD
  		contentTypeMap.put( "vod", CONTENT_TYPE_VOD);
  		contentTypeMap.put( "video", CONTENT_TYPE_VOD);
  		contentTypeMap.put( "videos", CONTENT_TYPE_VOD);  	
  		contentTypeMap.put( "content_video", CONTENT_TYPE_VOD);
  		
  		//Topic Front
  		contentTypeMap.put( "door", CONTENT_TYPE_TOPIC_DOOR);
  		contentTypeMap.put( "topic", CONTENT_TYPE_TOPIC_DOOR);
  		
  		//Show Front
  		contentTypeMap.put( "show", CONTENT_TYPE_SHOW_DOOR );

  		//article
  		articleAssetMap.put( "news", "content_article");
  		articleAssetMap.put( "article", "content_article");
  		articleAssetMap.put( "content_article", "content_article");
  		
  		//media
  		articleAssetMap.put( "media", "content_media_post");
  		articleAssetMap.put( "media_post", "content_media_post"); 
  		articleAssetMap.put( "content_media_post", "content_media_post");
  		
  		//live blog -> content_live_blog  		
  		articleAssetMap.put( "live_blog", "content_live_blog");
  		articleAssetMap.put( "live-blog", "content_live_blog");
  		articleAssetMap.put( "live-news", "content_live_blog");
  		articleAssetMap.put( "content_live_blog", "content_live_blog");
  		
  		//Updating story -> content_updating_story
  		articleAssetMap.put( "live-updates", "content_updating_story"); 
  		articleAssetMap.put( "updating_story", "content_updating_story");
  		articleAssetMap.put( "content_updating_story", "content_updating_story"); 	
  		
  		
  	}
  	
    /**
     * Given a content type, determine whether it represents an article.
     * @param  broadType  The content broad type criteria.
     * @return  True if the content type is mapped to the article type.
     */
    public static boolean isContentArticle( String broadType ) {
    	boolean isArticle = false;
    	// The Integer from the map is unboxed for ==, so the comparison is by value, not by
    	// reference.
    	if ( broadType != null && contentTypeMap.containsKey(broadType) && contentTypeMap.get(broadType) == CONTENT_TYPE_ARTICLE ) {      	
    		isArticle = true;  		
    	}
        return isArticle;
    }
    
    //For every broadtype, mapping to different assest id from content API to do article polling/Component API
    public static String getDetailArticleType( String broadType ) {
        // Returns null for a null or unmapped broad type, which includes the gallery and video
        // types.
        return articleAssetMap.get(broadType);
    }
    
    public static boolean isContentGallery( String broadType) { 	
    	return ( broadType != null && contentTypeMap.containsKey(broadType) && contentTypeMap.get(broadType) == CONTENT_TYPE_GALLERY ); 
    }
    
    	
    public static boolean isContentLive( String broadType) { 	
    	return ( broadType != null && contentTypeMap.containsKey(broadType) && contentTypeMap.get(broadType) == CONTENT_TYPE_LIVE ); 
    }
    
    
    public static boolean isContentDVR( String broadType) { 	
    	return ( broadType != null && contentTypeMap.containsKey(broadType) && contentTypeMap.get(broadType) == CONTENT_TYPE_DVR ); 
    }
    
    
    public static boolean isContentVOD( String broadType) { 	
    	return ( broadType != null && contentTypeMap.containsKey(broadType) && contentTypeMap.get(broadType) == CONTENT_TYPE_VOD ); 
    }
    
    
    public static boolean isContentTopicDoor( String broadType) { 
    	return ( broadType != null && contentTypeMap.containsKey(broadType) && contentTypeMap.get(broadType) == CONTENT_TYPE_TOPIC_DOOR ); 
    }
    
    //Show front door
    public static boolean isContentShowDoor( String broadType) { 
    	// Also true for any broad type that starts with show, for example show_page, even when it
    	// is not in the map.
    	return ( broadType != null && ((contentTypeMap.containsKey(broadType) && contentTypeMap.get(broadType) == CONTENT_TYPE_SHOW_DOOR) || broadType.startsWith("show")) ); 
    }
    
    //Any unknown broadtype is treated as external link as well as empty.
    public static boolean isContentExternalLink( String broadType ) {
    	// feature and show-prefixed types are excluded even though feature is not in the map. For
    	// example null, empty or podcast give true, while show_x gives false.
    	return ( broadType == null || broadType.isEmpty() || 
    			(!contentTypeMap.containsKey(broadType) && !broadType.equals("feature") &&  !broadType.startsWith("show")));
    }   

	/**
	 * Time of the last feature check, as set by callers; it starts at 0.
	 */
	private static long lastFeatureCheckPoint = 0;
	public static long getLastFeatureCheckPoint() {
		return lastFeatureCheckPoint; 
	}
	public static void setLastFeatureCheckPoint(long value) {
		lastFeatureCheckPoint = value; 
	}

	public static String getOptimizelyTrackingKeys() {
		return optimizelyTrackingKeys;
	}
	
	public static String getOptimizelyTrackingKeysForWebview() {
		String rtnString = null;
		if (optimizelyTrackingKeys != null) {
			// Splits on a literal pipe, escaped because split takes a regex, then splits each pair
			// at =. The result is null when no pairs are stored.
			String[] keywords = optimizelyTrackingKeys.split("\\|");
			for (int i=0; i<keywords.length; i++){ 
				if (keywords[i] != null) {
					String[] split = keywords[i].split("=");
					// Each "key=value" pair becomes feature[key]=%221:value%22, where %22 is a
					// URL-encoded double quote. For example, "androidphone-x=belsario" becomes
					// feature[androidphone-x]=%221:belsario%22. Pairs are joined with "&".
					String subString = "feature[" + split[0] +"]=%221:" + split[1] +"%22";
					if (rtnString == null)  {
						rtnString =  subString;
					} else {
						rtnString = rtnString + "&" + subString;
					}
				}
			}
		}
		CaldeLinLogs.d(TAG, "getOptimizelyTrackingKeysForWebview: " + rtnString);
		return rtnString;

	}
	

	/**
	 * Replaces only the local string; unlike addOptimizelyTrackingKeys, it does not update
	 * TrackingConfig.
	 */
	public static String setOptimizelyTrackingKeys(String keys) {
		optimizelyTrackingKeys = keys;
		return optimizelyTrackingKeys;
	}
	
	/**
	 * Preference keys holding the last values sent, so each attribute is sent again only after it
	 * changes.
	 */
	private static final String BRAZE_TIMEZONE = "BRAZE_TIMEZONE";
	private static final String BRAZE_DMA = "BRAZE_DMA";
	
	// Send timezone and dma attributes to Braze
	public static void sendBrazeAttribute(final Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		String previousTimeZone = sp.getString(BRAZE_TIMEZONE, "");
		String previousDMA = sp.getString(BRAZE_DMA, "");

		String currentTimeZone = ConfigUtils.getTimezoneID();
		// The timezone is sent only when it differs from the stored value. The new value goes into
		// the same editor, which is applied once at the end.
		if (currentTimeZone != null && !previousTimeZone.equals(currentTimeZone)) {
            CaldeLinLogs.d(TAG, "sendBrazeAttribute sending timezone attribute to Braze: old timezone=" + previousTimeZone + ", new timezone=" + currentTimeZone);
            Braze.getInstance(context).getCurrentUser().setCustomUserAttribute("timezone", currentTimeZone);
            editor.putString(BRAZE_TIMEZONE, currentTimeZone);
        } else {
            CaldeLinLogs.d(TAG, "sendBrazeAttribute: existing timezone=" + previousTimeZone);
        }
        
        String currentDMA = ConfigUtils.getDma();
        // dma stays null until getDMAFromHeader finds a value, so nothing is sent before that.
        if (currentDMA != null && !previousDMA.equals(currentDMA)) {
            CaldeLinLogs.d(TAG, "sendBrazeAttribute sending dma attribute to Braze: old dma=" + previousDMA + ", new dma=" + ConfigUtils.getDma());
            Braze.getInstance(context).getCurrentUser().setCustomUserAttribute("dma", ConfigUtils.getDma());
            editor.putString(BRAZE_DMA, ConfigUtils.getDma());
        } else {
            CaldeLinLogs.d(TAG, "sendBrazeAttribute: existing dma=" + previousDMA);
        }
		// apply writes asynchronously, and it runs even when neither value changed.
		editor.apply();
	}
	
	/**
	 * Scans Set-Cookie headers for a cookie element whose name holds a quoted dma field. For
	 * example, a name containing "dma":"abc" gives abc. The scan stops at the first match, and
	 * when nothing matches, the value from an earlier call is returned unchanged.
	 */
	public static String getDMAFromHeader(Header[] headers) {
		if (headers!=null) {
			HeaderElement[] elements;
			for (int i=0; i<headers.length; i++) {
				if (headers[i].getName().equalsIgnoreCase("Set-Cookie")) {
					elements = headers[i].getElements();
					if (elements != null) {
						for (int j=0; j<elements.length; j++) {
							String cookie = elements[j].getName();
							if (cookie.contains("dma")) {
								Pattern pattern = Pattern.compile("\"dma\"\\s*:\\s*\"([^\"]+)\"");
								Matcher matcher = pattern.matcher(cookie);
								if (matcher.find())
								{
									dma = matcher.group(1);
									break;
								}
							}
						}
						if (dma!=null)
							break;			
					}
				}
			}
		}
		
		CaldeLinLogs.d(TAG, "Get DMA value=" + dma + "!");
		return dma;
	}

	// ---- show door looks and feed names used by the older door screens ----

	private static ArrayList<ShowData> mShowDataList;

	/** The show feed entry of a show section code, or null before the shows are fetched. */
	public static ShowData getShowDataBySectionCode(int section) {
		if (mShowDataList != null) {
			for (ShowData d : mShowDataList) {
				if (d.getSectionCode() == section) return d;
			}
		}
		return null;
	}

	/** The show's feed name (its label), used for cache file names; "" for an unknown show. */
	public static String getShowAccessPoint(int section) {
		if (mShowDoorMenuList != null) {
			for (ShowDoorMenu m : mShowDoorMenuList) {
				if (m.getSectionCode() == section) return m.getLabel();
			}
		}
		return "";
	}

	/** The sub topic's feed name: the sub topic in lower case with dashes for spaces. */
	public static String getShowSubTopicAccessPoint(int section, String subTopic) {
		if (subTopic == null) return "";
		// For example, " Full Episodes " gives full-episodes. Each space maps to its own dash, so
		// two spaces give two dashes, and Locale.US keeps the lowercasing independent of the
		// device language.
		return subTopic.trim().toLowerCase(java.util.Locale.US).replace(' ', '-');
	}

	/** The heading of a show's rundown: "Full Episodes" under the show's name. */
	public static String getShowRundownSectionTitle(int section) {
		return getShowName(section) + " Full Episodes";
	}

	/**
	 * Returns the same colour resource for every section.
	 */
	public static int getShowPanelGradient(int section) {
		return R.color.Black;
	}

	/** A second text colour on a show's background: white on a dark background. */
	public static int getShowSecondTextColor(int section, boolean isDark) {
		return isDark ? R.color.Black : R.color.White;
	}

	public static int getShowBookmark(int section) {
		return R.drawable.icon_bookmark_white_circle;
	}

	public static int getShowBookmarkOn(int section) {
		return R.drawable.icon_bookmark_white_circle_on;
	}

	public static int getShowShare(int section) {
		return R.drawable.ic_action_share_white;
	}

	public static int getShowBucketOnBackground(int section) {
		return R.drawable.gradient;
	}

	/** The play button of an enterprise item by content type (video, gallery, else text). */
	public static int getEnterprisePlayButton(String contentType) {
		// Case-sensitive substring checks. video is tested first, so a type containing both words
		// gets the video button; null gets the text button.
		if (contentType != null && contentType.contains("video")) return R.drawable.play_video_enterprise;
		if (contentType != null && contentType.contains("gallery")) return R.drawable.play_photo_enterprise;
		return R.drawable.play_text_enterprise;
	}

	/**
	 * Returns the same drawable for phones and tablets.
	 */
	public static int getHamburgerIconBlack(boolean isTablet) {
		return R.drawable.icon_hamburger_black;
	}

	/** The section header icon on a light background: the drawer icon. */
	public static int getHeaderIconBlack(int section, String subTopic, boolean isTablet) {
		return getHamburgerIconBlack(isTablet);
	}

	/** The section header icon on a dark background: the white drawer icon. */
	public static int getHeaderIconWhite(int section, String subTopic, boolean isTablet) {
		return getHamburgerIconWhite(isTablet);
	}

	/** The colour resource of a show's background on a light (false) or dark (true) door. */
	public static int getShowBackgroundColor(int section, boolean isDark) {
		return isDark ? R.color.White : R.color.Black;
	}
}

/*
 * Sends Cast-related events to Adobe Analytics. Callers pass one of the paired action-name and
 * state constants, and castActionTracking wraps the state in a fixed set of context values, logs
 * every pair and reports the action.
 */
package com.galsavio.cbsplayer.cast.utils;

import android.util.Log;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Map;

public class OmnitureTracking {
	// ------------Action Name------------------//
	public static String RECIEVER_AVAILABLE_AND_DETECTED = "reciever available and detected";
	public static String TAP_CAST_ICON = "tap cast icon";
	public static String SELECT_A_CAST_DEVICE = "select a cast device";
	public static String CAST_CONNECT = "cast connect";
	public static String VIDEO_START = "video start";
	public static String CAST_DISCONNECT = "cast disconnect";

	// --------------State--------------------//
	public static String RECIEVER_AVAILABLE_AND_DETECTED_STATE = "receiver detected";
	public static String TAP_CAST_ICON_STATE = "tap icon";
	public static String SELECT_A_CAST_DEVICE_STATE = "select device";
	public static String CAST_CONNECT_STATE = "connect";
	public static String VIDEO_START_STATE = "video start";
	public static String CAST_DISCONNECT_STATE = "disconnect";

	/**
	 * Builds a new map on each call, so no state is shared between calls. Only the state entry
	 * varies; the other keys carry constant values.
	 */
	public static void castActionTracking(String actionName, String state) {

		HashMap<String, Object> contextData = new HashMap<String, Object>();
		contextData.put("siteSection", "news");
		contextData.put("siteHier", "videos");
		contextData.put("pageType", "video");
		contextData.put("userType", "anon");
		contextData.put("userState", "not authenticated");
		contextData.put("siteCode", "caldelin");
		contextData.put("siteEdition", "us");
		contextData.put("siteType", "native app|cast");
		contextData.put("sitePrimaryRsid", "cbsicbsnewsapp");
		contextData.put("state", state);

		// Logs each context entry under the castActionTracking tag before sending. HashMap
		// iteration order is unspecified, so log order may differ from insertion order.
		for (Map.Entry<String, Object> pairs : contextData.entrySet()) {
			Log.i("castActionTracking", pairs.getKey() + " : " + pairs.getValue());
		}
		Analytics.trackAction(actionName, contextData);
		
	}
}

/*
 * Builds the final ad request URL by appending and rewriting query parameters. applySubstitutions
 * adds ppid, can rewrite the sz size for muted play, and appends caller parameters not already
 * present. It then merges cust_params with the site key from application metadata and adds
 * tag-prefixed custom metadata from application and session data. Next it normalises ampersands,
 * lets Util add extra parameters, and replaces Constants placeholder tags with the partner id,
 * content external id, empty text and the current time. Any exception is logged and the URL built
 * so far is returned.
 */
package com.galsavio.android.uvp.player.core.util;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;

import java.util.Map;

public final class UrlSubstition {

	private static final String TAG = "com.galsavio.android.uvp.player.core.util.UrlSubstition";

	/**
	 * Splits at the first match only. Example: "a?x=1&cust_params=k" gives "a?x=1&" for the
	 * beginning and "=k" otherwise; returns null when the tag is absent.
	 */
	private static String getSubstring(String src, String tag, boolean beginning) {
		int p = src.indexOf(tag);
		if (p > -1) {
			return beginning ? src.substring(0, p) : src.substring(p + tag.length());
		}
		return null;
	}

	/**
	 * Replaces the value of the first "sz=" with o, adding "sz=" if o lacks it, or with the
	 * default size. Anything from the next & onward is kept. Example: "u?a=1&sz=1x1&b=2" with null
	 * gives prefix "u?a=1&" and suffix "&b=2", so the result is "u?a=1&sz=640x483&b=2".
	 */
	private static String mapMutedPlayAdUrl(String src, Object o) {
		String sz = "sz=640x483";
		if (o != null) {
			sz = ((String) o).startsWith("sz=") ? (String) o : Util.concatenate("sz=", o);
		}
		int idx = src.indexOf("sz=");
		if (idx < 0) {
			// With no sz parameter the size is appended, adding & only if the URL does not already
			// end with one.
			return src.endsWith("&") ? Util.concatenate(src, sz) : Util.concatenate(src, "&", sz);
		}
		String prefix = src.substring(0, idx);
		String suffix = "";
		for (int i = idx; i < src.length(); i++) {
			char c = src.charAt(i);
			if (c == "&".charAt(0)) {
				suffix = src.substring(i);
				break;
			}
		}
		// An & is inserted only when the match follows neither & nor ?.
		return prefix.endsWith("&") ? Util.concatenate(prefix, sz, suffix) : (prefix.endsWith("?") ? Util.concatenate(prefix, sz, suffix) : Util.concatenate(prefix, "&", sz, suffix));
	}

	public static String applySubstitutions(
		String internalPlayerId, 
		String xrsAdurl, 
		ApplicationData applicationData, 
		SessionData sessionData, 
		VideoPlayer.VideoData vd, 
		String tag,
		ResourceConfiguration resourceConfig, 
		Map<String, String> additionalParameters) {

		AviaLog.d("Before URL Subtitutions: " + xrsAdurl);
		try {
			// ppid is added only when the text "ppid" appears nowhere in the URL and metadata 102
			// is non-empty.
			if (!xrsAdurl.contains("ppid") && Util.emptyIfNull(applicationData.getMetadata(Integer.valueOf(102))).length() > 0) {
				xrsAdurl = Util.concatenate(xrsAdurl, "&", "ppid", "=", Util.urlEncode(Util.emptyIfNull(applicationData.getMetadata(Integer.valueOf(102)))));
			}

			// Metadata 628 must be a Boolean; metadata 629 is passed on as the size.
			if (resourceConfig != null && resourceConfig.getMetadata(Integer.valueOf(628)) != null && ((Boolean) resourceConfig.getMetadata(Integer.valueOf(628))).booleanValue()) {
				xrsAdurl = mapMutedPlayAdUrl(xrsAdurl, resourceConfig.getMetadata(Integer.valueOf(629)));
			}

			if (additionalParameters != null) {
				for (String name : additionalParameters.keySet()) {
					// A name is skipped if it already starts the URL or follows & or ?. Only a
					// cust_params value containing = is URL-encoded; all other values are appended
					// raw.
					if (!xrsAdurl.startsWith(Util.concatenate(name, "=")) && !xrsAdurl.contains(Util.concatenate("&", name, "=")) && !xrsAdurl.contains(Util.concatenate("?", name, "="))) {
						String tmpValue = additionalParameters.get(name);
						if (tmpValue != null) {
							xrsAdurl = Util.concatenate(
									xrsAdurl, 
									"&", 
									name, 
									"=", 
									name.equals("cust_params") && tmpValue.contains("=") ? Util.urlEncode(tmpValue) : tmpValue);
						}
					} else {
						AviaLog.d("Ad URL already contains '" + name + "' - Ignoring Additional Ad Parameter");
					}
				}
			}
			
			// need to handle "cust_params", since it may already exist in the xrsAdurl (pre-encoded)
			String ctbeginning = UrlSubstition.getSubstring(xrsAdurl, "cust_params", true);
			// Both parts are taken before the append below, so they are null exactly when
			// cust_params was absent.
			String ct2 = UrlSubstition.getSubstring(xrsAdurl, "cust_params", false);
			if (!xrsAdurl.contains("cust_params") && applicationData.getMetadata(Integer.valueOf(103)) != null) {
				xrsAdurl = Util.concatenate(
						xrsAdurl, 
						"&", 
						"cust_params", 
						"=", 
						Util.urlEncode(Util.emptyIfNull(applicationData.getMetadata(Integer.valueOf(103)))));
			} else if (ctbeginning != null && ct2 != null) {
				String ct3 = "";
				// Example: "u?cust_params=a%3Db&x=1" gives ctbeginning "u?", ct2 "=a%3Db" and ct3
				// "&x=1". The encoded & is then appended to ct2, so the site key joins the
				// existing value.
				int idx = ct2.indexOf("&");
				if (idx > -1) {
					ct3 = ct2.substring(idx);
					ct2 = ct2.substring(0, idx);
				}
				if (ct2.length() > 0 && ct3.length() > 0) {
					ct2 = Util.concatenate(ct2, Util.urlEncode("&"));
				}
				String amper   = ctbeginning.endsWith("&") ? "" : "&";
				String eq      = ct2.startsWith("=") ? "" : "=";
				String siteKey = Util.urlEncode(Util.emptyIfNull(applicationData.getMetadata(Integer.valueOf(103))));
				// ct3 already begins with &, so this yields "&&"; the replacements further down
				// collapse it.
				String suffix  = ct3.equals("") ? "" : Util.concatenate("&", ct3);
				
				xrsAdurl = Util.concatenate(ctbeginning, amper, "cust_params", eq, ct2, siteKey, suffix);
			}
			
			// Keys starting with tag add a parameter named by the rest of the key. Only String
			// values are used.
			for (String key : applicationData.getCustomMetadata().keySet()) {
				if (key.startsWith(tag)) {
					String name = key.substring(tag.length());
					if (applicationData.getCustomMetadata().get(key) instanceof String) {
						xrsAdurl = Util.addParameterToUrl(
								xrsAdurl, 
								name, 
								(String) applicationData.getCustomMetadata().get(key), 
								"&", 
								"=");
					}
				}
			}
			for (String key2 : sessionData.getCustomMetadata().keySet()) {
				if (key2.startsWith(tag)) {
					String name2 = key2.substring(tag.length());
					if (sessionData.getCustomMetadata().get(key2) instanceof String) {
						xrsAdurl = Util.addParameterToUrl(
								xrsAdurl, 
								name2, 
								(String) sessionData.getCustomMetadata().get(key2), 
								"&", 
								"=");
					}
				}
			}
			
			// Decodes "&amp;" first, so the pairs it leaves can be collapsed next.
			xrsAdurl = Util.replace(xrsAdurl, "&amp;", "&");
			xrsAdurl = Util.replace(xrsAdurl, Util.concatenate("&", "&"), "&");

			Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.freewheelMode_", internalPlayerId));
			
			xrsAdurl = Util.populateExtraAdParameters(internalPlayerId, Util.getContext(internalPlayerId), xrsAdurl, obj != null && ((Boolean) obj).booleanValue());

			// replaceAll reads each tag as a regular expression.
			for (String element : Constants.PARTNER_TAGS) {
				xrsAdurl = xrsAdurl.replaceAll(element, Util.emptyIfNull(applicationData.getMetadata(Integer.valueOf(100))));
			}

			for (String element2 : Constants.MPX_REF_ID_TAGS) {
				xrsAdurl = xrsAdurl.replaceAll(element2, Util.emptyIfNull(vd.getContentExternalId()));
			}

			for (String element3 : Constants.NULLIFY_ID_TAGS) {
				xrsAdurl = xrsAdurl.replaceAll(element3, "");
			}
			
			// One timestamp is shared by every tag, so all of them get the same value.
			long systime = System.currentTimeMillis();
			for (String element4 : Constants.TIMESTAMP_TAGS) {
				xrsAdurl = xrsAdurl.replaceAll(element4, String.valueOf(systime));
			}
			
			// Loops because removing placeholders can leave runs longer than two.
			while (xrsAdurl.contains("&&")){
				xrsAdurl = Util.replace(xrsAdurl, "&&", "&");
			}
			
		} catch (Exception ex) {
			// On failure the partially substituted URL, or null if the input was null, is
			// returned.
			AviaLog.e("Exception (36): " + ex.getMessage(), ex);
		}
		
		AviaLog.d("After URL Subtitutions: " + xrsAdurl);
		AviaLog.d("Ad Url: " + xrsAdurl);
		
		return xrsAdurl;
	}
}

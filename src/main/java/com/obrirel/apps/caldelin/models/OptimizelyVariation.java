/*
 * Parses experiment variation records (experiment key, variation key, type and an enabled flag)
 * from JSON, either one object at a time or a whole array. The records are exposed read-only, with
 * a toString for logging.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyVariation implements Serializable {
	private static final long serialVersionUID = -5814642429322060201L;
	private static String TAG = "OptimizelyVariation";

	private String experimentKey = null;
	private String variationKey = null;
	private String type = null;
	/**
	 * Boxed Boolean defaulting to false, so getEnabled returns false, not null, when the JSON has
	 * no enabled key.
	 */
	private Boolean enabled = false;

	/**
	 * Returns null for a null object, or when any key that is present holds a value of the wrong
	 * type; absent keys leave their fields at their defaults.
	 */
	public static OptimizelyVariation fromJson(JSONObject joVariation) {
		if (joVariation == null) {
			return null;
		}
		
		OptimizelyVariation variation = new OptimizelyVariation();
		try {
			if (joVariation.has("experimentKey")) {
				variation.experimentKey = joVariation.getString("experimentKey");
			}
			
			if (joVariation.has("variationKey")) {
				variation.variationKey = joVariation.getString("variationKey");
			}
			
			if (joVariation.has("type")) {
				variation.type = joVariation.getString("type");
			}

			if (joVariation.has("enabled")) {
				variation.enabled = joVariation.getBoolean("enabled");
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("ERROR", "Funsion variation feed parse error: ", e);
			return null;
		}
				
		return variation;
	}
	
	/**
	 * Returns null for a null array; otherwise it returns a list of every entry that parsed,
	 * skipping the rest and logging their index. An entry that is not a JSON object makes
	 * getJSONObject throw, and that exception reaches the caller.
	 */
	public static ArrayList<OptimizelyVariation> fromJson(JSONArray jaVariationList) throws JSONException {
		if (jaVariationList == null) {
			return null;
		}
		
		ArrayList<OptimizelyVariation> list = new ArrayList<OptimizelyVariation>(jaVariationList.length());
		
		for(int i=0; i< jaVariationList.length(); i++) {
			OptimizelyVariation newItem = fromJson(jaVariationList.getJSONObject(i));
			if (newItem != null) {
				list.add(newItem);
			} else {
				CaldeLinLogs.d(TAG, "Fusion varation feed can't get No." + i + " variation");
			}
		}
		return list;
	}

	public String getExperimentKey() {
		return experimentKey;
	}

	public String getVariationKey() {
		return variationKey;
	}

	public String getType() {
		return type;
	}

	public Boolean getEnabled() {
		return enabled;
	}
	
	@Override
	public String toString() {
		return "{experimentKey='" + experimentKey + '\'' +
						", variationKey='" + variationKey + '\'' +
						", type=" + type +
						", enabled=" + enabled +
						'}';
	}
}

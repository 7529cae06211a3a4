/*
 * Turns a live stream config response into a list of StreamConfig values. It reaches response.data
 * with org.json, then passes the array's text to Gson and logs each parsed config.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.model.StreamConfig;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveStreamConfigResponse {

	public static ArrayList<StreamConfig> fromJson(JSONObject joConfigResponse) {
		ArrayList<StreamConfig> ret = null;

		JSONArray ja = null;
		Gson gson = null;
		
		try {
			JSONObject jo = joConfigResponse.getJSONObject("response");
			
			ja = jo.getJSONArray("data");
			
	        // With this policy a Java field named fooBar is read from the JSON key foo_bar.
	        gson = new GsonBuilder()
	        	.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
	        	.create();

	        java.lang.reflect.Type type = new TypeToken<List<StreamConfig>>(){}.getType();

	        ret = gson.fromJson(String.valueOf(ja), type);
    	} catch (JSONException e) {
    		CaldeLinLogs.e("DEBUG", "Stream config list parsing error: ", e);
    		// A missing "response" object or "data" array gives null, not an empty list.
    		return null;
    	}

    	if (ret != null) {
    		for(StreamConfig streamConfig : ret) {
    			CaldeLinLogs.d(TAG, " - " + streamConfig.toString());
    		}
    	}
    	
    	return ret;
	}
	
    private static final String TAG = "GetLiveStreamConfigResponse";
}

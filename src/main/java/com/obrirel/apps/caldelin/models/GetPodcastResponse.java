/*
 * Parses a podcast response in two independent passes over the same "response" object: the "data"
 * array becomes Podcast values and the "info" object becomes a PodcastInfo. Both passes use Gson
 * with field names matching the JSON keys unchanged, and the results are wrapped in one
 * PodcastResponse.
 */
package com.obrirel.apps.caldelin.models;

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

public class GetPodcastResponse {

	public static PodcastResponse fromJson(JSONObject joPodcastResponse) {
		ArrayList<Podcast> ret = null;
		PodcastInfo info = null;

		JSONArray ja = null;
		Gson gson = null;
		
		try {
			JSONObject jo = joPodcastResponse.getJSONObject("response");
			
			ja = jo.getJSONArray("data");
			
	        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).setDateFormat(PODCAST_DATE_PATTERN).create();

	        java.lang.reflect.Type type = new TypeToken<List<Podcast>>(){}.getType();

	        ret = gson.fromJson(String.valueOf(ja), type);
    	} catch (JSONException e) {
    		CaldeLinLogs.e("DEBUG", "Podcast list parsing error: ", e);
    		// A missing "response" or "data" returns null before "info" is even read.
    		return null;
    	}

    	if (ret != null) {
    		for(Podcast podcast : ret) {
    			CaldeLinLogs.d(TAG, " - " + podcast.toString());
    		}
    	}
    	
	    // Parse PodcastInfo
	    try {
	        JSONObject jo = joPodcastResponse.getJSONObject("response");
	        
	        JSONObject joInfo = jo.getJSONObject("info");
	        
	        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
	
	        info = gson.fromJson(String.valueOf(joInfo), PodcastInfo.class);
	
	    } catch (JSONException e) {
	        // Unlike the list, a missing "info" is only logged, and the response is still returned
	        // with info null.
	        CaldeLinLogs.e("DEBUG", "PodcastInfo parsing error: ", e);
	    }
	
	    if (info != null) {
	        CaldeLinLogs.d(TAG, " - " + info.toString());
	    }
	    
        PodcastResponse podcastResponse = new PodcastResponse();
        
        podcastResponse.info = info;
        podcastResponse.podcasts = ret;
    	
    	return podcastResponse;
	}
	
    private static final String TAG = "GetPodcastResponse";
    
    /**
     * Only the podcast list's Gson uses this pattern: day name, day, month name, four-digit year,
     * 24-hour time and a numeric zone offset such as +0000.
     */
    private static final String PODCAST_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";
}

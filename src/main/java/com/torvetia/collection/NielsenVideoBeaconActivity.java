/*
 * Activity that holds measurement settings and forwards events to the Metric singleton. onCreate
 * seeds default config values. initialize stores the SharedPreferences, restores saved cookies
 * into LPSender.NielsenCookieStore, then overrides config from the dictionary and passes that
 * dictionary to Metric.getInstance. ggPM sends events with up to four parameters through
 * Metric.getInstance(null).
 */
package com.torvetia.collection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;

public class NielsenVideoBeaconActivity extends Activity{
	
	private Map<String, String> config = new HashMap<String, String>(); 
	private static long now;
	/**
	 * Static, so addCookie and populateFromPrefCookie share the preferences last given to
	 * initialize; until then addCookie fails inside its catch and only prints the error.
	 */
	public static SharedPreferences prefs;
	private String imridStringKey = "IMRID";
	private String v5StringKey = "V5";
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	config.put("clientid","CLIENT_ID_PLACEHOLDER");
    	config.put("vcid", "c06");
    	config.put("sfcode", "us");
    	config.put("prod", "vc");
    	config.put("cg", "test movie"); 
    }
      
	public static long getCurTime(){
		now = new java.util.Date().getTime(); 
		return now;
		
	}
	
	/**
     * @param eventName
     * @param eventParams
     */
	public void ggPM(String eventName,String... eventParams){
		
		String param0 = "",param1 = "", param2 = "", param3 ="";
		// Up to four parameters are taken in order; missing ones become "" and any beyond the
		// fourth are ignored.
		int i = eventParams.length;
		if (i > 0){
			param0 = eventParams[0];
		}
		if (i > 1){
			param1 = eventParams[1];
		}
		if (i > 2){
			param2 = eventParams[2];
		}
		if (i > 3){
			param3 = eventParams[3];
		}
		
		Metric.getInstance(null).processEvent(eventName, getCurTime(),param0,param1,param2,param3);
	}

	/**
     * @param dict
     */
	private void initWithDictionary(Map<String, String> dict) { 
    	Iterator<Map.Entry<String, String>> iterator = dict.entrySet().iterator();
        
    	while (iterator.hasNext()) {
    		Map.Entry<String, String> entry = iterator.next();
    		// Only keys already present in config are overwritten; other keys are not added to
    		// config but still reach Metric through the full dictionary.
    		if(config.containsKey(entry.getKey())){
    			config.put(entry.getKey(),entry.getValue());
    		}
    	}
    	
    	Metric.getInstance(dict);
    	
	}
	
	/**
     * @param dict,prefs
     */
	public void initialize(Map<String, String> dict,SharedPreferences prefs){
		
		if (prefs != null) {
			NielsenVideoBeaconActivity.prefs = prefs;
			// Runs before initWithDictionary so an IMRID restored from preferences is already in
			// dict when Metric receives it.
			setupCookies(dict);
		}

		initWithDictionary(dict);

	}

	/**
     * @param key,value
     */
	public static void addCookie(String key,String value) {
		try{
		
			if (key.length() > 0 && value.length() > 0){
				prefs.edit().putString(key, value).commit();
			}
		} 
		catch (Exception ex){
			ex.printStackTrace();
		}
		
	}
	
    /*
     * Restores the stored device cookies when the cookie store is empty
     */
    private void setupCookies(Map<String, String> dict){
    	List listCookies = LPSender.NielsenCookieStore.getCookies();
    	// Restores from preferences only when the store exists and holds no cookies, so existing
    	// cookies are never duplicated.
    	if (listCookies != null && listCookies.isEmpty()){
    		populateFromPrefCookie(v5StringKey, dict);
    		populateFromPrefCookie(imridStringKey, dict);
    	}
    }
    
	/**
     * @param key,dict
     */
    private void populateFromPrefCookie(String key, Map<String, String> dict){
    	try {
			// Expects semicolon-separated segments: [0] name=value, [1] expiry, [2] path, [4]
			// domain, with [3] unread; for example "IMRID=abc;expires=01 Jan 2030 10:00:00
			// GMT;path=/;x;domain=d". A missing segment or an unparsable date throws, and the
			// exception is caught, so no cookie is added.
			String cookie = prefs.getString(key, "");
			if (cookie != null && cookie.length() > 0){
				String[] cookies = cookie.split(";");
				if(cookies != null){
					String[] cookieVal = cookies[0].split("=");
					String[] ctemp1 = cookies[1].split("=");
		        	SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
		        	Date date = formatter.parse(ctemp1[1]);
					if (cookieVal != null && cookieVal.length == 2){
						if (( key == imridStringKey) && (dict != null)){
							dict.put(imridStringKey, cookieVal[1]);
						}
						BasicClientCookie basicCookie = new BasicClientCookie(cookieVal[0], cookieVal[1]);
						String[] ctemp2 = cookies[2].split("=");
						basicCookie.setPath(ctemp2[1]);
						basicCookie.setVersion(0);
						ctemp2 = cookies[4].split("=");
						basicCookie.setDomain(ctemp2[1]);
						
						basicCookie.setExpiryDate(date);
						LPSender.NielsenCookieStore.addCookie(basicCookie);
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }

}

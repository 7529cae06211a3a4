/*
 * Static helpers and shared constants for a video player. They pick a preroll ad-request URL
 * template by content kind (VOD or not) and by screen size, then fill its placeholders with a
 * timestamp, a partner tag and a media reference id. Screen size comes from isTablet, which also
 * chooses the partner tag and the player layout type. IS_VOD and IS_LIVE are public mutable
 * statics shared across callers, so IS_VOD must be set before a URL is built. Other helpers copy
 * an asset into the app data directory and keep a playback position and a live title in the
 * default shared preferences.
 */
package com.galsavio.cbsplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telvinex.OSMPPlayer.VOOSMPType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerSupportMethodsAndConstants {

	public final static boolean DEBUG = false;
	public static final String MPXREFERENCEID_LIVE = "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2";
	public static final String MPXREFERENCEID_DVR = "78eBaFekjDhTV_FhUjN_WA0joE9eelco";
	public static final String SERVER ="om.galsavio.com";
	public static final String RSID ="cbsicbsnewsapp,cbsicbsiall";
	/**
	 * Overwritten by every getBaseVastUrl call; the getVASTURL methods build into a local of the
	 * same name, so their finished URL is never stored here.
	 */
	public static String VAST_URL;
   public static boolean IS_LIVE=false;
   public static boolean IS_VOD=false;
   public static final String TYPE_LIVE="TYPE_LIVE";
   public static final String TYPE_VOD="TYPE_VOD";
   public static final String TYPE_DVR ="TYPE_DVR";
   public static final String TYPE_VAST ="TYPE_VAST";
   public static int DVR_COUNT_FOR_ADS=0;
   public static boolean isAfterDVRAds=false;
   
   
   static String VOD_PHONE="http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&vid={mediaReferenceId}&cust_params=vid%3D{mediaReferenceId}&ad_rule=0&nofb=1&vpos=preroll";
   static String VOD_TABLET="http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_android_tablet_app&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&vid={mediaReferenceId}&cust_params=vid%3D{mediaReferenceId}&ad_rule=0&nofb=1&vpos=preroll";
   /**
    * The DVR templates already contain the DVR reference id where the VOD templates hold the
    * mediaReferenceId placeholder, so id substitution leaves them unchanged.
    */
   static String DVR_PHONE="http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_android_phone_app&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&vid={78eBaFekjDhTV_FhUjN_WA0joE9eelco}&cust_params=vid%3D{78eBaFekjDhTV_FhUjN_WA0joE9eelco}&ad_rule=0&nofb=1&vpos=preroll";
   static String DVR_TABLET="http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/8264/vaw-can/mobile_app/caldelin_android_tablet_app&ciu_szs=300x60,728x90&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]&cmsid=2289&vid={78eBaFekjDhTV_FhUjN_WA0joE9eelco}&cust_params=vid%3D{78eBaFekjDhTV_FhUjN_WA0joE9eelco}&ad_rule=0&nofb=1&vpos=preroll";
   public static String PID_URL_INTENT="PID_URL_INTENT";
   public static String URL_CC_INTENT="URL_CC_INTENT";
   public static String INTENT_VIDEO_TITLE="INTENT_VIDEO_TITLE";
   public static String INTENT_VIDEO_SHARE_WEB_URL="INTENT_VIDEO_SHARE_WEB_URL";
   public static String VIDEOINTERNAL="VIDEOINTERNAL";
   /**
    * Besides naming a value, this and LIVE_VIDEO_TITLE serve below as shared-preference keys for
    * the saved position and title.
    */
   public static String VIDEO_POSITION_DVR="VIDEO_POSITION_DVR";
   public static String LIVE_VIDEO_TITLE="LIVE_VIDEO_TITLE";

    /**
     * Gets the data directory of the application, falling back to /data/data/&lt;package&gt;.
     */
    public static String getUserPath(Context context){
        PackageManager m = context.getPackageManager();
        String s = context.getPackageName();
        // Fallback used only when the package manager cannot find this app's own package;
        // otherwise the real dataDir replaces it.
        String dataPath = "/data/data/" + s ;
        try {
             PackageInfo p = m.getPackageInfo(s, 0);
             dataPath= p.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return dataPath;
   }
    
    
    /**
     * Any state other than IS_VOD, including live, takes the DVR template; the device class then
     * picks the tablet or phone variant, and the choice is also stored in the static VAST_URL.
     */
    public static String getBaseVastUrl(Context con) {
    	if(IS_VOD){
    		if (isTablet(con)) {
    			VAST_URL=VOD_TABLET;
    		}else{
    			VAST_URL=VOD_PHONE;
    		}
    	}else{
    	//DVR	
    		if (isTablet(con)) {
    			VAST_URL=DVR_TABLET;
    		}else{
    			VAST_URL=DVR_PHONE;
    		}
    	}
    	
    	return VAST_URL;
    	
    }
    
    public static String getVASTURL(Context con,String type,String vod_ref_id) {
    	String VAST_URL = getBaseVastUrl(con);
    	String formatedDate = getCurrentTimeStamp();
    	// Plain substring replacement, so only the word timestamp is swapped for the 14-digit
    	// value and any characters around it in the template stay.
    	VAST_URL=VAST_URL.replace("timestamp", formatedDate);
    	
    	// The same partner tag fills both the description and referrer slots.
    	String partner = isTablet(con)?CALDELIN_ANDROID_TABLET_APP:CALDELIN_ANDROID_PHONE_APP;
    	VAST_URL=VAST_URL.replace("[description_url]", partner).replace("[referrer_url]", partner);
    	
		// Only a VOD type (case ignored, so "type_vod" matches) with a non-null id uses the
		// caller's id; every other case falls back to the DVR reference id.
		if(type.equalsIgnoreCase(TYPE_VOD) && vod_ref_id!=null ){
    		VAST_URL=VAST_URL.replace("mediaReferenceId", vod_ref_id);
    	}else{
    		VAST_URL=VAST_URL.replace("mediaReferenceId", MPXREFERENCEID_DVR);
    	}
    return VAST_URL;
    	
    }

    public static String getVASTURL(Context con,String type,String vod_ref_id,String vastUrl) {
		String VAST_URL;
		
		// A caller URL takes precedence; the device-based template is built only when none is
		// given.
		if(vastUrl!=null){
			VAST_URL=vastUrl;
		}else{
			 VAST_URL = getBaseVastUrl(con);
		}
		
		  //replacing all %%7B, %%22 to their correct symbols
		  VAST_URL = VAST_URL.replaceAll("%%7B", "{");
		  // Decoding runs before placeholder substitution because the bracketed slot names may
		  // arrive as %%5B...%%5D and would not match until turned back into brackets.
		  VAST_URL = VAST_URL.replaceAll("%%22", "\"");
		  VAST_URL = VAST_URL.replaceAll("%%7D", "}");
		  VAST_URL = VAST_URL.replaceAll("%%5B", "[");
		  VAST_URL = VAST_URL.replaceAll("%%5D", "]");
		  
		  
		  
    	String formatedDate = getCurrentTimeStamp();
 		VAST_URL=VAST_URL.replace("timestamp", formatedDate);
 		
 		String partner = isTablet(con)?CALDELIN_ANDROID_TABLET_APP:CALDELIN_ANDROID_PHONE_APP;
    	VAST_URL=VAST_URL.replace("[description_url]", partner).replace("[referrer_url]", partner);
 		
    	if(type.equalsIgnoreCase(TYPE_VOD) && vod_ref_id!=null ){
    		VAST_URL=VAST_URL.replace("mediaReferenceId", vod_ref_id);
    	}else{
    		VAST_URL=VAST_URL.replace("mediaReferenceId", MPXREFERENCEID_DVR);
    	}
    	// Appended only to a caller-supplied URL; the built-in templates already end with it.
    	if(vastUrl!=null){
    		// Appended after substitution, so these parameters are never touched by the
    		// replacements above.
    		VAST_URL +="&ad_rule=0&nofb=1&vpos=preroll";
    	}
    return VAST_URL;
    	
    }
	 
	 
	  public static String  getCurrentTimeStamp(){
		    try {
		    	
		        // Day, month, four-digit year, then hour on a 12-hour clock, minutes and seconds:
		        // always 14 digits with no separators, and no AM/PM marker.
		        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyhhmmss");
		        String currentTimeStamp = dateFormat.format(new Date());
		        
		        return currentTimeStamp;
		    } catch (Exception e) {
		  	e.printStackTrace();
		        return null;
		    }
		  }

	  public static void copyfile(Context con,String source,String desName)
	  {
			InputStream myInput = null;
			FileOutputStream myOutput = null;
	  		try{
				myInput = con.getAssets().open(source);
				// Target lives directly in the app data directory from getUserPath;
				// FileOutputStream truncates it, so an existing file of that name is overwritten.
				File outFile = new File(getUserPath(con) + "/" +desName);
				outFile.createNewFile();
				myOutput = new FileOutputStream(outFile);;
				byte[] buffer = new byte[4096];
				int length;
				// read returns -1 at end of stream, which ends the loop; each pass writes exactly
				// the bytes read, up to 4096.
				while((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
	  		}
	  		catch(IOException e)
	  		{
	  			e.printStackTrace();
	  		}
	  		finally
	  		{
	  			if(myInput!=null){
	  				try{ myInput.close(); }catch(IOException e){ e.printStackTrace(); }
	  			}
	  			if(myOutput!=null){
	  				try{ myOutput.close(); }catch(IOException e){ e.printStackTrace(); }
	  			}
	  		}
	  }
	    public static boolean isTablet(Context context) {
	    	
	    	if(context==null)
	    	{
	    		Log.e("ERROR", "context is still null!");
	    	}
	        // Masks the screen-size bits of the configuration and accepts both large and xlarge,
	        // so any device at or above the large bucket counts as a tablet.
	        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	    }
	    
	    
		public static boolean isSevenInch(Activity con){
			
			DisplayMetrics dm = new DisplayMetrics();
			con.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Pixels divided by dots per inch give physical inches per side; the diagonal follows
			// from Pythagoras.
			float wi=width/dm.xdpi;
			float hi=height/dm.ydpi;
			double screenInches = Math.sqrt(wi*wi+hi*hi);
			// Example: 800x1280 at 213 dpi gives about 3.76 by 6.01 inches, a 7.09-inch diagonal,
			// so true; 1200x1920 at 240 dpi gives 5 by 8 inches, about 9.43, so false.
			return screenInches< 9.1;
			
		}
		
		
		private static String CALDELIN_ANDROID_PHONE_APP = "caldelin_android_phone_app";
		private static String CALDELIN_ANDROID_TABLET_APP = "caldelin_android_tablet_app";
		
		
		public static String getPartner(Context cof){
			return (PlayerSupportMethodsAndConstants.isTablet(cof)?CALDELIN_ANDROID_TABLET_APP:CALDELIN_ANDROID_PHONE_APP);
		}
		
		public static VOOSMPType.VO_OSMP_LAYOUT_TYPE getVoOsmpLayoutType(Context con){
			return isTablet(con)?VOOSMPType.VO_OSMP_LAYOUT_TYPE.VO_OSMP_LAYOUT_TABLET:VOOSMPType.VO_OSMP_LAYOUT_TYPE.VO_OSMP_LAYOUT_PHONE;
		}
		
		 public static int loadPreviousVideoPosition(Context context) {
		        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(context);
		        // Returns 1 when no position has been saved yet.
		        return save.getInt(VIDEO_POSITION_DVR, 1);
		    }
		 
		 /**
		  * The key is caller-chosen, but loadPreviousVideoPosition reads back only
		  * VIDEO_POSITION_DVR.
		  */
		 public static void saveCurrentVideoPosition(String key, int value, Context context) {
		        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(context);
		        SharedPreferences.Editor editor = save.edit();
		        editor.putInt(key, value);
		        // commit writes synchronously on the calling thread; its success flag is not
		        // checked.
		        editor.commit();
		    }
		 
		 public static String loadPreviousLiveTitle(Context context) {
		        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(context);
		        // This fixed text is returned until a title is saved under LIVE_VIDEO_TITLE.
		        return save.getString(LIVE_VIDEO_TITLE, "WE'LL BE RIGHT BACK");
		    }
		 
		 /**
		  * As with the position, any key may be written, but only LIVE_VIDEO_TITLE is read back by
		  * loadPreviousLiveTitle.
		  */
		 public static void saveLiveTitle(String key, String value, Context context) {
		        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(context);
		        SharedPreferences.Editor editor = save.edit();
		        editor.putString(key, value);
		        editor.commit();
		    }
 
}

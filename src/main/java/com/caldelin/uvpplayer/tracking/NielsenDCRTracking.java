/*
 * Bridges player events to the AppSdk measurement library. initialize stores the player id and
 * context, guarded by an initialized flag kept in PlayerUtils. start reads this tracker's config
 * module, copies its type 100 values into the application's custom metadata, builds the SDK
 * settings JSON from that metadata and creates a new AppSdk, keeping it only if valid. send then
 * maps event types and subtypes to loadMetadata, play, stop, playhead and foreground or background
 * calls, and does nothing while no SDK exists. stop closes the SDK and clears the shared flag so
 * that a later initialize runs again.
 */
package com.caldelin.uvpplayer.tracking;

import android.content.Context;
import android.util.Log;

import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.uvpplayer.util.PlayerUtils;
import com.caldelin.uvpplayer.util.PlayerLogs;
import com.torvetia.app.sdk.AppSdk;
import com.torvetia.app.sdk.IAppNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class NielsenDCRTracking implements TrackerInterface, IAppNotifier {

	private final static String TAG = EmptyTracking.class.getName();
    /**
     * Static and reassigned in start, so every instance shares it and each start passes the
     * previous result back into getReverseTrackingClassName.
     */
    private static String CONFIG_MODULE_NAME = NielsenDCRTracking.class.getSimpleName();

	private String playerId;
	private AppSdk appSdk;
	private Context context;
	/**
	 * Filled from the SDK when a valid one is created, and refilled on opt-out status events only
	 * while it is null or empty.
	 */
	private String optOutUrl = "";

	/**
	 * Perform any actions required to initialize the tracker here or optionally
	 * in start
	 */
	@Override
	public void initialize(String playerId, Context context) {
        PlayerLogs.d("NielsenDCRTracking initialize, playerId=" + playerId);
        // When the flag is already set, this instance keeps a null playerId, so its start returns
        // early and its send does nothing.
        if (PlayerUtils.isNielsenTrackingInited()) {
            PlayerLogs.d("  -- tracking initialized before, no need to initialize again");
            return;
        }
		this.context = context;
		this.playerId = playerId;
        PlayerUtils.setNielsenTrackingInited(true);
	}

	/**
	 * This method is called with each event that the tracker has subscribed to.
	 */
	@Override
	public boolean send(Map<String, Object> params, UVPEvent event, ApplicationData applicationData,
			SessionData sessionData, VideoData videoData) {
        // Without an SDK, events are dropped here.
        if (appSdk == null) {
            return true;
        }
        if (playerId == null) {
            PlayerLogs.d("NielsenDCRTracking send playerId is null, do nothing");
            return true;
        }
        // check if tracking is disabled in the API input json
        String excludeNielsenTracking = (String) videoData.getParameters().get("excludeNielsenTracking");
        if ((excludeNielsenTracking != null) && excludeNielsenTracking.equals("true")) {
            return true;
        }

		switch (event.getType()) {
			case 12:
				switch (event.getSubType()) {
					case 3:
						try {
							JSONObject nielsenPlayMetadata = new JSONObject().put("channelName",videoData.getTitle()).put("mediaURL",videoData.getContentUri());
							appSdk.play(nielsenPlayMetadata);
						}
						catch(Exception e) {
							// Errors from building the JSON or from the SDK call are swallowed and
							// logged only in debug mode; send still returns true.
							if(UVPAPI.getInstance().isDebugMode()) {
								Log.w(TAG, "Exception: "+e.getMessage());
							}
						}
						break;
					case 6:
						appSdk.stop();
						break;
					case 12:
						appSdk.appInForeground(context);
						break;
					case 13:
						appSdk.appInBackground(context);
						break;
				}
				break;
			case 2:
				switch (event.getSubType()) {
					case 1:
						try {
							JSONObject nielsenMetadata = new JSONObject()
							.put("type", "content")
							.put("assetid", videoData.getContentExternalId());
							appSdk.loadMetadata(nielsenMetadata);
						}
						catch(Exception e) {
							if(UVPAPI.getInstance().isDebugMode()) {
								Log.w(TAG, "Exception: "+e.getMessage());
							}
						}
						break;
					case 2:
						appSdk.stop();
						break;
				}
				break;
			case 4:
				if(videoData.getLiveFlag()) {
					appSdk.setPlayheadPosition(System.currentTimeMillis()/1000);
				} else {
					// A live stream passes wall-clock seconds. Otherwise metadata 602 is
					// divided by 1000 with integer division, so 90500 becomes 90, and a missing
					// value counts as 0.
					long playhead = (videoData.getMetadata(602)==null)?0:(long)videoData.getMetadata(602);
					appSdk.setPlayheadPosition(playhead/1000);
				}
				break;

			// ad events
			case 1:
				switch (event.getSubType()) {
					case 1:
						try {
						    // The ad id is prefixed, so id 123 is sent as "AD-123"; any exception
						    // while reading the ad or loading the metadata is swallowed by the
						    // catch.
						    String adId = videoData.getVideoAd().getAdId();
							JSONObject nielsenMetadata = new JSONObject()
							.put("type", "preroll")
							.put("assetid_ad", "AD-"+adId);
							appSdk.loadMetadata(nielsenMetadata);
						}
						catch(Exception e) {
							if(UVPAPI.getInstance().isDebugMode()) {
								Log.w(TAG, "Exception: "+e.getMessage());
							}
						}
						break;
					case 2:
						appSdk.stop();
						break;
				}
				break;
            case 7:
                try {
                    // Type 7 loads content metadata, including the length from metadata 605, and
                    // then starts play. Both calls share one try, so a failure in loadMetadata
                    // also skips play.
                    JSONObject nielsenMetadata = new JSONObject()
                            .put("type", "content")
                            .put("assetid", videoData.getContentExternalId())
                            .put("length", videoData.getMetadata(605))
                            .put("segA", "Custom Segment Value A")
                            .put("segB", "Custom Segment Value B")
                            .put("segC", "Custom Segment Value C");
                    appSdk.loadMetadata(nielsenMetadata);

                    JSONObject nielsenPlayMetadata = new JSONObject().put("channelName",videoData.getTitle()).put("mediaURL",videoData.getContentUri());
                    appSdk.play(nielsenPlayMetadata);
                }
                catch(Exception e) {
                    if(UVPAPI.getInstance().isDebugMode()) {
                        Log.w(TAG, "Exception: "+e.getMessage());
                    }
                }
                break;
            case 14:
                ((Integer) event.getValue()).intValue();
                break;
		}
		return true;
	}

	@Override
	public List<Integer> getEventSubscriptions() {
		// Built anew on each call; send switches on the type of every event delivered for these.
		List<Integer> list = new ArrayList<Integer>();
		list.add(12);
		list.add(1);
		list.add(2);
		list.add(7);
		list.add(4);
        list.add(10);
        list.add(15);
		list.add(14);
		return list;
	}

	/**
	 * When called start your tracker. Some tracker API's allow defering start
	 * until the initialize call while others may not
	 */
	@Override
	public void start() {
        PlayerLogs.d("NielsenDCRTTraking start playerId=" + playerId);
        // playerId is null when initialize was never called or returned early because the shared
        // flag was already set.
        if (playerId == null) {
            PlayerLogs.d("  -- playerId null, no start");
            return;
        }
		try {
			ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
            CONFIG_MODULE_NAME = UVPUtil.getReverseTrackingClassName(playerId, CONFIG_MODULE_NAME);
            Module module = ConfigManager.getInstance().getModuleByName(playerId, CONFIG_MODULE_NAME);
            if (module != null) {
                Map<String, Value> params = module.getParameters();
                for (String key : params.keySet()) {
                    // copy custom config values into the application's custom metadata
                    if (params.get(key).getType() == 100) {
                        applicationData.setCustomMetadata(key, (String) params.get(key).getValue());
                    }
                }
            }
			JSONObject paramsMapToAppSDK = new JSONObject();
			// App id, name, version and sfcode are added together only when all four are present;
			// otherwise none of them is. With org.json, putting a null value removes or omits the
			// key, so absent custom values do not appear, except nol_devdebug, which falls back to
			// "DEBUG".
			if(applicationData.getMetadata(114)!=null
			&& applicationData.getMetadata(116)!=null
			&& applicationData.getMetadata(115)!=null
			&& applicationData.getCustomMetadata("sfcode")!=null) {
				paramsMapToAppSDK.put("appid", applicationData.getMetadata(114))
								 .put("appname", applicationData.getMetadata(116))
								 .put("appversion", applicationData.getMetadata(115))
								 .put("sfcode", applicationData.getCustomMetadata("sfcode"));
			}
			paramsMapToAppSDK.put("clientid", applicationData.getCustomMetadata("cliendId"))
							 .put("prod", applicationData.getCustomMetadata("appProd"))
							 .put("category", applicationData.getCustomMetadata("appCategory"))
							 .put("tfid", applicationData.getCustomMetadata("appTfId"))
							 .put("vcid", applicationData.getCustomMetadata("videoCensusId"))
							 .put("sid", applicationData.getCustomMetadata("appSId"))
							 .put("pd", applicationData.getCustomMetadata("appPD"))
							 .put("nol_devdebug", (applicationData.getCustomMetadata("nol_DevDebug") == null)?"DEBUG":applicationData.getCustomMetadata("nol_DevDebug"))
							 .put("nol_url_override", applicationData.getCustomMetadata("nol_Url_Override"));

			// Destroy the old instance of the appSdk if we have one
			stop();
			// The stop call above also resets the shared initialized flag, so after start a later
			// initialize call on any instance runs again.
			appSdk = new AppSdk(context,
								paramsMapToAppSDK,
								this);
			
			if(appSdk != null) {
				// Only a valid SDK is kept, and its opt-out URL is read right away.
				if(appSdk.isValid()) {
					// fetch opt out url as needed
					optOutUrl = appSdk.userOptOutURLString();
				} else {
					if(UVPAPI.getInstance().isDebugMode())
						Log.w(TAG, "Failed to Initialize");
					// An invalid SDK is discarded, so later sends still see appSdk as null.
					appSdk = null;
					return;
				}
			}
		} catch (Exception e) {
			// An exception thrown before the stop call leaves any previous SDK in place; one
			// thrown after creation can leave the new SDK set without the validity check having
			// finished.
			if(UVPAPI.getInstance().isDebugMode()) {
				Log.w(TAG, "Failed to Initialize", e);
			}
		}
	}

	@Override
	public void stop() {
		// close existing tracker sessions
		if(appSdk!=null)
			appSdk.close();
		// Clearing the field makes send skip all events until the next successful start.
		appSdk = null;
        PlayerUtils.setNielsenTrackingInited(false);
	}

	@Override
	public void unload() {
	}

	@Override
	public void onAppSdkEvent(long timestamp, int eventCode, String description) {
		// Only code 2001 is acted on, and the URL is fetched there only if start did not already
		// obtain one.
		switch (eventCode) {
			// Opt out status changed
			case 2001:
				// fetch opt out url as needed
				if (appSdk != null && (optOutUrl == null || optOutUrl.isEmpty())) {
					optOutUrl = appSdk.userOptOutURLString();
				}
				break;
	
			default:
				break;
		}		
	}
}

/*
 * Feeds player events into Mux video analytics through a MuxStatsExoPlayer monitor. send()
 * dispatches on the event type. Type 7 resets session state, fills the shared parameter maps and
 * reads the enabled flag and API key from tracking configuration. Type 18 subtype 1 builds
 * customer player and video data and creates the monitor, but only for a SimpleExoPlayer. Types 1,
 * 2, 4, 9 and 33 update the view, metadata or errors, and type 10 tears everything down. Type 7
 * must come before type 18, because apiKey and the maps it fills are read there.
 */
package com.galsavio.android.uvp.tracking;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.mux.stats.sdk.core.model.CustomerData;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.core.model.CustomerViewData;
import com.mux.stats.sdk.muxstats.MuxErrorException;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one monitoring session at a time: muxStats, the customer data objects and the three maps
 * are replaced or cleared on each type 7 event.
 */
public class MuxTracking implements TrackerInterface {

	/**
	 * Used both as the log prefix and as the module key for every tracking configuration lookup.
	 */
	private static final String MODULE_NAME = "Mux";

	/**
	 * Null until a type 18 subtype 1 event finds an ExoPlayer, and null again after type 10 or
	 * type 18 subtype 2; each handler that uses it checks for null first.
	 */
	private MuxStatsExoPlayer muxStats;
	private CustomerData customerData;
	private CustomerVideoData customerVideoData;
	private CustomerPlayerData customerPlayerData;
	/**
	 * Guards processDone so teardown runs once per session; type 7 resets it to false.
	 */
	private boolean doneReceived;
	/**
	 * Captured from type 33 subtype 7 and copied into dataMap under "cdn" on each type 4 event; it
	 * stays null if no such event arrived.
	 */
	private String cdnValue;
	/**
	 * Returned by runInMainThread; set only when a type 7 event finds the tracker enabled.
	 */
	private boolean mainThreadFlag = false;
	/**
	 * Stays null unless the configured value has type 100; passed both to CustomerPlayerData and
	 * to the MuxStatsExoPlayer constructor.
	 */
	private String apiKey;
	private String playerId;
	/**
	 * Once true, send returns true without processing anything until initialize resets it.
	 */
	private boolean disableTracker;

	/**
	 * Code given to the MuxErrorException built for class 100 player errors.
	 */
	private static final int MUX_CRITICAL_ERROR_CODE = 1000;

	/**
	 * These maps are filled by TrackingInitializer and always passed together to
	 * processTrackingConfiguration, and configuration values are read after that call.
	 */
	private final Map<String,Object> dataMap = new HashMap<String,Object>();
	private final Map<String,Object> configMap = new HashMap<String,Object>();
	private final Map<String,Object> contextMap = new HashMap<String,Object>();

	@Override
	public void initialize(String playerId, Context context) {
		// Only records the id and re-enables the tracker; no Mux objects are created until type
		// 18.
		this.playerId = playerId;
		this.disableTracker = false;
		AviaLog.d(MODULE_NAME + ": Initialize Called: " + playerId);
	}

	@Override
	public boolean send(UVPEvent event, Map<String, Object> trackProperties) {

		if(disableTracker) {
			// Mux disabled (through Tracking Config or unsupported player). Discard Event
			return true;
		}

        // The remapped properties are read only by the type 7 branch, for appName.
        Map<String,Object> trackingEvents = TrackingInitializer.remapParameterNames(trackProperties);

		// Type 26 events are too frequent to log
		if(event.getType() != 26) {
			AviaLog.d("Tracking for Event (" + MODULE_NAME + "): " + event);
		}

		try {

			// The snapshot is taken for every event but used only by the type 18 and type 4
			// branches.
			VideoPlayer.VideoData videoData = event.getSnapshot();

			switch(event.getType()) {
				case 9:
					if(muxStats != null) {
						UVPError error = event.getError();
						// Only errors of class 100 reach Mux; automatic error tracking is turned
						// off when the monitor is built, so this is the only error path.
						if(error.getErrorClass() == 100) {
							MuxErrorException muxError = new MuxErrorException(MUX_CRITICAL_ERROR_CODE, error.getMessage());
							muxStats.error(muxError);
						}
					}
					break;

				case 33:
					if(event.getSubType() == 7) {
						// The cast assumes a String value; a ClassCastException falls to the outer
						// catch and send returns false.
						cdnValue = (String) event.getData().value();
					}
					break;
				case 1:
					if(muxStats != null && event.getSubType() == 1) {
				 		// Pod types other than the three mapped ones leave adType as an empty
				 		// string, but ad metadata is still set.
				 		VideoAd ad = UVPAPI.getInstance().getCurrentAd(event.getPlayerId());
						String adType = "";
						if(ad != null) {
							switch(ad.getAdPodType()) {
								case 101:
									adType = "PRE";
									break;

								case 102:
									adType = "MID";
									break;

								case 103:
									adType = "POST";
									break;

								default:
									break;
							}
							TrackingInitializer.setAdMetadata(event.getPlayerId(), adType, null, contextMap, configMap, dataMap, ad);
						}
                        // Set even when no current ad is found, so configuration processing sees
                        // the ad state.
                        dataMap.put("isAd", true);
						// Reprocessed so that the ad metadata and isAd flag are applied to the
						// configuration.
						UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);
						// Both view branches make the same calls; any other view type leaves the
						// monitor's view and size unchanged.
						View view = UVPAPI.getInstance().getVideoView(event.getPlayerId());
						if(view != null) {
							if(view instanceof SurfaceView) {
								SurfaceView surface = (SurfaceView) view;
								muxStats.setPlayerView(surface);
								muxStats.setScreenSize(surface.getWidth(), surface.getHeight());
							}
							else if (view instanceof SphericalGLSurfaceView) {
								SphericalGLSurfaceView surface = (SphericalGLSurfaceView) view;
								muxStats.setPlayerView(surface);
								muxStats.setScreenSize(surface.getWidth(), surface.getHeight());
							}
						}
					}
				break;
				case 2:
					if(muxStats != null && event.getSubType() == 1) {
						// Clearing isAd here marks the return to content for later configuration
						// processing.
						dataMap.put("isAd", false);
						View view = UVPAPI.getInstance().getVideoView(event.getPlayerId());
						if(view != null) {
							if(view instanceof SurfaceView) {
								SurfaceView surface = (SurfaceView) view;
								muxStats.setPlayerView(surface);
								muxStats.setScreenSize(surface.getWidth(), surface.getHeight());
							}
							else if (view instanceof SphericalGLSurfaceView) {
								SphericalGLSurfaceView surface = (SphericalGLSurfaceView) view;
								muxStats.setPlayerView(surface);
								muxStats.setScreenSize(surface.getWidth(), surface.getHeight());
							}
						}
					}
				break;

				case 55:
					event.getSubType();
					break;

				case 7:

					if(UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME)) {
						AviaLog.d("Enabling Debug for '" + MODULE_NAME + "'");
					}

					// Everything from a previous session is reset, and the old monitor released,
					// before the new session's parameters are built.
					this.doneReceived = false;
					contextMap.clear();
					configMap.clear();
					dataMap.clear();
					if(muxStats != null) {
						muxStats.release();
					}
					muxStats = null;

					// An absent appName becomes an empty playerName rather than null.
					dataMap.put("playerName", trackingEvents.get("appName") == null ? "" : trackingEvents.get("appName"));

					// Order matters: the maps are filled, then processed, and only then is the
					// enabled value read from configuration.
					TrackingInitializer.initParamMaps(event.getPlayerId(), trackingEvents, configMap, contextMap, dataMap);
					UVPAPI.getInstance()
							.processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap,
									dataMap);
					String enabledTracking = (String) UVPAPI.getInstance()
							.getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME,
									"enabled", "").getValue();
					// parseBoolean is false for anything other than "true" in any case, so a
					// missing value (default "") disables tracking.
					boolean isEnabled = Boolean.parseBoolean(enabledTracking);
					if(!isEnabled) {
						// Mux disabled through TrackingConfig - Disable Mux Tracking
						AviaLog.d(MODULE_NAME + " disabled in TrackingConfig. Stopping\u2026");
						// stop removes the chained listeners, and disableTracker makes send drop
						// later events until initialize is called again.
						stop();
						disableTracker = true;
					} else {

						// Mux is enabled - Read API key
						try {
							// A lookup that throws disables the tracker instead of failing the
							// whole event.
							Value apiKeyValue = UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME,
									"sessionInfo.apiKey", null);

							if(apiKeyValue.getType() == 100) {
								apiKey = (String) apiKeyValue.getValue();
							}
						} catch(Exception e) {
							disableTracker = true;
						}
						mainThreadFlag = TrackingInitializer.getFieldFlag(event.getPlayerId(),
								MODULE_NAME, "trackerCommands.runInMainThread");
					}
					break;

				case 18:
					if(event.getSubType() == 1) {
						AviaLog.d("Mux: Player Init");
						// languageCode is filled only when absent: the selected audio track's
						// language wins, otherwise the ObjectStore default, otherwise an empty
						// string.
						if(dataMap.get("languageCode") == null) {
							int currentTrack = UVPAPI.getInstance().getSelectedTrack(event.getPlayerId(), 1);
							if(currentTrack > -1) {
								TrackFormat format = UVPAPI.getInstance().getAudioTrackFormat(event.getPlayerId(), currentTrack);
								if(format != null) {
									dataMap.put("languageCode", format.getLanguage() == null ? "" : format.getLanguage());
								}
							} else {
								Object ldefLang = ObjectStore.getInstance().get("AVIA.defaultLanguageCode");
								if(ldefLang == null) {
									dataMap.put("languageCode", "");
								}
								else {
									dataMap.put("languageCode", ldefLang);
								}
							}
						}
						// Content type 2 is reported as "NA" bitrate; every other type is reported
						// as "ABR".
						if(videoData.getContentType() == 2) {
							dataMap.put("bitrate", "NA");
						}
						else {
							dataMap.put("bitrate", "ABR");
						}
						// Processed before the many lookups below so that they see the
						// languageCode and bitrate just set.
						UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);
						customerPlayerData = new CustomerPlayerData();
						// apiKey comes from the last type 7 event and is null if none arrived or
						// the value had the wrong type.
						customerPlayerData.setPropertyKey(apiKey);
						customerPlayerData.setPlayerName((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.playerName", "").getValue());
						customerPlayerData.setPlayerVersion((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.playerVersion", "").getValue());
						customerPlayerData.setViewerUserId((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.viewerUserId", "").getValue());
						customerPlayerData.setPlayerInitTime(UVPAPI.getInstance().getResourceProviderLoadTime(event.getPlayerId()));
						customerPlayerData.setAdConfigVariant((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.adConfigVariant", "").getValue());
						customerPlayerData.setExperimentName((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.experimentName", "").getValue());
						customerPlayerData.setPageType((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.pageType", "").getValue());
						customerPlayerData.setSubPropertyId((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.subPropertyId", "").getValue());
						customerVideoData = new CustomerVideoData();
						customerVideoData.setVideoContentType((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.contentType", "").getValue());
						customerVideoData.setVideoTitle((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME,"mediaInfo.videoTitle", "").getValue());
						customerVideoData.setVideoId((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoId", "").getValue());
						customerVideoData.setVideoStreamType((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoStreamType", "").getValue());
						customerVideoData.setVideoIsLive(videoData.getLiveFlag());
						customerVideoData.setVideoCdn((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoCdn", "").getValue());
						Long durationVal = -1l;
	                    // The configured duration may be a String, which is parsed (e.g. "120000"
	                    // gives 120000), or a Long; other types leave it unset, and a bad string
	                    // makes send return false.
	                    Object dur = UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(),MODULE_NAME, "mediaInfo.videoDuration", -1l).getValue();
	                    if(dur instanceof  String) {
	                        customerVideoData.setVideoDuration(Long.parseLong((String) dur));
	                    } else if(dur instanceof Long) {
	                        customerVideoData.setVideoDuration((Long)dur);
	                    }
						// Fall back to the duration from the video metadata
						if(customerVideoData.getVideoDuration() < 0) {
							if(videoData.getMetadata(605) != null) {
							    customerVideoData.setVideoDuration(!videoData.getLiveFlag() ? (long) videoData.getMetadata(605) : durationVal);
							}
						}
						customerVideoData.setVideoEncodingVariant((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoEncodingVariant", "").getValue());
						customerVideoData.setVideoLanguageCode((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoLanguageCode", "").getValue());
						customerVideoData.setVideoProducer((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoProducer", "").getValue());
						customerVideoData.setVideoSeries((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoSeries", "").getValue());
						customerVideoData.setVideoVariantId((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME,"mediaInfo.videoVariantId", "").getValue());
						customerVideoData.setVideoVariantName((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoVariantName", "").getValue());
						customerVideoData.setVideoSourceUrl(videoData.getContentUri());
						// The monitor is created only for a SimpleExoPlayer; any other player
						// disables the tracker for the session.
						Object playerObj = UVPAPI.getInstance().getInternalPlayer(event.getPlayerId());
						if(playerObj instanceof SimpleExoPlayer) {
							customerData = new CustomerData();
							customerData.setCustomerVideoData(customerVideoData);
							customerData.setCustomerPlayerData(customerPlayerData);
							customerData.setCustomerViewData(new CustomerViewData());
							// Customer data must be complete before this point, since the monitor
							// receives it at construction.
							muxStats = new MuxStatsExoPlayer(UVPAPI.getInstance().getContext(event.getPlayerId()), apiKey,(ExoPlayer) playerObj, null, customerData, null);
							// Mux core debug is turned on when either global debug mode or this
							// module's tracker debug is enabled.
							muxStats.enableMuxCoreDebug((UVPAPI.getInstance().isDebugMode() || UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME)), (UVPAPI.getInstance().isDebugMode() || UVPAPI.getInstance().isTrackerDebugEnabled(MODULE_NAME)));
							muxStats.setAutomaticErrorTracking(false);
						} else {
							// Only ExoPlayer is supported by the Mux SDK
							disableTracker = true;
						}
					} else if(event.getSubType() == 2) {
						// Dropping the reference makes later handlers skip Mux calls until the
						// next type 18 subtype 1 event.
						muxStats = null;
					}
					break;

				case 10:
					// A repeated type 10 event after teardown is ignored.
					if(!this.doneReceived) {
						processDone(event.getPlayerId());
					}
					break;

				case 4:
					if(muxStats != null) {
						dataMap.put("cdn", cdnValue);

						// Unlike type 18, the language is refreshed every time, so a track change
						// is picked up.
						int currentTrack = UVPAPI.getInstance().getSelectedTrack(event.getPlayerId(), 1);
						if(currentTrack > -1) {
							TrackFormat format = UVPAPI.getInstance().getAudioTrackFormat(event.getPlayerId(), currentTrack);
							if(format != null) {
								dataMap.put("languageCode", format.getLanguage() == null ? "" : format.getLanguage());
							}
						} else {
							Object ldefLang = ObjectStore.getInstance().get("AVIA.defaultLanguageCode");
							if(ldefLang == null) {
								dataMap.put("languageCode", "");
							}
							else {
								dataMap.put("languageCode", ldefLang);
							}
						}
						if(videoData.getContentType() == 2) {
							dataMap.put("bitrate", "NA");
						}
						else {
							dataMap.put("bitrate", "ABR");
						}
						UVPAPI.getInstance().processTrackingConfiguration(event.getPlayerId(), MODULE_NAME, contextMap, configMap, dataMap);
						// Only the CDN, language and source URL are refreshed; every other field
						// keeps its type 18 value.
						customerVideoData.setVideoCdn((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoCdn", "").getValue());
						customerVideoData.setVideoLanguageCode((String) UVPAPI.getInstance().getTrackingConfigurationValue(event.getPlayerId(), MODULE_NAME, "mediaInfo.videoLanguageCode", "").getValue());
						customerVideoData.setVideoSourceUrl(videoData.getContentUri());
						customerData.setCustomerVideoData(customerVideoData);
						customerData.setCustomerPlayerData(customerPlayerData);
						// Pushes the refreshed data into the existing monitor without recreating
						// it.
						muxStats.updateCustomerData(customerData);
					}
					break;

				default:
			}
		} catch(Exception e) {
			// Any exception is logged and reported as false; state changed before the throw is
			// kept.
			AviaLog.e(e);
            return false;
		}

		return true;
	}
	
	private void processDone(String pId) {
		// Set first so that repeated type 10 events skip this teardown.
		doneReceived = true;
		if(muxStats != null) {
			muxStats.release();
			muxStats = null;
		}
		// Listeners are removed and the maps cleared so that the next type 7 event starts from
		// empty state.
		UVPAPI.getInstance().removeChainedEventListeners(pId);
		contextMap.clear();
		configMap.clear();
		dataMap.clear();
	}

	@Override
	public List<Integer> getEventSubscriptions() {
		// These are the event types handled by the switch in send.
		return Arrays.asList(
				7,
				1,
				2,
				10,
				33,
				9,
				18,
				55,
				4
		);
	}

	@Override
	public void start() {
		// Start only logs; the monitor is created later by type 18 events.
		AviaLog.d(MODULE_NAME + ": Start Called");
	}

	@Override
	public void stop() {
		// Uses the id stored by initialize; it does not release muxStats.
		UVPAPI.getInstance().removeChainedEventListeners(playerId);
	}

	@Override
	public void unload() {
		
	}

	@Override
	public boolean runInMainThread() {
		// False until an enabled type 7 event reads the runInMainThread flag.
		return mainThreadFlag;
	}
}

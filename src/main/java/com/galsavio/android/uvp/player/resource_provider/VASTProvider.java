/*
 * Prepares a player's stream so that a preroll ad, chosen from an ad server's VMAP or VAST
 * response, plays before the content, which is then handed to the player. loadContent runs on a
 * worker thread. It resolves the content URI, requests the ad tag through loadAdMap, picks an ad
 * media URL with getBestBitrate, and calls loadPlayer for the ad or, through resumeContent, for
 * the content. A second thread from startLoadTimer watches the shared loadTimerThread flag and
 * resumes content if that flag is still set after 20 seconds. The end of an ad arrives through
 * onEvent or skipAd, and resumeContent's contentPlaying guard lets only the first caller load the
 * content. pause and resume change the paused flag that loadPlayer polls before it starts the
 * player.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.os.Build;
import android.view.View;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UrlSubstition;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ExternalDownloaderVideoData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoAdTracking;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.resource_provider.dao.AbstractResourceProvider;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.io.ByteArrayInputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Resource provider that plays VAST/VMAP preroll ads before the content.
 * 
 */
public final class VASTProvider extends AbstractResourceProvider implements ResourceProviderInterface, EventHandlerInterface 
{
	/**
	 * Ad server response types.
	 */
	private static final int TYPE_VMAP_RESPONSE 							= 0;
	/**
	 * Values of the local type in loadAdMap; there -1 means the response held neither a VMAP ad
	 * break nor a VAST element, and no ads are read.
	 */
	private static final int TYPE_VAST_RESPONSE 							= 1;
	
	/**
	 * XML tags and attributes of the ad server response.
	 */
	private static final String TAG  										= VASTProvider.class.getName();
	/**
	 * Tag names keep the vmap: prefix because getElementsByTagName and getNodeName match the
	 * qualified name as written, and the parser factory is left without namespace awareness.
	 */
	private static final String VMAP_ADBREAK_TAG 							= "vmap:AdBreak";
	private static final String VAST_AD_TAG 								= "VAST";
	private static final String VMAP_ADBREAK_ID_ATTRIBUTE_TAG 				= "breakId";
	private static final String VMAP_ADBREAK_TIMEOFFSET_ATTRIBUTE_TAG 		= "timeOffset";
	private static final String VMAP_ADSOURCE_FOLLOWREDIRECTS_ATTRIBUTE_TAG = "followRedirects";
	/**
	 * start and end are the symbolic timeOffset values; loadAdMap swaps them for the clock strings
	 * 00:00:00.000 and 99:99:99.999 before passing the offset on.
	 */
	private static final String VMAP_ADBREAK_TIMEOFFSET_START_VALUE 		= "start";
	private static final String VMAP_ADBREAK_TIMEOFFSET_END_VALUE 			= "end";
	private static final String VMAP_ADSOURCE_TAG 							= "vmap:AdSource";
	private static final String VMAP_ADTAGURI_TAG 							= "vmap:AdTagURI";
	private static final String VMAP_ADTAGURI_TEMPLATETYPE_ATTRIBUTE_TAG 	= "templateType";
	private static final String VMAP_ADTAGURI_TEMPLATETYPE_VAST_VALUE 		= "vast";
	/**
	 * Prefix passed to UrlSubstition.applySubstitutions when the ad call URL is built.
	 */
	public  static final String CUSTOM_ADSERVER_DATA_PREFIX 				= "vast.ad_";
	/**
	 * Returned by getMinSdk.
	 */
	public static final int MIN_SDK = 16;
	
	/**
	 * Content to play after the ad. The ad-only path sets it to null, after which resumeContent
	 * does nothing and skipAd sends the playback done event instead.
	 */
	private VideoPlayer.VideoData contentVideoData;
	/**
	 * Ad to play first; its VideoAd pod is read when an ad ends with no URI in loadPlayer and when
	 * an ad is skipped.
	 */
	private VideoPlayer.VideoData adVideoData;
	/**
	 * Event types used for both subscriptions and for both unsubscriptions in stop; onEvent acts
	 * on 1, 5 and 9 and ignores 10.
	 */
	private List<Integer> eventTypeList = new ArrayList<Integer>();
	/**
	 * Polled by loadPlayer's wait loop; pause and resume write it under the instance lock, start
	 * and stop write it directly.
	 */
	private boolean paused 									= false;
	private boolean autoPlayFlag 							= false;
	/**
	 * Set by resumeContent before it loads content, so later calls to resumeContent, skipAd and
	 * the ad-end case of onEvent return early, and the worker skips playing an ad.
	 */
	private boolean contentPlaying;
	/**
	 * Start time of the load timer in milliseconds; the load path sets it to -1 when loading ends,
	 * which the timer reads as finished rather than timed out.
	 */
	private long initTime;
	private String streamId  								= null;
	private boolean inAd 									= false;
	private boolean inAdPod 								= false;
	/**
	 * Makes sure the load end event (type 6, subtype 2) goes out once, from either the load path
	 * or the timer.
	 */
	private boolean loadEndSent								= false;
	private boolean offlineFlag								= false;
	private boolean contentOnlyFlag							= false;
	/**
	 * Keeps the timer loop running; loadAdMap, loadPlayer, resumeContent and stop clear it.
	 */
	private boolean loadTimerThread							= false;
	private String playerId;
	private CustomThread contentLoadThread 					= null;
	private boolean playbackStartedFlag 					= false;
	/**
	 * Kbps of the ad URL last chosen by getBestBitrate, or 0 when none fit; multiplied by 1000
	 * before it is stored as metadata 401 of the ad data.
	 */
	private int adBitrate 									= 0;
	private static final boolean PREROLL_ONLY 				= true;

	/**
	 * Fills the event type list shared by the subscriptions in loadContent and start and by stop.
	 */
	public VASTProvider()
	{	
		eventTypeList.add(1);
		eventTypeList.add(5);
		eventTypeList.add(9);
		eventTypeList.add(10);
	}
	
	@Override
	public String getId()
	{
		// Null unless loadContent found a platform ID and took the stream ID of PlatformProvider.
		return streamId;
	}
	
	@Override
	public boolean isInAd() 
	{
		return inAd;
	}
	
	@Override
	public void setInAd(boolean inAd)
	{
		this.inAd = inAd;
	}

	@Override
	public boolean isInAdPod() 
	{
		// Set by loadPlayer when it marks a preroll ad played, cleared when the pod ends in
		// loadPlayer or skipAd.
		return inAdPod;
	}
	
	private String getOSVersion()
	{
		String version = Build.VERSION.BASE_OS;
		return version;
	}
	
	/**
	 * No-op; the ad bitrate is chosen once per load in getBestBitrate.
	 */
	@Override
	public void adjustBitrate()
	{
		
	}
	
	@Override
	public boolean isInAdSnap()
	{
		return false;
	}
	
	@Override
	public void loadContent(final String playerId, final ResourceConfiguration resourceConfiguration) throws Exception
	{
		this.playerId = playerId;
		// Subscribes under a provider-specific key; start subscribes again under the bare player
		// ID, and stop removes both.
		EventDistributor.getInstance().subscribe(Util.concatenate("UVP.", "vastProvider_", playerId), this, eventTypeList);
		
		/**
		 * Load the ads and the content in a separate thread.
		 */
		contentLoadThread = PlayListManager.getInstance().newCustomThread(playerId, new Runnable()
		{
			// Runs the whole load. Every exception ends in the catch below, where an interrupt
			// from stop is only logged and other failures become a player exception.
			public void run()
			{
				try
				{
					/**
					 * Start the load timer and get the auto-play setting for this player.
					 */
					startLoadTimer();
					// A false setting can still be turned on by a pending play stored under
					// UVP.pendingPlay_ plus the player ID; that entry is removed either way, so it
					// applies to one load only.
					autoPlayFlag = (Boolean)resourceConfiguration.getMetadata(611);				
					if(!autoPlayFlag)
					{
						Object obj;
						if((obj = ObjectStore.getInstance().get(Util.concatenate("UVP.pendingPlay_", playerId))) != null)
							autoPlayFlag = (Boolean)obj;
					}
					ObjectStore.getInstance().remove(Util.concatenate("UVP.pendingPlay_", playerId));
					
					// The user agent is computed once and then shared by all players through the
					// store.
					if(ObjectStore.getInstance().get("UVP.userAgent") == null)
					{
						String userAgent = Util.getUserAgent(resourceConfiguration.getContext());
						ObjectStore.getInstance().put("UVP.userAgent", userAgent);
					}
					
					// Read later by loadPlayer, which hands offline, non-live, content-only plays
					// to an external downloader.
					offlineFlag = Util.isOffline(resourceConfiguration);
												
					/**
					 * Get the video data from the configuration.
					 */
					contentVideoData = resourceConfiguration.getVideoData();
					// With no video data nothing is loaded; the timer started above then runs out
					// and reports a load timeout.
					if(contentVideoData != null)
					{
						contentVideoData.setAutoPlay(Util.getInternalMethodKeyTag(), autoPlayFlag);
						Util.setVideoData(playerId, contentVideoData);
						ObjectStore.getInstance().put(Util.concatenate("UVP.videoData0_", playerId), contentVideoData);
						
						/**
						 * Get/apply context.
						 */
						contentVideoData.setContext(Util.getInternalMethodKeyTag(), resourceConfiguration.getContext());
						
						/**
						 * Evaluate URL and see if the initial part of the specified URL needs to be used
						 * with a provider proxy URL.
						 */
						String contentUri = Util.followRedirects(playerId, contentVideoData.getContext(), (String)resourceConfiguration.getMetadata(103));
						// The content URI from metadata 103 is resolved through its redirects
						// first, and applyProxy's result becomes the content URI.
						String providerProxy = Util.applyProxy(playerId, contentUri);
						
						/**
						 * Set resolved values from provider into configuration.
						 */
						contentVideoData.setContentUri(Util.getInternalMethodKeyTag(), providerProxy);
						contentVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(contentVideoData.getContentUri()));
						contentVideoData.setLive(Util.getInternalMethodKeyTag(), (Boolean)resourceConfiguration.getMetadata(400));
						contentVideoData.setStartBitrate(resourceConfiguration.getVideoData().getStartBitrate());
						contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 6);
						
						/**
						 * If a platform ID is specified, then load the platform content and take its stream ID.
						 */
						if(resourceConfiguration.getMetadata(100) != null)
						{
							// A platform ID makes PlatformProvider load the platform content with
							// the same configuration; only its stream ID is kept, and getId
							// returns it.
							contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 900, resourceConfiguration.getMetadata(100));							
							PlatformProvider pp = new PlatformProvider();
							pp.loadPlatformContent(playerId, resourceConfiguration, false);
							streamId = pp.getId();
						}
						
						/**
						 * Send an event with the resource configuration.
						 */
						final UVPEvent ue = new UVPEvent(playerId, 7);
						ue.setValue(Util.getInternalMethodKeyTag(), resourceConfiguration);
						Util.sendEventNotification(ue);
						
						/**
						 * Check for Closed Captioning.
						 */
						if(resourceConfiguration.getMetadata(104) != null)
						{
							contentVideoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), 
																 (String)resourceConfiguration.getMetadata(105), 
																 (String)resourceConfiguration.getMetadata(104));
						}
						
						/**
						 * If the content starts at a cue time, then no ads are loaded.
						 */
						contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);
						// A content cue above zero means playback starts past the preroll, so
						// neither branch below requests an ad.
						boolean contentSkipCueFlag = false;
						if(contentVideoData.getMetadata(602) != null && 
						   (long)contentVideoData.getMetadata(602) > 0)
							contentSkipCueFlag = true;
						// With a content URI an ad may come before the content; without one, only
						// an ad is attempted and playback ends after it.
						if(contentVideoData.getContentUri() != null)
						{
							contentPlaying = false;
							contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");
							contentVideoData.setAdFlag(Util.getInternalMethodKeyTag(), false);
							contentVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 6);
							// Ads are requested only when metadata 600 is present, which loadAdMap
							// reads as the ad call URL.
							if(!contentSkipCueFlag && 
							   resourceConfiguration.getMetadata(600) != null)
							{
								/**
								 * If we have content and ad, then check to see if this is a Long Form or Short Form video based on player configuration.
								 */	
								boolean shortForm = true;
								// Short form is the default. A false metadata 602 or a metadata
								// 607 of 0 or more turns it off, and then no ad request is made
								// and the content plays alone.
								if(resourceConfiguration.getMetadata(602) != null && 
								   !(Boolean)resourceConfiguration.getMetadata(602))
								{
									shortForm = false;
								}
								if(resourceConfiguration.getMetadata(607) != null && 
								  ((Integer)resourceConfiguration.getMetadata(607)) > -1)
								{
									shortForm = false;
								}

								List<VideoAd> adList = null;
								String adSelected = null;
								VideoAd theAd = null;
								
								/**
								 * Get initial set of ads if Short Form Video.
								 */
								if(shortForm)
								{
									// loadAdMap fills the ad list of contentVideoData. When it
									// fails it raises a warning and returns, so this path goes on
									// and plays content if no ad gets selected.
									loadAdMap(playerId, resourceConfiguration, contentVideoData, true);
								
									/**
									 * Get ads for preroll and create an AdList.
									 */
									adList = contentVideoData.getAdList(Util.getInternalMethodKeyTag());
									
									/**
									 * Select appropriate bitrate based on ad metrics.
									 */
									if(adList != null)
									{
										// Bitrate comes from the player's current bitrate in the
										// store, scaled by getBandwidthFactor, else from metadata
										// 401 as is, else from the scaled 900000 default. The
										// result is then raised to at least the scaled 900000
										// floor.
										long startBitrate = (long)contentVideoData.getStartBitrate();
										long maxBitrate = (long)contentVideoData.getMaxBitrate();
										long bitrate = Util.getBandwidthFactor(900000L);
										Object oo2;
										if((oo2 = ObjectStore.getInstance().get(Util.concatenate("UVP.currentBitrate_", playerId))) != null)
											bitrate = Util.getBandwidthFactor((long)oo2);	
										else if(contentVideoData.getMetadata(401) != null)
											bitrate = (long)contentVideoData.getMetadata(401);
										if(bitrate < Util.getBandwidthFactor(900000L))
											bitrate = Util.getBandwidthFactor(900000L);
															
										/**
										 * We should normally have a single ad at the start for VAST.
										 */
										for(VideoAd ad : adList)
										{
											// Only the first ad starting at time 0 is used; later
											// entries in the list are not chosen here.
											if(ad.getStartTime() == 0)
											{
												// getBestBitrate also sets adBitrate, which decides
												// below whether metadata 401 is written for the ad.
												adSelected = getBestBitrate(ad.getAdUrls(), bitrate, startBitrate, maxBitrate);
												theAd = ad;
												break;
											}
										}	
									}
								}
									
								/**
								 * If no ad, then skip and resume content.
								 */
								if(adSelected == null)
								{
									// With no ad, the load end event is sent here, so the timer
									// does not send it too, and the content plays at once.
									contentOnlyFlag = true;
									Util.sendEventNotification(new UVPEvent(playerId, 6, 2));							
									loadEndSent = true;
									resumeContent();
								}
								else
								{
									/**
									 * Play ad since we have an ad.
									 */
									adVideoData = new VideoPlayer.VideoData(contentVideoData.getResourceId());
									// The ad data takes cross-content values, context and DRM
									// settings from the content data, and gets its own ad list, ad
									// flag and selected VideoAd.
									Util.propagateCrossContentValues(contentVideoData, adVideoData);
									adVideoData.setAdList(Util.getInternalMethodKeyTag(), adList);
									adVideoData.setAdFlag(Util.getInternalMethodKeyTag(), true);
									adVideoData.setContentExternalId(Util.getInternalMethodKeyTag(), contentVideoData.getContentExternalId());
									adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");
									adVideoData.setVideoAd(Util.getInternalMethodKeyTag(), theAd);
									adVideoData.setContext(Util.getInternalMethodKeyTag(), contentVideoData.getContext());
									// The ad media URL is resolved through its redirects before
									// its content type is derived from it.
									adVideoData.setContentUri(Util.getInternalMethodKeyTag(), Util.followRedirects(playerId, adVideoData.getContext(), adSelected));
									adVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(adVideoData.getContentUri()));
									final VideoPlayer.VideoData.DRM drm = adVideoData.getDrm();
									// The DRM type comes from the content only when the ad's
									// content type is 0, and any other ad type gets DRM type 0.
									// The DRM URI, parameters and headers are copied in every
									// case.
									if(adVideoData.getContentType() == 0)
										drm.setType(Util.getInternalMethodKeyTag(), contentVideoData.getDrm().getType());
									else
										drm.setType(Util.getInternalMethodKeyTag(), 0);
									drm.setUri(Util.getInternalMethodKeyTag(), contentVideoData.getDrm().getUri());
									Iterator<String> it = contentVideoData.getDrm().getDrmParameters().keySet().iterator();
									while(it.hasNext())
									{
										String key = it.next();
										String value = contentVideoData.getDrm().getDrmParameters().get(key);
										drm.addDRMParameter(key, value);
									}
									it = contentVideoData.getDrm().getDrmHeaders().keySet().iterator();
									while(it.hasNext())
									{
										String key = it.next();
										String value = contentVideoData.getDrm().getDrmHeaders().get(key);
										drm.addDRMHeader(key, value);
									}
									adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);
									adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 202, false);
									adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903, contentVideoData.getMetadata(903));
									
									/**
									 * If content is not already playing, then play the ad.
									 */
									if(!contentPlaying)
									{
										// initTime -1 makes a timer that is still running treat
										// the load as finished instead of timed out.
										initTime = -1;
										if(UVPAPI.getInstance().isDebugMode())
											LogManager.getInstance().debug(TAG, Util.concatenate("Ad Media URI: ", adVideoData.getContentUri()));
										Util.sendEventNotification(new UVPEvent(playerId, 6, 2));							
										loadEndSent = true;
										// adBitrate is in Kbps, so for example 800 becomes 800000
										// in metadata 401. When getBestBitrate fell back to the
										// lowest URL, adBitrate is 0 and no value is set.
										if(adBitrate > 0)
										{
											long value = adBitrate * 1000L;
											adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 401, value);
										}
										// loadPlayer blocks this worker thread until auto-play or
										// resume() lets the ad start.
										loadPlayer(playerId, adVideoData);
									}
								}
							}
							else
							{
								// Reached when the cue skips the preroll or there is no ad call;
								// content plays alone.
								contentOnlyFlag = true;
								Util.sendEventNotification(new UVPEvent(playerId, 6, 2));							
								loadEndSent = true;
								resumeContent();
							}
						}
						else if(!contentSkipCueFlag && resourceConfiguration.getMetadata(600) != null)
						{
							/**
							 * Initialize the AdVideoData per above.
							 */
							adVideoData = new VideoPlayer.VideoData(contentVideoData.getResourceId());
							// Ad-only path: there is no content URI, so the ad is set up alone
							// and, after it, playback finishes instead of resuming content.
							Util.propagateCrossContentValues(contentVideoData, adVideoData);
							adVideoData.setAdFlag(Util.getInternalMethodKeyTag(), true);
							adVideoData.setContentExternalId(Util.getInternalMethodKeyTag(), contentVideoData.getContentExternalId());
							adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");
							adVideoData.setContext(Util.getInternalMethodKeyTag(), contentVideoData.getContext());
							adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);
							adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 202, false);
														
							/**
							 * There is no initial content source as we only want an ad, play an ad only video and exit.
							 */
							loadAdMap(playerId, resourceConfiguration, contentVideoData, true);
							List<VideoAd> adList = null;
							String adSelected = null;
							VideoAd theAd = null;
							// Ads are read back from contentVideoData, which loadAdMap filled, and
							// the same bitrate rule as in the content path picks the URL.
							adList = contentVideoData.getAdList(Util.getInternalMethodKeyTag());
							if(adList != null)
							{
								long startBitrate = (long)contentVideoData.getStartBitrate();
								long maxBitrate = (long)contentVideoData.getMaxBitrate();
								long bitrate = Util.getBandwidthFactor(900000L);
								Object oo2;
								if((oo2 = ObjectStore.getInstance().get(Util.concatenate("UVP.currentBitrate_", playerId))) != null)
									bitrate = Util.getBandwidthFactor((long)oo2);	
								else if(contentVideoData.getMetadata(401) != null)
									bitrate = (long)contentVideoData.getMetadata(401);
								if(bitrate < Util.getBandwidthFactor(900000L))
									bitrate = Util.getBandwidthFactor(900000L);
												
								/**
								 * We should normally have a single ad at the start for VAST.
								 */
								for(VideoAd ad : adList)
								{
									if(ad.getStartTime() == 0)
									{
										adSelected = getBestBitrate(ad.getAdUrls(), bitrate, startBitrate, maxBitrate);
										theAd = ad;
										break;
									}
								}	
							}
							
							/**
							 * Set the ads and the selected ad media URI.
							 */
							adVideoData.setAdList(Util.getInternalMethodKeyTag(), adList);
							adVideoData.setAdFlag(Util.getInternalMethodKeyTag(), true);
							adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "AD");
							adVideoData.setVideoAd(Util.getInternalMethodKeyTag(), theAd);
							// If this leaves the ad URI null, for example because no ad was
							// selected, the else branch below ends the play.
							adVideoData.setContentUri(Util.getInternalMethodKeyTag(), Util.followRedirects(playerId, adVideoData.getContext(), adSelected));
							if(adVideoData.getContentUri() != null)
							{
								adVideoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(adVideoData.getContentUri()));
								final VideoPlayer.VideoData.DRM drm = adVideoData.getDrm();
								// Here the DRM type is copied from the content without the content
								// type check used in the content path.
								drm.setType(Util.getInternalMethodKeyTag(), contentVideoData.getDrm().getType());
								drm.setUri(Util.getInternalMethodKeyTag(), contentVideoData.getDrm().getUri());
								Iterator<String> it = contentVideoData.getDrm().getDrmParameters().keySet().iterator();
								while(it.hasNext())
								{
									String key = it.next();
									String value = contentVideoData.getDrm().getDrmParameters().get(key);
									drm.addDRMParameter(key, value);
								}
								adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);
								adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 202, true);
								adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 903, contentVideoData.getMetadata(903));
								// With contentVideoData null, resumeContent does nothing after the
								// ad, and skipAd sends the done event instead.
								contentVideoData = null; /* no content, just ad! */

								/**
								 * If not resuming, then send video data.
								 */
								if(!contentPlaying)
								{
									initTime = -1;
									if(UVPAPI.getInstance().isDebugMode())
										LogManager.getInstance().debug(TAG, Util.concatenate("Ad Media URI: ", adVideoData.getContentUri()));
									Util.sendEventNotification(new UVPEvent(playerId, 6, 2));							
									loadEndSent = true;
									if(adBitrate > 0)
									{
										final long value = adBitrate * 1000L;
										adVideoData.setMetadata(Util.getInternalMethodKeyTag(), 401, value);
									}
									loadPlayer(playerId, adVideoData);
								}
							}
							else
							{
								// No ad and no content: captions are cleared, the done event goes
								// out and the playbackDone flag is stored for the player.
								Util.clearCaptions(playerId);
								Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
								ObjectStore.getInstance().put(Util.concatenate("UVP.playbackDone_", playerId), true);
							}
						}
					}
				}
				catch(Exception e)
				{
					/**
					 * If interrupted or related, then nothing to do.
					 */
					if(Util.isNestedException(e, InterruptedIOException.class))
					{
						if(UVPAPI.getInstance().isDebugMode())
							LogManager.getInstance().warn(TAG, Util.concatenate("Interrupted Exception: ", e.getMessage()));
					}
					else
					{
						// Any other failure becomes a player exception with code 22.
						PlaybackAssetAccessException pe = new PlaybackAssetAccessException(e.getMessage(), e);
						PlayListManager.getInstance().setException(playerId, "Resource Provider Load Error", e.getMessage(), pe, 22);
						if(UVPAPI.getInstance().isDebugMode())
							LogManager.getInstance().error(TAG, Util.concatenate("Exception (98): ", e.getMessage()));
					}
				}
				finally
				{
					// The thread removes itself and clears the field, so a later stop does not
					// interrupt a thread that has finished.
					PlayListManager.getInstance().removeCustomThread(playerId, this);
					contentLoadThread = null;
				}
			}
		}, 10, false, Util.concatenate("UVP.", "vastLoadContent_", playerId));
	}
	
	/**
	 * Start a timer for the load so that, if it takes too long, a warning is raised and content resumes.
	 * Timeout for load is 20 secs.
	 */
	private void startLoadTimer()
	{
		PlayListManager.getInstance().newCustomThread(playerId, new Runnable() {
			public void run()
			{
				try
				{
					// Set when the timer starts and cleared by the load path; the loop checks it
					// every 500 milliseconds.
					loadTimerThread = true;
					initTime = System.currentTimeMillis();
					
					// Example: if loadAdMap returns after 3.2 seconds and clears the flag, the
					// loop ends within about half a second, and the else branch below sends the
					// load end event unless it was already sent.
					while(loadTimerThread && 
						  (System.currentTimeMillis() - initTime) < 20000L)
					{
						/**
						 * Delay a half second.
						 */
						Util.delay(500L);
						
						if(UVPAPI.getInstance().isDebugMode())
							LogManager.getInstance().debug(TAG, "VAST Start Load Timer Loop");
					}
					
					/**
					 * If loading completed earlier, then initTime will be -1, if timed out, then greater than 0.
					 */
					if(loadTimerThread && initTime > 0)
					{
						// Reached only when 20000 milliseconds pass with the flag still set. A
						// warning with code 23 is raised and content resumes; because
						// contentPlaying is then true, the worker will not play an ad it loads
						// later.
						final PlaybackException pe = new PlaybackException("Ad Error", null);
						PlayListManager.getInstance().setWarning(playerId, "Ad Error", "VAST Ad Load Timeout Reached", pe, 23);
						resumeContent();
						if(UVPAPI.getInstance().isDebugMode())
							LogManager.getInstance().debug(TAG, "VAST Provider Load Timeout Reached");
					}
					else if(!loadEndSent)
					{
						// Normal end of the load: the load end event is sent here only if the load
						// path has not sent it.
						Util.sendEventNotification(new UVPEvent(playerId, 6, 2));							
						loadEndSent = true;
					}
				}
				finally
				{
					// The timer thread removes itself from the player's thread list whether it
					// timed out or not.
					PlayListManager.getInstance().removeCustomThread(playerId, this);
				}
			}
		}, 1, false, Util.concatenate("UVP.", "startLoadTimer"));
	}
	
	/**
	 * Selects the ad media URL whose bitrate best matches the given bitrate.
	 * @param adMap ad media URLs by bitrate in Kbps
	 * @return the selected ad media URL, or null if there is none
	 */
	private String getBestBitrate(Map<Integer, String> adMap, long bitrate, long startBitrate, long maxBitrate)
	{
		/**
		 * Search for ad with best bandwidth match. If nothing would work, use lowest bitrate.
		 */
		List<Integer> keyList = new ArrayList<Integer>(adMap.keySet());
		// Keys are sorted ascending, so index 0, the lowest bitrate, is the fallback, and the loop
		// below ends on the highest key that fits. An empty map gives null.
		Collections.sort(keyList);
		String bestAdList = null;
		bestAdList = keyList.size() > 0 ? adMap.get(keyList.get(0)) : null;
		
		/**
		 * Keep the bitrate within the start and max bitrate.
		 */
		if(bitrate > maxBitrate && maxBitrate > 0)
			bitrate = maxBitrate;
		else if(bitrate < startBitrate && startBitrate > 0)
			bitrate = startBitrate;
		// Max is checked before start, so when the bitrate is above a set max the start bound is
		// not looked at. The 3000000 cap applies last, so for example 5000000 with no max or start
		// becomes 3000000.
		if(bitrate > 3000000L)
			bitrate = 3000000L;
		
		/**
		 * Search for ad to match what is available.
		 */
		adBitrate = 0;
		// Example: keys 400, 800 and 1500 with bitrate 1000000. Here 400000 and 800000 fit and
		// 1500000 does not, so the 800 URL is chosen and adBitrate is 800. With bitrate 300000
		// nothing fits, the 400 URL stays and adBitrate is 0.
		for(int key : keyList)
		{
			if((key * 1000) <= bitrate)
			{
				bestAdList = adMap.get(key);
				adBitrate = key;
			}
		}
		
		if(UVPAPI.getInstance().isDebugMode())
			LogManager.getInstance().debug(TAG, Util.concatenate("Ad Bitrate Requested: ", adBitrate, " Kbps"));
		
		/**
		 * Return.
		 */
		return bestAdList;
	}
	
	/**
	 * Determines if we are currently in an ad based on playhead position and ads available.
	 * @param position
	 * @return
	 */
	private VideoAd isInAd(long position, List<VideoAd> adList)
	{
		// Returns the first unplayed ad whose start and end times, both inclusive, contain the
		// position, or null when none does.
		for(VideoAd ad : adList)
			if(position >= ad.getStartTime() && position <= ad.getEndTime() && !ad.isPlayed())
				return ad;
		
		return null;
	}
	
	/**
	 * Requests the ad tag and loads the returned VMAP or VAST ads into the video data.
	 * @param playerId
	 * @param configuration
	 * @param videoData
	 * @param prerollOnly
	 */
	private void loadAdMap(String playerId, ResourceConfiguration configuration, VideoPlayer.VideoData videoData, boolean prerollOnly)
	{
		/**
		 * Nothing to load the ads into without video data.
		 */
		if(videoData == null)
			return;
		videoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 6);
		try
		{			
			// Redirects allowed while unwrapping an ad tag: 3, unless the store holds a value for
			// this player. A VMAP source whose followRedirects value does not decode as true gets
			// 1.
			int maxRedirectCount = 3;
			Object toow;
			if((toow = ObjectStore.getInstance().get(Util.concatenate("UVP.maxRedirects_", playerId))) != null)
				maxRedirectCount = (int)toow;
			
			DocumentBuilder xmlParser;
			Document docReader;
			
			List<VideoAd> adList = new ArrayList<VideoAd>();
			String adCall = (String)configuration.getMetadata(600);
			if(adCall != null)
			{
				// A ? is added when missing, so the parameters appended later land in a query
				// string.
				if(!adCall.contains("?"))
					adCall = Util.concatenate(adCall, "?");
				
				/**
				 * Custom Parameter Parameters.
				 */
				String customParameters = null;
				// On a key clash the later source wins: application data first, then API
				// parameters, then the player's cust_params from metadata 601, then the maps in
				// metadata 622 and 627.
				Map<String, String> customParameterMap = new HashMap<String, String>();				
				if(UVPAPI.getInstance().getApplicationData() != null)
				{
					final ApplicationData appData = UVPAPI.getInstance().getApplicationData();
					if(appData.getMetadata(100) != null)
						customParameterMap.put("PARTNER", (String)appData.getMetadata(100));
					// The application's cust_params value is URL-encoded here; the metadata 601
					// value that may replace it below is put in as given.
					if(appData.getMetadata(103) != null)
						customParameterMap.put("cust_params", Util.urlEncode(Util.emptyIfNull((String)appData.getMetadata(103))));
					if(appData.getMetadata(102) != null)
						customParameterMap.put("ppid", (String)appData.getMetadata(102));
				}

				/**
				 * Use custom ad parameters via API.
				 */
				Map<String, String> customAlType;
                if((customAlType = UVPAPI.getInstance().getCustomAdParameters(playerId)) != null)
                	customParameterMap.putAll(customAlType);
                
                /**
                 * Player specific custom parameters.
                 */
				if(configuration.getMetadata(601) != null)
					customParameterMap.put("cust_params", (String)configuration.getMetadata(601));
				
				/**
				 * SDK Adserver custom ad parameters.
				 */
				Object beo = configuration.getMetadata(622);
				if(beo != null)
					customParameterMap.putAll((Map<String, String>)beo);
				
				/**
				 * SDK Ad Server Dynamic Parameters.
				 */
				beo = configuration.getMetadata(627);
				if(beo != null)
					customParameterMap.putAll((Map<String, String>)beo);
				
				// Pairs are joined as key=value with &, and null values become empty strings;
				// HashMap iteration sets the order of the pairs.
				StringBuilder sb = new StringBuilder();
				for(String key : customParameterMap.keySet())
				{
					if(sb.length() == 0)
						sb.append(key).append("=").append(Util.emptyIfNull(customParameterMap.get(key)));
					else
						sb.append("&").append(key).append("=").append(Util.emptyIfNull(customParameterMap.get(key)));
				}
				customParameters = sb.length() > 0 ? sb.toString() : null;
				if(customParameters != null)
				{
					// Example: an ad call ending in & gets the pairs appended directly, while one
					// ending in ? gets & first, giving ?&key=value.
					if(adCall.endsWith("&"))
						adCall = Util.concatenate(adCall, customParameters);
					else
						adCall = Util.concatenate(adCall, "&", customParameters);
				}
				
				/**
				 * Do non-personalized ads.
				 */
				if(configuration.getMetadata(648) != null && (Boolean)configuration.getMetadata(648))
				{
					// When metadata 648 is true, a fixed pair of privacy parameters is appended
					// with the same & rule.
					adCall = adCall.endsWith("&") ? Util.concatenate(adCall, "rdp=1&us_privacy=1YNN") : Util.concatenate(adCall, "&", "rdp=1&us_privacy=1YNN");
				}
			
				/**
				 * Apply URL substitutions.
				 */
				adCall = UrlSubstition.applySubstitutions(adCall, UVPAPI.getInstance().getApplicationData(), UVPAPI.getInstance().getSessionData(), videoData, CUSTOM_ADSERVER_DATA_PREFIX, configuration);
				if(UVPAPI.getInstance().isDebugMode())
					LogManager.getInstance().debug(TAG, Util.concatenate("Ad URL: ", adCall));
				int adsReturned = 0;
				// Fixed request headers sent with the ad call.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Range", "https://imasdk.googleapis.com");
				headers.put("Referer", "https://imasdk.googleapis.com/native/sdkloader/native_sdk_v3.html?sdk_version=a.3.6.0&hl=en&wvr=2&app=com.galsavio.android.uvp.app");
				headers.put("Accept-Language", "en-US,en;q=0.8");
				headers.put("X-Requested-With", "com.galsavio.android.uvp.app");
				// Any exception while fetching or parsing the response lands in the catch at the
				// end and becomes an ad warning, not a player exception.
				String adCallReturn = Util.loadContentFromUrl(playerId, videoData.getContext(), adCall, headers);
				if(UVPAPI.getInstance().isDebugMode())
					LogManager.getInstance().debug(TAG, Util.concatenate("Ad Response: Length=", adCallReturn.length()));
				
				/**
				 * Reuse the XML parser of this player, if there is one.
				 */
				xmlParser = (DocumentBuilder)ObjectStore.getInstance().get(Util.concatenate("UVP.xmlParser_", playerId));
				if(xmlParser == null)
				{
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					try
					{
						// External general and parameter entities are turned off when the factory
						// supports these features; otherwise the default settings stay.
						dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					}
					catch(ParserConfigurationException e)
					{
						/* The parser does not support these features. */
					}
					xmlParser = dbFactory.newDocumentBuilder();
					ObjectStore.getInstance().put(Util.concatenate("UVP.xmlParser_", playerId), xmlParser);
				}
				// getBytes uses the platform default charset, so the parser reads the response as
				// bytes in that charset.
				ByteArrayInputStream inputStream = new ByteArrayInputStream(adCallReturn.getBytes());
				docReader = xmlParser.parse(inputStream);
								
				/**
				 * Get Ad Server breaks, if they exist.
				 */
				int type = -1;
				NodeList nodeListBreak;
				// A VMAP ad break takes precedence over a VAST element; with neither, type stays
				// -1 and the default case reads no ads.
				if((nodeListBreak = docReader.getElementsByTagName(VMAP_ADBREAK_TAG)).getLength() > 0)
					type = TYPE_VMAP_RESPONSE;
				else if((nodeListBreak = docReader.getElementsByTagName(VAST_AD_TAG)).getLength() > 0)
					type = TYPE_VAST_RESPONSE;
				
				List<VideoAd> tempAdList;
				String adBreakUrl = null;
				int adSource = 0;
				
				switch(type)
				{
					case TYPE_VMAP_RESPONSE:
					{
						int adPos = 0;
						for(int i=0;i<nodeListBreak.getLength();i++)
						{
							Node node = nodeListBreak.item(i);
							if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(VMAP_ADBREAK_TAG))
							{
								Element adBreakElement = ((Element) node);
								// breakId is compared in lower case, so PreRoll also matches.
								// Breaks with any other ID are skipped, and with prerollOnly false
								// no break is read at all.
								String adBreakId = adBreakElement.getAttribute(VMAP_ADBREAK_ID_ATTRIBUTE_TAG).toLowerCase();
								if(adBreakId.equals("preroll") && 
								   prerollOnly)
								{
									/**
									 * Get offset.
									 */
									String timeOffset = adBreakElement.getAttribute(VMAP_ADBREAK_TIMEOFFSET_ATTRIBUTE_TAG);
									// The start value becomes 00:00:00.000 and end becomes
									// 99:99:99.999; any other value is passed on as written.
									if(timeOffset.equals(VMAP_ADBREAK_TIMEOFFSET_START_VALUE))
										timeOffset = "00:00:00.000";
									else if(timeOffset.equals(VMAP_ADBREAK_TIMEOFFSET_END_VALUE))
										timeOffset = "99:99:99.999";
									
									NodeList adBreakChildrenNodeList = adBreakElement.getChildNodes();
									for(int j=0;j<adBreakChildrenNodeList.getLength();j++)
									{
										Node adBreakChildNode = adBreakChildrenNodeList.item(j);
										if(adBreakChildNode.getNodeType() == Node.ELEMENT_NODE && adBreakChildNode.getNodeName().equals(VMAP_ADSOURCE_TAG))
										{
											Element adSourceElement = (Element)adBreakChildNode;												
											String followRedirects = adSourceElement.getAttribute(VMAP_ADSOURCE_FOLLOWREDIRECTS_ATTRIBUTE_TAG);
											if(followRedirects != null && 
											   !Util.decodeTrueFalse(followRedirects))
											    followRedirects = null;

											NodeList adSourceChildrenNodeList = adSourceElement.getChildNodes();
											for(int k=0;k<adSourceChildrenNodeList.getLength();k++)
											{
												Node adSourceChildNode = adSourceChildrenNodeList.item(k);
												if(adSourceChildNode.getNodeType() == Node.ELEMENT_NODE && adSourceChildNode.getNodeName().equals(VMAP_ADTAGURI_TAG))
												{
													Element adTagUriElement = (Element)adSourceChildNode;
													String adTagUriType = adTagUriElement.getAttribute(VMAP_ADTAGURI_TEMPLATETYPE_ATTRIBUTE_TAG);
													// Only ad tag URIs whose templateType starts with
													// vast, in any case, are used; the URL is the value
													// of the element's first child node.
													if(adTagUriType != null && adTagUriType.toLowerCase().startsWith(VMAP_ADTAGURI_TEMPLATETYPE_VAST_VALUE))
													{															
														if(adTagUriElement.getChildNodes().getLength() > 0)
														{
															Node adTagUriNode = adTagUriElement.getChildNodes().item(0);
															adBreakUrl = adTagUriNode.getNodeValue();
															
															/**
															 * Load the VAST ads of the ad tag URI.
															 */
															tempAdList = Util.getVastAds(playerId, videoData.getContext(), adSource, timeOffset, adBreakUrl, followRedirects != null ? maxRedirectCount : 1, prerollOnly);
															// Each source that returns ads adds one to
															// adsReturned and adSource. Ads are numbered across
															// sources by adPos and within their pod by adIndex:
															// a first pod of 2 gets numbers 0 and 1, and a
															// second pod of 3 would get numbers 2 to 4 with
															// positions 0 to 2. With prerollOnly, the checks
															// below stop at the first source that yields ads.
															if(tempAdList != null)
															{
																adsReturned++;
																int adIndex = 0;
																for(VideoAd ad : tempAdList)
																{
																	ad.setNumber(Util.getInternalMethodKeyTag(), adPos);
																	ad.setPodPos(Util.getInternalMethodKeyTag(), adIndex);
																	adList.add(ad);
																	adPos++;
																	adIndex++;
																}
																adSource++;
															}
														}
													}
												}
												
												/**
												 * If preroll only, then exit.  Otherwise continue on for all.
												 */
												if(prerollOnly && 
												   adList.size() > 0)
													break;
													
											}
										}
										
										/**
									     * If preroll only, then exit.  Otherwise continue on for all.
									     */
										if(prerollOnly && 
										   adList.size() > 0)
											break;
									}										
								}
							}
					
							/**
						     * If preroll only, then exit.  Otherwise continue on for all.
						     */
							if(prerollOnly && 
							   adList.size() > 0)
								break;
						}
						
						/**
						 * Set ad flag.
						 */
						videoData.setMetadata(Util.getInternalMethodKeyTag(), 200, adsReturned);
						break;
					}
					case TYPE_VAST_RESPONSE:
					{
						// For a plain VAST response the ad call URL is passed to getVastAds again,
						// with offset 00:00:00.000 and the full redirect allowance. Ad numbers and
						// pod positions both count from 0.
						if((tempAdList = Util.getVastAds(playerId, videoData.getContext(), 0, "00:00:00.000", adCall, maxRedirectCount, prerollOnly)) != null)
						{
							int index = 0;
							int adPos = 0;
							for(VideoAd ad : tempAdList)
							{
								ad.setNumber(Util.getInternalMethodKeyTag(), index);
								ad.setPodPos(Util.getInternalMethodKeyTag(), adPos);
								adList.add(ad);
								index++;
								adPos++;
							}
							// A VAST response counts as one source, however many ads it holds.
							adsReturned = 1;
						}
						
						/**
						 * Set ad flag.
						 */
						videoData.setMetadata(Util.getInternalMethodKeyTag(), 200, adsReturned);
						break;
					}
					default:
					{
						break;
					}
				}
					
				/**
				 * Close the stream.
				 */
				Util.closeInputStream(inputStream);
			}
			
			/**
			 * Determine skippability per any player overrides.
			 */
			if(configuration.getMetadata(612) != null)
			{
				// The metadata 612 setting can only restrict skipping: an ad stays skippable only
				// if both it and the setting allow it. A true UVP.allAdsSkippable in the store
				// makes every ad skippable. The skip offset is then 5000 for skippable ads and the
				// full ad duration for the others.
				boolean skip = (boolean)configuration.getMetadata(612);
				for(VideoAd ad : adList)
				{
					ad.setSkippable(Util.getInternalMethodKeyTag(), ad.isSkippable() && skip);
					
					final Object loobj = ObjectStore.getInstance().get("UVP.allAdsSkippable");
					if(loobj != null && (boolean)loobj)
						ad.setSkippable(Util.getInternalMethodKeyTag(), true);
					ad.setSkipOffset(Util.getInternalMethodKeyTag(), (ad.isSkippable()) ? 5000 : (int)ad.getDuration());
				}
			}
			
			/**
			 * Set ads into video data.
			 */
			videoData.setAdList(Util.getInternalMethodKeyTag(), adList);		
		}
		catch(Exception e)
		{
			// Ad failures are only a warning with code 24, so the caller goes on with whatever ad
			// list the video data holds.
			PlaybackAssetAccessException pe = new PlaybackAssetAccessException(e.getMessage(), e);
			PlayListManager.getInstance().setWarning(playerId, "Ad Error", e.getMessage(), pe, 24);
			if(UVPAPI.getInstance().isDebugMode())
				LogManager.getInstance().error(TAG, Util.concatenate("Exception (97): ", e.getMessage()));
		}
		finally
		{
			// Clearing the flag here ends the load timer whether the ad request succeeded or
			// failed.
			loadTimerThread = false;
		}
	}
	
	/**
	 * Loads the player with the given video data, waiting for a resume first if auto-play is off.
	 * @param playerId 
	 * @param videoData 
	 */
	private void loadPlayer(String playerId, VideoPlayer.VideoData videoData)
	{
		try
		{
			/**
			 * Wait for Auto-Play if we have a play-any AutoPlay scenario.
			 */
			paused = !autoPlayFlag;
			// paused starts as the inverse of auto-play. With auto-play off, event 29/4 is sent,
			// and the loop below polls once a second until resume() clears paused.
			videoData.setAutoPlay(Util.getInternalMethodKeyTag(), autoPlayFlag);
			if(!autoPlayFlag)
				Util.sendEventNotification(new UVPEvent(playerId, 29, 4));
			
			/**
			 * Wait for resume per API.
			 */
			while(true)
			{
				// paused is read under the same lock that pause and resume hold when they write
				// it.
				synchronized(this)
				{
					if(!paused)
						break;
				}
				
				/**
				 * Wait outside the lock so that resume() can run.
				 */
				Util.delay(1000L);
				
				if(UVPAPI.getInstance().isDebugMode())
					LogManager.getInstance().debug(TAG, "Waiting for Auto-Play");
			}
			
			// inAd follows the data being loaded: true for the ad, false for the content.
			inAd = videoData.getAdFlag();
			
			/**
			 * Check to see if we should start with a preroll cue.
			 */
			final List<VideoAd> adList;
			if((adList = videoData.getAdList(Util.getInternalMethodKeyTag())) != null)
			{
				/**
				 * Check to see if we should start with a preroll cue.
				 */
				final long contentLoadCue = videoData.getMetadata(602) != null ? (long)videoData.getMetadata(602) : 0;
				// A negative cue counts as 0. Each unplayed ad starting no more than 500 after the
				// cue is marked played and raises event 28/1. With cue 0, an ad at 0 matches (0 >=
				// -500) but one at 600 does not (0 < 100).
				long time = contentLoadCue >= 0 ? contentLoadCue : 0;
				for(VideoAd ad : adList)
				{
					if(time >= ad.getStartTime() - 500 && !ad.isPlayed())
					{
						ad.setPlayed(Util.getInternalMethodKeyTag(), true);
						Util.sendEventNotification(new UVPEvent(playerId, 28, 1));
						inAdPod = true;
					}
				}
			}
			
			// The timer is stopped before the player starts, even when no ad was requested.
			loadTimerThread = false;
			
			/**
			 * Load the player.
			 */
			videoData.setAutoPlay(Util.getInternalMethodKeyTag(), autoPlayFlag);
			// With no URI, an ad is reported as finished along with the pod from the adVideoData
			// field; content instead sends event 2/2 and removes its contentStart entry from the
			// store.
			if(videoData.getContentUri() == null)
			{
				if(videoData.getAdFlag())
				{
					Util.sendEventNotification(new UVPEvent(playerId, 1, 2));
					final UVPEvent ev = new UVPEvent(playerId, 28, 19);
					ev.setValue(Util.getInternalMethodKeyTag(), adVideoData.getVideoAd().getPod());
					Util.sendEventNotification(ev);
					Util.sendEventNotification(new UVPEvent(playerId, 28, 2));
					inAdPod = false;
				}
				else
				{
					Util.sendEventNotification(new UVPEvent(playerId, 2, 2));
					ObjectStore.getInstance().remove(Util.concatenate("UVP.contentStart_", playerId));
				}
			}
			else
			{
				/*
				 * Capture total startup time to measure specific provider.
				 */
				final Object loadTime = ObjectStore.getInstance().get(Util.concatenate("UVP.loadTime_", playerId));
				// Only logs the time since the stored load start; nothing else depends on it.
				if(loadTime != null)
				{
					long val = (long)loadTime; 
					if(UVPAPI.getInstance().isDebugMode())
						LogManager.getInstance().debug(TAG, Util.concatenate("Processing Time (Provider Load): ", (System.currentTimeMillis() - val), " mSecs"));
				}
				
				/**
				 * Offline content is handed to an external downloader, if there is one.
				 */
				if(offlineFlag && 
				   !videoData.getLiveFlag() && 
				   contentOnlyFlag)
				{
					// Offline, non-live, content-only plays never reach startPlayer. With an
					// external downloader, the DRM, URI, type and caption data go out in event
					// 32/8, followed by event 10; without one, a Not Supported exception with code
					// 25 is set.
					if(Util.isExternalDownloader(playerId))
					{
						final UVPEvent uvpEvent = new UVPEvent(playerId, 32, 8);
						uvpEvent.setValue(Util.getInternalMethodKeyTag(), 
										  new ExternalDownloaderVideoData(videoData.getDrm().getType(), 
												  						  videoData.getDrm().getUri(), 
												  						  videoData.getContentUri(), 
												  						  videoData.getContentType(),
												  						  videoData.getClosedCaptionUriMap()));
						Util.sendEventNotification(uvpEvent);
						Util.sendEventNotification(new UVPEvent(playerId, 10));
					}
					else
					{
						final PlaybackAssetAccessException pe = new PlaybackAssetAccessException("Not Supported", null);
						PlayListManager.getInstance().setException(playerId, "Not Supported", null, pe, 25);
					}
				}
				else
				{
					UVPAPI.getInstance().startPlayer(playerId, videoData);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while waiting or starting becomes a player exception with code 26.
			PlayListManager.getInstance().setException(playerId, "Playback Error", e.getMessage(), e, 26);
		}
	}
	
	@Override
	public void resume()
	{
		synchronized(this)
		{
			// autoPlayFlag is set as well, so the content loaded after the ad does not wait for a
			// second resume.
			autoPlayFlag = true;
			paused = false;
			
			Util.sendEventNotification(new UVPEvent(playerId, 27, 3));
		}
	}
	
	@Override
	public boolean isPaused()
	{
		return paused;
	}
	
	@Override
	public void pause()
	{
		synchronized(this)
		{
			// loadPlayer checks paused only before it starts the player, so a pause after that
			// only sets the flag and sends event 27/4.
			paused = true;
			
			Util.sendEventNotification(new UVPEvent(playerId, 27, 4));
		}
	}
	
	@Override
	public void start()
	{
		// Clears paused without the lock and adds a second subscription, under the bare player ID,
		// beside the one made in loadContent.
		this.paused = false;
		EventDistributor.getInstance().subscribe(playerId, this, eventTypeList);
	}
	
	@Override
	public void stop()
	{		
		// The load's catch treats the resulting interrupt as a quiet exit when it surfaces as an
		// InterruptedIOException.
		if(contentLoadThread != null)
			contentLoadThread.interrupt();
		
		EventDistributor.getInstance().unSubscribe(Util.concatenate("UVP.", "vastProvider_", playerId), this, eventTypeList);
		EventDistributor.getInstance().unSubscribe(playerId, this, eventTypeList);
		
		// Event 27/2 is sent only if the provider was not already paused.
		if(!paused)
			Util.sendEventNotification(new UVPEvent(playerId, 27, 2));
		// Clearing loadTimerThread ends a running timer without a timeout warning.
		loadTimerThread = false;
		paused = true;
		
		PlayListManager.getInstance().removeResourceProvider(playerId);
	}

	/**
	 * Performs a resume of the content and is needed in the case if we have ad errors.
	 */
	private void resumeContent()
	{
		// initTime and the flag are reset before the guard, so even a repeated call stops the
		// timer.
		initTime = -1;
		loadTimerThread = false;
		if(contentPlaying)
			return;
		
		if(contentVideoData != null)
		{
			try
			{
				// contentPlaying is set before loadPlayer, which can block while paused, so
				// callers arriving in the meantime return early.
				contentPlaying = true;
				if(UVPAPI.getInstance().isDebugMode())
					LogManager.getInstance().debug(TAG, Util.concatenate("Resume Content: ", contentVideoData.getContentUri()));
				loadPlayer(playerId, contentVideoData);
				// Set only after loadPlayer returns; the live reload in onEvent depends on it.
				playbackStartedFlag = true;
			}
			catch(Exception e)
			{
				PlayListManager.getInstance().setException(playerId, "Playback Error", e.getMessage(), 
														   new PlaybackAssetAccessException("Playback Error", e), 
														   27);
				if(UVPAPI.getInstance().isDebugMode())
					LogManager.getInstance().error(TAG, Util.concatenate("Exception (100): ", e.getMessage()));
			}
		}
	}
	
	@Override
	public boolean skipAd()
	{
		// Only an ad can be skipped; once content plays, false is returned at once.
		if(contentPlaying)
			return false;
		
		boolean skipped = false;
		try
		{	
			final VideoAd ad = UVPAPI.getInstance().getCurrentAd(playerId);
			// A missing or non-skippable current ad returns false with nothing changed.
			if(ad != null && ad.isSkippable())
			{
				/**
				 * Stop and delete existing ad.
				 */
				UVPAPI.getInstance().stop(playerId, false);
				
				/**
				 * Set duration to 0 to stop more ads from playing as we are terminating preroll.
				 */
				final List<VideoAd> adList;
				if((adList = UVPAPI.getInstance().getAds(playerId)) != null)
				{
					for(VideoAd adv : adList)
						adv.setDuration(Util.getInternalMethodKeyTag(), 0L);
				}
				
				// The stopped ad player is destroyed before the tracking and end events are sent.
				Util.destroy(playerId, false);
				
				/**
				 * Send the skip tracking pings.
				 */
				final VideoAdTracking vaTracking;
				// Skip tracking URLs, tracking type 11, are not pinged here. Each one goes out as
				// event 5, which onEvent receives through its subscription and passes to
				// UVPUtil.sendPing.
				if((vaTracking = ad.getTracking()).getUrls(11) != null)
				{
					for(String pingUrl : vaTracking.getUrls(11))
					{
						final UVPEvent uvpEvent = new UVPEvent(playerId, 5);
						uvpEvent.setValue(Util.getInternalMethodKeyTag(), pingUrl);
						Util.sendEventNotification(uvpEvent);
					}
				}
				
				// The same ad-end and pod-end events as in loadPlayer's no-URI case are sent, plus
				// an ad count increment.
				Util.sendEventNotification(new UVPEvent(playerId, 1, 2));
				Util.incrementAdCount(playerId);
				final UVPEvent ev = new UVPEvent(playerId, 28, 19);
				ev.setValue(Util.getInternalMethodKeyTag(), adVideoData.getVideoAd().getPod());
				Util.sendEventNotification(ev);
				Util.sendEventNotification(new UVPEvent(playerId, 28, 2));
				inAd = false;
				inAdPod = false;
				
				/**
				 * If no content to restore, then do final exit--send playbackDone.
				 */
				if(contentVideoData != null)
					resumeContent();
				else
				{
					// Ad-only play ends here, the same way as when the ad-only path finds no ad.
					Util.clearCaptions(playerId);
					Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
					ObjectStore.getInstance().put(Util.concatenate("UVP.playbackDone_", playerId), true);
				}
				skipped = true;
			}
		}
		catch(Exception e)
		{
			// Failure becomes a player exception with code 28, and false is returned.
			PlayListManager.getInstance().setException(playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException("Playback Error", e), 28);
			if(UVPAPI.getInstance().isDebugMode())
				LogManager.getInstance().error(TAG, Util.concatenate("Exception (101): ", e.getMessage()));
		}
		
		return skipped;
	}
	
	/**
	 * No-op, like disableAdPostroll below; every loadAdMap call in this class asks for prerolls
	 * only.
	 */
	@Override
	public void skipNextAdPod()
	{
		
	}
	
	@Override
	public void disableAdPostroll()
	{
		
	}
	
	@Override
	public long getAdCountDownTimer()
	{
		// Remaining ad time is the current ad's duration minus the playhead stored as metadata 602
		// of the ad data, for example 15000 - 4000 = 11000. It is -1 outside an ad or when either
		// is missing.
		if(!inAd)
			return -1;
		final VideoAd ad = UVPAPI.getInstance().getCurrentAd(playerId);
		if(adVideoData == null || ad == null)
			return -1;
		final long playheadTime = (long)adVideoData.getMetadata(602);
		return ad.getDuration() - playheadTime;
	}
	
	@Override
	public long getContentCountDownTimer()
	{
		// -1 during an ad or when the API throws; otherwise content duration minus content
		// position.
		if(inAd)
			return -1;
		
		long duration;
		long playhead;
		try
		{
			duration = UVPAPI.getInstance().getContentDuration(playerId);
			playhead = UVPAPI.getInstance().getContentPosition(playerId);
		}
		catch(UVPAPIException e)
		{
			return -1;
		}
		
		return duration - playhead;
	}
	
	@Override
	public void onEvent(UVPEvent event)
	{
		/**
		 * We must only read events for our player, so if player ID does not match, then exit
		 */
		if(!event.getPlayerId().equals(playerId))
			return;
		
		switch(event.getType())
		{
			// Subtype 2 is also sent by loadPlayer and skipAd when an ad ends; while content has
			// not started, it triggers the switch to content.
			case 1:
				/**
				 * When the ad finishes, stop it and resume the content.
				 */
				if(event.getSubType() == 2 && 
				   !contentPlaying)
				{
					try
					{
						// The ad is stopped and destroyed only if the player still reports
						// playing; resumeContent runs even if that step fails.
						if(UVPAPI.getInstance().isPlaying(playerId))
						{
							UVPAPI.getInstance().stop(playerId, false);
							Util.destroy(playerId, false);
						}
					}
					catch(Exception e)
					{
						PlayListManager.getInstance().setException(playerId, "Playback Error", e.getMessage(), 
																   new PlaybackAssetAccessException("Playback Error", e), 
																   29);
						if(UVPAPI.getInstance().isDebugMode())
							LogManager.getInstance().error(TAG, Util.concatenate("Exception (99): ", e.getMessage()));
					}
					
					resumeContent();
				}
				break;
			case 5:
				/**
				 * Get the ping URL and then do a ping. Ignore result.
				 */
				String pingUrl = (String)event.getValue();
				// Type 5 events without a ping URL are ignored; the ping result is not checked.
				if(pingUrl != null)
				{
					UVPUtil.sendPing(playerId, true, false, null, pingUrl);
					if(UVPAPI.getInstance().isDebugMode())
						LogManager.getInstance().debug(TAG, Util.concatenate("Tracking Ping: ", pingUrl));
				}
				break;
			case 9:
				/**
				 * Reload a live stream after a playback problem.
				 */
				if(playbackStartedFlag && 
				   event.getError().getErrorClass() == 100)
				{
					// Only error class 100 after content has started, and only for live data with
					// a network connection, reloads the stream through loadPlayer and counts the
					// reload. Failures become warning 30.
					final VideoPlayer.VideoData vdo;
					if((vdo = Util.getVideoData(playerId)) != null && vdo.getLiveFlag() && 
					   Util.hasNetworkConnection(vdo))
					{
						try
						{
							loadPlayer(playerId, vdo);
							Util.incrementAutoReloadCount(playerId);
						}
						catch(Exception ee)
						{
							final PlaybackAssetAccessException pe = new PlaybackAssetAccessException(ee.getMessage(), ee);
							PlayListManager.getInstance().setWarning(playerId, "Playback Error", ee.getMessage(), pe, 30);
							if(UVPAPI.getInstance().isDebugMode())
								LogManager.getInstance().error(TAG, Util.concatenate("Exception (150): Reloading Live Stream -> ", ee.getMessage()));
						}
					}
				}
				break;
			// Subscribed, but takes no action.
			case 10:
				break;
			default:
				break;
		}
	}

	@Override
	public int getMinSdk() {
		return MIN_SDK;
	}

	@Override
	public boolean isSSAI()
	{
		// Ads here are played as separate media, not stitched into the stream.
		return false;
	}
	
	@Override
	public long seekTo(long offset, boolean playIfFinished)
	{
		// Returns the requested offset unchanged; seeks are not adjusted around ads.
		return offset;
	}

	@Override
	public void onAdClicked()
	{
		
	}

	/**
	 * No-op; ad tag parameters are read once, when loadAdMap builds the ad call.
	 */
	@Override
	public void replaceAdTagParameters(Map<String, String> params)
	{
		
	}

	@Override
	public void replaceOverlays(View view)
	{
		
	}
}

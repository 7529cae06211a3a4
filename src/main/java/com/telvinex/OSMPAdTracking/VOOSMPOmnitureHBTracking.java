/*
 * Bridges the player's ad-tracking events to the Adobe Primetime video heartbeat library. The
 * constructor reads a nested configuration map into player, video and server settings and into
 * metadata maps. It then builds the video player, analytics and heartbeat plugins from those
 * settings and registers them with one Heartbeat instance. Each sendTrackingEvent call validates
 * the event, stores it and its ad or content period as the current state, and maps its type onto a
 * player plugin call such as trackPlay, trackAdStart or trackChapterComplete. The getVideoInfo,
 * getAdBreakInfo, getAdInfo and getChapterInfo methods build their results from that stored event
 * and period plus the inherited period list, so they describe whichever event was accepted last.
 */
package com.telvinex.OSMPAdTracking;

import android.content.Context;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.Heartbeat;
import com.adobe.primetime.va.HeartbeatConfig;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginConfig;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginConfig;
import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginConfig;
import com.telvinex.OSMPPlayer.VOOSMPAdPeriod;
import com.telvinex.OSMPPlayer.VOOSMPAdPodInfo;
import com.telvinex.OSMPPlayer.VOOSMPTrackingEvent;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ADS_TRACKING_EVENT_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_AD_STREAM_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPUtils.voLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VOOSMPOmnitureHBTracking extends VOOSMPBaseTracking{
	private static final String TAG = "@@@VOOSMPOmnitureHBTracking";
	private static final String CONFIGSTR = "configuration";
	private static final String PLAYERNAMESTR = "playerName";
	private static final String VIDEOIDSTR = "videoID";
	private static final String TRACKINGSERVERSTR = "trackingServer";
	private static final String PUBLISHERSTR = "publisher";
	private static final String CHANNELSTR = "channel";
	private static final String OVPSTR = "ovp";
	private static final String SDKSTR = "sdk";
	private static final String VIDEOMETASTR = "videoMetaData";
	private static final String ADMETASTR = "adMetaData";
	private static final String CHAPTERMETASTR = "chapterMetaData";
	private static final String VIDEONAMESTR = "videoName";

	/**
	 * Tag for per-call heartbeat logging through GetHBTrackTag, kept apart from TAG, which setup
	 * and validation messages use through GetTagString.
	 */
	private static final String TAG1 = "HBTEST";
	
	private Heartbeat _heartbeat = null;
	private VideoPlayerPlugin _playerPlugin = null;
	private AdobeAnalyticsPlugin _aaPlugin = null;
	private AdobeHeartbeatPlugin _ahPlugin = null;
	private VideoInfo _videoInfo = null;
	private AdBreakInfo _adBreakInfo = null;
	private AdInfo _adInfo = null;
	private ChapterInfo _chapterInfo = null;
	private QoSInfo _qosInfo = null;

	private String _playerName = null;
	private String _videoId = null;
	private String _videoName = null;
	/**
	 * Defaults used when the configuration has no matching key; setConfiguration overwrites them
	 * before the constructor copies them into the plugin configs.
	 */
	private String _trackingServer = "heartbeats.omtrdc.net";
	private String _publisher = "examplepublisher";
	private String _channel = "Example Channel";
	private String _ovp = "Native Android Player";
	private String _sdk = "1.5.1.0";
	/**
	 * Period and event of the last event accepted by preSendTrackEvent; the info getters read
	 * these rather than taking arguments.
	 */
	private VOOSMPAdPeriod _period = null;
    private VOOSMPTrackingEvent _event = null;
    private final int _unknown_idx = -1;
    
	/**
	 * Nested maps taken as they are from the configuration, each passed to the analytics plugin
	 * only at its own event: video metadata at open complete, chapter and ad metadata at playback
	 * start. Each stays null when not configured.
	 */
	HashMap<String, String> _videoMetadata;
	HashMap<String, String> _adMetadata;
	HashMap<String, String> _chapterMetadata;

    public VOOSMPOmnitureHBTracking(Context context,
            String contentId, String contentUrl, String contentType,
            String adServerUrl, String adRequest,String cbId, String initPara, String userdata,HashMap<Object, Object> configuration) {
    	super(context);
		// Must run before the plugin configs below are filled, because channel, tracking server,
		// publisher, ovp and sdk are read from the fields it sets.
		setConfigurationMetaData(configuration);
		
		//Add plugins here and register into Heartbeat
		List<IPlugin> plugins = new ArrayList<IPlugin>();

		// This delegate is the only one constructed with a reference to this tracker.
		_playerPlugin = new VideoPlayerPlugin(
								new VOOSMPVideoPlayerPluginDelegate(this));
		VideoPlayerPluginConfig playerPluginConfig = new VideoPlayerPluginConfig();
		playerPluginConfig.debugLogging = isDebug();
		_playerPlugin.configure(playerPluginConfig);
		plugins.add(_playerPlugin);
		
		_aaPlugin = new AdobeAnalyticsPlugin(
				new VOOSMPAdobeAnalyticsPluginDelegate());
		AdobeAnalyticsPluginConfig aaPluginConfig = new AdobeAnalyticsPluginConfig();
		aaPluginConfig.channel = _channel;
		aaPluginConfig.debugLogging = isDebug();
		_aaPlugin.configure(aaPluginConfig);
		plugins.add(_aaPlugin);
		
		_ahPlugin = new AdobeHeartbeatPlugin(
				new VOOSMPAdobeHeartbeatPluginDelegate());
		AdobeHeartbeatPluginConfig ahPluginConfig = new AdobeHeartbeatPluginConfig(
				_trackingServer, _publisher);
		ahPluginConfig.ovp = _ovp;
		ahPluginConfig.sdk = _sdk;
		ahPluginConfig.debugLogging = isDebug();
		_ahPlugin.configure(ahPluginConfig);
		plugins.add(_ahPlugin);
		
		//Initiate SDK object
		_heartbeat = new Heartbeat(new VOOSMPHeartbeatDelegate(), plugins);
		
		//Configure SDK
		HeartbeatConfig heartbeatConfig = new HeartbeatConfig();
		heartbeatConfig.debugLogging = isDebug();
		_heartbeat.configure(heartbeatConfig);
    }
	
    public VideoInfo getVideoInfo() {
    	// initVideoInfo fills id, name, player name and length only on the first call; stream type
    	// and playhead are refreshed on every call, so a current period and event must already be
    	// stored by an earlier accepted event.
    	initVideoInfo();
    	_videoInfo.streamType = getHBStreamType(getCurPeriod().getStreamType());
    	// Position divided by 1000, for example 42000 gives 42.
    	_videoInfo.playhead = getCurrentContentPosition(getCurEvent())/1000;
    	voLog.i(GetHBTrackTag(), "getVideoInfo: streamType = " + _videoInfo.streamType + " getPlayingTime = " + getCurEvent().getPlayingTime()+ " playhead = " + _videoInfo.playhead + " id = " +_videoInfo.id);
    	return _videoInfo;
    }

    //getAdBreakInfo is only valid when curPeriod is ad.
    public AdBreakInfo getAdBreakInfo() {
    	// A new AdBreakInfo is built on each call. Position is -1 when the current period is not
    	// an ad or the period list is missing, and the name is left unset for non-ad periods.
    	_adBreakInfo = new AdBreakInfo();
    	_adBreakInfo.playerName = _playerName;
    	_adBreakInfo.position = getAdBreakInfoIdx();		
    	VOOSMPAdPeriod curPeriod = getCurPeriod();
		boolean isAd = periodIsAd(curPeriod);
		if(isAd == true)
			_adBreakInfo.name = curPeriod.getPeriodTitle();
		voLog.i(GetHBTrackTag(), "getAdBreakInfo: position = " + _adBreakInfo.position + " _adBreakInfo.name = " + (isAd ? _adBreakInfo.name : "N/A"));
    	return _adBreakInfo;
    }
    
    /*Only valid when curPeriod is ad */
    public AdInfo getAdInfo() {
    	VOOSMPAdPeriod curPeriod = getCurPeriod();
		if (periodIsAd(curPeriod) != true)
			return null;

    	// Built only after the ad check above passes; position is the ad's 1-based place inside
    	// its pod, not in the whole stream.
    	_adInfo = new AdInfo();
    	_adInfo.id = curPeriod.getPeriodID();
    	_adInfo.length = getPeriodLength(curPeriod);

    	_adInfo.position = getAdInfoIdx();
    	_adInfo.name = curPeriod.getPeriodTitle();

		voLog.i(GetHBTrackTag(), "getAdInfo: length = " + _adInfo.length + " position = " + _adInfo.position + " period title = " + _adInfo.name);
    	return _adInfo;
    }
    
    //Only valid when curPeriod is content
    public ChapterInfo getChapterInfo() {
    	VOOSMPAdPeriod curPeriod = getCurPeriod();
		if (periodIsContent(curPeriod) != true)
			return null;

    	_chapterInfo = new ChapterInfo();
    	_chapterInfo.length = getPeriodLength(curPeriod);
    	_chapterInfo.position = getChapterInfoIdx();
    	// Start time is divided by 1000, the same scaling used for lengths.
    	_chapterInfo.startTime = curPeriod.getStartTime()/1000;

		voLog.i(GetHBTrackTag(), "getChapterInfo: length = " + _chapterInfo.length + " position = " + _chapterInfo.position + " startTime = " + _chapterInfo.startTime);
    	return _chapterInfo;
    }

	/**
	 * No QoS values are supplied; this always returns null.
	 */
	public QoSInfo getQosInfo() {
		return null;
	}
    
	@Override
	protected String GetTagString() {
		return TAG;
	}
			
	/**
	 * Fills the scalar settings from the inner map stored under the configuration key. A null map
	 * leaves every default in place, and entries with a null key or value are skipped.
	 */
	private void setConfiguration(HashMap<String, String> configuration) {
        if(configuration != null) {
        	Iterator<Map.Entry<String, String>> ite = configuration.entrySet().iterator();
        	
        	while(ite != null && ite.hasNext()){
        		Map.Entry<String, String> entry = ite.next();
        		Object valueObj = entry.getValue();
        		Object keyObj = entry.getKey();
        		if(keyObj != null && valueObj != null){
	        		try{
	        			String key = keyObj.toString();

		        		String value;		        		
		        		value = valueObj.toString();
		        		
		        		// compareTo returns 0 only for identical strings, so keys match exactly
		        		// and case-sensitively. Unrecognized keys are ignored, and a matched value
		        		// replaces the field's default or earlier value.
		        		if(key.compareTo(PLAYERNAMESTR) == 0)
		        			_playerName = value;
		        		else if(key.compareTo(VIDEOIDSTR) == 0)
		        			_videoId = value;
		        		else if(key.compareTo(VIDEONAMESTR) == 0)
		        			_videoName = value;		        			
		        		else if(key.compareTo(TRACKINGSERVERSTR) == 0)
		        			_trackingServer = value;
		        		else if(key.compareTo(PUBLISHERSTR) == 0)
		        			_publisher = value;
		        		else if(key.compareTo(CHANNELSTR) == 0)
		        			_channel = value;
		        		else if(key.compareTo(OVPSTR) == 0)
		        			_ovp = value;
		        		else if(key.compareTo(SDKSTR) == 0)
		        			_sdk = value;
	        		}
	        		catch(ClassCastException Ex)
	        		{
	                	voLog.i(GetTagString(), "Type of key or value is not correct");
	        		}
        		}
        	}
        }
	}

	/**
	 * Reads the top-level configuration, where every value is expected to be a nested map. The
	 * configuration key is unpacked into settings, and the three metadata keys are stored for
	 * later events.
	 */
	private void setConfigurationMetaData(HashMap<Object, Object> configurationMetaData) {
        if(configurationMetaData != null) {
        	Iterator<Map.Entry<Object, Object>> ite = configurationMetaData.entrySet().iterator();
        	while(ite != null && ite.hasNext()){
        		Map.Entry<Object, Object> entry = ite.next();
        		Object valueObj = entry.getValue();
        		Object keyObj = entry.getKey();
        		if(keyObj != null && valueObj != null){
	        		try{
	        			String key = keyObj.toString();
		        		
		        		HashMap<String, String> value;		        		
		        		// The cast succeeds for any HashMap value whatever its contents; a value
		        		// of another type throws ClassCastException, which is logged and skips
		        		// only that entry.
		        		value = (HashMap<String, String>)valueObj;
		        		
		        		if(key.compareTo(CONFIGSTR) == 0)
		        			setConfiguration(value);
		        		else if(key.compareTo(VIDEOMETASTR) == 0)
		        			_videoMetadata = value;
		        		else if(key.compareTo(ADMETASTR) == 0)
		        			_adMetadata = value;		        			
		        		else if(key.compareTo(CHAPTERMETASTR) == 0)
		        			_chapterMetadata = value;
	        		}
	        		catch(ClassCastException Ex)
	        		{
	                	voLog.i(GetTagString(), "Type of key or value is not correct");
	        		}
        		}
        	}
        }
	}

	
	
	private String GetHBTrackTag(){
		return TAG1;
	}
	
	private boolean isDebug(){
		// Heartbeat debug output follows the player's log switch. The constructor calls this four
		// times, so the on or off line is logged four times.
		boolean isDebug = voLog.enablePrintLog();
		String str;
		if (isDebug)
			str = "on"; //enable heartbeats debug trace
		else
			str = "off";
		voLog.i(GetTagString(), "Heartbeats debug is " + str);
		return isDebug;
	}
	
	/**
	 * Any type other than live, null included, is reported as vod.
	 */
	private String getHBStreamType(VO_OSMP_AD_STREAM_TYPE type){
		String streamType;
		if (type == VO_OSMP_AD_STREAM_TYPE.VO_ADS_STREAM_TYPE_LIVE){
			streamType = "live";
		}
		else if (type == VO_OSMP_AD_STREAM_TYPE.VO_ADS_STREAM_TYPE_VOD){
			streamType = "vod";
		}
		else{
			streamType = "vod"; //default
		}
		return streamType;
	}
	
	/**
	 * A null period gives 0; otherwise (end - start) / 1000, so an ad from 5000 to 35000 gives 30.
	 */
	private double getPeriodLength(VOOSMPAdPeriod period){
		double length;
		if (period == null)
			length = 0;
		else
			length = (period.getEndTime() - period.getStartTime())/1000;
		return length;
	}
	
	//Video id priority: content guid, configured id, stream url, then first ad url
	private void setVideoId() {
		// Without ad info or a period list no id is set, and the video id stays unset.
		if(mADSInfo == null || mADSInfo.getPeriodList() == null) return;
		String contentUrl = mADSInfo.getStreamUrl();
		String videoGuid = null;
		String adUrl = null;
		boolean isContentPeriodFound = false;

		String videoId = null;

		if(_videoId != null){
			videoId = _videoId;
			
		}
		
		
		// Stops at the first content period and takes its guid even when that guid is null. The ad
		// url comes only from the first ad seen before that point.
		for(int i=0; i<mADSInfo.getPeriodList().size(); i++){
			VOOSMPAdPeriod period = mADSInfo.getPeriodList().get(i);
			if (true == periodIsContent(period)){
				isContentPeriodFound = true;
				videoGuid = period.getVideoGuid();
				break;
			}
			else{
				if (adUrl == null){
					adUrl = period.getPeriodURL();	
				}
			}
		}

		if(videoGuid != null){
			_videoInfo.id = videoGuid;
			voLog.i(GetTagString(), "Guid is taken: " + videoGuid);
		}else if (videoId != null){
			_videoInfo.id = videoId;
			voLog.i(GetTagString(), "Configuration video id is taken: " + videoId);		
		}else if (contentUrl != null){
			_videoInfo.id = contentUrl;
			voLog.i(GetTagString(), "Content url is taken: " + contentUrl);		
		}else if (false == isContentPeriodFound && adUrl != null){
			_videoInfo.id = adUrl;
			voLog.i(GetTagString(), "Ad url is taken: " + adUrl);		
		}else{
			voLog.i(GetTagString(), "Video Id is not available");	
		}
		
	}
	
	private void setVideoName() {
		// A configured name wins over the inherited content name; the chosen value is written back
		// so both fields agree.
		_videoInfo.name = (_videoName != null) ? _videoName : getContentName();	
		_videoName = _videoInfo.name;
	}
	
	private void initVideoInfo(){
		if (_videoInfo == null){
			_videoInfo = new VideoInfo();	
			setVideoId();
			setVideoName();
			_videoInfo.playerName = _playerName;			
			// Length is captured once, on the first call. The live stream type and zero playhead
			// are placeholders that getVideoInfo overwrites right after this returns.
			_videoInfo.length = mPlaybackTime/1000;
			
			_videoInfo.streamType = "live";
			_videoInfo.playhead = 0;
		}
	}
	
	//period type 0: content
	private boolean periodIsContent(VOOSMPAdPeriod period){
		// Null gives false here and in periodIsAd, and a period type other than 0 or 1 is neither
		// content nor ad.
		return (period != null && period.getPeriodType() == 0);
	}
	
	//period type 1: ad
	private boolean periodIsAd(VOOSMPAdPeriod period){
		return (period != null ? (period.getPeriodType() == 1):false);
	}
	
    //normal ad belongs to pod
    private long getAdBreakInfoIdx(){
    	// Counts pods, not ads: an ad opens a new pod when it is first in the list or follows a
    	// content period. For the list content, ad, ad, content, ad, both ads at places 1 and 2
    	// return 1 and the last ad returns 2.
    	VOOSMPAdPeriod curPeriod = getCurPeriod();
    	if(periodIsAd(curPeriod) == false || mADSInfo == null||mADSInfo.getPeriodList() == null)
    		return -1;
    	
    	long adIdx = 0;
    	VOOSMPAdPeriod previousPeriod = null;
    	for(int i=0; i<mADSInfo.getPeriodList().size(); i++){
    		VOOSMPAdPeriod period = mADSInfo.getPeriodList().get(i);
    		if(periodIsAd(period) == true){
    			if(previousPeriod == null || periodIsContent(previousPeriod)){//first ad in one adpod
    				adIdx++;
    			}
    		}
		
			// The match is tested after counting, so the current ad's own pod is already included
			// in the result.
			if(curPeriod.getID() == period.getID()){
				return adIdx;
			}
				
			previousPeriod = period;
    	}
    	

    	return -1;
    }
    
    private long getChapterInfoIdx(){
    	// Counts content periods in list order, 1-based; with content, ad, content, the second
    	// content period returns 2. Returns -1 when the current period is not content or is not
    	// found.
    	VOOSMPAdPeriod curPeriod = getCurPeriod();
    	if(periodIsContent(curPeriod) == false || mADSInfo == null||mADSInfo.getPeriodList() == null)
    		return -1;
    	
    	long chapterIdx = 0;
    	for(int i=0; i<mADSInfo.getPeriodList().size(); i++){
    		VOOSMPAdPeriod period = mADSInfo.getPeriodList().get(i);
    		if(periodIsAd(period) != true && periodIsContent(period) == true){
    			chapterIdx++;
    			if(curPeriod.getID() == period.getID())
    				return chapterIdx;
    		}
    	}
    	
    	return -1;
    }
    
    private long getAdInfoIdx(){
    	// Position restarts at 1 at the first ad of each pod and rises by one per following ad.
    	// For content, ad, ad, content, ad, the results are 1, 2 and then 1 again.
    	VOOSMPAdPeriod curPeriod = getCurPeriod();
    	if(periodIsAd(curPeriod) == false || mADSInfo == null||mADSInfo.getPeriodList() == null)
    		return -1;
    	
    	long adPositionInPod = 1; 
    	VOOSMPAdPeriod previousPeriod = null;
    	for(int i=0; i<mADSInfo.getPeriodList().size(); i++){
    		VOOSMPAdPeriod period = mADSInfo.getPeriodList().get(i);
    		if(periodIsAd(period) == true){
    			if(previousPeriod == null || periodIsContent(previousPeriod)){//first ad in one adpod
    				adPositionInPod = 1;
    			}
    			else
    				adPositionInPod++;
    		}
		
			if(curPeriod.getID() == period.getID()){
				return adPositionInPod;
			}
				
			previousPeriod = period;
    	}
    	

    	return -1;
    }
	
    private void setCurEvent(VOOSMPTrackingEvent event){
    	_event = event;
    }
    
    private VOOSMPTrackingEvent getCurEvent(){
    	return _event;
    }    
    
    private void setCurPeriod(VOOSMPAdPeriod period){
    	_period = period;
    }
    
    private VOOSMPAdPeriod getCurPeriod(){
    	return _period;
    }   
    

    
    /**
     * Both this and eventHasNoAdsInfo accept the same two event types: open complete and player
     * initialization.
     */
    private boolean eventHasNoPeriodID(VO_OSMP_ADS_TRACKING_EVENT_TYPE type){
		return (VO_OSMP_ADS_TRACKING_EVENT_TYPE.VO_OSMP_ADS_TRACKING_EVENT_OPEN_COMPLETE == type
		||	VO_OSMP_ADS_TRACKING_EVENT_TYPE.VO_OSMP_ADS_TRACKING_EVENT_PLAYER_INITIALIZATION == type);
    }
    
    private boolean eventHasNoAdsInfo(VO_OSMP_ADS_TRACKING_EVENT_TYPE type){
		return (VO_OSMP_ADS_TRACKING_EVENT_TYPE.VO_OSMP_ADS_TRACKING_EVENT_OPEN_COMPLETE == type
		||	VO_OSMP_ADS_TRACKING_EVENT_TYPE.VO_OSMP_ADS_TRACKING_EVENT_PLAYER_INITIALIZATION == type);    	
    }
    
    
    private VO_OSMP_RETURN_CODE checkEvent(VOOSMPTrackingEvent event)
    {
		// Open complete and player initialization skip both checks. Every other event needs ad
		// info, a period list, and a period ID that getADSPeriod resolves. A missing ad info or
		// period list returns at once; an unresolved period still returns the unknown error code.
		VO_OSMP_RETURN_CODE ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

		//Do some rudimental check before sending event
		if (event == null){
			voLog.i(GetTagString(), "Event is null");
			ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
		}else{
			VO_OSMP_ADS_TRACKING_EVENT_TYPE eventType = event.getEventType();
			
			boolean hasNoPeriodID = eventHasNoPeriodID(eventType);
			boolean hasNoAdsInfo = eventHasNoAdsInfo(eventType);
			
			if(false == hasNoAdsInfo){	
				if (mADSInfo == null){
					voLog.i(GetTagString(), "mADSInfo is null");
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
				}else if(mADSInfo.getPeriodList() == null){
					voLog.i(GetTagString(), "mADSInfo.getPeriodList is null");
					return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
				}	
			}

			if (false == hasNoPeriodID){
				VOOSMPAdPeriod curPeriod = getADSPeriod(event.getPeriodID());
				if(curPeriod == null){
					ret = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
					voLog.i(GetTagString(), "curPeriod is null");
				}
			}	
		}

		return ret;
    }
    
    
    private VO_OSMP_RETURN_CODE preSendTrackEvent(VOOSMPTrackingEvent event)
    {
    	// On failure nothing is stored, so the previous event and period stay current.
    	VO_OSMP_RETURN_CODE ret = checkEvent(event);
		
		if (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE == ret){
			//setup event
			setCurEvent(event);
			
			VO_OSMP_ADS_TRACKING_EVENT_TYPE eventType = event.getEventType();			
			voLog.i(GetTagString(), "Event type: " + eventType);
			// Open complete and player initialization replace the event but keep the previously
			// stored period.
			if (false == eventHasNoPeriodID(eventType)){
				//setup current period	
				VOOSMPAdPeriod curPeriod = getADSPeriod(event.getPeriodID());
				setCurPeriod(curPeriod);
			}
		}
		
		return ret;
    }
	    
    private void destroyHeartbeat(){
    	// The Heartbeat and plugin fields are null afterwards, so this must come after every other
    	// tracked event.
    	_heartbeat.destroy();
    	_heartbeat = null;
		_aaPlugin = null;
		_playerPlugin = null;
		_ahPlugin = null;	
    }
    
    @Override
    public VO_OSMP_RETURN_CODE sendTrackingEvent(
            VOOSMPTrackingEvent event){
    	
    	// Any check failure is returned here before any plugin call.
    	VO_OSMP_RETURN_CODE ret = preSendTrackEvent(event);

		if (VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != ret){
			return ret;
		}
	
    	VOOSMPAdPeriod curPeriod = getCurPeriod();
    	String trackTag = GetHBTrackTag();
    	VO_OSMP_ADS_TRACKING_EVENT_TYPE eventType = event.getEventType();
		switch(eventType){
			case VO_OSMP_ADS_TRACKING_EVENT_BUFEND:
				voLog.i(trackTag, "trackBufferComplete - begin");	
				_playerPlugin.trackBufferComplete();	
				voLog.i(trackTag, "trackBufferComplete - end");	
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_BUFSTART:
				voLog.i(trackTag, "trackBufferStart - begin");	
				_playerPlugin.trackBufferStart();	
				voLog.i(trackTag, "trackBufferStart - end");	
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_CLOSE:
				voLog.i(trackTag, "trackVideoUnload - begin");
				_playerPlugin.trackVideoUnload();
				voLog.i(trackTag, "trackVideoUnload - end");
				break;
			// Start and resume both map to trackPlay.
			case VO_OSMP_ADS_TRACKING_ACTION_START:
				voLog.i(trackTag, "trackPlay - begin");	
				_playerPlugin.trackPlay();
				voLog.i(trackTag, "trackPlay - end");		
				break;	
			case VO_OSMP_ADS_TRACKING_EVENT_DESTROY:
				voLog.i(trackTag, "Destroy heartbeat - begin");
				destroyHeartbeat();
				voLog.i(trackTag, "Destroy heartbeat - end");				
				break;
			// A forced stop is reported as an ordinary pause.
			case VO_OSMP_ADS_TRACKING_EVENT_FORCESTOP:
				voLog.i(trackTag, "trackPause(forcestop) - begin");	
				_playerPlugin.trackPause();
				voLog.i(trackTag, "trackPause(forcestop) - end");		
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_OPEN_COMPLETE:
				voLog.i(trackTag, "trackVideoLoad - begin");
				// Video metadata is handed over before trackVideoLoad so the load carries it.
				_aaPlugin.setVideoMetadata(_videoMetadata);
				_playerPlugin.trackVideoLoad();
				voLog.i(trackTag, "trackVideoLoad - end");
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_SEEKEND:
				voLog.i(trackTag, "trackSeekComplete - begin");	
				_playerPlugin.trackSeekComplete();
				voLog.i(trackTag, "trackSeekComplete - end");
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_SEEKS:
				voLog.i(trackTag, "trackSeekStart - begin");	
				_playerPlugin.trackSeekStart();
				voLog.i(trackTag, "trackSeekStart - end");	
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_PAUSE:
				voLog.i(trackTag, "trackPause - begin");	
				_playerPlugin.trackPause();
				voLog.i(trackTag, "trackPause - end");				
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_PLAYBACKCOMPLETE:
			case VO_OSMP_AD_CB_LAST_AD_END_REISSUE:
			{     
			    // A callback that does nothing, passed to trackComplete.
			    ICallback callback = new ICallback() {
		            @Override
		            public Object call(Object context) {
		            return null;
		            }
		         };
		         
				// An ad end always reports ad complete. The whole session is reported complete
				// only when the pod info says the ad is at an ad position and marks the end.
				if (true == periodIsAd(curPeriod)){
					voLog.i(trackTag, "trackAdComplete - begin");	
					_playerPlugin.trackAdComplete();
					voLog.i(trackTag, "trackAdComplete - end");	
					if (mPodInfo != null && mPodInfo.mPosType == VOOSMPAdPodInfo.AD_POSITION_TYPE.AD_POS && true == mPodInfo.mIsEnd){
						voLog.i(trackTag, "trackComplete - begin");	
						_playerPlugin.trackComplete(callback);
						voLog.i(trackTag, "trackComplete - end");	
					}
				}
				else if(periodIsContent(curPeriod)){
					voLog.i(trackTag, "trackChapterComplete - begin");	
					_playerPlugin.trackChapterComplete();
					voLog.i(trackTag, "trackChapterComplete - end");	
				}				
				else
					voLog.i(trackTag, "PLAYBACKCOMPLETE does not suport this type");	

	    		}  
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_PLAYBACKSTART:
				if (true == periodIsContent(curPeriod)){
					voLog.i(trackTag, "trackChapterStart - begin");		
					// Each metadata map is set just before its start call so the start carries it.
					_aaPlugin.setChapterMetadata(_chapterMetadata);
					_playerPlugin.trackChapterStart();	
					voLog.i(trackTag, "trackChapterStart - end");	
				}
				else if(true == periodIsAd(curPeriod)){
					voLog.i(trackTag, "trackAdStart - begin");		
					_aaPlugin.setAdMetadata(_adMetadata);
					_playerPlugin.trackAdStart();	
					voLog.i(trackTag, "trackAdStart - end");	
				}	
				else
					voLog.i(trackTag, "PLAYBACKSTART does not supported this type");	
				break;
			case VO_OSMP_ADS_TRACKING_EVENT_RESUME:
				voLog.i(trackTag, "trackPlay - begin");	
				_playerPlugin.trackPlay();
				voLog.i(trackTag, "trackPlay - end");		
				break;
			// Unmapped event types make no plugin call and still return success.
			default:
				break;
		}
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}

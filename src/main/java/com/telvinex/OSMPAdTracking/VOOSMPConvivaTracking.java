/*
 * Reports playback of content and ads to Conviva LivePass. The constructor initializes LivePass
 * from an input map. setPlaybackInfo opens one monitoring session once playback info with a
 * matching period arrives, and sendTrackingEvent turns player ad-tracking events into LivePass
 * calls on that session. The session id is shared state: it is -1 until createSession succeeds,
 * and the complete, render and force-stop branches refuse to act until it is set, so
 * setPlaybackInfo must run first. Monitoring is paused at the first ad of a break and the player
 * reattached after its last, with positions taken from pod info or derived by getADInfo.
 */
package com.telvinex.OSMPAdTracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.telvinex.OSMPPlayer.VOOSMPAdInfo;
import com.telvinex.OSMPPlayer.VOOSMPAdPeriod;
import com.telvinex.OSMPPlayer.VOOSMPAdPodInfo;
import com.telvinex.OSMPPlayer.VOOSMPTrackingEvent;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voLog;

import java.util.HashMap;
import java.util.Map;

public class VOOSMPConvivaTracking extends VOOSMPBaseTracking {
	private static final String	TAG = "@@@VOOSMPConvivaTracking";
	
	/**
	 * Keys for the custom tags put on the content info at session creation and for the sendEvent
	 * calls made when an ad starts.
	 */
	private static final String CONVIVA_CUSTOMER_TAG_ISEPISODE = "isEpisode"; 
	private static final String CONVIVA_CUSTOMER_TAG_ISAD = "isAd";
	private static final String CONVIVA_CUSTOMER_TAG_SERUESTITLE = "seriesTitle"; 
	private static final String CONVIVA_CUSTOMER_TAG_DYNAMICSTREAMING = "dynamicStreaming";	
	private static final String CONVIVA_CUSTOMER_TAG_ADTITLE = "adTitle";
	private static final String CONVIVA_CUSTOMER_TAG_ADCLIPID = "adClipId";
	private static final String CONVIVA_CUSTOMER_TAG_WINDIMENSION = "winDimension";
	private static final String CONVIVA_CUSTOMER_TAG_PLAYERVERSION = "Player_Version";
	private static final String CONVIVA_CUSTOMER_TAG_PARTNERID = "Partner_ID";
	private static final String CONVIVA_CUSTOMER_TAG_ADSERVERNAME = "adServerName";
	
	
	private String				mCustomerKey;
	/**
	 * Player object handed to LivePass.createSession and to attachStreamer when content resumes
	 * after an ad break.
	 */
	private Object				mPlayer;
	private HashMap<String, Object>	mInputData;
	/**
	 * LivePass session id; -1 means no session exists yet, and most event branches return
	 * VO_OSMP_ERR_UNKNOWN while it stays negative.
	 */
	private int 				m_LivePassSessionId = -1;	
	private boolean				bWinDimensionChanged = false;
	private String 				mDefaultReportingCdnName;
	private String				mPlayerName;
	private String 				mViewerId;
	
	/**
	 * Cleared by the first render of a pre-roll pod ad, so that check passes once per instance.
	 */
	private boolean 			bFirstStartRender = true;
	/**
	 * Width and height as "WxH", set by a window-dimension event; it is read only when the session
	 * is created, so later changes do not reach the tags.
	 */
	private String				mWinDimensionValue = "";
	
	 private String mAdServerName, mPartnerID, mPlayerVersion;
	/**
	 * Every setting is read from inputData by key, so a missing key leaves that field null; a null
	 * inputData throws at the first get.
	 */
	public VOOSMPConvivaTracking(Context context, HashMap<String, Object> inputData) {
		super(context);
		mInputData = inputData;
		mPlayer = inputData.get("player");
		mCustomerKey = (String) inputData.get("customerKey");
		mDefaultReportingCdnName = (String) inputData.get("defaultReportingCdnName");
		mPlayerName = (String) inputData.get("playerName");
		mViewerId = (String) inputData.get("viewerId");
		mAdServerName = (String)inputData.get("adServerName");
		mPartnerID = (String)inputData.get("Partner_ID");
		mPlayerVersion = (String)inputData.get("Player_Version");
		// any "logging" value switches to the test gateway with traces on
		String sDebug = (String)inputData.get("logging");
		// Init failures are only logged, so the object is still built and later LivePass calls run
		// against an uninitialized library.
		if(sDebug == null)
		{
			
			try {
				LivePass.init(mCustomerKey, mContext!=null?mContext.getApplicationContext():null);
				voLog.i(TAG, "[TRACKING], Conviva production mode init success.");
			}catch (Exception e) {
				voLog.e(TAG, "[TRACKING], Conviva production mode init failed.");
			}
		}else
		{
			Map<String, String> setting = new HashMap<String, String>();
			setting.put("gatewayUrl", "https://gateway-test.example");
			try {
				LivePass.initWithSettings(mCustomerKey, setting, mContext!=null?mContext.getApplicationContext():null);
				voLog.i(TAG, "[TRACKING], Conviva debug mode init success.");
			}catch (Exception e) {
				voLog.e(TAG, "[TRACKING], Conviva debug mode init failed .");
			}
			// Traces are turned on even when initWithSettings threw.
			LivePass.toggleTraces(true);	
		}
			
		
		
	}

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE setPlaybackInfo(VOOSMPAdInfo adsInfoList) {
		VOOSMPType.VO_OSMP_RETURN_CODE result = super.setPlaybackInfo(adsInfoList);

		if (result != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
			return result;
		}

		VOOSMPAdPeriod period = null;
		
		// Picks the period whose metadata describes the session: with a VAST URI open flag the
		// first ad period (type 1), otherwise the first content period (type 0). If none matches,
		// period stays null and no session is made.
		for(int i=0; i<adsInfoList.getPeriodList().size(); i++){
			if(adsInfoList.getOpenParam()!=null && adsInfoList.getOpenParam().getFlag()!=null && 
					adsInfoList.getOpenParam().getFlag()== VOOSMPType.VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_URI_VAST){
				if(adsInfoList.getPeriodList().get(i).getPeriodType() == 1){
					period = adsInfoList.getPeriodList().get(i);
					break;
				}
			}else{
				if(adsInfoList.getPeriodList().get(i).getPeriodType() == 0){
					period = adsInfoList.getPeriodList().get(i);
					break;
				}
			}	
			
		
		}
			
		// A session is created at most once; if createSession threw, the id stays -1 and a later
		// call can retry.
		if (m_LivePassSessionId < 0 && period != null) {
			
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);				
			// Defaults to "wifi", including when there is no active network; a mobile network
			// reports "3g", or "4g" when its subtype is LTE.
			String sConnectionType = "wifi";			
			NetworkInfo ntwkInfo = cm.getActiveNetworkInfo();
			if (ntwkInfo != null && ntwkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				sConnectionType = "3g";
				if (ntwkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
					sConnectionType = "4g";
			}
			Map<String, String> sTags = new HashMap<String, String>();
			sTags.put("connectionType", sConnectionType);
			sTags.put(CONVIVA_CUSTOMER_TAG_ADSERVERNAME, mAdServerName);
			sTags.put(CONVIVA_CUSTOMER_TAG_PARTNERID, mPartnerID);
			sTags.put(CONVIVA_CUSTOMER_TAG_PLAYERVERSION, mPlayerVersion);
			sTags.put(CONVIVA_CUSTOMER_TAG_DYNAMICSTREAMING, "false");	
			sTags.put(CONVIVA_CUSTOMER_TAG_ISEPISODE, Boolean.toString(period.isEpisode()));
			// isAd is "true" only when the chosen period is an ad, which happens on the VAST path.
			if(period.getPeriodType() == 1)
				sTags.put(CONVIVA_CUSTOMER_TAG_ISAD, "true");
			else
				sTags.put(CONVIVA_CUSTOMER_TAG_ISAD, "false");
			sTags.put(CONVIVA_CUSTOMER_TAG_SERUESTITLE, period.getSeriesTitle());
			sTags.put(CONVIVA_CUSTOMER_TAG_WINDIMENSION, mWinDimensionValue);
			
			String			sContentName = getContentName();
			// set content metadata
			ConvivaContentInfo contentInfo = new ConvivaContentInfo(sContentName, sTags);
			contentInfo.defaultReportingCdnName = mDefaultReportingCdnName;
			// Any stream type other than live is reported as not live.
			if(period.getStreamType() == VOOSMPType.VO_OSMP_AD_STREAM_TYPE.VO_ADS_STREAM_TYPE_LIVE){
				contentInfo.isLive = true;
			}else{
				contentInfo.isLive = false;
			}
			contentInfo.playerName = mPlayerName;
			contentInfo.viewerId = mViewerId;
			contentInfo.streamUrl = mADSInfo.getStreamUrl();
			try {
				// On failure the exception is only printed and the id keeps its old value.
				m_LivePassSessionId = LivePass.createSession(mPlayer, contentInfo);
				voLog.i(TAG, "[TRACKING], Conviva, LivePass.createSession successful, id is " + m_LivePassSessionId);
				voLog.i(TAG, "[TRACKING], Conviva, ConvivaContentInfo, tags is %s.", sTags.toString());
			} catch (Exception e) {
				voLog.i(TAG, "[TRACKING], Conviva, LivePass.createSession occur exception");
				e.printStackTrace();
			}
		} 
		return result;
	}
	
	/**
	 * Returns false only when cleanupSession throws, and then skips the log; a failure in the log
	 * call itself still returns true.
	 */
	private boolean cleanSession(VOOSMPTrackingEvent action, VOOSMPAdPeriod period) { 				
		boolean bFinished = true; 
		try {  
			LivePass.cleanupSession(m_LivePassSessionId);					
		} catch (Exception e) {
			bFinished = false;
			e.printStackTrace();
			return bFinished;
		}
		try { 				
			voLog.i(TAG, "[TRACKING], Conviva, cleanupSession is %d, event type is %s.", m_LivePassSessionId, 
					action.getEventType().name()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bFinished; 
	}
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE sendTrackingEvent(VOOSMPTrackingEvent action) {
		
		// The base class sees every event first, including null and those rejected below.
		super.sendTrackingEvent(action);
			
		if (action !=null
				&& action.getEventType() == VOOSMPType.VO_OSMP_ADS_TRACKING_EVENT_TYPE.VO_OSMP_ADS_TRACKING_EVENT_WINDIMENSION)
		{
			bWinDimensionChanged = true;
			// Event text holds width then height, e.g. {"1280","720"} gives "1280X720". Processing
			// then continues, and this event ends in the default branch.
			mWinDimensionValue = action.getEventText()[0] + "X" + action.getEventText()[1];
		}

		VOOSMPType.VO_OSMP_RETURN_CODE result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		VOOSMPAdPeriod period;
		// Only a player-initialization event may pass without ad info; any other event with
		// missing info, or a null event, returns VO_OSMP_ERR_UNKNOWN.
		if (action == null || ((mADSInfo == null || mADSInfo.getPeriodList() == null) 
				&& action.getEventType() != VOOSMPType.VO_OSMP_ADS_TRACKING_EVENT_TYPE.VO_OSMP_ADS_TRACKING_EVENT_PLAYER_INITIALIZATION)) {												
			voLog.e(TAG, "[TRACKING] VOOSMPTrackingEvent or ADSInfo is null, don't sendTrackingEvent");
			result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
		} else if (null == (period = getADSPeriod(action.getPeriodID()))) {
			voLog.e(TAG, "[TRACKING] Don't find action.mPeriodID on ADSInfo. , don't sendTrackingEvent");
			result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
		} else {
			switch (action.getEventType()) {
			// On an ad start, sends the ad's clip label and title to LivePass, then pauses content
			// monitoring if this is the first ad of its break.
			case VO_OSMP_ADS_TRACKING_EVENT_PLAYBACKSTART:	{
				boolean sendCustomTags = false;
				// conviva
				if (period.getPeriodType() != 1)
					break;		
				Map<String, String> customTags = new HashMap<String, String>();			
				customTags.put(CONVIVA_CUSTOMER_TAG_ADCLIPID, getADInfo(period.getID()));
				LivePass.sendEvent(CONVIVA_CUSTOMER_TAG_ADCLIPID, customTags);
				voLog.i(TAG, "[TRACKING], Conviva, sendEvent key is %s, value is %s. PeroidID is %d", CONVIVA_CUSTOMER_TAG_ADCLIPID, getADInfo(period.getID()), period.getID() );
				customTags.clear();
				customTags.put(CONVIVA_CUSTOMER_TAG_ADTITLE, period.getPeriodTitle());
				LivePass.sendEvent(CONVIVA_CUSTOMER_TAG_ADTITLE, customTags);
				voLog.i(TAG, "[TRACKING], Conviva, sendEvent key is %s, value is %s. PeroidID is %d", CONVIVA_CUSTOMER_TAG_ADTITLE, period.getPeriodTitle(), period.getID() );
				// Without pod info the first ad is found from the getADInfo label: "pre_1",
				// "post_1" or "mid_M_1". For example "mid_2_1" splits into {"mid","2","1"}, length
				// 3 with last part "1", so monitoring pauses; "" or "pre_2" does not.
				if(mPodInfo == null) {
					if(getADInfo(period.getID()).startsWith("pre")) {
						String[] strs = getADInfo(period.getID()).split("_");
						if(strs.length == 2 && strs[1].equalsIgnoreCase("1")) {
							sendCustomTags = true;
						}					
					} else if(getADInfo(period.getID()).startsWith("post")) {
						String[] strs = getADInfo(period.getID()).split("_");
						if(strs.length == 2 && strs[1].equalsIgnoreCase("1")) {
							sendCustomTags = true;
						}				
					} else if(getADInfo(period.getID()).startsWith("mid")) {
						String[] strs = getADInfo(period.getID()).split("_");
						if(strs.length == 3 && strs[2].equalsIgnoreCase("1")) {
							sendCustomTags = true;
						}	
					}
				} else {
					voLog.i(TAG, "[TRACKING], PLAYBACKSTART, period.getID() = " + period.getID() + ", mPodInfo.mIsFirst = " + mPodInfo.mIsFirst
							+ ", mPodInfo.mIsEnd = " + mPodInfo.mIsEnd + ", mPodInfo.mCount = " + mPodInfo.mCount + ", mPodInfo.mPosType = " + mPodInfo.mPosType);
					if(mPodInfo.mIsFirst)
						sendCustomTags = true;
				}
				// pauseMonitor is called here without a session check, so with id -1 it receives
				// -1.
				if(sendCustomTags) {					
					try {
						LivePass.pauseMonitor(m_LivePassSessionId); 
						voLog.i(TAG, "[TRACKING], Conviva, pauseMonitor, PeriodID is %d, event type name is %s.", period.getID(), action.getEventType().name());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
				break;
			
			case VO_OSMP_ADS_TRACKING_EVENT_WHOLECONTENT_START:
		
				break;		
				
			case VO_OSMP_ADS_TRACKING_EVENT_PLAYBACKCOMPLETE:
            case VO_OSMP_AD_CB_LAST_AD_END_REISSUE:
                // Returns straight from the method on each guard, not through result.
                if (m_LivePassSessionId < 0) {
                    voLog.e(TAG, "[TRACKING], Conviva, m_LivePassSessionId(%d) < 0", m_LivePassSessionId);
                    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
                }
                boolean bAttachStreamerAvailable = true;
                boolean bCleanSession = false;

                // Only an ad period's completion changes monitoring; content completion returns
                // VO_OSMP_ERR_UNKNOWN.
                if (period.getPeriodType() != 1) {
                    return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
                }

                if(mPodInfo == null) {
                	voLog.i(TAG, "[TRACKING], PLAYBACKCOMPLETE, period.getID() = " + period.getID() + ", event.getPlayingTime() = " + action.getPlayingTime() + ", getADPos() = " + getADPos(period.getID(), action.getPlayingTime())
                			+ ", isLastPreAd = " + isLastPreAd(period.getID()) + ", isLastPeriod = " + isLastPeriod(period.getID()) + ", isLastOfEveryMidAd = " + isLastOfEveryMidAd(period.getID()));
                    
                    // Without pod info: the last ad of a mid break only reattaches. Otherwise the
                    // last period reattaches and then cleans up the session, the last pre-roll ad
                    // reattaches, and any other ad leaves monitoring paused because another ad
                    // follows.
                    if(!getADPos(period.getID(), action.getPlayingTime()).equalsIgnoreCase("mid") || !isLastOfEveryMidAd(period.getID())) {
	                    if (isLastPeriod(period.getID())){
	                    	bCleanSession = true;
	                    } else if(!isLastPreAd(period.getID())) {
	                    	bAttachStreamerAvailable = false;	                    		                    		                   	                    	
	                    }
                    }
                } else {
                	voLog.i(TAG, "[TRACKING], PLAYBACKCOMPLETE, event.getEventType = " + action.getEventType() + ", period.getID() = " + period.getID() + ", mPodInfo.mIsFirst = " + mPodInfo.mIsFirst
                			+ ", mPodInfo.mIsEnd = " + mPodInfo.mIsEnd + ", mPodInfo.mCount = " + mPodInfo.mCount + ", mPodInfo.mPosType = " + mPodInfo.mPosType);
                	// With pod info, only the pod's end reattaches, and an end whose position type
                	// is AD_POS also cleans up the session.
                	if(mPodInfo.mIsEnd) {
                    	if(mPodInfo.mPosType == VOOSMPAdPodInfo.AD_POSITION_TYPE.AD_POS) {
	                    	bCleanSession = true;
                    	}
                	} else {
                    	bAttachStreamerAvailable = false;
                	}                	
                }
                // Reattaching comes before cleanup, so a final ad both resumes and closes the
                // session in that order.
                if (bAttachStreamerAvailable) {
	                try {
	                     LivePass.attachStreamer(m_LivePassSessionId, mPlayer);				
	                     voLog.i(TAG, "[TRACKING], Conviva, attachStreamer, PeriodID is %d, event type name is %s.", period.getID(), action.getEventType().name());
	                 } catch (Exception e) {
	                     e.printStackTrace();
	                 }
                }
                if (bCleanSession) {
                	cleanSession(action, period);
                }
                break;
			// Only tracks the first render of a pre-roll pod ad; no LivePass call is made and
			// result stays VO_OSMP_ERR_NONE.
			case VO_OSMP_ADS_TRACKING_EVENT_START_RENDER:{
				if (m_LivePassSessionId < 0) {
					result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
					break;
				}
				
				voLog.i(TAG, "[TRACKING], Conviva, bFirstStartRender = " + bFirstStartRender + ", mPodInfo = " + mPodInfo + ", event.getPeriodID() = " + action.getPeriodID() 
						+ ", period.getPeriodType() = " + period.getPeriodType());
				if(period.getPeriodType() == 1 && mPodInfo != null && mPodInfo.mPosType == VOOSMPAdPodInfo.AD_POSITION_TYPE.AD_PRE && bFirstStartRender == true) {
					try {
				    	
	                     bFirstStartRender = false;
	                 } catch (Exception e) {
	                     e.printStackTrace();
	                 }
				}	
						
			}
				break;
			// Unlike cleanSession, the cleanup here runs without a try block, so an exception from
			// LivePass reaches the caller.
			case VO_OSMP_ADS_TRACKING_EVENT_FORCESTOP:
				if (m_LivePassSessionId < 0) {
					result = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
					break;
				}		
				LivePass.cleanupSession(m_LivePassSessionId);
				voLog.i(TAG, "[TRACKING], Conviva, cleanupSession is %d, event type is %s.", m_LivePassSessionId, action.getEventType().name()); 
				break;
			// Events not handled above, such as window dimension, report success with no Conviva
			// call.
			default:
				return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
			}
		}
		
		return result;
	}
	
	// Returns "pre_N", "post_N" or "mid_M_N" for the ad period with the given id, or "" if it is not found
	private String getADInfo(int id){
		String sRet = "";
		int midCount = 0;
		int adCount = 0;
		boolean bFound = false;
		int lastPeriodType = -1;
		boolean isPre = false;
		boolean isPost = false;
		// Trace for periods A ad, B ad, content, C ad, D ad, content, E ad: B gives "pre_2", D
		// gives "mid_1_2" because content follows it, E gives "post_1".
		for(int i=0; i<mADSInfo.getPeriodList().size(); i++)
		{
			VOOSMPAdPeriod period = mADSInfo.getPeriodList().get(i);
			if(i==0)
			{
				// The list starts in pre-roll only when its first period is not content; the first
				// content period ends pre-roll for good.
				isPre = period.getPeriodType() != 0;
			}
			if(period.getPeriodType()==0)
			{
				isPre = false;
			}
			// an ad following content starts a new mid ad break
			if(lastPeriodType==0 && period.getPeriodType()==1 && !bFound)
			{
				midCount++;
				adCount = 0;
			}
			if(period.getPeriodType()==1 && !bFound)
			{
				adCount++;
			}
			lastPeriodType = period.getPeriodType();
			// A pre-roll match ends the scan; any other match is taken as post-roll until a later
			// content period turns it into a mid-roll.
			if(period.getID() == id)
			{
				bFound = true;
				if(isPre){
					break;
				}
				isPost = true;
			}			
			if(bFound && lastPeriodType==0)
			{
				isPost = false;
			}
		}
		// An id missing from the list leaves bFound false and returns "".
		if(bFound && isPre)
			sRet = "pre_" + adCount;
		else if(bFound && isPost)
			sRet = "post_" + adCount;
		else if(bFound)
		    sRet = "mid_" + midCount + "_" + adCount;
		return sRet;
	}
}

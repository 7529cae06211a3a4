/*
 * Registers a set of analytics and ad tracking servers for one playback on a VOOSMPAdTrackingImpl,
 * building a property map for each server from the video type, title, reference IDs and partner.
 * Callers call CreateTracking, then set the pId, partner, rsid, server, debug flag, initFlag and
 * the static video fields, and then call AddTrackings. AddTrackings decides which private Add_
 * methods run, and each Add_ method makes one or more addTrackingServer calls on the shared
 * m_tracking. Every call passes the same layout type field as its last argument.
 */
package com.galsavio.cbsplayer.util;

import android.content.Context;
import android.util.Log;

import com.telvinex.OSMPAdTracking.VOOSMPAdTrackingImpl;
import com.telvinex.OSMPAdTracking.VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_AD_OPEN_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_LAYOUT_TYPE;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Registers the analytics and ad tracking servers for one playback on a TelviNex tracking object.
 * CreateTracking must be called first, because every Add_ method dereferences m_tracking.
 * typeVideo, videoTitle and VOD_MPXReferenceID are static, so setting them through any instance
 * changes them for all instances.
 */
public class AdTrackingManager_Old {
	
	/**
	 * Public key, unlike the private keys below; Add_DATAWARE2 puts it with an empty value only in
	 * the TYPE_VOD case.
	 */
	public static String GESTVAL = "gestval";
	private static final String SDLVRYTYPE = "sdlvrytype";
	private static final String MEDASTID = "medastid";
	private static final String MEDTITLE = "medtitle";
	private static final String V22 = "v22";
	private static final String PART = "part";
	private static final String SITEID = "siteid";
	private static final String MEDID = "medid";
	
	/**
	 * Null until CreateTracking runs; every Add_ method and getTracking read it.
	 */
	private VOOSMPAdTrackingImpl m_tracking=null;
	
	private Context mContext = null;
	
	private String m_pId = null;
	private String m_partner = null;
	private String m_rsid = null;
	private String m_server = null;
	/**
	 * AddTrackings overwrites this from the context when a pId is set, so a value from setType
	 * lasts only on the path without a pId.
	 */
	private VO_OSMP_LAYOUT_TYPE type = null;
	private boolean isDebug = false;
	
	public static int segment_number=0;
	
	private VO_OSMP_AD_OPEN_FLAG initFlag = VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_PID;
	private VOCommonPlayer m_sdkPlayer = null;
	
	private static String CONVIVA_CUSTOMER_ID = "YOUR_CONVIVA_CUSTOMER_ID";
	private static String SERVICE_URL = " http://livepass.conviva.com";
	
	public static String typeVideo;
	public static String videoTitle;
	public static String VOD_MPXReferenceID;
	/**
	 * Add_OMNITURE sends the reference ID that matches typeVideo as eVar31, and Add_DATAWARE2
	 * URL-encodes the same ID as v22.
	 */
	public static String Live_MPXReferenceID = "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2";
	public static String DVR_MPXReferenceID = "78eBaFekjDhTV_FhUjN_WA0joE9eelco";
	/**
	 * Empty by default, so the VAST case of Add_DATAWARE2 sends an empty v22 unless this is
	 * assigned first.
	 */
	public static String VAST_MPXREFERENCEID = "";
	
	public void CreateTracking(Context context){
		
		mContext = context;
		m_tracking = new VOOSMPAdTrackingImpl(context); 
	}
	
	public String AddTrackings(String strPath) throws UnsupportedEncodingException{
		
		if(m_pId!=null && !m_pId.equals("")){
			
			
			// Refreshed before any Add_ call, because each addTrackingServer call below passes
			// this field.
			type = PlayerSupportMethodsAndConstants.getVoOsmpLayoutType(mContext);
				
			
			Add_OMNITURE();
			
			Add_DATAWARE2();	
			
				Add_NIELSEN();
				Add_NIELSEN_DPR_MTVR();
				
				Add_COMSCORE();
				
				Add_COMSCORE2(mContext);
				
				Add_DOUBLECLICK();
			strPath = m_pId;
		}
		else{
			// The prefix test also matches "https" paths, which take the same branch.
			if(!strPath.startsWith("http")){
			Add_OMNITURE();
			}else{
				strPath = "";
			}
		}
		
		return strPath;
	}
	
	/**
	 * Sends fixed c1–c9 labels. Only c7 varies, set by whether the context reports a tablet. The
	 * parameter shadows the field, and AddTrackings passes the field in.
	 */
	private void Add_COMSCORE2(Context mContext){
		
		HashMap<Object,Object> metadata = new HashMap<Object, Object>();
		
		metadata.put("c1", "19");
		metadata.put("c2", "3002231");
		metadata.put("c3", "3005090");
		metadata.put("c4", "3002234");
		metadata.put("c5", "02");
		// These values already hold %20 for spaces, so they are put as they are rather than
		// through URLEncoder.
		metadata.put("c6", "CBS%20News");
		
		if (PlayerSupportMethodsAndConstants.isTablet(mContext)) {
			metadata.put("c7", "CaldeLinAndroidTabletApp");
		} else {
			metadata.put("c7", "CaldeLinAndroidPhoneApp");
		}
		metadata.put("c8", "CBS%20News");
		metadata.put("c9", "CBS%20News");

		metadata.put("publisher_secret", "YOUR_PUBLISHER_SECRET");
		metadata.put("host", "http://b.scorecardresearch.com/?");

		// This server gets empty strings where the OMNITURE call passes m_rsid and m_server, and
		// it is the only call that passes a filled metadata map with those empties.
		m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_COMSCORE_2,"", "", m_partner, "can", "", "", "", "", metadata, type);
	}
	
	
	public String getPId() {
		return m_pId;
	}
	
	public void setPId(String m_pId) {
		this.m_pId = m_pId;
	}
	
	
	public String getPartner() {
		return m_partner;
	}
	
	public void setPartner(String m_partner) {
		this.m_partner = m_partner;
	}
	
	
	public String getRsid() {
		return m_rsid;
	}
	public void setRsid(String m_rsid) {
		this.m_rsid = m_rsid;
	}
	
	
	public String getServer() {
		return m_server;
	}
	
	public void setServer(String m_server) {
		this.m_server = m_server;
	}
	
	
	public VO_OSMP_LAYOUT_TYPE getType() {
		return type;
	}
	
	public void setType(VO_OSMP_LAYOUT_TYPE type) {
		this.type = type;
	}
	
	
	public boolean isDebug() {
		return isDebug;
	}
	
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	
	
	public VO_OSMP_AD_OPEN_FLAG getInitFlag() {
		return initFlag;
	}
	
	public void setInitFlag(VO_OSMP_AD_OPEN_FLAG initFlag) {
		this.initFlag = initFlag;
	}
	
	
	public VOCommonPlayer getSdkPlayer() {
		return m_sdkPlayer;
	}
	
	public void setSdkPlayer(VOCommonPlayer m_sdkPlayer) {
		this.m_sdkPlayer = m_sdkPlayer;
	}
	
	public VOOSMPAdTrackingImpl getTracking(){
		return m_tracking;
	}
	
	/**
	 * URLEncoder turns spaces into '+', so "cbs news" is sent as "cbs+news". The
	 * UnsupportedEncodingException is declared only because of the checked signature of
	 * URLEncoder.encode.
	 */
	private void Add_OMNITURE() throws UnsupportedEncodingException
	{
		HashMap<Object,Object> propertyHashMap = new HashMap<Object, Object>();
		
		propertyHashMap.put("eVar1", URLEncoder.encode("cbs news","UTF-8"));
		propertyHashMap.put("eVar5", "cbsicbsnewsapp");
		
		
		// typeVideo must be non-null here. The match ignores case, so "type_live" also matches,
		// and any other value leaves eVar25, eVar31 and eVar38 out of the map.
		if(typeVideo.equalsIgnoreCase("TYPE_LIVE")){
			propertyHashMap.put("eVar25", URLEncoder.encode("CBS News live stream","UTF-8"));
			propertyHashMap.put("eVar31", Live_MPXReferenceID);
			propertyHashMap.put("eVar38", URLEncoder.encode("live video","UTF-8"));
			
		}else if(typeVideo.equalsIgnoreCase("TYPE_VOD")){
			propertyHashMap.put("eVar25", URLEncoder.encode("CBS News VOD stream","UTF-8"));
			propertyHashMap.put("eVar31", VOD_MPXReferenceID);
			propertyHashMap.put("eVar38", URLEncoder.encode("vod video","UTF-8"));
		}else if(typeVideo.equalsIgnoreCase("TYPE_DVR")){
			propertyHashMap.put("eVar25", URLEncoder.encode("CBS News DVR stream","UTF-8"));
			propertyHashMap.put("eVar31", DVR_MPXReferenceID);
			propertyHashMap.put("eVar38", URLEncoder.encode("dvr video","UTF-8"));
			
		}
		
		
		// videoTitle must be non-null, since URLEncoder.encode throws NullPointerException on
		// null. The same encoded title goes under both keys.
		propertyHashMap.put("D=v25", URLEncoder.encode(videoTitle, "UTF-8"));
		propertyHashMap.put("prop31", URLEncoder.encode(videoTitle, "UTF-8"));
		
		// The partner comes from the context helper, not from m_partner, and goes under both
		// eVar32 and D=v32.
		propertyHashMap.put("eVar32", URLEncoder.encode(PlayerSupportMethodsAndConstants.getPartner(mContext), "UTF-8"));	
		propertyHashMap.put("D=v32", URLEncoder.encode(PlayerSupportMethodsAndConstants.getPartner(mContext), "UTF-8"));	
	
		m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_OMNITURE,m_rsid, m_server, m_partner, "can", "us", "native app", "cbsicbsapp", "D=User-Agent",propertyHashMap,type);
		
	}
	
	private void Add_DATAWARE(){
		HashMap<Object,Object> propertyHashMap = new HashMap<Object, Object>();
		m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE,m_rsid, isDebug?"Development":"Production", m_partner, "can", "", "", "", "", propertyHashMap,type);
	}
	
	/**
	 * Each recognised typeVideo gets its own sdlvrytype, medid and v22 reference ID, and any other
	 * value registers no DATAWARE_2 server at all. The environment argument is "Development" when
	 * isDebug is true and "Production" otherwise.
	 */
	private void Add_DATAWARE2() throws UnsupportedEncodingException{
		Log.d("DEBUG", "AdTrackingManager, Add_DATAWARE2()");
		HashMap<Object,Object> propertyHashMap = new HashMap<Object, Object>();
		
		
		if(typeVideo.equalsIgnoreCase("TYPE_VOD"))
		{
			propertyHashMap.put(SDLVRYTYPE, "4");
			propertyHashMap.put(GESTVAL, "");
			propertyHashMap.put(MEDASTID, "595");
			propertyHashMap.put(MEDTITLE,  URLEncoder.encode(videoTitle, "UTF-8"));
			propertyHashMap.put(V22, URLEncoder.encode(VOD_MPXReferenceID, "UTF-8"));
			// Unlike the OMNITURE map, the partner is put here without URL encoding.
			propertyHashMap.put(PART, PlayerSupportMethodsAndConstants.getPartner(mContext));
			propertyHashMap.put("distntwrk", "can");
			propertyHashMap.put(SITEID, "431");
			propertyHashMap.put(MEDID, "999999");
			m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_2,m_rsid, isDebug?"Development":"Production", m_partner, "can", "", "", "", "", propertyHashMap,type);
		}
		else if(typeVideo.equalsIgnoreCase("TYPE_DVR"))
		{
			propertyHashMap.put(SDLVRYTYPE, "7");
			propertyHashMap.put(V22, URLEncoder.encode(DVR_MPXReferenceID, "UTF-8"));
			propertyHashMap.put(PART, PlayerSupportMethodsAndConstants.getPartner(mContext));
			propertyHashMap.put(SITEID, "431");
			propertyHashMap.put("distntwrk", "can");
			propertyHashMap.put(MEDID, "320600643969");
			m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_2,m_rsid, isDebug?"Development":"Production", m_partner, "can", "", "", "", "", propertyHashMap,type);
		}
		else if(typeVideo.equalsIgnoreCase("TYPE_LIVE"))
		{
			propertyHashMap.put(SDLVRYTYPE, "6");
			propertyHashMap.put(V22, URLEncoder.encode(Live_MPXReferenceID, "UTF-8"));
			propertyHashMap.put(PART, PlayerSupportMethodsAndConstants.getPartner(mContext));
			propertyHashMap.put(SITEID, "431");
			propertyHashMap.put("distntwrk", "can");
			propertyHashMap.put(MEDID, "305276483626");
			m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_2,m_rsid, isDebug?"Development":"Production", m_partner, "can", "", "", "", "", propertyHashMap,type);
		}
		else if(typeVideo.equalsIgnoreCase(PlayerSupportMethodsAndConstants.VAST_URL))
		{
			propertyHashMap.put(SDLVRYTYPE, "1");
			propertyHashMap.put(MEDASTID, "595");
			propertyHashMap.put(MEDID, "318945859685");
			propertyHashMap.put(V22, URLEncoder.encode(VAST_MPXREFERENCEID, "UTF-8"));
			propertyHashMap.put(PART, PlayerSupportMethodsAndConstants.getPartner(mContext));
			propertyHashMap.put(SITEID, "431");
			propertyHashMap.put("distntwrk", "can");
			propertyHashMap.put("adastid", "595");
			m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_2,m_rsid, isDebug?"Development":"Production", m_partner, "can", "", "", "", "", propertyHashMap,type);
		}
	}
	
	private void Add_DATAWARE_CONCURRENT(){
		HashMap<Object,Object> propertyHashMap = new HashMap<Object, Object>();
		propertyHashMap.put("userid", "123");
		propertyHashMap.put("premium", "premium%20value");
		propertyHashMap.put("sessionid", "sessionid%20value");
		String period = "10000";
		
		m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_CONCURRENT,m_rsid, isDebug?"Development":"Production", m_partner, "can", "", "", "", period, propertyHashMap,type);
	}
	
	private void Add_NIELSEN(){
		
		// The pId goes in the position where the OMNITURE call passes m_rsid, and no property map
		// is sent.
		m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_NIELSEN,m_pId, "", m_partner, "can", "", "", "", "", null,type);
		
	}
	
	/**
	 * With the default PID flag the DPR server registers, with URI_LIVE the MTVR server registers,
	 * and with any other flag neither does.
	 */
	private void Add_NIELSEN_DPR_MTVR(){	
		if(initFlag == VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_PID){
			m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_NIELSEN_DPR,m_pId, "", m_partner, "can", "", "", "", "", null,type);
		}
		else if(initFlag == VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_URI_LIVE){			
			m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_NIELSEN_MTVR,m_pId, "", m_partner, "can", "", "", "", "", null,type);			
		}
	}
	
	private void Add_COMSCORE(){
		m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_COMSCORE,"", "", m_partner, "can", "", "", "", "", null,type);
		
	}
	
	
	private void Add_DOUBLECLICK(){
		
		m_tracking.addTrackingServer(VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DOUBLECLICK,"", "", m_partner, "can", "", "", "", "", null,type);
		
	}
	
	
	/**
	 * Concatenates the values without encoding, so a null argument appears as "null". For example
	 * ("abc", 2, "T", "30") gives "segid:abc;segastid:601;segnum:2;segtitle:T;seglength:30;". The
	 * segment_number parameter shadows the static field.
	 */
	public static String getGestVal(String MPXReferenceID, int segment_number, String title, String length){
		
		String gestval = "";
		
		gestval = "segid:"+MPXReferenceID+";segastid:601;segnum:"+segment_number+";segtitle:"+title+";seglength:"+length+";";
		
		return gestval;
	}

	/**
	 * @return the typeVideo
	 */
	public String getTypeVideo() {
		return typeVideo;
	}

	/**
	 * @param typeVideo the typeVideo to set
	 */
	public void setTypeVideo(String typeVideo) {
		// Writes the static field, so the value applies to every instance and to the next
		// AddTrackings call on any of them.
		AdTrackingManager_Old.typeVideo = typeVideo;
	}

	/**
	 * @return the videoTitle
	 */
	public String getVideoTitle() {
		return videoTitle;
	}

	/**
	 * @param videoTitle the videoTitle to set
	 */
	public void setVideoTitle(String videoTitle) {
		AdTrackingManager_Old.videoTitle = videoTitle;
	}

	/**
	 * @return the vOD_MPXReferenceID
	 */
	public String getVOD_MPXReferenceID() {
		return VOD_MPXReferenceID;
	}

	/**
	 * @param vOD_MPXReferenceID the vOD_MPXReferenceID to set
	 */
	public void setVOD_MPXReferenceID(String vOD_MPXReferenceID) {
		VOD_MPXReferenceID = vOD_MPXReferenceID;
	}

}

/*
 * Registers a set of analytics and ad-tracking servers with the player SDK's ad-tracking object
 * for one playback, each with a parameter map built from constants, per-video fields and
 * class-wide user fields. CreateTracking must run first: it creates the tracking object and fills
 * the layout type, partner and server name. Setters then supply the video type, title, pId,
 * reference ids and segment data, and AddTrackings picks which Add_ methods run from pId and the
 * stream path. Most Add_ methods branch on getPageType, which maps the video type string to a page
 * type. readPostValue separately loads a serialized PostValue from the app's files directory.
 */
package com.galsavio.cbsplayer.util;

import android.content.Context;

import com.telvinex.OSMPAdTracking.VOOSMPAdTrackingImpl;
import com.telvinex.OSMPAdTracking.VOOSMPAdTrackingServer;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Instance fields hold the state of one playback, while the static user and article fields are
 * shared by every instance.
 */
public class AdTrackingManager {

    // Conviva Attributes
    private static final String CONVIVA_CUSTOMER_ID = "YOUR_CONVIVA_CUSTOMER_ID";
    private static final String SERVICE_URL = " http://livepass.conviva.com";

    // Live Pass Events
    private static final String LEVT_SRCHOST_VOD = "CBSN_Andriod";
    /**
     * Empty source host, sent as srchost by both the DVR and VAST branches of Add_DATAWARE2.
     */
    private static final String LEVT_SRCHOST_DVR = "";
    private static final String LEVT_SRCHOST_LIVE = "CBSN_Andriod";
    private static final String LEVT_MEDASTID_VOD = "595";
    private static final String LEVT_MEDASTID_LIVE = "601";
    private static final String LEVT_MEDASTID_DVR = "601";
    private static final String LEVT_MEDASTID_VAST = "595";
    private static final String LEVT_ADASTID_VOD = "43";
    /**
     * Sent as adastid only in the VAST branch of Add_DATAWARE2.
     */
    private static final String LEVT_ADASTID_DVR = "595";
    private static final String LEVT_SDLVRYTYPE_VOD = "4";
    private static final String LEVT_SDLVRYTYPE_LIVE = "6";
    private static final String LEVT_SDLVRYTYPE_DVR = "7";
    private static final String LEVT_SDLVRYTYPE_VAST = "1";
    private static final String LEVT_MAPP = "News_Live_APP;UVP;3.4.1";
    private static final String LEVT_V23 = "cbsicbsnewssite";
    private static final String LEVT_PART_TABLET = "caldelin_android_tablet_app";
    private static final String LEVT_PART_PHONE = "caldelin_android_phone_app";
    private static final String LEVT_SITEID = "431";
    private static final String LEVT_MEDID_VOD = "999999";
    private static final String LEVT_MEDID_LIVE = "305276483626";
    private static final String LEVT_MEDID_DVR = "320600643969";
    private static final String LEVT_MEDID_VAST = "318945859685";
    private static final String LEVT_ADID = "999";
    /**
     * DVR sends this as medlength, live passes its value as seglength inside gestval, and VOD
     * sends its value as medlength.
     */
    private static final String LEVT_DVR_SEGMENT_LENGTH = "0";
    private static final String LEVT_LIVE_SEGMENT_LENGTH = "604";
    private static final String LEVT_VOD_SEGMENT_LENGTH = "595";

    // OmnitureHB Variables
    private static final String SITE_EDITION = "us";
    private static final String SITE_TYPE = "native app";
    private static final String SITE_PRIMARY_RSID = "cbsicbsnewsapp";
    private static final String SITE_CODE = "caldelin";
    private static final String OMNITURE_VAR1 = "cbs news";
    private static final String OMNITURE_VAR25_VOD = "CBS News VOD stream";
    private static final String OMNITURE_VAR25_DVR = "CBS News DVR stream";
    private static final String OMNITURE_VAR25_LIVE = "CBSN Live Video";
    private static final String OMNITURE_VAR25_VAST = "CBS News VAST stream";
    private static final String OMNITURE_VAR38_VOD = "vod video";
    private static final String OMNITURE_VAR38_DVR = "dvr video";
    private static final String OMNITURE_VAR38_LIVE = "live video";
    private static final String OMNITURE_VAR38_VAST = "vast video";
    private static final String DISTNTWRK = "can";

    // Nielsen Variables
    private static final String TYPE_VOD = "vod";
    private static final String TYPE_DVR = "dvr";
    private static final String TYPE_LIVE = "live";
    private static final String TYPE_VAST = "vast";
    private static final String MPXREFERENCEID_VOD = ""; // Havent used this
    /**
     * Fixed reference ids used for live and DVR; VOD and VAST take the per-video mpxReferenceId
     * instead, except that the VAST branch of Add_DATAWARE2 sends the DVR id as v22.
     */
    private static final String MPXREFERENCEID_LIVE = "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2";
    private static final String MPXREFERENCEID_DVR = "78eBaFekjDhTV_FhUjN_WA0joE9eelco";

    // FEILDS
    private String videoType;
    private String videoTitle;
    /**
     * A value of -1 makes getGestVal return "start" in the DVR branch; any other value is built
     * into a segment descriptor.
     */
    private int segment_number = 0;
    private String segment_title = "";
    private String segment_length = "";
    /**
     * Per-video reference id sent as eVar31 for VOD and VAST and as v22 for VOD; unlike
     * m_mpxRefId, which feeds the videoId keys of Add_OMNITUREHB.
     */
    private String mpxReferenceId = "";

    private VOOSMPAdTrackingImpl m_tracking = null;
    private VOOSMPType.VO_OSMP_LAYOUT_TYPE m_type = null;
    /**
     * Defaults to the PID flag, so Add_NIELSEN_DPR_MTVR registers the DPR kind unless setInitFlag
     * changes it.
     */
    private VOOSMPType.VO_OSMP_AD_OPEN_FLAG initFlag = VOOSMPType.VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_PID;
    private VOCommonPlayer m_sdkPlayer = null;
    private Context mContext = null;

    /**
     * A non-empty value selects the full set of trackers in AddTrackings and also becomes the
     * returned path.
     */
    private String m_pId = null;
    private String m_partner = null;
    /**
     * CreateTracking does not set this, so it holds whatever setRsid stored, or null.
     */
    private String m_rsid = null;
    /**
     * Filled by CreateTracking from isDebug; setServer can override it afterwards.
     */
    private String m_server = null;
    private String m_mpxRefId= null;
    /**
     * Static, so a value set once applies to every instance and to every later playback.
     */
    private static String userReqId = "", userType = "", userState = "";
    private static String subscribedValue = "";
    private static String articleId = "", articlePrimaryAuthorName = "";
    private static String articlePrimaryAuthorId = "", contentLocked = "";
    /**
     * Static; it only affects m_server when the next CreateTracking runs.
     */
    private static boolean isDebug = false;
    private String TAG = "AdTrackingManager";

    /**
     * Must be called before AddTrackings, since every Add_ method dereferences m_tracking; each
     * call replaces the tracking object and overwrites m_type, m_partner and m_server.
     */
    public void CreateTracking(Context context) {

        mContext = context;
        m_tracking = new VOOSMPAdTrackingImpl(context);
        m_type = PlayerSupportMethodsAndConstants.getVoOsmpLayoutType(mContext);
        // Any setPartner value given before this call is lost, so partner overrides must come
        // after CreateTracking.
        m_partner = PlayerSupportMethodsAndConstants.getPartner(context);

        if (isDebug) {
            m_server = "Development";
        } else {
            m_server = "Production";
        }
    }

    public String AddTrackings(String strPath) throws UnsupportedEncodingException {

        // getPageType is called by several of these methods, so videoType must be set before this
        // call in the pId case.
        if (m_pId != null && !m_pId.equals("")) {

            Add_OMNITUREHB();
            Add_DATAWARE2();
            Add_NIELSEN();
            Add_NIELSEN_DPR_MTVR();
            Add_COMSCORE2(mContext);

            Add_DOUBLECLICK();

            // The caller receives the pId in place of the path it passed in.
            strPath = m_pId;

        } else if(!strPath.startsWith("http")){

            Add_OMNITURE();
        } else {
            strPath = "";
        }

        return strPath;
    }

    /**
     * AdTracking Nielsen Analytics attribute
     */
    private void Add_NIELSEN() {

        // Passes pId as the id argument and no extra map; blank strings fill the unused string
        // slots.
        m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_NIELSEN, m_pId, "",
                m_partner, DISTNTWRK, "", "", "", "", null,
                m_type);
    }

    private void Add_NIELSEN_DPR_MTVR() {
        // PID registers the DPR kind, URI_LIVE registers the MTVR kind, and any other flag
        // registers neither.
        if (initFlag == VOOSMPType.VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_PID) {

            m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_NIELSEN_DPR, m_pId, "",
                    m_partner, DISTNTWRK, "", "", "", "", null,
                    m_type);

        } else if(initFlag == VOOSMPType.VO_OSMP_AD_OPEN_FLAG.VO_ADSMANAGER_OPENFLAG_URI_LIVE)
        {

            m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_NIELSEN_MTVR, m_pId, "",
                    m_partner, DISTNTWRK, "", "", "", "", null,
                    m_type);
        }
    }
    /**
     * AdTracking ComScore Analytics attribute
     */
    private void Add_COMSCORE() {

        // Same arguments as Add_DOUBLECLICK but with the COMSCORE kind and no parameter map.
        m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_COMSCORE, "",
                "", m_partner, DISTNTWRK, "", "", "", "", null, m_type);

    }

    private void Add_COMSCORE2(Context mContext) {

        // All values are fixed except c7, which depends on device type; c6 is the four-letter
        // string "null", not a null value.
        HashMap<Object, Object> comscoreHashMap = new HashMap<>();
        comscoreHashMap.put("c1", "19");
        comscoreHashMap.put("c2", "3005086");
        comscoreHashMap.put("c3", "CaldeLin");
        comscoreHashMap.put("c4", "CaldeLinAndroidApp");
        comscoreHashMap.put("c6", "null");
        if (PlayerSupportMethodsAndConstants.isTablet(mContext))
            comscoreHashMap.put("c7", "CaldeLinAndroidTabletApp");
        else
            comscoreHashMap.put("c7", "CaldeLinAndroidPhoneApp");

        // These values already carry %20 for spaces, so they are stored as-is rather than passed
        // through utf8Encode.
        comscoreHashMap.put("c8", "CBS%20News");
        comscoreHashMap.put("c9", "CBS%20News");
        comscoreHashMap.put("host", "http://b.scorecardresearch.com/p2?");

        m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_COMSCORE_2, "", "",
                m_partner, DISTNTWRK, "", "", "", "", comscoreHashMap, m_type);
    }

    private void Add_DOUBLECLICK() {
        // Registers the DOUBLECLICK kind with no ids and no parameter map, only partner, network
        // and layout type.
        m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DOUBLECLICK, "",
                "", m_partner, DISTNTWRK, "", "", "", "",
                null, m_type);
    }

    /**
     * Used only when there is no pId and the path is not an http URL. eVar25, eVar31 and eVar38
     * depend on page type and are left out entirely when getPageType returns "". utf8Encode turns
     * spaces into '+', so "cbs news" is sent as "cbs+news".
     */
    private void Add_OMNITURE() throws UnsupportedEncodingException {
        String userAgent = "D=User-Agent";

        // Add our Additonal Variables
        HashMap<Object, Object> vhm = new HashMap<>();
        vhm.put("eVar1",utf8Encode(OMNITURE_VAR1));
        vhm.put("eVar5", SITE_PRIMARY_RSID);

        if(getPageType().equals(TYPE_LIVE)){
            vhm.put("eVar25",utf8Encode(OMNITURE_VAR25_LIVE));
            vhm.put("eVar31",MPXREFERENCEID_LIVE);
            vhm.put("eVar38",utf8Encode(OMNITURE_VAR38_LIVE));
        } else if (getPageType().equals(TYPE_VOD)){
            vhm.put("eVar25",utf8Encode(OMNITURE_VAR25_VOD));
            vhm.put("eVar31",mpxReferenceId);
            vhm.put("eVar38",utf8Encode(OMNITURE_VAR38_VOD));
        } else if (getPageType().equals(TYPE_DVR)){
            vhm.put("eVar25",utf8Encode(OMNITURE_VAR25_DVR));
            vhm.put("eVar31",MPXREFERENCEID_DVR);
            vhm.put("eVar38",utf8Encode(OMNITURE_VAR38_DVR));
        } else if (getPageType().equals(TYPE_VAST)){
            vhm.put("eVar25",utf8Encode(OMNITURE_VAR25_VAST));
            vhm.put("eVar31",mpxReferenceId);
            vhm.put("eVar38",utf8Encode(OMNITURE_VAR38_VAST));
        }

        // The title is sent under both the "D=v25" key and prop31, and the partner under both
        // eVar32 and "D=v32".
        vhm.put("D=v25", utf8Encode(videoTitle));
        vhm.put("prop31",utf8Encode(videoTitle));
        vhm.put("eVar32",utf8Encode(m_partner));
        vhm.put("D=v32", utf8Encode(m_partner));

        // Attribution keys are added only once KochavaTracking.attributionData has been set;
        // eVar73 joins network and campaign with '|'.
        if (KochavaTracking.attributionData != null) {
            vhm.put("eVar73", KochavaTracking.attributionData.getNetwork() + "|" + KochavaTracking.attributionData.getCampaign());
            vhm.put("eVar74", KochavaTracking.attributionData.getDeviceId());
        }


        // Send Post for Omniture 1
        m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_OMNITURE, m_rsid, m_server, m_partner, DISTNTWRK,
                SITE_EDITION, SITE_TYPE, "cbsicbsapp", userAgent, vhm, m_type);
    }

    /**
     * Builds the config object for the videoMetaData object in omnitureHB which is
     * used for analysis
     * @return the configuration map
     */
    private HashMap<String, String> buildConfigHashMap(String videoId, String videoName) {
        // Builds the map stored under the "configuration" key of Add_OMNITUREHB; videoId and
        // videoName come straight from the caller and may be null, which HashMap accepts.
        HashMap<String, String> configHM = new HashMap<>();
        configHM.put("playerName", "TelviNex CBS Sample Player");
        configHM.put("trackingServer", "elrito.hb.omtrdc.net");
        configHM.put("publisher", "elrito");
        configHM.put("channel", "CBS News");
        configHM.put("ovp", "Native Android Player");
        configHM.put("sdk", "1.5.1.0");
        configHM.put("videoID", videoId);
        configHM.put("videoName", videoName);
        return configHM;
    }

    private void Add_DATAWARE2() throws UnsupportedEncodingException {
        // mapp, ursuid and v25 are common to every page type; each branch below adds its own keys
        // and makes its own addTrackingServer call, so an unrecognised page type registers
        // nothing.
        HashMap<Object, Object> vhm = new HashMap<>();
        vhm.put("mapp",LEVT_MAPP);
        vhm.put("ursuid", userReqId);
        vhm.put("v25", subscribedValue);

        // VOD sends the video title as medtitle and has no gestval key.
        if (getPageType().equals(TYPE_VOD)) {

            vhm.put("sdlvrytype",LEVT_SDLVRYTYPE_VOD);
            vhm.put("medastid",LEVT_MEDASTID_VOD);
            vhm.put("medtitle", utf8Encode(videoTitle));
            vhm.put("medlength",LEVT_VOD_SEGMENT_LENGTH);
            vhm.put("v22", utf8Encode(mpxReferenceId));
            vhm.put("part", m_partner);
            vhm.put("distntwrk", DISTNTWRK);
            vhm.put("siteid", LEVT_SITEID);
            vhm.put("medid",LEVT_MEDID_VOD);
            vhm.put("srchost", LEVT_SRCHOST_VOD);

            // Send Post for Dataworks
            m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_2, m_rsid, m_server, m_partner, DISTNTWRK, "",
                    "", "", "", vhm, m_type);

        } else if(getPageType().equals(TYPE_DVR)){

            vhm.put("sdlvrytype",LEVT_SDLVRYTYPE_DVR);
            // DVR builds gestval from the segment fields set through the setters, and sends the
            // segment title rather than the video title as medtitle.
            vhm.put("gestval", getGestVal(MPXREFERENCEID_DVR, segment_number, segment_title, segment_length));
            vhm.put("medastid",LEVT_MEDASTID_DVR);
            vhm.put("medtitle", utf8Encode(segment_title));
            vhm.put("medlength",LEVT_DVR_SEGMENT_LENGTH);
            vhm.put("v22", utf8Encode(MPXREFERENCEID_DVR));
            vhm.put("part", m_partner);
            vhm.put("distntwrk", DISTNTWRK);
            vhm.put("siteid", LEVT_SITEID);
            vhm.put("medid",LEVT_MEDID_DVR);
            vhm.put("srchost", LEVT_SRCHOST_DVR);

            // Send Post for Dataworks
            m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_2, m_rsid, m_server, m_partner, DISTNTWRK, "",
                    "", "", "", vhm, m_type);

        } else if (getPageType().equals(TYPE_LIVE)){

            vhm.put("sdlvrytype",LEVT_SDLVRYTYPE_LIVE);
            // Live always uses segment number 1 and the fixed live length, and sends no medtitle
            // or medlength keys.
            vhm.put("gestval", getGestVal(MPXREFERENCEID_LIVE, 1, segment_title, LEVT_LIVE_SEGMENT_LENGTH));
            vhm.put("v22", utf8Encode(MPXREFERENCEID_LIVE));
            vhm.put("part", m_partner);
            vhm.put("medastid",LEVT_MEDASTID_LIVE);
            vhm.put("distntwrk", DISTNTWRK);
            vhm.put("siteid", LEVT_SITEID);
            vhm.put("medid",LEVT_MEDID_LIVE);
            vhm.put("srchost", LEVT_SRCHOST_LIVE);

            // Send Post for Dataworks
            m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_2, m_rsid, m_server, m_partner, DISTNTWRK, "",
                    "", "", "", vhm, m_type);

        } else if (getPageType().equals(TYPE_VAST)){

            // VAST reuses the DVR reference id and source host and adds ad keys; adtitle is
            // already percent-encoded.
            vhm.put("sdlvrytype",LEVT_SDLVRYTYPE_VAST);
            vhm.put("v22", utf8Encode(MPXREFERENCEID_DVR));
            vhm.put("part", m_partner);
            vhm.put("medastid",LEVT_MEDASTID_VAST);
            vhm.put("distntwrk", DISTNTWRK);
            vhm.put("siteid", LEVT_SITEID);
            vhm.put("medid",LEVT_MEDID_VAST);
            vhm.put("srchost", LEVT_SRCHOST_DVR);
            vhm.put("adastid",LEVT_ADASTID_DVR);
            vhm.put("adid",LEVT_ADID);
            vhm.put("adtitle","In-Stream%20Video");

            // Send Post for Dataworks
            m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_2, m_rsid, m_server, m_partner, DISTNTWRK, "",
                    "", "", "", vhm, m_type);
        }
    }

    /**
     * Builds four maps and nests them in one parameter map under "configuration", "videoMetaData",
     * "adMetaData" and "chapterMetaData" before a single OMNITURE_HB registration.
     */
    private void Add_OMNITUREHB() throws UnsupportedEncodingException {

        String videoName = videoTitle;
        // For live streams the title is replaced: a title matching "we'll be right back" in any
        // case becomes the fixed ad-break name, and every other live title becomes
        // OMNITURE_VAR25_LIVE. Other page types keep videoTitle, which may be null.
        if(getPageType().equals(TYPE_LIVE)){
            if (videoTitle != null && videoTitle.equalsIgnoreCase("we'll be right back")) {
                videoName = "CBSN Adbreak";
            } else {
                videoName = OMNITURE_VAR25_LIVE;
            }
        }

        HashMap<String, String> videoMetaDataHM = new HashMap<>();
        HashMap<String, String> adMetaDataHM = new HashMap<>();

        HashMap<Object, Object> vhm = new HashMap<>();

        // create our configuration map
        HashMap<String, String> configHM = buildConfigHashMap(m_mpxRefId, videoName);
        // Stays empty, but is still passed under "chapterMetaData".
        HashMap<String , String> chapterMetaDataHM = new HashMap<>();

        videoMetaDataHM.put("videoId", m_mpxRefId);
        videoMetaDataHM.put("siteEdition", SITE_EDITION);
        videoMetaDataHM.put("siteType", SITE_TYPE);
        videoMetaDataHM.put("pageType", getPageType());
        videoMetaDataHM.put("articleId", articleId);

        // Skipping the put leaves articleTitle absent rather than mapped to null.
        if (videoName != null)
            videoMetaDataHM.put("articleTitle", videoName);

        videoMetaDataHM.put("siteHire", "CBS News|segments");
        videoMetaDataHM.put("userType", userType);
        videoMetaDataHM.put("userState", userState);
        videoMetaDataHM.put("userRegId", userReqId);
        videoMetaDataHM.put("mediaEditionId", LEVT_SITEID);

        // The name is lowercased but not URL-encoded here, so "Top Story" gives "/segment/top
        // story"; a null name gives "/segment/NA".
        if (videoName != null)
            videoMetaDataHM.put("screenName", "/segment/" + videoName.toLowerCase());
        else
            videoMetaDataHM.put("screenName", "/segment/NA");

        videoMetaDataHM.put("articlePrimaryAuthorName", articlePrimaryAuthorName);
        videoMetaDataHM.put("articlePrimaryAuthorId", articlePrimaryAuthorId);
        videoMetaDataHM.put("articleType", "content_video");
        videoMetaDataHM.put("mediaPartnerId", m_partner);
        videoMetaDataHM.put("siteSection", "CBS News");
        videoMetaDataHM.put("siteCode", SITE_CODE);
        videoMetaDataHM.put("sitePrimaryRsid", SITE_PRIMARY_RSID);
        videoMetaDataHM.put("contentLocked", contentLocked);

        if (KochavaTracking.attributionData != null) {
            videoMetaDataHM.put("kochavaNetworkId", KochavaTracking.attributionData.getNetwork() + "|" + KochavaTracking.attributionData.getCampaign());
            videoMetaDataHM.put("kochavaDeviceId", KochavaTracking.attributionData.getDeviceId());
        }

        // adMetaData carries the same keys and values as videoMetaData except videoId, so a change
        // to one map normally needs the same change in the other.
        adMetaDataHM.put("siteEdition", SITE_EDITION);
        adMetaDataHM.put("siteType", SITE_TYPE);
        adMetaDataHM.put("pageType", getPageType());
        adMetaDataHM.put("articleId", articleId);

        if (videoName != null)
            adMetaDataHM.put("articleTitle", videoName);

        adMetaDataHM.put("siteHire", "CBS News|segments");
        adMetaDataHM.put("userType", userType);
        adMetaDataHM.put("userState", userState);
        adMetaDataHM.put("userRegId", userReqId);
        adMetaDataHM.put("mediaEditionId", LEVT_SITEID);

        if (videoName != null)
            adMetaDataHM.put("screenName", "/segment/" + videoName.toLowerCase());
        else
            adMetaDataHM.put("screenName", "/segment/NA");

        adMetaDataHM.put("articlePrimaryAuthorName", articlePrimaryAuthorName);
        adMetaDataHM.put("articlePrimaryAuthorId", articlePrimaryAuthorId);
        adMetaDataHM.put("articleType", "content_video");
        adMetaDataHM.put("mediaPartnerId", m_partner);
        adMetaDataHM.put("siteSection", "CBS News");
        adMetaDataHM.put("siteCode", SITE_CODE);
        adMetaDataHM.put("sitePrimaryRsid", SITE_PRIMARY_RSID);
        adMetaDataHM.put("contentLocked", contentLocked);
        if (KochavaTracking.attributionData != null) {
            adMetaDataHM.put("kochavaNetworkId", KochavaTracking.attributionData.getNetwork() + "|" + KochavaTracking.attributionData.getCampaign());
            adMetaDataHM.put("kochavaDeviceId", KochavaTracking.attributionData.getDeviceId());
        }

        vhm.put("configuration", configHM);
        vhm.put("videoMetaData", videoMetaDataHM);
        vhm.put("adMetaData", adMetaDataHM);
        vhm.put("chapterMetaData", chapterMetaDataHM);

        // Uses the same fixed literals for the fourth string and user-agent slots as Add_OMNITURE.
        m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_OMNITURE_HB, m_rsid, m_server,
                m_partner, DISTNTWRK, SITE_EDITION, SITE_TYPE, "cbsicbsapp", "D=User-Agent", vhm, m_type);
    }

    private void Add_DATAWARE_CONCURRENT() {
        // All payload values are fixed, with spaces already written as %20.
        HashMap<Object, Object> vhmDataCon = new HashMap<>();

        // Put in data into payload based on our parameters
        vhmDataCon.put("userid", "123");
        vhmDataCon.put("premium", "premium%20value");
        vhmDataCon.put("sessionid", "sessionid%20value");
        // The period is passed in the ninth argument, the slot where Add_OMNITURE passes the
        // user-agent string.
        String period = "10000";

        // Send Post for Dataconcurrent
        m_tracking.addTrackingServer(VOOSMPAdTrackingServer.VO_OSMP_AD_TRACKING_SERVER.VO_OSMP_AD_TRACKING_DATAWARE_CONCURRENT,
                m_rsid, m_server, m_partner, DISTNTWRK, "", "", "", period, vhmDataCon, m_type);
    }

    ////////////////////////////////////////////////////
    //HELPERS
    //////////////////////////////////////////////////
    public static String getGestVal(String mpxId, int segNum, String title, String length) throws UnsupportedEncodingException {
        // Every caller gets LEVT_MEDASTID_DVR as segastid. Example: mpxId "abc", segNum 2, title
        // "Top Story", length "30" gives "segid:abc;segastid:601;segnum:2;segtitle:Top
        // Story;seglength:30;", which encodes to
        // "segid%3Aabc%3Bsegastid%3A601%3Bsegnum%3A2%3Bsegtitle%3ATop%20Story%3Bseglength%3A30%3B".
        String gestVal;
        String segId;
        if(segNum == -1){
            gestVal = "start";
        } else {
            segId = "segid:" + mpxId + ";segastid:" + LEVT_MEDASTID_DVR + ";segnum:" + segNum + ";segtitle:" + title + ";seglength:" + length + ";";
            segId = utf8Encode(segId);
            // URLEncoder writes spaces as '+'; replacing them gives %20. A literal '+' in the
            // input was already encoded as %2B, so it is not affected.
            gestVal = segId.replace("+", "%20");
        }
        return gestVal;
    }

    // Maps the player's video type to the page type sent to the trackers
    private String getPageType() {
        // Matching ignores case, so "type_live" gives "live"; any other value gives "", and every
        // page-type branch in the Add_ methods then adds nothing. videoType must be non-null here.
        if(videoType.equalsIgnoreCase("TYPE_VOD")){
            return TYPE_VOD;
        } else if(videoType.equalsIgnoreCase("TYPE_DVR")){
            return TYPE_DVR;
        } else if (videoType.equalsIgnoreCase("TYPE_LIVE")){
            return TYPE_LIVE;
        } else if (videoType.equalsIgnoreCase("TYPE_VAST")){
            return TYPE_VAST;
        }
        return "";
    }

    private static String utf8Encode(String vin) {

        // Form encoding: spaces become '+' and reserved characters become %XX; if encoding throws,
        // the method returns "".
        String vout = "";
        try {
            vout = URLEncoder.encode(vin, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return vout;
    }

    //////////////////////////////////////////////////////////
    // Setters
    //////////////////////////////////////////////////////////
    public VOOSMPType.VO_OSMP_LAYOUT_TYPE getM_type() { return m_type; }

    /**
     * Overrides the layout type set by CreateTracking; only Add_ calls made afterwards use it.
     */
    public void setM_type(VOOSMPType.VO_OSMP_LAYOUT_TYPE m_type) { this.m_type = m_type; }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String s) {
        this.videoTitle = s;
    }

    public String getPId() {
        return m_pId;
    }

    /**
     * Decides which branch AddTrackings takes, so it must be set before that call.
     */
    public void setPId(String m_pId) {
        this.m_pId = m_pId;
    }

    public String getMpxRefId() { return m_mpxRefId; }

    public void setMpxRefId(String m_mpxRefId) {
        this.m_mpxRefId = m_mpxRefId;
    }

    public String getMpxReferenceId() {
        return this.mpxReferenceId;
    }

    public void setMpxReferenceId(String s) {
        this.mpxReferenceId = s;
    }

    public String getSegment_title() {
        return this.segment_title;
    }

    public void setSegment_title(String s) {
        this.segment_title = s;
    }

    public int getSegment_number() {
        return this.segment_number;
    }

    /**
     * Pass -1 to make the DVR gestval "start".
     */
    public void setSegment_number(int i) {
        this.segment_number = i;
    }

    public String getSegment_length() {
        return this.segment_length;
    }

    public void setSegment_length(String s) {
        this.segment_length = s;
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

    /**
     * Set after CreateTracking, or that call will overwrite it from isDebug.
     */
    public void setServer(String m_server) {
        this.m_server = m_server;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Changes the static flag for all instances; m_server follows only on the next CreateTracking.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public VOOSMPType.VO_OSMP_AD_OPEN_FLAG getInitFlag() {
        return initFlag;
    }

    /**
     * Must be set before AddTrackings to change which kind Add_NIELSEN_DPR_MTVR registers.
     */
    public void setInitFlag(VOOSMPType.VO_OSMP_AD_OPEN_FLAG initFlag) {
        this.initFlag = initFlag;
    }

    public VOCommonPlayer getSdkPlayer() {
        return m_sdkPlayer;
    }

    public void setSdkPlayer(VOCommonPlayer player) {
        this.m_sdkPlayer = player;
    }

    public VOOSMPAdTrackingImpl getTracking() { return m_tracking;}

    /**
     *  Used to load the postValue (if it exists) for static variables in this class
     */
    public static PostValue readPostValue(Context context) {
        // Reads one Java-serialized PostValue from "postValue.srl" in the app's files directory
        // and returns it. It returns null when the file is missing or any step throws, and it
        // assigns no fields itself.
        String FILENAME = "postValue.srl";
        PostValue pValue = null;
        FileInputStream fileInput = null;

        try {
            // The path is the files directory, a separator and the file name joined as a string.
            fileInput = new FileInputStream(new File (new File(context.getFilesDir(), "") + File.separator + FILENAME));
            ObjectInputStream input = new ObjectInputStream(fileInput);

            pValue = (PostValue)input.readObject();
            input.close();

        } catch (Exception e) {
        } finally {
            // Closing in finally releases the file even when building the ObjectInputStream or
            // reading the object failed.
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (Exception e) {
                }
            }
        }

        return pValue;
    }
}

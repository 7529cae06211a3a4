/*
 * Collects video, article, user and campaign values and pushes them as key/value extras to one
 * player through UVPAPIHelper, keyed by playerId. CreateTracking must run first, then
 * setVideoType, setVideoTitle and setMpxRefId, because setAdobeHeartBeatParam reads all of them.
 * setAdobeHeartBeatParam removes the player's earlier extras, adds video, "ad-" and "config-"
 * entries, and rebuilds the caller's paramMap. setComscoreParam and setNielsenParam then add
 * "comscore-" and "nielsen-" extras, and setComscoreParam also adds its map to paramMap. Most
 * state is static, so every instance shares it.
 */
package com.caldelin.uvpplayer.tracking;

import android.content.Context;
import android.os.Bundle;

import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.uvpplayer.model.TrackingMetadata;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.caldelin.uvpplayer.util.UVPAPIHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@SuppressWarnings("ALL")
public class UVPTrackHelper
{
	private static final String TAG = UVPTrackHelper.class.getSimpleName();

	public static final String BRAZE_ID = "brazeId";
	public static final String BRAZE_SEGMENT_ID = "brazeSegmentId";
	public static final String BRAZE_SEGMENT_NAME = "brazeSegmentName";
	public static final String BRAZE_CAMPAIGN_ID = "brazeCampaignId";
	public static final String BRAZE_CAMPAIGN_NAME = "brazeCampaignName";
	public static final String BRAZE_DEEPLINK = "deepLink";
	public static final String BRAZE_CAMPAINGN_DRIVER = "campaignDriver";
	public static final String CONTENT_ARTICLE = "content_article";

	/**
	 * Values returned by getContentType and reported as both "type" and "contentType"; the live
	 * value also selects the fixed live titles in setAdobeHeartBeatParam.
	 */
	private static final String TYPE_VOD = "vod";
	private static final String TYPE_VAST = "vast";
	private static final String TYPE_LIVE = "live";
	private static final String TYPE_DVR = "dvr";

	/**
	 * Static although the setters are instance methods, so a value set through one instance is
	 * seen by all. videoType is compared case-insensitively against "TYPE_VOD", "TYPE_DVR",
	 * "TYPE_LIVE" and "TYPE_VAST", and it must be non-null before any of the param methods run.
	 */
	private static String videoTitle;
	private static String videoType;
	private String playerId;

	/**
	 * Filled by setBrazeArguments and reset by clearBrazeArguments; the campaign fields go into
	 * both metadata maps only while brazeId is non-null.
	 */
	public static String brazeId;
	public static String brazeSegmentId;
	public static String brazeSegmentName;
	public static String brazeCampaignId;
	public static String brazeCampaignName;
	public static String brazeCid;
	public static String brazeSessionId;

	/**
	 * Article defaults; apart from articleTopicPrimaryId, these are read only when
	 * setAdobeHeartBeatParam gets a non-null articlePageName.
	 */
	private static String articleId = "";
	private static String articleType = "content_article";
	private static String articlePrimaryAuthorId = "";
	private static String articlePrimaryAuthorName = "";
	private static String articleTopicPrimaryId = "";
	private static String articleTopicPrimaryName = "";
	private static String articlePageType = "news_item";
	private static String articleCollectionId = "";
	private static String articleCollectionName = "";
	private static String articleTitle;


	private static String subscribedValue = "";

	/**
	 * No setter in this class changes these, so every heartbeat reports the anonymous defaults.
	 */
	private static String userReqId = "";
	private static String userState = "not authenticated";
	private static String userType = "anon";


	/**
	 * Per-instance segment values, kept only for their getters and setters.
	 */
	private int segment_number=0;
	private String segment_title="";
	private String segment_length="";

	private Context mContext=null;
	private String m_pId=null;
	/**
	 * Static and required before setAdobeHeartBeatParam, which calls equals on it directly, so a
	 * null value throws NullPointerException.
	 */
	private static String m_mpxRefId;
	private String m_partner = null;
	private String m_rsid = null;
	private String m_server = null;
	/**
	 * Static defaults that setComscoreUrl and setHbUrl can replace for all instances.
	 */
	private static String comscoreUrl="https://sb.scorecardresearch.com/p2?";
	private static String hbUrl="https://elrito.hb.omtrdc.net";
	/**
	 * Sent as "contentLocked" in both maps; nothing in this class sets it, so it stays empty.
	 */
	private static String contentLocked = "";

	public UVPTrackHelper()
	{
	}

	/**
	 * Must run before the param methods: playerId keys every addExtraValues call, and m_partner
	 * becomes "mediaPartnerId" (null if this is skipped).
	 */
	public void CreateTracking(Context context, String player_id)
	{
		mContext = context;
		m_partner = CommonUtils.getPartner(context);
		playerId = player_id;
	}

	/* Fill in the Analytics HashMap for Adobe
	 * Input
	 *  -- duration : video duration
	 *  -- videoSection : section tag for video in TrackingMetadata
	 *  -- videoSubtopic: subtopic tag for video in TrackingMetadata
	 *  -- mediaAutoPlay: mediaAutoPlay in TrackingMetadata
	 *  -- pageType: page type (video or live_streaming_player)
	 *  -- paramMap: output parameters for Adobe
	 */
	public void setAdobeHeartBeatParam(
			final Map<String, Object> paramMap,
			final long duration,
			final String articlePageName,
			final String articleHierarchy,
			final String videoSlug,
			final String videoSection,
			final String videoSubTopic,
			final String pageViewGuid,
			final boolean mediaAutoPlay,
			String pageType) {
        // title begins as the shared videoTitle, and type is derived from videoType, so both must
        // be set first; an unmatched videoType yields an empty type.
        String title = videoTitle;
        String type = getContentType();

        CaldeLinLogs.d(TAG, " SetAdobeHeartBeatParam, pageType  = " + pageType);
        String pageTypeToUse;
        // A null or empty pageType falls back to the value mapped from videoType, e.g. "TYPE_DVR"
        // gives "live_streaming_player".
        if(pageType == null || pageType.isEmpty() ) {
            pageTypeToUse  = getPageType();
        } else {
            pageTypeToUse = pageType;
        }
        boolean isPlayingSportsHQ = false;
        // The slug check only matters for live streams, where it picks the sports title below.
        if(videoSlug != null && videoSlug.contains("cbs-sports")) {
            isPlayingSportsHQ = true;
        }

        // LOG
        CaldeLinLogs.d(TAG, " SetAdobeHeartBeatParam, title=" + videoTitle +
                ", " + "type=" + videoType +
                ", pageType=" + pageTypeToUse +
                ", " + "contentType=" + type +
                ", videoSection=" + videoSection +
                ", videoSubtopic=" + videoSubTopic);
        CaldeLinLogs.d(TAG, "SetAdobeHeartBeatParam" + "  -- articleScreenName=" + articlePageName +
                ", articleSiteHier=" + articleHierarchy + ", isPlayingSportsHQ=" + isPlayingSportsHQ );

        // Only live content gets a fixed title. For example, a videoTitle of "We'll Be Right Back"
        // in any case becomes the ad-break title; a sports slug wins next; anything else gets the
        // generic live title. Non-live content keeps videoTitle, which may be null.
        if (type.equals(UVPTrackHelper.TYPE_LIVE)) {
            if (videoTitle != null && videoTitle.equalsIgnoreCase("we'll be right back")) {
                title = "CBSN Adbreak";
            } else if (isPlayingSportsHQ) {
                title = "CBS Sports HQ";
            } else {
                title = "CBSN Live Video";
            }
        }

        // title reported in the video metadata; known live streams get fixed names
        String displayTitle = title;
        // title keeps the ad-break name for config, screenName and the articleTitle fallback,
        // while the displayed "title" shows the generic live name.
        if ("CBSN Adbreak".equals(title)) {
            displayTitle = "CBSN Live Video";
        }

        // Specific reference ids override displayTitle whatever the video type is, so these
        // streams always report the same title.
        if (m_mpxRefId.equals("9mwStzqtXKyib_egzSUPPh4DldNaEjJ2")) {
            displayTitle = "CBSN Live Video";
        } else if (m_mpxRefId.equals("Ml_8xlr__D9RFI3OY8uXQmUK8c_Dfj2o")) {
            displayTitle = "CBS Sports HQ";
        } else if (m_mpxRefId.equals("PIeTZr_epWoWAPvJ6p1bP0KG8l2XzCai")) {
            displayTitle = "ET Live Video";
        } else if (m_mpxRefId.equals("96f01sXml4PZAxm_JwMrS_WJcYHdKZ4F")) {
            displayTitle = "CBSN Local New York";
        }

        // remove all previous values
        UVPAPIHelper.removeExtraValues(playerId);

        HashMap<String, String> vmd = new HashMap<>(); // Video Metadata
        HashMap<String, String> admd = new HashMap<>(); // Ad Metadata
        // Built from title rather than displayTitle, so "config-videoName" can differ from the
        // video "title".
        final HashMap<String, String> cnf = buildConfigHashMap(m_mpxRefId, title);
        // Final and assigned exactly once in the if/else chain below, then shared by the video and
        // ad maps.
        final String screenName;

        vmd.put("videoId", m_mpxRefId);
        vmd.put("title", displayTitle);
        CaldeLinLogs.d(TAG, "  -- Metadata videoId=" + m_mpxRefId +
                ", title=" + displayTitle);
        vmd.put("siteEdition", "us");
        vmd.put("siteType", "native app");
        vmd.put("type", type);
        // A non-null articlePageName marks article context, and the static articlePageType
        // replaces the computed page type.
        if (articlePageName != null){
            vmd.put("pageType", articlePageType);
        } else {
            vmd.put("pageType", pageTypeToUse);
        }

		if (articlePageName != null) {
			vmd.put("articleId", articleId);
			if (articleTitle != null && !articleTitle.isEmpty()) {
				vmd.put("articleTitle", articleTitle);
			} else {
				// A null or empty articleTitle falls back to the possibly renamed title.
				vmd.put("articleTitle", title);
			}
		}

        if (articleHierarchy != null){
            vmd.put("siteHier", articleHierarchy);
        } else {
            vmd.put("siteHier", "CBS News|segments");
        }
        // Sent exactly as passed, e.g. 90 becomes "90".
        vmd.put("duration", Long.toString(duration));
        vmd.put("userType", UVPTrackHelper.userType);
        vmd.put("userState", UVPTrackHelper.userState);
        vmd.put("userRegId", UVPTrackHelper.userReqId);

		if (articlePageName != null)
		{
			vmd.put("articleType", UVPTrackHelper.articleType);
			// The article setters accept null, so these checks leave null fields out instead of
			// sending null values.
			if (UVPTrackHelper.articlePrimaryAuthorId != null)
				vmd.put("articlePrimaryAuthorId", UVPTrackHelper.articlePrimaryAuthorId);
			if (UVPTrackHelper.articlePrimaryAuthorName != null)
				vmd.put("articlePrimaryAuthorName", UVPTrackHelper.articlePrimaryAuthorName);
			if (UVPTrackHelper.articleTopicPrimaryName != null)
				vmd.put("topicPrimaryName", UVPTrackHelper.articleTopicPrimaryName);
			if (UVPTrackHelper.articleCollectionId != null)
				vmd.put("collectionId", UVPTrackHelper.articleCollectionId);
			if (UVPTrackHelper.articleCollectionName != null) vmd.put("collectionName",
					UVPTrackHelper.articleCollectionName);
			// Outside article context the name comes from the title, e.g. "Morning News" gives
			// "/segment/morning news"; a null title gives "/segment/NA".
			screenName = articlePageName;
		} else if (title != null)
			screenName = "/segment/" + title.toLowerCase();
		else
			screenName = "/segment/" + "NA";

		// Kept outside the article branch, so the topic id is sent even without an article page.
		if (UVPTrackHelper.articleTopicPrimaryId != null)
			vmd.put("topicPrimaryId", UVPTrackHelper.articleTopicPrimaryId);

		vmd.put("screenName", screenName);
        vmd.put("pageName", screenName);

        vmd.put("siteSection", videoSection);
		String siteHier;
        // For example, section "news" with subtopic "politics" gives "news|politics"; a null or
        // empty subtopic leaves only the section. Because put replaces existing keys, this value
        // overwrites the siteHier chosen above.
        if (videoSubTopic != null && !videoSubTopic.isEmpty()) {
            siteHier = videoSection + "|" + videoSubTopic;
        } else {
            siteHier = videoSection;
        }
        vmd.put("siteHier", siteHier);
		vmd.put("siteCode", "caldelin");
		vmd.put("sitePrimaryRsid", "cbsicbsnewsapp");
		vmd.put("contentLocked", UVPTrackHelper.contentLocked);

		vmd.put("brandPlatformId", "caldelin_app_and");

		// Video Specific for CBSN Video
		vmd.put("mediaModuleType", pageTypeToUse);
		vmd.put("mediaDistNetwork", "can");
		vmd.put("mediaViewMode", "full-screen");
		vmd.put("mediaAutoPlay", String.valueOf(mediaAutoPlay));
		vmd.put("mediaEditionId", "us");
		vmd.put("mediaPartnerId", m_partner);
		vmd.put("contentType", type);

		vmd.put("pageViewGuid", pageViewGuid);

        // The campaign fields are sent only when brazeId is set; "deepLink" is the campaign name
        // plus a fixed suffix, e.g. "Spring|braze|push_notification|open".
        if (UVPTrackHelper.brazeId != null) {
            vmd.put("brazeId", UVPTrackHelper.brazeId);
            vmd.put("brazeSegmentId", UVPTrackHelper.brazeSegmentId);
            vmd.put("brazeSegmentName", UVPTrackHelper.brazeSegmentName);
            vmd.put("brazeCampaignId", UVPTrackHelper.brazeCampaignId);
            vmd.put("brazeCampaignName", UVPTrackHelper.brazeCampaignName);
            vmd.put("deepLink", UVPTrackHelper.brazeCampaignName+"|braze|push_notification|open");
        }
        // brazeCid is set separately from the bundle keys, so it is checked on its own.
        if (UVPTrackHelper.brazeCid != null) {
            vmd.put("campaignDriver", UVPTrackHelper.brazeCid);
        }
        // Added only when TrackingConfig has experiment keys.
        if(TrackingConfig.getOptimizelyTrackingKeys() != null) {
            vmd.put("optimizelyExp", TrackingConfig.getOptimizelyTrackingKeys());
        }

        // set Video metadata
		Set<Entry<String, String>> vset = vmd.entrySet();
		// Each video entry is sent under its own bare key, with no prefix.
		Iterator<Entry<String, String>> vit = vset.iterator();
		while (vit.hasNext()) {
			Entry<String, String> me = vit.next();
			UVPAPIHelper.addExtraValues(playerId, me.getKey(), me.getValue());
		}

		// set Video metadata again
		vset = vmd.entrySet();
		vit = vset.iterator();
		while (vit.hasNext()) {
			Entry<String, String> me = vit.next();
			UVPAPIHelper.addExtraValues(playerId, me.getKey(), me.getValue());
		}


        // ************** 2. Set Ad metadata
        if (articleHierarchy != null) {
            // Unlike the video map's fixed "us", the ad map uses the hierarchy for siteEdition
            // whenever one is given.
            admd.put("siteEdition", articleHierarchy);
        } else {
            admd.put("siteEdition", "us");
        }
        admd.put("siteType", "native app");
        if (articlePageName != null){
            admd.put("pageType", articlePageType);
        } else {
            admd.put("pageType", pageTypeToUse);
        }
		if (articlePageName != null) {
			admd.put("articleId", articleId);
			if (articleTitle != null && !articleTitle.isEmpty()) {
				admd.put("articleTitle", articleTitle);
			} else {
				admd.put("articleTitle", title);
			}
		}
        if (articleHierarchy != null) {
            admd.put("siteHier", articleHierarchy);
        } else {
            admd.put("siteHier", "CBS News|segments");
        }

        admd.put("userType", UVPTrackHelper.userType);
        admd.put("userState", UVPTrackHelper.userState);
        admd.put("userRegId", UVPTrackHelper.userReqId);
        admd.put("mediaEditionId", "431"); // Send static value of "431" for media edition ID.
		if (articlePageName != null) {
			admd.put("articleType", UVPTrackHelper.articleType);
			if (UVPTrackHelper.articlePrimaryAuthorId != null)
				admd.put("articlePrimaryAuthorId", UVPTrackHelper.articlePrimaryAuthorId);
			if (UVPTrackHelper.articlePrimaryAuthorName != null)
				admd.put("articlePrimaryAuthorName", UVPTrackHelper.articlePrimaryAuthorName);
			if (UVPTrackHelper.articleTopicPrimaryName != null)
				admd.put("topicPrimaryName", UVPTrackHelper.articleTopicPrimaryName);
			if (UVPTrackHelper.articleCollectionId != null)
				admd.put("collectionId", UVPTrackHelper.articleCollectionId);
			if (UVPTrackHelper.articleCollectionName != null)
				admd.put("collectionName", UVPTrackHelper.articleCollectionName);
		} else if (title != null) {
			admd.put("screenName", "/segment/" + title.toLowerCase());
		} else {
			admd.put("screenName", "/segment/" + "NA");
		}

		if (UVPTrackHelper.articleTopicPrimaryId != null)
			admd.put("topicPrimaryId", UVPTrackHelper.articleTopicPrimaryId);
		// The ad map always ends with the same screenName, pageName and siteHier as the video map.
		admd.put("screenName", screenName);
        admd.put("pageName", screenName);
		admd.put("siteSection", videoSection);

		admd.put("siteHier", siteHier);
		admd.put("siteCode", "caldelin");
		admd.put("sitePrimaryRsid", "cbsicbsnewsapp");
		admd.put("contentLocked", UVPTrackHelper.contentLocked);

		admd.put("brandPlatformId", "caldelin_app_and");

		admd.put("mediaPartnerId", m_partner);

		if (UVPTrackHelper.brazeId != null) {
			admd.put("brazeId", UVPTrackHelper.brazeId);
			admd.put("brazeSegmentId", UVPTrackHelper.brazeSegmentId);
			admd.put("brazeSegmentName", UVPTrackHelper.brazeSegmentName);
			admd.put("brazeCampaignId", UVPTrackHelper.brazeCampaignId);
			admd.put("brazeCampaignName", UVPTrackHelper.brazeCampaignName);
			admd.put("deepLink", UVPTrackHelper.brazeCampaignName+"|braze|push_notification|open");
		}
        if (UVPTrackHelper.brazeCid != null) {
            admd.put("campaignDriver", UVPTrackHelper.brazeCid);
        }
		Set<Entry<String, String>> aset = admd.entrySet();
		Iterator<Entry<String, String>> ait = aset.iterator();
		while (ait.hasNext()) {
			Entry<String, String> me = ait.next();
			// Ad keys get an "ad-" prefix, e.g. "pageType" is sent as "ad-pageType", so they can
			// sit beside the video keys in one extras store.
			UVPAPIHelper.addExtraValues(playerId, "ad-" + me.getKey(), me.getValue());
		}

        Set<Entry<String, String>> vcnf = cnf.entrySet();
        Iterator<Entry<String, String>> vcnfit = vcnf.iterator();
        while (vcnfit.hasNext()) {
        	Entry<String, String> me = vcnfit.next();
        	// Config keys get a "config-" prefix, e.g. "config-playerName".
        	UVPAPIHelper.addExtraValues(playerId, "config-" + me.getKey(), me.getValue());
        }


        // Clearing discards anything the caller already had, including "comscoreMetaData", so
        // setComscoreParam must run after this method to keep its entry.
        paramMap.clear();
		paramMap.put("configuration", cnf);
		paramMap.put("videoMetaData", vmd);
		paramMap.put("adMetaData", admd);

		CaldeLinLogs.d(TAG, "SetAdobeHeartBeatParam video metadata hashmap:" + vmd.toString());
	}


	/** Fill in the Analytics HashMap for Comscore
	 * Input
	 * 	-- videoSlug  	: video slug (from URL)
	 *  -- duration  	: video duration
	 *  -- title  		: title
	 *  -- programTitle	: programTitle
	 *  -- metaData 		: extra metadata
	 *  -- paramMap  	: output paramater for comscore
	 */
	public void setComscoreParam(final Map<String, Object> paramMap,
								 final String pidForComscoreTracking,
								 final String videoSlug,
								 final long duration,
								 final String title,
								 final String programTitle,
								 final TrackingMetadata metaData) {
		Map<String, String> paramMapComscore = new HashMap<String, String>();
		CaldeLinLogs.d(TAG, " setComscoreParam() videoSlug = " + videoSlug + "  duration = " + duration + ", title=" + title + ", programTitle=" + programTitle);
		// c1 is always the fixed "19"; the remaining keys come from metaData or the arguments.
		paramMapComscore.put("c1", "19");


		// Only the six listed keys are copied from the metadata; other keys are ignored, and a
		// null metaData or config leaves just the fixed and argument-based fields.
		if (metaData!=null && metaData.getComscore() != null) {
			Map<String, String> config = metaData.getComscore();
			if (config.containsKey("c2")) {
				paramMapComscore.put("c2", config.get("c2"));
			}
			if (config.containsKey("c3")) {
				paramMapComscore.put("c3", config.get("c3"));
			}
			if (config.containsKey("c4")) {
				paramMapComscore.put("c4", config.get("c4"));
			}
			if (config.containsKey("c6")) {
				paramMapComscore.put("c6", config.get("c6"));
			}
			if (config.containsKey("ns_ap_an")) {
				paramMapComscore.put("ns_ap_an", config.get("ns_ap_an"));
			}
			if (config.containsKey("ns_st_ge")) {
				paramMapComscore.put("ns_st_ge", config.get("ns_st_ge"));
			}
		}
		// HashMap accepts a null title, so a null value is stored and passed on.
		paramMapComscore.put("ns_st_ep", title);
		if (programTitle!=null)
			paramMapComscore.put("ns_st_pr", programTitle);
		// Multiplies duration by 1000 before converting, e.g. 90 becomes "90000"; the Nielsen
		// "length" below sends the raw value.
		paramMapComscore.put("ns_st_cl", "" + duration * 1000);
		paramMapComscore.put("ns_st_ci", pidForComscoreTracking);

		Set<Entry<String, String>> vset = paramMapComscore.entrySet();
		Iterator<Entry<String, String>> vit = vset.iterator();
		while (vit.hasNext()) {
			Entry<String, String> me = vit.next();
				UVPAPIHelper.addExtraValues(playerId, "comscore-" + me.getKey(), me.getValue());
		}

		CaldeLinLogs.d(TAG, " setComscoreParam   metadata = " + paramMapComscore.toString());
		// Adds to paramMap without clearing it, so it sits beside the entries
		// setAdobeHeartBeatParam stored there.
		paramMap.put("comscoreMetaData", paramMapComscore);
	}


	/* Fill in the Analytics values for Nielsen
	 * Input
	 * -- programTitle     : programTitle
	 * -- airDate  		: airDate
	 * -- videoSlug  		: video slug (from URL)
	 * -- duration  		: video duration
	 * -- videoDetailsIsFullEpisode : whether the video is a full episode
	 */
	public void setNielsenParam(
			final String programTitle,
			final String airDate,
			final String videoSlug,
			final long duration,
			final boolean videoDetailsIsFullEpisode) {
		Map<String, String> paramMapNielsen = new HashMap<String, String>();
		CaldeLinLogs.d(TAG, " setNielsenParam() videoType = " + videoType + "  programTitle=" + programTitle + ", airDate = " + airDate);

		// adjust Nielsen video type ("vod:fullepisode" for VOD Full Episodes)
		if(videoType.equalsIgnoreCase("TYPE_VOD")) {
			if(videoDetailsIsFullEpisode) {
				videoType = "vod:fullepisode";
			}
		}

		String nielsenAirDate = airDate;
		// Live content is sent with an empty airdate; DVR keeps the given airDate.
		if(videoType.equalsIgnoreCase("TYPE_LIVE")) {
			nielsenAirDate = "";
		}

		paramMapNielsen.put("airdate", nielsenAirDate);
		paramMapNielsen.put("title", videoTitle);
		paramMapNielsen.put("videoId", m_mpxRefId);
		paramMapNielsen.put("mediaContentType", videoType);

		String segment_b = "CaldeLin.com";
		// Live and DVR content need a non-null videoSlug. The slug picks the channel label,
		// checked in order: sports first, then the live-entertainment slug, then local; everything
		// else gets the default channel.
		if (videoType.equalsIgnoreCase("TYPE_LIVE") || (videoType.equalsIgnoreCase("TYPE_DVR"))){
			segment_b = "CBSN";
			String name = "";
			if (videoSlug.contains("cbs-sports")) {

				segment_b = "Channel_CBS Sports HQ";

			} else if (videoSlug.contains("et-live")) {

				segment_b = "Channel_ET Live";

			} else if(videoSlug.contains("local")) {

				segment_b = "Channel_CBSN Local";
				// Drops the first four characters of programTitle and appends the rest, e.g. "Abcd
				// Denver" adds " Denver". A title shorter than four characters adds nothing, and
				// programTitle must be non-null on this path.
				if(programTitle.length() >= 4)
					name = programTitle.substring(4);
				segment_b += name;

			} else {
				segment_b = "Channel_CBSN";
			}

			// Live and DVR programs get a fixed channel suffix; other types send programTitle
			// unchanged.
			paramMapNielsen.put("program", programTitle + " on CBSN");
		} else {
			paramMapNielsen.put("program", programTitle);
		}
		paramMapNielsen.put("segB", segment_b);
		paramMapNielsen.put("length", Long.toString(duration));

		Set<Entry<String, String>> vset = paramMapNielsen.entrySet();
		Iterator<Entry<String, String>> vit = vset.iterator();
		while (vit.hasNext()) {
			Entry<String, String> me = vit.next();
			// Each entry is sent with a "nielsen-" prefix, e.g. "nielsen-segB".
			UVPAPIHelper.addExtraValues(playerId, "nielsen-" + me.getKey(), me.getValue());
		}
		CaldeLinLogs.d(TAG, "setNielsenParam metadata = " + paramMapNielsen.toString());
	}


	// get content type for Adobe
    private String getContentType() {
        String type = "";
        if (videoType.equalsIgnoreCase("TYPE_VOD")) {
            type = TYPE_VOD;
        } else if (videoType.equalsIgnoreCase("TYPE_DVR")) {
            type = TYPE_DVR;
        } else if (videoType.equalsIgnoreCase("TYPE_LIVE")) {
            type = TYPE_LIVE;
        } else if (videoType.equalsIgnoreCase("TYPE_VAST")) {
            type = TYPE_VAST;
        }
        return type;
    }

	// get pageType for Adobe
    private String getPageType() {
        String type = "";
        if (videoType.equalsIgnoreCase("TYPE_VOD")) {
            type = "video";
        } else if (videoType.equalsIgnoreCase("TYPE_DVR")) {
			type = "live_streaming_player";
		} else if (videoType.equalsIgnoreCase("TYPE_LIVE")) {
            type = "live_streaming_player";
        } else if (videoType.equalsIgnoreCase("TYPE_VAST")) {
            type = "video";
        }
        return type;
    }

    /**
     * playerName is the player library's version string; pId and title are the mpx reference id
     * and the possibly renamed title.
     */
    private HashMap<String, String> buildConfigHashMap(final String pId, final String title) {

        final HashMap<String, String> cnf = new HashMap<>();
        UVPAPI uvpapi = UVPAPI.getInstance();
        cnf.put("playerName", uvpapi.getVersion());
        cnf.put("publisher", "elrito");
        cnf.put("channel", "CBS News");
        cnf.put("videoID", pId);
        cnf.put("videoName", title);

        return cnf;
    }


	/**
	 * Accepts each key in snake or camel case, ignoring case, and skips keys whose value is null.
	 * getString gives null for a non-String value. Fields missing from the bundle keep their
	 * earlier values, so clearBrazeArguments is needed to start fresh. A non-null ftag sets
	 * brazeCid whether or not a bundle is given.
	 */
	public static void setBrazeArguments(final Bundle bundle, final String ftag) {
		CaldeLinLogs.d(TAG, " setBrazeArguments");

		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				if (key != null && bundle.get(key) != null) {
					if (key.equalsIgnoreCase("braze_id") || key.equalsIgnoreCase("brazeId")) {
						brazeId = bundle.getString(key);
					} else if (key.equalsIgnoreCase("segment_id") || key.equalsIgnoreCase("segmentId")) {
						brazeSegmentId = bundle.getString(key);
					} else if (key.equalsIgnoreCase("segment_name") || key.equalsIgnoreCase("segmentName")) {
						brazeSegmentName = bundle.getString(key);
					} else if (key.equalsIgnoreCase("campaign_id") || key.equalsIgnoreCase("campaignId")) {
						brazeCampaignId = bundle.getString(key);
					} else if (key.equalsIgnoreCase("campaign_name") || key.equalsIgnoreCase("campaignName")) {
						brazeCampaignName = bundle.getString(key);
					}
				}
			}
		} else {
			CaldeLinLogs.d(TAG, "  -- There is no bundle extras");
		}

        if (ftag != null) {
            CaldeLinLogs.d(TAG, "  -- ftag=" + ftag);
            brazeCid = ftag;
        }
	}

	/**
	 * Nulling brazeId stops all campaign fields from being sent, and nulling brazeCid drops
	 * "campaignDriver".
	 */
	public static void clearBrazeArguments() {
		brazeId = null;
		brazeCampaignId = null;
		brazeCampaignName = null;
		brazeSegmentId = null;
		brazeSegmentName = null;
		brazeCid = null;
	}

	public String getVideoType() {
		return videoType;
	}

	/**
	 * Writes the static field, so the change is visible through every instance.
	 */
	public void setVideoType(String videoType) {
		UVPTrackHelper.videoType = videoType;
	}


	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		UVPTrackHelper.videoTitle = videoTitle;
	}

	public String getPId() {
		return m_pId;
	}

	public void setPId(String pId) {
		this.m_pId = pId;
	}

	public String getMpxRefId() {
		return m_mpxRefId;
	}

	/**
	 * Writes the static field that setAdobeHeartBeatParam and setNielsenParam read as the video
	 * id.
	 */
	public void setMpxRefId(String refId) {
		UVPTrackHelper.m_mpxRefId = refId;
	}

	public String getSegment_title() {
		return segment_title;
	}

	public void setSegment_title(String segment_title) {
		this.segment_title = segment_title;
	}

	public int getSegment_number() {
		return segment_number;
	}

	public void setSegment_number(int segment_number) {
		this.segment_number = segment_number;
	}

	public String getSegment_length() {
		return segment_length;
	}

	public void setSegment_length(String segment_length) {
		this.segment_length = segment_length;
	}

	public String getPartner() { return m_partner; }

	public void setPartner(String m_partner) { this.m_partner = m_partner; }

	public String getRsid() { return m_rsid; }

	public void setRsid(String m_rsid) { this.m_rsid = m_rsid; }

	public String getServer() { return m_server; }

	public void setServer(String m_server) { this.m_server = m_server; }

    // Comscore
	public static String getComscoreUrl() {
        return comscoreUrl;
    }

    public static void setComscoreUrl(String comscoreUrl) {
        UVPTrackHelper.comscoreUrl = comscoreUrl;
    }

    // hb
    public static String getHbUrl() {
        return hbUrl;
    }

    public static void setHbUrl(String hbUrl) {
        UVPTrackHelper.hbUrl = hbUrl;
    }

	// Article
	public static String getArticleId() { return articleId; }

	/**
	 * The article setters are static and take effect on the next setAdobeHeartBeatParam call that
	 * has a non-null articlePageName.
	 */
	public static void setArticleId(String articleId) { UVPTrackHelper.articleId = articleId; }

	public static String getArticleType() { return articleType; }

	public static void setArticleType(String articleType) { UVPTrackHelper.articleType = articleType; }

	public static String getArticlePrimaryAuthorId() { return articlePrimaryAuthorId; }

	public static void setArticlePrimaryAuthorId(String articlePrimaryAuthorId) { UVPTrackHelper.articlePrimaryAuthorId = articlePrimaryAuthorId;	}

	public static String getArticlePrimaryAuthorName() { return articlePrimaryAuthorName; }

	public static void setArticlePrimaryAuthorName(String articlePrimaryAuthorName) { UVPTrackHelper.articlePrimaryAuthorName = articlePrimaryAuthorName;	}

	public static String getArticleTopicPrimaryId() {
		return articleTopicPrimaryId;
	}

	public static void setArticleTopicPrimaryId(String articleTopicPrimaryId) { UVPTrackHelper.articleTopicPrimaryId = articleTopicPrimaryId;	}

	public static String getArticleTopicPrimaryName() {
		return articleTopicPrimaryName;
	}

	public static void setArticleTopicPrimaryName(String articleTopicPrimaryName) { UVPTrackHelper.articleTopicPrimaryName = articleTopicPrimaryName;	}

	public static String getArticleCollectionId() { return articleCollectionId; }

	public static void setArticleCollectionId(String articleCollectionId) {	UVPTrackHelper.articleCollectionId = articleCollectionId; }
	public static String getArticleCollectionName() { return articleCollectionName; }

	public static void setArticleCollectionName(String articleCollectionName) { UVPTrackHelper.articleCollectionName = articleCollectionName; }

	public static String getArticlePageType() { return articlePageType; }

	public static void setArticlePageType(String articlePageType) { UVPTrackHelper.articlePageType = articlePageType; }

	/**
	 * A null or empty value makes articleTitle fall back to the video title in both maps.
	 */
	public static void setArticleTitle(String title) {
		articleTitle = title;
	}
}

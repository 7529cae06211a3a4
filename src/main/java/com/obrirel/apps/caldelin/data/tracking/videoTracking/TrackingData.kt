/*
 * Fills caller-owned property maps with per-vendor metadata for a playing CNBVideoItem. Each set
 * method returns early without touching the map when the video is null. Otherwise it builds a
 * local map and copies every entry into propertyHashMap, overwriting keys already there.
 * setAdobeMediaParam also reads shared state at call time: the current fragment from
 * PageNaviManager, article info and page name from TrackingManager, and the autoplay and mute
 * flags from AviaStatus. Its output therefore depends on which screen is showing. The methods can
 * share one map, in which case a later call wins on common keys such as "duration".
 */
package com.obrirel.apps.caldelin.data.tracking.videoTracking

import android.os.Build

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.zalravio.android.avia.player.player.core.AviaPlayer
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.ui.fragments.ArticleFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.DateUtil
import com.obrirel.apps.caldelin.utils.Logging

import java.util.Locale

object TrackingData {
    private const val ANON = "anon"
    private const val NOT_AUTHENTICATED = "not authenticated"
    private val TAG: String = "TrackingData"

    /**
     * Builds mediaParams and metaParams separately and then copies both into propertyHashMap.
     * metaParams is copied second, so it wins on the keys both hold: marketingCloudUserId,
     * mediaId, videoId and duration.
     */
    fun setAdobeMediaParam(
        playingVideo: CNBVideoItem?,
        pageViewGuid: String?,
        propertyHashMap: MutableMap<String, Any?>
    ) {
        Logging.d(
            TAG, "setAdobeMediaParam, mediaAutoPlay=" +
                    AviaStatus.isAutoPlay + ", muted=" + AviaStatus.isMutedInline
        )

        if (playingVideo == null) {
            Logging.d(TAG, "  -- playingVideo is NULL, not setting anything")
            return
        }

        var pubArticleInfo: MutableMap<String, Any?> = HashMap()

        // Article info is used only while the current fragment is an ArticleFragment. Otherwise
        // pubArticleInfo stays empty and every article field below is written as null.
        val currentFragment =
            PageNaviManager.sharedInstance.currentFragment

        if (currentFragment is ArticleFragment) {
            pubArticleInfo = TrackingManager.sharedInstance.currentArticleInfo!!
        }

        val clipLength = playingVideo.duration.toLong()
        val contentType = playingVideo.videoType.toString() + ""
        val mpxRefId = playingVideo.mpxRefId
        val promoTitle = playingVideo.promoTitle
        // Prefers promoTitle and falls back to itemTitle only when promoTitle is null.
        val videoTitle = promoTitle ?: playingVideo.itemTitle

        Logging.d(TAG, "  -- videoTitle=$videoTitle, mpxId=$mpxRefId")

        val mediaParams: MutableMap<String, Any?> = HashMap()
        val metaParams: MutableMap<String, Any?> = HashMap()
        metaParams["appId"] = DeviceSettings.appId
        metaParams["androidID"] = DeviceSettings.androidId
        metaParams["DeviceId"] = DeviceSettings.deviceId
        metaParams["reportSuite"] = TrackingSettings.ADOBE_TRACKING_REPORT_SUITE
        metaParams["osVersion"] = Build.VERSION.RELEASE
        metaParams["deviceName"] = Build.MODEL
        metaParams["userAgent"] = AppSettings.userAgent
        mediaParams["playerName"] = AviaPlayer.getPlayerVersion()
        metaParams["marketingCloudUserId"] = TrackingSettings.marketingCloudId
        metaParams["mid"] = TrackingSettings.marketingCloudId
        mediaParams["marketingCloudUserId"] = TrackingSettings.marketingCloudId
        mediaParams["category"] = "news"
        metaParams["trackingServiceVersion"] = AviaPlayer.getPlayerVersion()
        mediaParams["mediaId"] = mpxRefId
        metaParams["mediaId"] = mpxRefId
        mediaParams["videoId"] = mpxRefId
        metaParams["videoId"] = mpxRefId
        mediaParams["videoTitle"] = promoTitle
        metaParams["siteEdition"] = "us"
        metaParams["siteType"] = "native app"
        metaParams["contentType"] = contentType
        mediaParams["streamType"] = contentType


        // The page name defaults to the lowercased video title, or "/segment/NA" when there is
        // none. An article title replaces it, so "Storm Update" gives "storm update".
        var pageName = videoTitle?.lowercase(Locale.getDefault()) ?: "/segment/NA"
        if (pubArticleInfo.containsKey("articleTitle")) {
            val articleTitle = pubArticleInfo["articleTitle"] as String
            pageName = articleTitle.lowercase(Locale.getDefault())
        }

        var pageSlug: String? = null
        var articlePageType: String? = null

        // Keys missing from the article info are still written as explicit null entries, so the
        // later copy overwrites any earlier value for them in propertyHashMap. The article's
        // "topicId" lands under "topicPrimaryId"; the "topicId" key itself is written only as null
        // in the empty case.
        if (!pubArticleInfo.isEmpty()) {
            if (pubArticleInfo.containsKey("articleId")) {
                metaParams["articleId"] = pubArticleInfo["articleId"] as String?
            } else {
                metaParams["articleId"] = null
            }

            if (pubArticleInfo.containsKey("articleTitle")) {
                metaParams["articleTitle"] = pubArticleInfo["articleTitle"] as String?
            } else {
                metaParams["articleTitle"] = null
            }

            if (pubArticleInfo.containsKey("articleType")) {
                metaParams["articleType"] = pubArticleInfo["articleType"] as String?
            } else {
                metaParams["articleType"] = null
            }

            if (pubArticleInfo.containsKey("topicId")) {
                metaParams["topicPrimaryId"] = pubArticleInfo["topicId"] as String?
            } else {
                metaParams["topicPrimaryId"] = null
            }

            if (pubArticleInfo.containsKey("topicName")) {
                metaParams["topicName"] = pubArticleInfo["topicName"] as String?
            } else {
                metaParams["topicName"] = null
            }

            if (pubArticleInfo.containsKey("topicSlug")) {
                metaParams["topicSlug"] = pubArticleInfo["topicSlug"] as String?
                pageSlug = pubArticleInfo["topicSlug"] as String?
            } else {
                metaParams["topicSlug"] = null
                pageSlug = null
            }

            // articlePageType is not put into metaParams; it only feeds the pageType fallback
            // below.
            if (pubArticleInfo.containsKey("articlePageType")) {
                articlePageType = pubArticleInfo["articlePageType"] as String?
            } else {
                articlePageType = null
            }
        } else {
            metaParams["articleId"] = null
            metaParams["articleTitle"] = null
            metaParams["articleType"] = null
            metaParams["topicId"] = null
            metaParams["topicPrimaryId"] = null
            metaParams["topicName"] = null
            metaParams["topicSlug"] = null
        }

        metaParams["livetvchannel"] = pageName

        // The page type is the first non-null of: the article info, the current fragment's
        // pageType(), then the video type. For example, a live video with neither of the first two
        // gives "live_streaming_player".
        var pageType = articlePageType

        if (pageType == null) {
            pageType = PageNaviManager.sharedInstance.currentFragment?.let { it.pageType() }
        }

        if (pageType == null) {
            pageType = getPageType(playingVideo.videoType)
        }

        metaParams["pageType"] = pageType

        // The slug falls back from the article topicSlug to TrackingManager's currentPageName,
        // then to the video's own topicSlug. The result fills both siteHier and siteSection.
        if (pageSlug == null) {
            pageSlug =
                if (TrackingManager.sharedInstance.currentPageName == null) playingVideo.topicSlug else TrackingManager.sharedInstance.currentPageName
        }

        metaParams["siteHier"] = pageSlug
        // The duration goes into both maps as the text of its Long conversion, not the raw value.
        metaParams["duration"] = "$clipLength"
        mediaParams["duration"] = "$clipLength"
        metaParams["userType"] = ANON
        metaParams["userState"] = NOT_AUTHENTICATED

        // update user info in video params
        metaParams["userRegId"] = ""

        metaParams["screenName"] = pageName
        // getPageName applies the default rule to the video title only. It ignores any article
        // title, so pageName can differ from screenName on article screens.
        metaParams["pageName"] = getPageName(videoTitle)
        metaParams["friendlyName"] = videoTitle
        metaParams["siteSection"] = pageSlug
        metaParams["siteCode"] = "caldelin"
        metaParams["sitePrimaryRsid"] = "YOUR_ADOBE_REPORT_SUITE_ID"
        metaParams["contentLocked"] = ""
        metaParams["brandPlatformId"] = "caldelin_app_and"
        metaParams["mediaModuleType"] = pageType
        metaParams["mediaDistNetwork"] = "can"
        metaParams["mediaViewMode"] = "full-screen"
        // The AviaStatus booleans are sent as the strings "true" or "false", read at the moment
        // this method runs.
        metaParams["mediaAutoPlay"] = if (AviaStatus.isAutoPlay) "true" else "false"
        metaParams["mediaEditionId"] = "us"
        metaParams["mediaMuted"] = if (AviaStatus.isMutedInline) "true" else "false"
        metaParams["mediaPartnerId"] = TrackingSettings.MEDIA_PARTNER_ID
        metaParams["pageViewGuid"] = pageViewGuid
        metaParams["pipmode"] = "false"
        metaParams["mediaEditionId"] = "us"

        for ((key, value) in mediaParams) {
            propertyHashMap[key] = value
        }

        metaParams["userType"] = ANON
        metaParams["userState"] = NOT_AUTHENTICATED
        metaParams["userRegId"] = ""

        for ((key, value) in metaParams) {
            propertyHashMap[key] = value
        }

        // These two entries are written after both copies, so they hold whatever the maps
        // contained. "config.mid" repeats the marketing cloud id.
        propertyHashMap["config.mid"] = TrackingSettings.marketingCloudId
        propertyHashMap["mediaId"] = mpxRefId

        Logging.d(TAG, "SetAdobeHeartBeatParam video metadata hashmap:$propertyHashMap")
    }

    /**
     * Writes fixed Comscore keys plus per-video values. c2, c4, c6 and ns_st_st are written only
     * when the tracking data holds them, so any earlier values under those keys in propertyHashMap
     * survive otherwise.
     */
    fun setComscoreMetaData(
        playingVideo: CNBVideoItem?,
        propertyHashMap: MutableMap<String, Any?>
    ) {
        Logging.d(TAG, "setComscoreMetaData")

        val comscoreParams: MutableMap<String?, String?> =
            HashMap()
        if (playingVideo == null) {
            Logging.d(TAG, "  -- playingVideo is NULL, not setting anything")
            return
        }

        val trackingData = playingVideo.getComscoreTrackingData()
        var seriesName: String? = null

        // Uses epgSeriesName and falls back to headline; the result is still null when both are
        // null.
        seriesName = if (playingVideo.epgSeriesName == null) playingVideo.headline else playingVideo.epgSeriesName

        comscoreParams["c1"] = "19"

        // seriesTitle is overwritten in order: this fixed default, then the tracking ns_st_pr,
        // then seriesName when non-null. As a result, ns_st_pr survives only when both
        // epgSeriesName and headline are null.
        comscoreParams["seriesTitle"] = "CBS News"

        if (trackingData != null) {
            if (trackingData.c2 != null) {
                comscoreParams["c2"] = trackingData.c2
            }
            if (trackingData.c4 != null) {
                comscoreParams["c4"] = trackingData.c4
            }
            if (trackingData.c6 != null) {
                comscoreParams["c6"] = trackingData.c6
            }
            if (trackingData.ns_st_st != null) {
                comscoreParams["ns_st_st"] = trackingData.ns_st_st
            }
            if (trackingData.ns_st_pr != null) {
                comscoreParams["seriesTitle"] = trackingData.ns_st_pr
            }
        }
        comscoreParams["partner"] = "CBS News"
        comscoreParams["episodeTitle"] = playingVideo.promoTitle
        comscoreParams["seasonNumber"] = ""
        comscoreParams["episodeNumber"] = ""
        seriesName?.let { comscoreParams["seriesTitle"] = it }
        comscoreParams["duration"] = "${playingVideo.duration}"

        for ((key, value) in comscoreParams) {
            // Every key in comscoreParams is a literal, so the non-null assertion never throws
            // here.
            propertyHashMap[key!!] = value
        }

        Logging.d(TAG, "  -- final comscore metadata = $comscoreParams")
    }

    /**
     * The program name, channel segment, content type and air date are all derived from the video
     * type and its tracking data. The full-episode flag comes from the caller.
     */
    fun setNielsenParam(
        playingVideo: CNBVideoItem?,
        isFullEpisode: Boolean,
        propertyHashMap: MutableMap<String, Any?>
    ) {
        Logging.d(TAG, "setNielsenParam")

        val nielsenParams: MutableMap<String?, String?> =
            HashMap()
        if (playingVideo == null) {
            Logging.d(TAG, "  -- playingVideo is NULL, not setting anything")
            return
        }

        nielsenParams["appVersion"] = AppSettings.getAppInfo()
        nielsenParams["isDTVR"] = "na"
        nielsenParams["nielsenAssetId"] = playingVideo.subscribeId

        val type = playingVideo.videoType
        val promoTitle = playingVideo.promoTitle
        val rawTopicId = playingVideo.slug
        val trackingData = playingVideo.getComscoreTrackingData()
        var channelItem: String? = ""
        var nns_st_pr = ""
        // The program name comes from the tracking ns_st_pr, then from the string of topicName,
        // and is empty when neither exists.
        nns_st_pr = trackingData?.ns_st_pr ?: ""
        if (nns_st_pr.isNullOrEmpty()) {
            nns_st_pr = playingVideo.topicName?.toString() ?: ""
        }
        // Only a vod item flagged as a full episode gets "vod:fullepisode"; every other case uses
        // the enum's string form, for example "live".
        val mediaContentType =
            if (type == CNBVideoType.vod && isFullEpisode) "vod:fullepisode" else "$type"
        val nielsAirDate = DateUtil.convertNielsenDate(
            playingVideo.publishedDate, playingVideo.publishedTimeZone
        )
        // Live items send an empty airdate. Every other type, dvr included, sends publishedDate as
        // converted by DateUtil with its time zone.
        nielsenParams["airdate"] = if (type == CNBVideoType.live) "" else nielsAirDate
        nielsenParams["title"] = promoTitle
        nielsenParams["mediaContentType"] = mediaContentType

        channelItem = "CaldeLin.com"

        // Slug checks run in order, so "cbs-sports" wins over "local" when both appear. With a
        // null slug the channel stays "CaldeLin.com", but the " on CBSN" suffix is still added.
        if (type == CNBVideoType.live || type == CNBVideoType.dvr) {
            if (rawTopicId != null) {
                if (rawTopicId.contains("cbs-sports")) {
                    channelItem = "Channel_CBS Sports HQ"
                } else if (rawTopicId.contains("et-live")) {
                    channelItem = "Channel_ET Live"
                } else if (rawTopicId.contains("local")) {
                    // Drops the first four characters of the program name and appends the rest.
                    // For example, "WXYZ Boston" yields the suffix " Boston"; a name of four
                    // characters or fewer yields an empty suffix.
                    val local = if (nns_st_pr.length >= 4) nns_st_pr.substring(4) else ""
                    channelItem = "Channel_CBSN Local$local"
                } else {
                    channelItem = "Channel_CBSN"
                }
            }
            // The suffix is added after the channel has been chosen, so it never appears in the
            // local channel text built above.
            nns_st_pr += " on CBSN"
        }

        nielsenParams["program"] = nns_st_pr
        nielsenParams["segB"] = channelItem
        nielsenParams["length"] = "${playingVideo.duration}"

        for ((key, value) in nielsenParams) {
            propertyHashMap[key!!] = value
        }

        Logging.d(TAG, "  -- final nielsen metadata = $nielsenParams")
    }

    /**
     * Copies the video's muxPropertyKey, the configured sub-property id and pageViewGuid as
     * viewerUserId. Null values are copied as null entries.
     */
    fun setMuxMetaData(
        playingVideo: CNBVideoItem?,
        pageViewGuid: String?, propertyHashMap: MutableMap<String, Any?>
    ) {
        Logging.d(TAG, "setMuxMetaData")
        if (playingVideo == null) {
            Logging.d(TAG, "  -- playingVideo is NULL, not setting anything")
            return
        }

        val muxPropertyKey = playingVideo.muxPropertyKey
        val muxSubPropertyId = TrackingSettings.MUX_SUB_PROPERTY_ID

        val muxParams: MutableMap<String?, String?> =
            HashMap()
        muxParams["muxPropertyKey"] = muxPropertyKey
        muxParams["subpropertyId"] = muxSubPropertyId
        muxParams["viewerUserId"] = pageViewGuid

        for ((key, value) in muxParams) {
            propertyHashMap[key!!] = value
        }

        Logging.d(TAG, "  -- final Mux metadata = $muxParams")
    }

    /**
     * Lowercases using the device's default locale, so the same title can produce different text
     * on devices with different locales.
     */
    fun getPageName(videoTitle: String?): String {
        return videoTitle?.lowercase(Locale.getDefault()) ?: "/segment/NA"
    }

    /**
     * Maps live and dvr to "live_streaming_player" and vod to "video". Anything else, including
     * null, maps to an empty string, which setAdobeMediaParam stores as-is because it only falls
     * back on null.
     */
    private fun getPageType(vType: CNBVideoType?): String {
        if (vType == CNBVideoType.live || vType == CNBVideoType.dvr) {
            return "live_streaming_player"
        } else if (vType == CNBVideoType.vod) {
            return "video"
        }

        return ""
    }
}

/*
 * Models a playable video and fills it from loosely typed maps in one of three ways: a standard
 * feed dictionary, a live-stream rundown entry, or a copy of a CNBVPAItem. Both map parsers read
 * values with safe casts, so a missing or wrongly typed key leaves a field null or at its default
 * instead of throwing. They return false when required data is absent, and fields assigned before
 * that point stay set. The standard parser first runs the superclass parser and then reads most
 * values from the nested "metaData" map. getRefId later picks the playback identifier from
 * whichever of daiAssetId or videoUrl those parsers filled.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBVideoItem : CNBRenderableItem() {

    var subscribeId: String? = null
    var videoType: CNBVideoType? = null
    var headline: String? = null
    var videoUrl: String? = null
    var daiAssetId: String? = null
    var daiIU: String? = null
    var mpxRefId: String? = null
    var duration: Int = 0
    var episode: Int = 0
    var transcriptUri: String? = null
    var is360: Boolean = false
    var componentView: CNBViewType? = null
    var channelImageMap: Map<String, Any>? = null
    var channelImageUrl: String? = null
    var suppressAds: Boolean? = null
    var isFullEpisode: Boolean? = null
    var previewUri: String? = null
    var sponsorMpxId: String? = null
    var sponsorName: String? = null
    var endDate: String? = null
    var startDate: String? = null
    var timezone: String? = null
    var npa: Int = 0
    var freewheel: Map<String, Any>? = null
    var isRundownItem = false
    var headlineshort: String? = null
    var isAdPlayingInLiveStream: Boolean? = null
    var rundownUrlKey: String? = null
    var fusionRundown: String? = null
    var muxPropertyKey: String? = null
    var epgSeriesName: String? = null
    var epgThumbnailOTTBanner: String? = null
    var epgThumbnailOriginalBanner: String? = null
    var epgThumbnailIconUrl: String? = null
    var rundownHeadline: String? = null
    var adUrl: String? = null
    var datePublishedFixedString: String? = null
    var channelSlug: String? = null
    var fullFeedData: Map<String, Any?>? = null
    var videoTrackingData: CNBVideoTrackingData? = null

    /**
     * True only when videoType is the same instance as CNBVideoType.live, so a null videoType
     * gives false.
     */
    fun isLiveItem(): Boolean {
        return videoType === CNBVideoType.live
    }

    /**
     * Live items use daiAssetId and all others use videoUrl. Everything from the first "?iu="
     * onward is then cut off, so "abc?iu=/x/y" returns "abc", and a null source returns null.
     */
    fun getRefId(): String? {
        var refId = if (isLiveItem()) daiAssetId else videoUrl
        // Drop the ad unit part appended after "?iu="
        refId = refId?.split("?iu=")?.let { if (it.isNotEmpty()) it[0] else refId }
        return refId
    }

    /**
     * Gives null until a "tracking" map has been parsed by one of the update methods.
     */
    fun getComscoreTrackingData(): CNBVideoTrackingData.Comscore? =
            videoTrackingData?.comscoreData

    /**
     * Returns false if the superclass rejects the map, if "metaData" is missing or not a map, if
     * there is no playable source, or if a live item lacks a non-blank asset id or URL.
     */
    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }

        // Cleared because updateWithDictionaryForRundown sets this flag and the same object may be
        // refilled.
        isRundownItem = false

        @Suppress("UNCHECKED_CAST")
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false

        subscribeId = metaData["id"] as? String

        daiAssetId = metaData["dai_assetId"] as? String
        daiIU = metaData["iu"] as? String

        videoUrl = metaData["url"] as? String
        isFullEpisode = metaData["isFullEpisode"] as? Boolean

        // A source needs both DAI fields or a URL. For example, daiAssetId "a1" with daiIU null
        // and url null returns false.
        if (daiAssetId == null || daiIU == null) {
            if (videoUrl == null) {
                return false
            }
        }

        (metaData["video_type"] as? String)?.let { videoTypeString ->
            videoType = CNBVideoType.createVideoType(videoTypeString)

            // Blank strings count as missing here, unlike the null-only check above. With
            // daiAssetId "", daiIU "u" and url null, the item passes that check but fails here
            // when its type is live.
            if (videoType != null && videoType === CNBVideoType.live) {
                if ((daiAssetId == null || daiAssetId!!.isBlank()) &&
                        (videoUrl == null || videoUrl!!.isBlank())) {
                    CNBLog.printLog("CNBVideoItem: Error! not enough info to play a live stream!")
                    return false
                }
            }
        }

        this.headline = dic["headline"] as? String

        componentView = (dic["componentView"] as? String)?.let { componentViewString ->
            CNBViewType.getViewTypeByString(componentViewString)
        }

        @Suppress("UNCHECKED_CAST")
        channelImageMap = dic["channelImage"] as? Map<String, Any>
        this.channelImageUrl = channelImageMap?.get("path") as? String

        this.suppressAds = dic["suppressAds"] as? Boolean
        val adsEnabled = dic["adsEnabled"] as? Boolean
        // When adsEnabled is a Boolean it overrides suppressAds, so adsEnabled true gives
        // suppressAds false.
        if (adsEnabled != null) {
            this.suppressAds = !adsEnabled
        }

        this.mpxRefId = metaData["mpxRefId"] as? String
        // The top-level "mpxRefId" is only a fallback for the value in metaData.
        if (this.mpxRefId == null) {
            this.mpxRefId = dic["mpxRefId"] as? String
        }

        // A number may arrive as Int or Long. A Long is narrowed with toInt, which wraps values
        // outside the Int range, and any other type gives 0.
        this.duration = metaData["duration"] as? Int ?: (metaData["duration"] as? Long)?.toInt() ?: 0

        this.episode = metaData["episode"] as? Int
                ?: (metaData["episode"] as? Long)?.toInt()
                ?: 0

        this.transcriptUri = metaData["transcriptUri"] as? String

        this.fusionRundown = metaData["fusionRundown"] as? String

        this.previewUri = dic["previewUri"] as? String
        this.muxPropertyKey = metaData["muxPropertyKey"] as? String

        @Suppress("UNCHECKED_CAST")
        (dic["tracking"] as? Map<String, Any>)?.also {
            // A new tracking object is built on each call. If "tracking" is absent, the earlier
            // videoTrackingData is kept.
            val trackingData = CNBVideoTrackingData()
            trackingData.updateWithDictionary(it)
            videoTrackingData = trackingData
        }

        val npaValue = (metaData["npa"] as? Int)
                ?: (metaData["npa"] as? Long)?.toInt()
        // Unlike duration and episode, npa keeps its earlier value when the key is missing or not
        // numeric.
        if (npaValue != null) { this.npa = npaValue }

        // Stores the whole input map, not just the keys read above.
        fullFeedData = dic

        // Freewheel
        @Suppress("UNCHECKED_CAST")
        (dic["ad"] as? Map<*, *>)?.let { ad ->
            freewheel = ad["fw"] as? Map<String, Any>
        }

        return true
    }

    /**
     * Fails unless "type", "headlineshort" and "headline" are Strings and createVideoType
     * recognizes the type. Each ?: return false fires when a key is missing, and each !is String
     * check fires when the value has the wrong type.
     */
    fun updateWithDictionaryForRundown(
        map: Map<String, Any>,
        timezone: String,
        rundownUrlKey: String?
    ): Boolean {
        isRundownItem = true

        map["type"]?.let { typeString ->
            if (typeString !is String) { return false }
            map["headlineshort"]?.let { headlineShortText ->
                if (headlineShortText !is String) { return false }
                headlineshort = headlineShortText
            } ?: return false
            map["headline"]?.let { headlineText ->
                if (headlineText !is String) { return false }
                itemTitle = headlineText
            } ?: return false
            CNBVideoType.createVideoType(typeString)?.let {
                videoType = it
            } ?: return false
        } ?: return false

        id = map["id"] as? String
        // A String "sequence" replaces the "id" value when present.
        id = (map["sequence"] as? String)?: id
        typeName = "content_video"
        this.rundownUrlKey = rundownUrlKey
        slug = map["dvr_slug"] as? String

        (map["duration"] as? String)?.also {
            // Rundown durations arrive as strings: "90" gives 90, and an unparsable value such as
            // "1:30" gives 0.
            duration = it.toIntOrNull()?: 0
        }

        if (map["storyType"] == "commercial") {
            // This flag is only ever set to true here, so a non-commercial entry leaves any
            // earlier value.
            isAdPlayingInLiveStream = true
        }

        (map["images"] as? Map<*, *>)?.let { images ->
            thumbnailImageUrl = images["thumbnail_url_sd"] as? String
        }

        mpxRefId = map["mpxRefId"] as? String

        epgSeriesName = map["epgSeriesName"] as? String

        @Suppress("UNCHECKED_CAST")
        map["epgThumbnails"]?.let {
            val epgThumbnails = it as? Map<String, Any>
            if (epgThumbnails != null) {
                epgThumbnailOriginalBanner = epgThumbnails["thumbnail_original_banner"] as? String

                // A value starting with "//" gets "https:" prepended, and the iconic thumbnail
                // below is treated the same way. The original banner is stored as given.
                epgThumbnailOTTBanner = (epgThumbnails["thumbnail_ott_banner"] as? String)
                    ?.let { url -> if (url.startsWith("//")) "https:$url" else url }

                epgThumbnailIconUrl = (epgThumbnails["thumbnail_original_iconic"] as? String)
                    ?.let { url -> if (url.startsWith("//")) "https:$url" else url }
            }
        }

        // The URL comes from the "base" key of a nested "videoUrl" map. Any other shape gives
        // null.
        videoUrl = (map["videoUrl"] as? Map<*, *>)?.get("base") as? String

        previewUri = map["previewUri"] as? String

        val sponsor = map["sponsor"] as? Map<*, *>
        sponsorMpxId = sponsor?.get("mpx_id") as? String
        sponsorName = sponsor?.get("name") as? String

        suppressAds = map["suppressAds"] as? Boolean

        // As in updateWithDictionary, a Boolean "adsEnabled" overrides "suppressAds" by negation.
        map["adsEnabled"]?.let { adsEnabledValue ->
            if (adsEnabledValue is Boolean) {
                suppressAds = !adsEnabledValue
            }
        }

        daiAssetId = map["dai_assetId"] as? String
        // Rundown maps use "dai_iu", whereas feed metaData uses "iu".
        daiIU = map["dai_iu"] as? String
        endDate = map["endDate"] as? String
        startDate = map["startDate"] as? String
        // This reads the same key already stored in headlineshort.
        rundownHeadline = map["headlineshort"] as? String
        this.timezone = timezone

        this.adUrl = map["adUrl"] as? String
        this.datePublishedFixedString = map["datePublishedFixedString"] as? String
        this.channelSlug = map["channelSlug"] as? String

        // Freewheel
        @Suppress("UNCHECKED_CAST")
        (map["ad"] as? Map<*, *>)?.let {
            // If "fw" is absent or not a map, freewheel becomes null. If "ad" itself is absent,
            // the earlier value is kept.
            freewheel = it["fw"] as? Map<String, Any>
        }

        @Suppress("UNCHECKED_CAST")
        (map["tracking"] as? Map<String, Any>)?.also {
            val trackingData = CNBVideoTrackingData()
            trackingData.updateWithDictionary(it)
            videoTrackingData = trackingData
        }

        return true
    }

    companion object {

        /**
         * Copies fields into a fresh item without validation or the superclass parser, so every
         * other field keeps its default and isRundownItem stays false.
         */
        fun getVideoItemFromVPAItem(vpaItem: CNBVPAItem): CNBVideoItem {
            val videoItem = CNBVideoItem()

            videoItem.daiIU = vpaItem.iu
            videoItem.daiAssetId = vpaItem.dai_assetId
            videoItem.videoUrl = vpaItem.destinationURL
            videoItem.previewUri = vpaItem.previewUri
            videoItem.itemTitle = vpaItem.headline
            videoItem.mpxRefId = vpaItem.mpxRefId
            videoItem.slug = vpaItem.destinationChannelSlug
            videoItem.videoType = vpaItem.type
            videoItem.userInfo = vpaItem.userInfo
            videoItem.freewheel = vpaItem.freewheel

            return videoItem
        }
    }
}

/*
 * Holds app-wide mutable settings in a singleton and builds the feed, deeplink and thumbnail URLs
 * that depend on them. Feed URLs start from baseCaldeLinURL plus a versioned path. Some builders
 * then add a limit parameter with appendLimitParam, and the feed builders pass the result through
 * appendDefaultUrlParam. The builders read the shared fields when they are called, so the
 * url_param_* fields and the base URL must be set before generating URLs for their values to
 * appear. Thumbnail URLs are derived from an image map and signed with an MD5 digest.
 */
package com.caldelin.cnbbusinesslogic

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBSubNavItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkPage
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBUrl
import java.security.MessageDigest

object CNBSettings {
    @JvmStatic var platformType = CNB_PLATFORM_TYPE.ott
    @JvmStatic var platformName = CNB_PLATFORM_NAME.unknown
    @JvmStatic var liveDoorUrl: String? = null
    @JvmStatic var showDoorUrl: String? = null
    @JvmStatic var playlistDoorUrl: String? = null
    @JvmStatic var frontDoorUrl: String? = null
    @JvmStatic var localSubNavItem: CNBSubNavItem? = null
    @JvmStatic var isRetailStoreMode = false
    @JvmStatic var baseCaldeLinURL = "https://mobile-feeds.caldelin.com"
    @JvmStatic var mediaAssetId_live: String = "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2"
    @JvmStatic var maxPageHistoryCount = 7
    @JvmStatic var pageNaviDuplicateCount = 3
    @JvmStatic var enableAutoFirstVideoPlay = true
    @JvmStatic var enableAutoPageFeedRefresh = true
    @JvmStatic var defaultAutoPageFeedRefreshInterval = 30
    @JvmStatic var resizeThumbnailWidth = 256
    @JvmStatic var resizeThumbnailHeight = 144
    @JvmStatic var osType = "tvOS"
    @JvmStatic var enableVideoResumeWhenAppDidBecomeActive = true
    @JvmStatic var videoResumeTimeIntervalWhenAppResume = 30L
    @JvmStatic var unique_user_id:String? = null
    @JvmStatic var  url_param_platform:String?  = null
    @JvmStatic var  url_param_device:String? = null
    @JvmStatic var  url_param_deviceSize:String? = null
    @JvmStatic var  url_param_app:String? = null
    @JvmStatic var additionalUrlParams:Map<String,String>? = null

    @JvmStatic var NEWSDOOR_FEED_QUERY_PERIOD = 60L
    @JvmStatic var SHOWDOOR_FEED_QUERY_PERIOD = 120L
    @JvmStatic var RUNDOWN_FEED_QUERY_PERIOD = 10L
    @JvmStatic var PLAYLIST_FEED_QUERY_PERIOD = 120L
    @JvmStatic var SUBPAGE_FEED_QUERY_PERIOD = 120L
    var showItemsRequestLimit = 20
    var contentsLimit = 20
    var loadMoreContentLimit = 10
    var deeplinkingContentLimit = 20
    var showFrontDoorRquestLimit = 12
    var liveChannelInFrontDoorRequestLimit = 20

    @JvmStatic
    fun setDebugMode(isEnabled: Boolean) {
        CNBLog.enableLogs(isEnabled)
    }

    /**
     * Only a deeplink item whose type string equals the show page name gets a limit,
     * showItemsRequestLimit (20 by default); every other item, including other deeplink types,
     * yields null, which getApiUrlBy treats as adding no limit parameter.
     */
    fun getLimitParamByItem(item: CNBBaseItem): Int? = when(item){
        is CNBDeeplinkItem -> if(item.type == CNBDeeplinkPage.show.toString()) showItemsRequestLimit else null
        else -> null
    }

    /**
     * Only non-null fields are added, under the keys platform, device, size and app; with all four
     * null the collected map is empty.
     */
    @JvmStatic
    fun appendDefaultUrlParam(urlStr: String): String {
        var url = CNBUrl(urlStr)

        var paramsDict:MutableMap<String, String> = mutableMapOf()
        if( url_param_platform != null) paramsDict["platform"] = url_param_platform!!
        if( url_param_device != null) paramsDict["device"] = url_param_device!!
        if( url_param_deviceSize != null) paramsDict["size"] = url_param_deviceSize!!
        if( url_param_app != null) paramsDict["app"] = url_param_app!!
        additionalUrlParams?.let {  url.appendingQueryParams(it)  }

        return url.appendingQueryParams(paramsDict)
    }

    /**
     * Adds a single limit query parameter through CNBUrl; in getApiUrlBy this runs before the
     * default parameters are appended.
     */
    fun appendLimitParam(urlStr: String, limit:Int): String {
        val url = CNBUrl(urlStr)
        val paramsDict: MutableMap<String, String> = mutableMapOf()
        paramsDict.put("limit", "$limit")
        return url.appendingQueryParams(paramsDict)
    }

    /**
     * With a content type the path is /app/v4, then contentType.apiPath(), then the slug; without
     * one it is /app/v4/<slug>/. Example: a null type, slug top and limit 20 give base +
     * /app/v4/top/, then limit 20, then the default params.
     */
    @JvmStatic
    fun getApiUrlBy(contentType:CNBContentType?, slug:String, limit:Int?): String {
        var fullURLString:String = baseCaldeLinURL +
                if(contentType!=null) { "/app/v4" + contentType.apiPath() + "$slug/" }
                else { "/app/v4/$slug/"}

        if(limit != null) fullURLString = appendLimitParam(fullURLString, limit)
        return appendDefaultUrlParam(fullURLString)
    }

    fun getApiUrlBy(market:String, contentType:CNBContentType?, slug:String, limit:Int?): String {
        var fullURLString:String = baseCaldeLinURL +
                if(contentType!=null) { "/app/v4" + contentType.apiPath(market) + "$slug/" }
                else { "/app/v4/$market/$slug/"}

        if(limit != null) fullURLString = appendLimitParam(fullURLString, limit)
        return appendDefaultUrlParam(fullURLString)
    }

    /**
     * Uses the /api/v2/ott/ tree with the content type as a raw path segment; no limit is added,
     * only the default params.
     */
    @JvmStatic
    fun getDeeplinkFeedAPIUrlBySlug(contentType:String, slug:String): String {
        var fullURLString:String = baseCaldeLinURL + "/api/v2/ott/$contentType/$slug/"

        return appendDefaultUrlParam(fullURLString)
    }

    /**
     * The slug parameter is added only when it is non-null, so a null slug leaves just type;
     * default URL params are not appended here.
     */
    @JvmStatic
    fun generateAppDeeplinkUrl(contentType:CNBDeeplinkPage, slug:String?): String {
        val urlString = CNBDeeplinkItem.DEEPLINK_AppURLScheme +"://media/play/"
        val url = CNBUrl(urlString)

        val paramsDict:MutableMap<String, String> = mutableMapOf()
        paramsDict.put("type", contentType.toString())
        if(slug != null) paramsDict.put("slug", slug)

        return url.appendingQueryParams(paramsDict)
    }

    /**
     * Returns null unless id and path are both strings and splitting path on id gives exactly two
     * parts: the prefix before the id and the suffix after it. A requested width or height
     * overrides the default only when positive.
     */
    @JvmStatic
    fun getResizeThumbnailUrl(imgDic: Map<String, Any?>, width: Int?, height: Int?): String? {
        val uid = imgDic["id"] as? String
        val path = imgDic["path"] as? String

        if (uid != null && path != null) {
            val pathArray = path.split(uid)
            if (pathArray.count() != 2) return null

            val base = pathArray[0]
            val ext = pathArray[1]

            var thumbnailWidth = resizeThumbnailWidth
            var thumbnailHeight = resizeThumbnailHeight
            if (width != null && width > 0) thumbnailWidth = width
            if (height != null && height > 0) thumbnailHeight = height

            // Dimensions are read as Long first and retried as Int only when both Long reads fail;
            // a Long width with an Int height leaves one null and skips the ratio step.
            var fullWidth: Long? = imgDic["width"] as? Long
            var fullHeight: Long? = imgDic["height"] as? Long
            if (fullWidth == null && fullHeight == null) {
                fullWidth = (imgDic["width"] as? Int)?.toLong()
                fullHeight = (imgDic["height"] as? Int)?.toLong()
            }

            // When the source size is known, width is capped at the source width and height is
            // recomputed from the ratio, so any requested height is dropped. Example: 1000x500
            // source, width 400 gives 400x200; width 1200 is capped to 1000x500.
            if (fullWidth != null && fullHeight != null) {
                val whRatio = fullWidth.toFloat() / fullHeight

                if (thumbnailWidth > fullWidth.toInt()) thumbnailWidth = fullWidth.toInt()
                thumbnailHeight = (thumbnailWidth / whRatio).toInt()
            }

            // Gravity is read as Int, then as Long, and is written as 0 when absent.
            var cropGravity = imgDic["cropGravity"] as? Int
            if (cropGravity == null) {
                cropGravity = (imgDic["cropGravity"] as? Long)?.toInt()
            }
            // For example, 256x144 with gravity 0 gives 256x144g0.
            val geometry = "${thumbnailWidth}x${thumbnailHeight}g"
            var requestGeometry = "${geometry}${cropGravity ?: 0}"

            // Signed request: MD5 of "<id>/thumbnail/<geometry>/<request key>"
            val text = "$uid/thumbnail/$requestGeometry/YOUR_THUMBNAIL_REQUEST_KEY"
            // Each digest byte becomes two lowercase hex digits, giving a 32-character signature.
            val md5 = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

            // Every /i/ in the assembled URL becomes /i/r/, not just the first.
            return "$base$uid/thumbnail/$requestGeometry/$md5$ext".replace("/i/", "/i/r/")
        }

        return null
    }

    @JvmStatic
    fun getApiUrlFromEmbeddedUrl(url: String, limit: Int? = null) : String {
        // Market URLs are returned unchanged, before any caldelin.com handling.
        if (url.contains("markets.caldelin.com", true))
            return url

        var ending: String? = null
        // Rewriting happens only when "caldelin.com/" occurs exactly once. Otherwise the input URL
        // is returned as is.
        val components = url.split("caldelin.com/")

        // A gallery/ tail is renamed by dropping its 8-character prefix, so gallery/abc becomes
        // pictures/abc; other tails pass through unchanged.
        if (components.size == 2) {
            val string = components[1]
            ending = if (string.startsWith("gallery/")) {
                "pictures/" + string.substring(8)
            } else {
                components[1]
            }
        }

        // Here default params come before the limit, the reverse of getApiUrlBy; a URL that was
        // not rewritten gets neither.
        return if (ending != null) {
            val fullURLString = appendDefaultUrlParam("$baseCaldeLinURL/app/v4/$ending")
            if (limit != null) appendLimitParam(fullURLString, limit)
            else fullURLString
        }
        else url
    }

    /**
     * Replaces every occurrence of the custom-scheme prefix with the https web prefix; URLs
     * without that prefix come back unchanged.
     */
    @JvmStatic
    fun generateUrlForFeedFail(url: String) : String {
        return url.replace("cbsnewsapp://caldelin.com/", "https://www.caldelin.com/")
    }
}

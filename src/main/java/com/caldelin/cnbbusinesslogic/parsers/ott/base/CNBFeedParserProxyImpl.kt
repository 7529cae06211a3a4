/*
 * Chooses a concrete feed parser for a feed map and delegates parsing to it. executeProxyParser
 * first recognises special feeds by their shape: a rundown has navigation but no response, a
 * sponsor banner has a top-level type of banner or blank, and a VPA feed has an alerts list.
 * Otherwise it reads response.metaData.apiType and builds the matching parser. The chosen parser
 * is kept in `subParser` and receives this proxy's `lazyFetchChildren` before it runs, and its
 * result becomes the proxy's result. Each step appends a note to `errorMsg`.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.base

import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.parsers.common.CNBRundownFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBBannerAdFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBContentsFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBDeeplinkFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBLiveDoorFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBPlaylistFeedParser
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBVPAFeedParser

class CNBFeedParserProxyImpl: CNBBaseFeedParser() {

    /**
     * Held on the class rather than on an instance, so every proxy sees the same nullable value.
     */
    companion object {
        // Shared live door parser instance
        public var liveDoorFeedParser: CNBLiveDoorFeedParser? = null
    }

    private val TAG = "CNBFeedParserProxyImpl"
    /**
     * Notes are only appended and never reset, so repeated calls on one instance keep growing this
     * string.
     */
    var errorMsg = "errorMsg: "
    var apiType: String = ""
    var topicSlug: String = ""
    var subParser: CNBFeedParserInterface? = null

    // MARK: - CNBFeedParserInterface
    override var parserIdentifier: String = TAG

    /**
     * This entry point always reports failure. Routing happens only through executeProxyParser.
     */
    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        return false
    }

    /**
     * The checks run in a fixed order and the first match wins. A map with navigation and alerts
     * but no response is treated as a rundown, not as VPA.
     */
    fun executeProxyParser(json: Map<String, Any>, requestUrl: String?): Boolean {
        // special feeds are recognised by their shape rather than by apiType
        val specialParser: CNBFeedParserInterface? = if (isRundownFeed(json)) {
            errorMsg += ", rundownFeed."

            createParserForApiType("rundown", requestUrl)
        } else if (isSponsorBannerFeed(json)) {
            errorMsg += "=> sponserFeed."

            createParserForApiType("sponsorBanner", requestUrl)
        } else if (isVPAFeed(json)) {
            errorMsg += "=> VPAFeed."

            createParserForApiType("vpa", requestUrl)
        } else {
            null
        }

        specialParser?.let {
            errorMsg += "=> parser is not null."
            subParser = it
            // For special feeds the metaData flag is never read, so the sub-parser inherits
            // whatever value the proxy already holds.
            it.lazyFetchChildren = lazyFetchChildren

            return it.executeParser(json, requestUrl)
        }

        errorMsg += "=> Not a special feed. 2"
        // These early returns leave `subParser` and `apiType` unchanged from any earlier call.
        val response = json["response"] as? Map<String, Any> ?: return false

        errorMsg += "=> response is not null."
        val metaData = response["metaData"] as? Map<String, Any> ?: return false

        errorMsg += "=> metaData is not null."
        val topic = metaData["topic"] as? Map<String, Any>

        val slug = topic?.get("slug") as? String
        if (slug != null) {
            topicSlug = slug
        }

        // enable lazing load/loading
        if ((metaData["lazyFetchChildren"] as? String) == "true") {
            // Only the string "true" enables lazy loading, and nothing here sets the flag back to
            // false.
            lazyFetchChildren = true
        }

        val type = metaData["apiType"] as? String ?: return false
        // Unknown types still get a CNBContentsFeedParser. Only video, cbsn_live and cbsn_dvr
        // yield null, which returns false without recording `apiType`.
        val parser = createParserForApiType(type, requestUrl)
        // in case the parser doesn't exist

        parser?.let {
            apiType = type
            subParser = it
            it.lazyFetchChildren = lazyFetchChildren

            return it.executeParser(json, requestUrl)
        }


        return false
    }

    private fun isRundownFeed(json: Map<String, Any>): Boolean {
        val response = json["response"] as? Map<String, Any>
        val navigation = json["navigation"] as? Map<String, Any>

        if (response == null && navigation != null)
            return true

        return false
    }

    private fun isSponsorBannerFeed(json: Map<String, Any>): Boolean {
        val type = json["type"] as? String

        if (type == "banner" || type == "blank")
            return true

        return false
    }

    /**
     * Excluding the other two shapes keeps the three tests exclusive even when called on their
     * own. Any list under alerts qualifies, including an empty one.
     */
    private fun isVPAFeed(json: Map<String, Any>): Boolean {
        if (isRundownFeed(json) || isSponsorBannerFeed(json))
            return false

        return (json["alerts"] as? List<*>) != null
    }

    /**
     * Collapses detailed types into broader categories, for example "gallery" becomes "web" and an
     * unlisted type becomes "native".
     */
    private fun getApiType(apiType: String): String {
        return when (apiType) {
            "playlist" -> "playlist"
            "video", "cbsn_live", "cbsn_dvr" -> "video"
            "article", "gallery", "live_blog", "media_post" -> "web"
            "liveDoor" -> "liveDoor"
            "ottDeeplink" -> "ottDeeplink"
            else -> "native"
        }
    }

    /**
     * A new parser instance is built on every call, and only the rundown parser receives the
     * request URL.
     */
    private fun createParserForApiType(apiType: String, requestUrl: String?): CNBFeedParserInterface? {
        return when (apiType) {
            "video", "cbsn_live", "cbsn_dvr" -> null // no parser for these types
            "sponsorBanner" -> CNBBannerAdFeedParser()
            "rundown" -> CNBRundownFeedParser(requestUrl)
            "vpa" -> CNBVPAFeedParser()
            "liveDoor" -> CNBLiveDoorFeedParser()
            "ottDeeplink" -> CNBDeeplinkFeedParser()
            "playlist" -> CNBPlaylistFeedParser()
            "component", "showList", "show", "playlistList" -> CNBContentsFeedParser()
            else -> CNBContentsFeedParser()
        }
    }


}

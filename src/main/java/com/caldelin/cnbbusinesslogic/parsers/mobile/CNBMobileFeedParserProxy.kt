/*
 * Reads shared metadata from a feed response, then picks and runs the parser that fits its
 * apiType. executeParser stores metaData, requestUrl, the topic fields, the first notFound target
 * and an optional sub navigation component on itself. It then builds the sub parser, hands it the
 * same JSON and returns its result. Callers read the parsed content from subParser afterwards. The
 * base class parse is not run here.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBSubNavComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

/**
 * Proxy class that will call the appropriate sub parsers based on JSON data.
 */
class CNBMobileFeedParserProxy : CNBBaseFeedParser() {

    //
    // MARK: - Public variables
    //

    override var parserIdentifier: String = "CNBMobileFeedParserProxy"

    /**
     * Set on each pass that gets past the metadata checks, before the sub parser runs, so it may
     * hold a parser whose own executeParser returned false.
     */
    var subParser: CNBFeedParserInterface? = null

    var apiType: String? = null

    var topicSlug: String? = null

    var topicName: String? = null

    var topicShowName: String? = null

    var topicShowColor: String? = null

    var subNavComponent: CNBSubNavComponentItem? = null

    var notFoundTarget: String? = null

    //
    // MARK: - CNBFeedParserInterface Delegate functions
    //

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        // error checking
        val response = json["response"] as? Map<*, *>
        if (response == null) {
            CNBLog.printLog("CNBMobileFeedParserProxy:   Error! response is null.")
            return false
        }

        val responseMetaData = response["metaData"] as? Map<String, Any> ?: return false
        this.metaData = responseMetaData

        // apiType must be a string; otherwise the method returns false before any topic, nav or
        // sub parser state is set.
        val responseApiType = metaData?.get("apiType") as? String ?: return false
        apiType = responseApiType

        // save this variable for later use
        this.requestUrl = requestUrl

        // parse nested objects
        val topic = metaData?.get("topic") as? Map<*, *>
        topicSlug = topic?.get("slug") as? String
        topicName = topic?.get("name") as? String
        topicShowName = topic?.get("showName") as? String
        val mTopicColor = topic?.get("showColor") as? String
        // Only a seven-character color is accepted, and its first character is dropped, so
        // "#1A2B3C" becomes "1A2B3C"; any other length leaves topicShowColor as it was.
        if (mTopicColor != null && mTopicColor.length == 7) {
            topicShowColor = mTopicColor.substring(1) // remove #
        }

        // check if there was a notFound target
        val notFound = response["notFound"] as? List<Map<*, *>>
        if (notFound != null && notFound.size > 0) {
            // Only the target of the first notFound entry is kept.
            notFoundTarget = notFound[0]["target"] as? String
        }

        val navList = metaData?.get("nav") as? List<Map<String, String>>
        if (navList != null) {
            // hasDMA tells the sub navigation component whether the request URL had a numeric
            // setDma parameter.
            subNavComponent = CNBSubNavComponentItem(navList, this.hasDMA(requestUrl))
        }

        subParser = createSubParser(apiType!!, topicShowColor, topicShowName, topicSlug)

        // execute the subParser
        return subParser!!.executeParser(json, requestUrl)
    }

    /**
     * @return true if ?setDMA=#### param present on url (where #### = dma code)
     */
    private fun hasDMA(requestUrl: String?): Boolean {
        var rv = false
        if (requestUrl != null) {
            // Both the URL and the key are lowercased, so any casing of setDma matches; the value
            // must then parse as an Int, so "abc" or an empty value gives false.
            val url = CNBUrl(requestUrl.lowercase())
            val kDMAKey = "setDma".lowercase()
            val val_ = url.getParam(kDMAKey)

            if (val_ != null && val_.isNotEmpty()) {
                val valueInt = val_.toIntOrNull()
                if (valueInt != null) {
                    rv = true
                }
            }
        }
        return rv
    }

    companion object {

        //
        // MARK: - Static functions
        //

        /**
         * @return a populated CNBFeedParserInterface object. NOTE: The executeParser() function should be called after this!
         */
        private fun createSubParser(apiType: String, topicShowColor: String?, topicShowName: String?, topicSlug: String?): CNBFeedParserInterface {
            val type = getParserType(apiType)

            return when (type) {
                // Only the native branch receives the topic values and apiType; the other parsers
                // are created bare.
                CNB_ApiType.native_ -> {
                    val subParser = CNBDoorFeedParser()
                    subParser.topicShowColor = topicShowColor
                    subParser.topicSlug = topicSlug
                    subParser.topicShowName = topicShowName
                    subParser.apiType = apiType

                    subParser
                }
                CNB_ApiType.web -> CNBWebContentParser()
                CNB_ApiType.video -> CNBSingleVideoFeedParser()
                CNB_ApiType.collection -> CNBCollectionContentParser()
                CNB_ApiType.web_feature -> CNBWebFeatureParser()
            }
        }

        fun getParserType(apiType: String): CNB_ApiType {
            // Matching is exact and case-sensitive: for example "tag" maps to collection and
            // CNBCollectionContentParser, while any unlisted type such as "show_page" falls to
            // native_ and CNBDoorFeedParser.
            return when (apiType) {
                "article", "gallery", "updating_story", "live_blog", "media_post" -> CNB_ApiType.web
                "video", "cbsn_live", "cbsn_dvr" -> CNB_ApiType.video
                "deepStory", "tag" -> CNB_ApiType.collection
                else -> CNB_ApiType.native_
            }
        }

        fun isShowFeed(apiType: String?): Boolean {
            if (apiType == null) {
                return false
            }
            // Case-sensitive prefix test, so "showHome" is a show feed but "Show" is not.
            return apiType.startsWith("show")
        }
    }
}

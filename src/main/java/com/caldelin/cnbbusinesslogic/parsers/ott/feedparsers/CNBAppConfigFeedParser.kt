/*
 * Reads app-wide configuration from a feed response. It looks up the "response" map, then the
 * entry keyed by the current CNBSettings.osType, and copies a few URLs, feature flags and a
 * tracking interval into public fields. Unlike the other feed parsers here, it implements the
 * parser interface directly and adds nothing to contents.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

class CNBAppConfigFeedParser : CNBFeedParserInterface {

    override var parserIdentifier: String = "CNBAppConfigFeedParser"
    override var dataArray: List<Any>? = null
    override var metaData: Map<String, Any>? = null
    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var lazyFetchChildren = false
    override var needToCopyCompItemToSubRequest = false
    override var requestUrl: String? = null

    var live_url: String? = null
    var live_url_without_ad: String? = null
    var live_sports_url_without_ad: String? = null
    var recommendOn: Boolean? = null
    var breaking_banner_on: Boolean? = null
    var videoProgressInterval: Int? = null

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        // If either map is missing, false is returned before any field is written, so values from
        // an earlier successful parse stay as they were.
        val response = json["response"] as? Map<String, Any?>? ?: return false
        val osTypeResponse = response[CNBSettings.osType] as? Map<String, Any?> ?: return false

        // A key that is absent or holds another type leaves its field null.
        live_url = osTypeResponse["live_url"] as? String
        live_url_without_ad = osTypeResponse["live_url_without_ad"] as? String
        live_sports_url_without_ad = osTypeResponse["live_sports_url_without_ad"] as? String
        recommendOn = osTypeResponse["recommend_on"] as? Boolean
        breaking_banner_on = osTypeResponse["breaking_banner_on"] as? Boolean
        // Both Int and Long are accepted, because a JSON decoder may give whole numbers as either;
        // for example 30L becomes 30.
        videoProgressInterval = osTypeResponse["tracking_videoprogress_interval"] as? Int
            ?: (osTypeResponse["tracking_videoprogress_interval"] as? Long)?.toInt()

        return true
    }
}

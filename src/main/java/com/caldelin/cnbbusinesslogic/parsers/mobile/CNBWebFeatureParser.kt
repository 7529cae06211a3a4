/*
 * Parses a web feature response into one CNBWebFeatureItem plus page fields and tracking values.
 * executeParser needs the response, its metaData and data maps, an apiType string and a body
 * string, and returns false at the first one missing. Fields assigned before that point keep their
 * values. On success the item is stored in item and appended to contents, and values from
 * tracking.custom are copied into customTracking.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBWebFeatureItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBWebFeatureParser : CNBFeedParserInterface {
    override var metaData: Map<String, Any>? = null
    override var dataArray: List<Any>? = null
    override var parserIdentifier: String = "CNBWebFeatureParser"
    override var needToCopyCompItemToSubRequest: Boolean = false
    override var requestUrl: String? = null
    override var lazyFetchChildren: Boolean = false
    override var contents: MutableList<CNBBaseItem> = mutableListOf()

    /**
     * Filled from the latest executeParser call, including a call that later failed.
     */
    var market: String? = null
    var apiType: String? = null
    var htmlBody: String? = null
    var headline: String? = null
    var item: CNBBaseItem? = null

    /**
     * Keys are added or overwritten on each run and never removed here.
     */
    var customTracking = mutableMapOf<String, Any>()

    init {
        CNBLog.printLog("CNBWebFeatureParser: constructor.")
    }

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        CNBLog.printLog("CNBWebFeatureParser: executeParser, requestUrl=$requestUrl")

        // Parsing Response
        val response = json["response"] as? Map<String, Any?>
        if (response == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! response is null.")
            return false
        }

        // Parsing metaData
        val metaData = response["metaData"] as? Map<String, Any?>
        if (metaData == null) {
            CNBLog.printLog("CNBWebFeatureParser:   Error! metaData is null.")
            return false
        }
        // market is optional; a missing or non-string value leaves it null without failing.
        this.market = metaData["market"] as? String

        // Parsing data
        val dataObj = response["data"] as? Map<String, Any?>
        if (dataObj == null) {
            CNBLog.printLog("CNBWebFeatureParser:   Error! data is null...")
            return false
        }

        // Checking apiType
        this.apiType = metaData["apiType"] as? String
        // Only presence is required; the string is not compared with CNB_ApiType here.
        if (this.apiType == null) {
            CNBLog.printLog("CNBWebFeatureParser:   Error! apiType is null.")
            return false
        }

        this.htmlBody = dataObj["body"] as? String
        if (this.htmlBody == null) {
            CNBLog.printLog("CNBWebFeatureParser:   Error! body is null.")
            return false
        }

        // headline is optional, unlike body.
        this.headline = dataObj["headline"] as? String
        this.requestUrl = requestUrl

        // Generate Item
        val articleItem = CNBWebFeatureItem()
        // A failed item update stops the parse before the item reaches item or contents.
        if (!articleItem.updateWithDictionary(dataObj)) {
            CNBLog.printLog("CNBWebFeatureParser:   Error! articleItem parsing error.")
            return false
        }

        this.item = articleItem

        // contents is appended to, not replaced, so each successful run adds one more item.
        contents.add(articleItem)

        val dataTracking = dataObj["tracking"] as? Map<String, Any?>
        val dataCustom = dataTracking?.get("custom") as? Map<String, Any?>
        // Tracking is optional; without tracking.custom the parse still succeeds and no assetGuid
        // is added.
        if (dataCustom != null) {
            // custom siteHier
            (dataCustom["siteHier"] as? List<Any>)?.let { siteHierArray ->
                if (siteHierArray.count() > 0) {
                    // Only the last siteHier element is kept, so ["news","world"] stores "world";
                    // an empty list adds nothing.
                    customTracking["siteHier"] = siteHierArray.last()
                }
            }

            // custom pageName
            (dataCustom["pageName"] as? String)?.let { pageName ->
                customTracking["pageName"] = pageName
            }

            // custom pageType
            (dataCustom["pageType"] as? String)?.let { pageType ->
                customTracking["pageType"] = pageType
            }

            // custom siteSection
            (dataCustom["siteSection"] as? String)?.let { siteSection ->
                customTracking["siteSection"] = siteSection
            }

            // custom assetGuid
            articleItem.getItemIdentifier()?.let { itemId ->
                customTracking["assetGuid"] = itemId
            }
        }

        return true
    }
}

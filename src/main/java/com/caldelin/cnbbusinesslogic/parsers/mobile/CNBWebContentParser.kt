/*
 * Turns an article-style feed map into a single CNBArticleItem and collects its analytics tracking
 * values. executeParser checks response, metaData, data, apiType and body in that order and
 * returns false at the first one that is missing or of the wrong type. On success it stores the
 * item in `item`, appends it to `contents`, and copies selected `tracking.custom` values into
 * `customTracking`. Fields are assigned as the checks pass, so a failed call can leave some of
 * them, such as `market`, already updated.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBWebContentParser : CNBFeedParserInterface {

    override var parserIdentifier: String = "CNBWebContentParser"
    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var dataArray: List<Any>? = null
    override var metaData: Map<String, Any>? = null
    override var needToCopyCompItemToSubRequest: Boolean = false
    override var requestUrl: String? = null
    var item: CNBBaseItem? = null
    var apiType: String? = null
    var htmlBody: String? = null
    var market: String? = null
    override var lazyFetchChildren: Boolean = false

    var customTracking: MutableMap<String, Any> = mutableMapOf()

    init {
        CNBLog.printLog("CNBWebContentParser:   constructor.")
    }

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        val response = json["response"] as? Map<String, Any>

        if (response == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! response is null.")
            return false
        }

        val metaDataDict = response["metaData"] as? Map<String, Any>

        if (metaDataDict == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! metaData is null.")
            return false
        }

        // `market` is read before `data` is checked, so it is set even when the call later fails
        // on `data`.
        market = metaDataDict["market"] as? String

        val data = response["data"] as? Map<String, Any>

        if (data == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! data is null...")
            return false
        }

        apiType = metaDataDict["apiType"] as? String

        if (apiType == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! apiType is null.")
            return false
        }

        htmlBody = data["body"] as? String

        if (htmlBody == null) {
            CNBLog.printLog("CNBWebContentParser:   Error! body is null.")
            return false
        }

        this.requestUrl = requestUrl

        val articleItem = CNBArticleItem()
        // The whole `data` map goes to the item. If it rejects the map, `contents` stays
        // unchanged, but `apiType`, `htmlBody` and `requestUrl` already hold this call's values.
        if (!articleItem.updateWithDictionary(data)) {
            CNBLog.printLog("CNBWebContentParser:   Error! articleItem parsing error.")
            return false
        }

        item = articleItem
        // `contents` is never cleared, so calling executeParser again on the same instance appends
        // a second item.
        contents.add(articleItem)

        // custom tracking
        val tracking = data["tracking"] as? Map<String, Any>
        val custom = tracking?.get("custom") as? Map<String, Any>

        if (custom != null) {
            val siteHier = custom["siteHier"] as? List<String>

            // Only the deepest level is kept: ["news","us","politics"] stores "politics". An empty
            // or missing list stores nothing.
            if (siteHier != null && siteHier.isNotEmpty()) {
                customTracking["siteHier"] = siteHier.last()
            }

            val pageName = custom["pageName"] as? String
            if (pageName != null) {
                customTracking["pageName"] = pageName
            }

            val pageType = custom["pageType"] as? String
            if (pageType != null) {
                customTracking["pageType"] = pageType
            }

            val siteSection = custom["siteSection"] as? String
            if (siteSection != null) {
                customTracking["siteSection"] = siteSection
            }

            val articleType = custom["articleType"] as? String
            if (articleType != null) {
                customTracking["articleType"] = articleType
            }

            val articleTitle = custom["articleTitle"] as? String
            if (articleTitle != null) {
                customTracking["articleTitle"] = articleTitle
            }

            // A null identifier ends the call with true, the same result as falling through. The
            // tracking values copied above stay in the map, and only assetGuid is left out.
            val assetGuid = articleItem.getItemIdentifier() ?: return true
            customTracking["assetGuid"] = assetGuid
        }

        return true
    }

}

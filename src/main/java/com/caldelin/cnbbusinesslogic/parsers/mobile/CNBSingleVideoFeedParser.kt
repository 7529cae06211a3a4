/*
 * Turns a response holding one video into a CNBVideoItem and collects a few custom tracking values
 * alongside it. The data map is read from json["response"]["data"] and must be non-empty. The item
 * is added to contents and also kept in item. The strings for siteHier and the page and article
 * fields are then copied from data.tracking.custom into customTracking.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBSingleVideoFeedParser : CNBFeedParserInterface {

    val TAG: String = "CNBSingleVideoFeedParser"

    override var parserIdentifier = "CNBSingleVideoFeedParser"
    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var dataArray: List<Any>? = null
    override var metaData: Map<String, Any>? = null
    override var requestUrl: String? = null
    override var needToCopyCompItemToSubRequest = false
    override var lazyFetchChildren = false

    var item: CNBBaseItem? = null
    /**
     * Never cleared by executeParser and keys are only ever set, so a field missing from a later
     * response keeps its earlier value.
     */
    var customTracking = mutableMapOf<String, Any>()

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {

        // Stored before any validation, so it is kept even when the parse fails.
        this.requestUrl = requestUrl

        val response: Map<*, *> = json["response"] as? Map<*, *> ?: run {
            CNBLog.printLog("$TAG:   Error! response is null.")
            return false
        }

        // A missing data map and an empty one fail the same way, with the same log message.
        val data: Map<String, Any> = (response["data"] as? Map<String, Any>)?.let {
            if (it.isNotEmpty()) {
                it
            } else {
                CNBLog.printLog("$TAG:   Error! data is null or empty.")
                return false
            }
        } ?: run {
            CNBLog.printLog("$TAG:   Error! data is null or empty.")
            return false
        }

        val item = CNBVideoItem()

        if (!item.updateWithDictionary(data)) {
            return false
        }

        // item and contents change only after updateWithDictionary succeeds, so a rejected payload
        // leaves both unchanged.
        this.item = item

        contents.add(item)

        val tracking: Map<*, *>? = data["tracking"] as? Map<*, *>
        val custom: Map<*, *>? = tracking?.get("custom") as? Map<*, *>
        val siteHierArray = custom?.get("siteHier") as? List<Any>

        // Only the last siteHier entry is kept. For example, a list of three sections yields just
        // the third, whatever its type.
        if (siteHierArray != null && siteHierArray.size > 0) {
            customTracking["siteHier"] = siteHierArray.last()
        }
        // Each of these keys is copied only when present as a String, and any other type is
        // ignored.
        custom?.get("pageName")?.let {
            (it as? String)?.let { customTracking["pageName"] = it }
        }
        custom?.get("pageType")?.let {
            (it as? String)?.let { customTracking["pageType"] = it }
        }
        custom?.get("siteSection")?.let {
            (it as? String)?.let { customTracking["siteSection"] = it }
        }
        custom?.get("articleType")?.let {
            (it as? String)?.let { customTracking["articleType"] = it }
        }
        custom?.get("articleTitle")?.let {
            (it as? String)?.let { customTracking["articleTitle"] = it }
        }

        return true
    }

}

/*
 * Unwraps a response envelope by checking response, then metaData, then a non-empty data list, and
 * stores the URL, metadata and data only once all three checks pass. Subclasses override
 * executeParser and inherit these shared fields.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBBaseFeedParser: CNBFeedParserInterface {

    override var dataArray: List<Any>? = null
    override var metaData: Map<String, Any>? = null
    override var parserIdentifier: String = "CNBBaseFeedParser"
    override var requestUrl: String? = null
    override var contents : MutableList<CNBBaseItem> = mutableListOf()
    override var lazyFetchChildren: Boolean = false
    override var needToCopyCompItemToSubRequest: Boolean = false

    /**
     * Returns false at the first missing or mistyped level. For example, {"response": {"metaData":
     * {}, "data": []}} fails on the empty data list and leaves requestUrl, metaData and dataArray
     * as they were.
     */
    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        val unwrappedResponse = json["response"] as? Map<String, Any>
        if (unwrappedResponse == null) {
            CNBLog.printLog("CNBBaseFeedParser:   Error! response is null.")
            return false
        }

        val unwrappedMetaData = unwrappedResponse["metaData"] as? Map<String, Any>
        if (unwrappedMetaData == null) {
            CNBLog.printLog("CNBBaseFeedParser:   Error! metaData is null.")
            return false
        }

        val unwrappedData = unwrappedResponse["data"] as? List<Any>
        if (unwrappedData == null || unwrappedData.isEmpty()) {
            CNBLog.printLog("CNBBaseFeedParser:   Error! data is null or empty")
            return false
        }

        this.requestUrl = requestUrl
        metaData = unwrappedMetaData
        dataArray = unwrappedData

        return true
    }
}

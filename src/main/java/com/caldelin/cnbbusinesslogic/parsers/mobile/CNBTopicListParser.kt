/*
 * Builds topic items from a topic list response without calling the base executeParser.
 * json.response.data must be a non-empty list, and only the "data" list of its first entry is
 * used. Each map in that list becomes a CNBTopicItem, and entries it rejects are skipped.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBTopicItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBTopicListParser : CNBBaseFeedParser() {

    override var parserIdentifier = "CNBTopicListParser"

    override fun executeParser(json: Map<String, Any?>, requestUrl : String?): Boolean {

        val response: Map<*, *> = json["response"] as? Map<*, *> ?: run {
            CNBLog.printLog("CNBTopicListParser:   Error! response is null.")
            return false
        }

        val topicDataArray: List<*> = (response["data"] as? List<*>)?.takeUnless { it.size == 0 } ?: run {
            CNBLog.printLog("CNBTopicListParser:   Error! data is null or empty")
            return false
        }

        // A first entry that is not a map throws here. A null first entry passes this line and
        // then fails at the items check.
        val topicData: Map<*, *>? = topicDataArray[0] as Map<*, *>?

        val items: List<Map<String, Any>> = topicData?.get("data") as? List<Map<String, Any>> ?: run {
            CNBLog.printLog("CNBTopicListParser:   Error! items is null.")
            return false
        }

        // Set only after the structure checks pass, so early failures leave the previous
        // requestUrl in place.
        this.requestUrl = requestUrl

        for (item in items) {
            val topicItem = CNBTopicItem()
            if (topicItem.updateWithDictionary(item)) {
                contents.add(topicItem)
            }
        }

        // contents is never cleared, so items from an earlier call count here. A response that
        // adds no topics returns false only when contents was already empty.
        if (contents.size == 0) {
            CNBLog.printLog("$parserIdentifier : executeParser(), Error! contents count is zero.")
            return false
        }
        return true
    }

}

/*
 * After the base parse, builds a single component item from the whole data array through
 * updateWithDictionaryForSingleDeeplink. When the metadata has a non-empty "title", that becomes
 * the component title. Returns true only if contents is non-empty.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

class CNBDeeplinkFeedParser : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBDeeplinkFeedParser"

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        val result = super.executeParser(json, requestUrl)
        if (!result)
            return result

        if (this.metaData != null && this.dataArray != null) {
            val adict = this.dataArray
            if (adict != null) {
                val compItem = CNBComponentItem()
                val success = compItem.updateWithDictionaryForSingleDeeplink(adict as List<Map<String, Any>>)
                if (success) {
                    contents.add(compItem)
                }

                val titleStr = this.metaData?.get("title") as? String
                if (titleStr != null && titleStr!!.length > 0) {
                    // compItem was added to contents above by reference, so setting the title
                    // after adding still reaches the stored item.
                    compItem.componentTitle = titleStr
                }
            }

        } else {
            return false
        }

        return contents.size != 0
    }
}

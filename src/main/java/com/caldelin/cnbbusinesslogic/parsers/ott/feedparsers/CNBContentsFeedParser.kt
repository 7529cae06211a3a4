/*
 * After the base parse succeeds, builds one component item per map in the data array. Each
 * component gets numReturned from the metadata and the parser's lazyFetchChildren flag before its
 * own dictionary is applied. The parse succeeds only when contents ends up non-empty.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBContentsFeedParser : CNBBaseFeedParser() {
    private val TAG = "CNBContentsFeedParser"
    override var parserIdentifier: String = "CNBContentsFeedParser"

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {

        var result = super.executeParser(json, requestUrl)
        if (!result)
            return result

        if (this.metaData != null && this.dataArray != null) {

            for (component: Any? in this.dataArray!!) {
                // Entries that are not maps are skipped without error.
                val adict = component as? Map<String, Any?>?

                if (adict != null) {
                    val compItem = CNBComponentItem()

                    // Both Int and Long are accepted, and the same metadata value is copied to
                    // every component.
                    compItem.numReturned = this.metaData?.get("numReturned") as? Int
                        ?: (this.metaData?.get("numReturned") as? Long)?.toInt()
                    compItem.lazyFetchChildren = this.lazyFetchChildren
                    // The fields above are set before the dictionary is applied, and a failed
                    // update drops the component.
                    val success = compItem.updateWithDictionary(adict)

                    if (success) {
                        contents.add(compItem)
                    }
                }
            }

            //we should always have sub contents / component items.
            if (contents.size == 0) {
                // The check counts all of contents, not just the items added in this call.
                CNBLog.printLog("${TAG}:   Error! component count is zero.")
                return false
            }
        } else {
            return false
        }

        return true
    }
}

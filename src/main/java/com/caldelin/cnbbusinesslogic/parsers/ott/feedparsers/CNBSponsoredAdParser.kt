/*
 * Turns the whole JSON object into one sponsor ad item and adds it to contents only when
 * CNBSponsorAdItem.updateWithDictionary reports success. The request URL is the only other state
 * it sets; the remaining interface properties keep their defaults.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

class CNBSponsoredAdParser: CNBFeedParserInterface {

    override var parserIdentifier = "CNBSponsoredAdParser"

    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var metaData: Map<String, Any>? = null
    override var dataArray: List<Any>? = null
    override var requestUrl: String? = null
    override var needToCopyCompItemToSubRequest: Boolean = false
    override var lazyFetchChildren: Boolean = false

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        this.requestUrl = requestUrl

        val adItem = CNBSponsorAdItem()
        // contents is never cleared, so each successful call on the same instance appends another
        // item.
        return if (adItem.updateWithDictionary(json)) {
            contents.add(adItem)
            true
        } else {
            false
        }
    }

}

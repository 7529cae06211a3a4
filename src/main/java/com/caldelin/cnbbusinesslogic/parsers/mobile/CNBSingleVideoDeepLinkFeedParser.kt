/*
 * Builds a single component for a video deep link on top of the base feed parser. The base
 * executeParser must succeed first. Paging counts, a title and a topic slug are then read from
 * metaData, and the entries in dataArray are handed to one CNBComponentItem. That component is
 * appended to contents only when it accepts the data.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBSingleVideoDeepLinkFeedParser : CNBBaseFeedParser() {

    override var parserIdentifier = "CNBSingleVideoDeepLinkFeedParser"

    override fun executeParser(json: Map<String, Any?>, requestUrl : String?): Boolean {

        if (!super.executeParser(json, requestUrl)) {
            return false
        }

        // Accepts Int or Long. A Long is narrowed with toInt, which wraps values outside Int
        // range, and any other type gives null.
        val numSkipped: Int? = metaData?.let {
            it["numSkipped"] as? Int ?: (it["numSkipped"] as? Long)?.toInt()
        }

        val numReturned: Int? = metaData?.let {
            it["numReturned"] as? Int ?: (it["numReturned"] as? Long)?.toInt()
        }

        val title: String? = metaData?.let {
            it["title"] as? String
        }

        val topic: Map<*, *>? = metaData?.let {
            it["topic"] as? Map<*, *>
        }

        val slug: String? = topic?.let {
            if (topic["slug"] != null) topic["slug"] as String else null
        }

        val component = CNBComponentItem()
        component.lazyFetchChildren = lazyFetchChildren
        component.componentTitle = title
        component.componentSlug = slug

        // A missing data array fails the parse, unlike a component that rejects its data.
        val dataArray = dataArray ?: return false

        if (component.updateWithDictionaryForSingleDeeplink(dataArray as List<Map<String, Any>>)) {
            component.numSkipped = numSkipped
            component.numReturned = numReturned
            contents.add(component)
        }

        // An empty result is only logged and the method still returns true, so callers have to
        // check contents themselves.
        if (contents.size == 0) {
            CNBLog.printLog("CNBSingleVideoDeepLinkFeedParser:   Error! component count is zero.")
        }

        return true
    }
}

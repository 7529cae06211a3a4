package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBUrl

/**
 * Parser for playlist data.
 * Builds a single CNBComponentItem from the data array, using "numReturned" and "title"
 * from the meta data when available.
 */
class CNBPlaylistFeedParser : CNBBaseFeedParser() {

    override var parserIdentifier: String = "CNBPlaylistFeedParser"

    /**
     * parse the feed
     */
    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        if (!super.executeParser(json, requestUrl)) {
            return false
        }

        // Local copy so Kotlin can smart-cast the property to non-null.
        val dataArray = dataArray
        if (dataArray == null) {
            return false
        }
        val componentItem = CNBComponentItem()
        // The count may come back as Int or Long depending on how the JSON was decoded, so a Long
        // is narrowed to Int; if it is missing or of another type it stays null.
        componentItem.numReturned = metaData?.get("numReturned") as? Int ?: (metaData?.get("numReturned") as? Long)?.toInt()

        if (!componentItem.updateWithDictionaryForPlaylist(dataArray as List<Map<String, Any>>)) {
            return false
        }
        contents.add(componentItem)

        // store apiEndpoint without paging query items
        requestUrl?.let {
            // The "start" and "limit" paging items are removed so the stored endpoint does not
            // depend on which page was fetched.
            componentItem.apiEndpoint = CNBUrl(it).removeQueryItems(mutableListOf("start", "limit"))
        }

        // playlist title from meta data, store it if available
        metaData?.get("title")?.let { if (it is String && it.isNotEmpty()) { componentItem.componentTitle = it } }

        return true
    }
}

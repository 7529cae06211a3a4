/*
 * Reads a VPA feed that must be a non-empty map holding an "alerts" list. It copies the feed-level
 * settings into public fields, then rebuilds contents from the alerts. Each alert that is a map
 * and that CNBVPAItem.updateWithDictionary accepts becomes one item; other alerts are skipped
 * without failing the parse. The base class's executeParser is not called.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

/**
 * Feeds SCHEMA
 * {
    "alerts": [{
        <see CNBVPAItem>
    }],
    "label": ...,
    "autoDismissDelay": ...,
    "triggerDelay": ...,
    "enabledChannels": [...],
    "dateUpdated": {
        "date": ...
    }
}
**/
class CNBVPAFeedParser: CNBBaseFeedParser() {

    override var parserIdentifier = "CNBVPAFeedParser"

    // VPA feed spec
    var label: String? = null
    var autoDismissDelay: String? = null
    var triggerDelay: String? = null
    var enabledChannels: List<String>? = null
    var dateUpdated: String? = null

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        if (json.isEmpty()) {
            return false
        }
        this.requestUrl = requestUrl

        // A missing or non-list "alerts" returns false before the feed fields or contents are
        // touched.
        val alertItems = json["alerts"] as? List<Any> ?: return false

        // store data
        label = json["label"] as? String
        autoDismissDelay = json["autoDismissDelay"] as? String
        triggerDelay = json["triggerDelay"] as? String
        enabledChannels = json["enabledChannels"] as? List<String>
        val dateUpdated = json["dateUpdated"] as? Map<String, Any>
        this.dateUpdated = dateUpdated?.get("date") as? String

        // Clearing happens only after "alerts" is validated, so a failed parse keeps the previous
        // items. If every alert is rejected, the parse still returns true with empty contents.
        contents.clear()
        for (item in alertItems) {
            (item as? Map<String, Any>)?.let {
                val alertItem = CNBVPAItem()
                if (alertItem.updateWithDictionary(it)) {
                    contents.add(alertItem)
                }
            }
        }

        return true
    }

}

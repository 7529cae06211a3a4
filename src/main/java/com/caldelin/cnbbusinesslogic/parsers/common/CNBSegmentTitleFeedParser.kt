/*
 * Turns the "data" object of a feed response into a map from channel to segment title, kept in
 * liveTitleMap after executeParser returns true.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBSegmentTitleFeedParser: CNBBaseFeedParser {
    private val TAG = "CNBSegmentTitleFeedParser"
    override var parserIdentifier: String = TAG
    var liveTitleMap: MutableMap<String, String>? = null
    var rundownUrlKey: String? = null

    constructor()

    constructor(rundownUrlKey: String?): this() {
        this.rundownUrlKey = rundownUrlKey
    }

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        this.requestUrl = requestUrl
        val data = json["data"] as? Map<String, Any?>
        // A missing or empty data object fails and leaves any map from an earlier run in place.
        if (data == null || data.size == 0) {
            CNBLog.printLog("$TAG:   Error! response data is null.")
            return false
        }

        liveTitleMap = mutableMapOf()
        data.entries.forEach { liveItem ->
            val liveSegment = liveItem.value as Map<String, String>
            // Entries without a channel are skipped, a missing title is stored as an empty string,
            // and a repeated channel keeps the last value seen.
            if (liveSegment["channel"] != null && liveTitleMap != null) {
                liveTitleMap?.put(liveSegment["channel"].toString(), liveSegment["segmentTitle"]?.toString() ?: "")
            }
        }
        return true
    }
}

/*
 * Builds programsMap from an EPG response. For each channel entry with metaData and epgData, it
 * collects "from|to" strings from the programmes and stores them under the channel slug. Each
 * successful parse clears and refills the same map. It stands alone rather than using the base
 * parser or interface.
 */
package com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers

import com.caldelin.cnbbusinesslogic.utils.CNBLog

open class CNBLiveRowEPGFeedParser {

    private val TAG = "CNBLiveRowEPGFeedParser"
    var parserIdentifier: String = "CNBLiveRowEPGFeedParser"
    var programsMap: HashMap<String, List<String>>? = null //key is channelSlug, value is an array of epg in pattern: "epgStartTimeIso8601|epgStopTimeIso8601"
    var requestUrl: String? = null

    @SuppressWarnings("unchecked")
    fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        if (json.size == 0)
            // An empty json returns before requestUrl is stored.
            return false

        this.requestUrl = requestUrl
        CNBLog.printLog("$TAG: requestUrl=$requestUrl")

        val response = json["response"] as? Map<String, Any?>? ?: return false
        val dataArray = response["data"] as? List<Any?>
        if (dataArray == null)
            return false

        if (this.programsMap == null)
            // The map is cleared only after response and data are found, so an early false keeps
            // the previous map.
            this.programsMap = hashMapOf()
        else
            this.programsMap!!.clear()

        for (it in dataArray) {
            val dataDict = it as Map<String, Any?>
            val metaDataDict = dataDict["metaData"] as? Map<String, Any?>?
            val epgDataArray = dataDict["epgData"] as List<Any?>?
            if (metaDataDict != null && epgDataArray != null) {

                val channelSlug = metaDataDict["channelSlug"] as? String?
                if (channelSlug != null) {
                    val tempArray: MutableList<String> = mutableListOf()
                    for (it2 in epgDataArray) {
                        val epgDict = it2 as Map<String, Any?>
                        val epgStartTimeIso8601 = epgDict["from"] as String?
                        val epgStopTimeIso8601 = epgDict["to"] as String?
                        if (epgStartTimeIso8601 != null && epgStopTimeIso8601 != null)
                            // For example, from A and to B give "A|B"; a programme missing either
                            // value is skipped.
                            tempArray.add("$epgStartTimeIso8601|$epgStopTimeIso8601")
                    }

                    if (!tempArray.isEmpty())
                        // Channels with no usable programme are left out, and a repeated slug
                        // replaces the earlier list.
                        programsMap?.put(channelSlug, tempArray)
                }
            }
        }

        return true
    }
}

/*
 * Turns a rundown EPG response into CNBEPGRowItem rows. executeParser reads response.metaData for
 * a timezone and a timestamp, then builds one row per data entry through updateWithTimezone. It
 * keeps only the rows that report success and replaces contents with them.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBEPGRowItem
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBRundownEPGParser(var rundownUrlKey: String? = null) : CNBBaseFeedParser() {
    override var parserIdentifier: String = "CNBRundownEPGParser"

    private val TAG: String = "CNBRundownEPGParser"
    var timestamp: String? = null

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?) : Boolean {
        this.requestUrl = requestUrl
        val currentResponseDic = json["response"] as? Map<String, Any>
        if (currentResponseDic == null) {
            CNBLog.printLog("$TAG:   Error! response is null.")
            return false
        } else {
            // Missing metaData fails without a log line, unlike the other failure paths.
            val metaDataDic = currentResponseDic["metaData"] as? Map<String, Any> ?: return false
            val dateUpdatedDic = metaDataDic["dateUpdated"] as? Map<String, Any>
            // Timezone falls back to "UTC" when dateUpdated or its timezone is absent, so a
            // metaData of {} gives "UTC".
            var timezone = "UTC"
            if (dateUpdatedDic != null) {
                timezone = dateUpdatedDic["timezone"] as? String ?: "UTC"
            }
            // A missing or non-String timestamp stays null and does not fail the parse.
            timestamp = metaDataDic["timestamp"] as? String

            val dataArr = currentResponseDic["data"] as? List<Map<String, Any>>
            // An empty data list fails the same way as a missing one.
            if ((dataArr == null) || (dataArr.size == 0)){
                CNBLog.printLog("$TAG:   Error! data is null")
                return false
            } else {
                val componentItemArr = ArrayList<CNBBaseItem>()
                for (item in dataArr) {
                    val epgItem = CNBEPGRowItem()
                    val isUpdated = epgItem.updateWithTimezone(item, timezone)
                    if (isUpdated) {
                        componentItemArr.add(epgItem)
                    }
                }
                // Contents is replaced, not appended, so earlier rows are dropped. If every entry
                // is rejected, contents becomes empty but the parse still returns true.
                contents = componentItemArr
                return true
            }

        }
    }

}

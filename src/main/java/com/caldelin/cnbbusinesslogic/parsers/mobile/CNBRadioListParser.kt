/*
 * Collects CNBAudioItem objects from the nested list at response.data[0].data, reading the JSON
 * directly without the base parse. Returns false when any level is missing or no item is accepted.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBAudioItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBRadioListParser : CNBBaseFeedParser() {

    //
    // MARK: - Public variables
    //

    override var parserIdentifier: String = "CNBRadioListParser"

    //
    // MARK: - CNBFeedParserInterface Delegate functions
    //

    /**
     * NOTE: This returns all of the CNBAudioItem objects in one level.
     */
    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        val response = json["response"] as? Map<String, Any?> ?: return false
        val responseData = response["data"] as? List<Any?> ?: return false

        if (responseData.size <= 0) {
            return false
        }

        // Only the first element of response.data is read; unlike the as? casts elsewhere, a null
        // or non-map element here throws instead of returning false.
        val parentData = responseData[0] as Map<String, Any?>
        val dataArray = parentData["data"] as? MutableList<Any?> ?: return false

        // parse children objects
        for (data: Any? in dataArray) {
            // The same holds for each child entry: it is cast with as, not skipped.
            val dictionary = data as Map<String, Any?>

            val audioItem = CNBAudioItem()

            if (audioItem.updateWithDictionary(dictionary)) {
                this.contents.add(audioItem)
            }
        }

        // check for error
        if (this.contents.size == 0) {
            CNBLog.printLog(parserIdentifier + " : executeParser(), Error! contents count is zero.")
            return false
        } else {
            return true
        }
    }
}

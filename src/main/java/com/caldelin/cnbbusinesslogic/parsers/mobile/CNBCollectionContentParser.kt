/*
 * Checks that a collection response carries response.metaData.apiType and records it, along with
 * the optional permalink, for the caller to read after a true result. The base parse runs first. A
 * failure there, a missing response or metaData map, or a missing apiType ends the parse with
 * false.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser
import com.caldelin.cnbbusinesslogic.utils.CNBLog

//
// Parses collection APIs
//

class CNBCollectionContentParser : CNBBaseFeedParser() {

    //
    // MARK: - Public variables
    //

    override var parserIdentifier: String = "CNBCollectionContentParser"

    var apiType: String? = null

    var permalink: String? = null

    //
    // MARK: - CNBFeedParserInterface
    //

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        if (!super.executeParser(json, requestUrl)) {
            return false
        }

        val response = json["response"] as? Map<*, *>
        if (response == null) {
            CNBLog.printLog("CNBCollectionContentParser:   Error! response is null.")
            return false
        }

        val metaData = response["metaData"] as? Map<*, *>
        if (metaData == null) {
            CNBLog.printLog("CNBCollectionContentParser:   Error! metaData is null.")
            return false
        }

        apiType = metaData["apiType"] as? String
        if (apiType == null) {
            CNBLog.printLog("CNBCollectionContentParser:   Error! apiType is null.")
            return false
        }

        // A missing or non-string permalink leaves the field null but does not fail the parse.
        permalink = metaData["permalink"] as? String

        return true
    }
}

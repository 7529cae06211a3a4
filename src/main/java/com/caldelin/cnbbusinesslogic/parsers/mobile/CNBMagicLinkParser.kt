/*
 * Reads a hash string and data.url from the top level of the JSON without running the base parse,
 * returning false if either is missing.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.parsers.common.CNBBaseFeedParser

//
// MagicLink Parser
//

class CNBMagicLinkParser : CNBBaseFeedParser() {

    //
    // MARK: - Public variables
    //

    override var parserIdentifier: String = "CNBMagicLinkParser"

    var hashStr: String? = null

    var url: String? = null

    //
    // MARK: - CNBFeedParserInterface
    //

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        val hAsh = json["hash"] as? String ?: return false
        // hashStr is kept even if the url lookup then fails.
        this.hashStr = hAsh

        val data = json["data"] as? Map<*, *> ?: return false
        val url = data["url"] as? String ?: return false
        this.url = url

        return true
    }
}

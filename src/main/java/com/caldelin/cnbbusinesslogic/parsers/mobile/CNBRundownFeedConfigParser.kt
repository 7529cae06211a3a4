/*
 * Keeps the raw feed JSON as configuration instead of building items. executeParser stores the
 * whole map in configDict and always reports success, so contents, dataArray and metaData stay as
 * they are.
 */
package com.caldelin.cnbbusinesslogic.parsers.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface

class CNBRundownFeedConfigParser : CNBFeedParserInterface {

    override var parserIdentifier = "CNBRundownFeedConfigParser"
    override var contents: MutableList<CNBBaseItem> = mutableListOf()
    override var dataArray: List<Any>? = null
    override var metaData: Map<String, Any>? = null
    /**
     * Holds the map from the latest executeParser call and is null until the first call.
     */
    var configDict: Map<String, Any?>? = null
    override var requestUrl: String? = null
    override var needToCopyCompItemToSubRequest = false
    override var lazyFetchChildren = false

    override fun executeParser(json: Map<String, Any?>, requestUrl : String?): Boolean {

        configDict = json

        return true
    }

}

package com.caldelin.cnbbusinesslogic.parsers.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

/**
 * A feed parser: executeParser reads one JSON response (as maps and lists) and fills contents with
 * the items it found.
 */
interface CNBFeedParserInterface {
    var parserIdentifier: String

    /** The URL the parsed response came from. */
    var requestUrl: String?

    /** The raw "data" array of the response, when the parser keeps it. */
    var dataArray: List<Any>?

    /** The "metaData" dictionary of the response, when the parser keeps it. */
    var metaData: Map<String, Any>?

    /** The items parsed so far. */
    var contents: MutableList<CNBBaseItem>

    /** When true, components are made without their items, which later requests fetch. */
    var lazyFetchChildren: Boolean

    /** When true, a component's properties are copied to the result of its sub request. */
    var needToCopyCompItemToSubRequest: Boolean

    fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean
}

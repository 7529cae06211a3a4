/*
 * Callback contract for feed loading: contentsLoaded receives the raw JSON map, optional HTTP
 * headers, the parsed items and optional metadata, and errorFallback receives network errors;
 * implementers supply the parser.
 */
package com.obrirel.apps.caldelin.data.callback

import com.androidnetworking.error.ANError
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import okhttp3.Headers

interface ApiServiceCallback {
    fun contentsLoaded(json: Map<String, Any>,
                       headers: Headers?,
                       contents: List<CNBBaseItem>,
                       metadata: Map<String, Any>? = null)
    fun errorFallback(error: ANError)
    var parser: CNBFeedParserInterface
}

/*
 * Reads fms_id_ttl and fms_params from the top level of the JSON, and returns false if either is
 * missing or has the wrong type.
 */
package com.caldelin.cnbbusinesslogic.parsers.common

class CNBFMSFeedParser: CNBBaseFeedParser() {
    private val TAG = "CNBFMSFeedParser"
    override var parserIdentifier: String = TAG
    var fms_id_ttl: Int? = null
    var fms_params: Map<String, Any>? = null

    override fun executeParser(json: Map<String, Any?>, requestUrl: String?): Boolean {
        if (json.isEmpty()) {
            return false
        }

        // An Int is taken as is, while a Long is narrowed with toInt, which keeps only its low 32
        // bits.
        fms_id_ttl = json["fms_id_ttl"] as? Int ?: (json["fms_id_ttl"] as? Long)?.toInt() ?: return false

        fms_params = json["fms_params"] as? Map<String, Any> ?: return false

        return true
    }
}

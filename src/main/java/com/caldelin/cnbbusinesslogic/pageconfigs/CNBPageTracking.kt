/*
 * Pairs a required page tracking id with an optional map of common values.
 */
package com.caldelin.cnbbusinesslogic.pageconfigs

class CNBPageTracking constructor(pageTrackingId: String) {
    var pageTrackingId: String
    var common: Map<String, Any?>? = null

    init {
        this.pageTrackingId = pageTrackingId;
    }
}

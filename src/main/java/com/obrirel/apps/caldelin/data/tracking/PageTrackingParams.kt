/*
 * Reads page-level tracking values from a loosely typed map that implementers supply. Each
 * map-backed accessor returns an empty string when the map is null, the key is missing or the
 * value is not a String.
 */
package com.obrirel.apps.caldelin.data.tracking

interface PageTrackingParams {

    var trackingParams: Map<String, Any>?

    fun adContentId(): String {
        // Ad values sit one level deeper, under an "ad" entry that must itself be a map. For
        // example, {"ad": {"adContentId": "x"}} yields "x", while {"ad": "x"} yields "".
        return trackingParams?.let {
            (it["ad"] as? Map<String, Any?>)?.let {
                it["adContentId"] as? String ?: ""
            } ?: ""
        } ?: ""
    }

    fun adUnitId(): String {
        return trackingParams?.let {
            (it["ad"] as? Map<String, Any?>)?.let {
                it["adUnitId"] as? String ?: ""
            } ?: ""
        } ?: ""
    }

    fun pageName(): String {
        return trackingParams?.let {
            it["pageName"] as? String ?: ""
        } ?: ""
    }

    fun pageType(): String {
        return trackingParams?.let {
            it["pageType"] as? String ?: ""
        } ?: ""
    }

    /**
     * Unlike the other accessors, this one ignores trackingParams and delegates to TrackingUtils.
     */
    fun pageViewGuid(): String {
        return TrackingUtils.generatePageViewGuid()
    }

    fun siteSection(): String {
        return trackingParams?.let {
            it["siteSection"] as? String ?: ""
        } ?: ""
    }

    fun topicSlug(): String {
        return trackingParams?.let {
            it["topicSlug"] as? String ?: ""
        } ?: ""
    }
}

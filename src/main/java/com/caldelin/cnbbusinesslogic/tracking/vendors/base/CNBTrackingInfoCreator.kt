package com.caldelin.cnbbusinesslogic.tracking.vendors.base

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

/**
 * Builds and keeps the tracking values of each page. Every page node holds a CNBTrackingInfoNode
 * in its tracking field with three layers: static values (configuration), common values (the
 * page's own, kept) and temporary values (the current event's, reset per page view and per pod
 * selection). Platform subclasses decide which pages get which values.
 */
open class CNBTrackingInfoCreator {

    /**
     * Gives the pages of the tree their tracking nodes. The base class gives none.
     */
    open fun createTrackingInfo(rootNode: CNBPageNode) {
    }

    /**
     * The page's tracking values with the given params on top (as temporary values); null when the
     * page has no tracking node.
     */
    open fun getPageTracking(pageNode: CNBPageNode, params: Map<String, Any>?, vendorCallback: CNBTrackingVendorCallback?): Map<String, Any>? {
        params?.forEach { (key, value) ->
            putTrackingInfoInTemporary(pageNode, key, value)
        }
        return (pageNode.tracking as? CNBTrackingInfoNode)?.getAllTracking()
    }

    /**
     * Values shared by every page, from the configuration in CNBTrackingInfo.
     */
    open fun setupStaticTracking(): MutableMap<String, Any> {
        return mutableMapOf(
            "siteType" to CNBTrackingInfo.siteType,
            "sitePrimaryRsid" to CNBTrackingInfo.sitePrimaryRsid,
            "brandPlatformId" to CNBTrackingInfo.brandPlatformId,
            "siteEdition" to CNBTrackingInfo.siteEdition,
            "siteCode" to CNBTrackingInfo.siteCode
        )
    }

    /**
     * Values that change while the app runs, written to the page before an event is tracked.
     */
    open fun setupDynamicTracking(pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorCallback?) {
        if (CNBTrackingInfo.deviceId.isNotEmpty()) {
            putTrackingInfoInCommon(pageNode, "deviceId", CNBTrackingInfo.deviceId)
        }
        putTrackingInfoInTemporary(pageNode, "mediaAutoPlay", CNBTrackingInfo.mediaAutoPlay.toString())
    }

    /**
     * A pod selection starts from fresh temporary values; subclasses add the selected item's.
     */
    open fun setupPodSelectTracking(pageNode: CNBPageNode, selectedItem: CNBBaseItem?, params: Map<String, Any>?) {
        (pageNode.tracking as? CNBTrackingInfoNode)?.resetTemporaryTrackingInfo()
    }

    /**
     * Prepares the page's tracking for an event: a new page view drops the previous event's
     * temporary values, then the dynamic values are written.
     */
    open fun setupTracking(eventName: String, pageNode: CNBPageNode, vendorCallback: CNBTrackingVendorCallback?) {
        if (eventName == "viewWillAppear") {
            (pageNode.tracking as? CNBTrackingInfoNode)?.resetTemporaryTrackingInfo()
        }
        setupDynamicTracking(pageNode, vendorCallback)
    }

    /**
     * Does nothing for a page without a tracking node.
     */
    fun putTrackingInfoInTemporary(pageNode: CNBPageNode, key: String, value: Any) {
        (pageNode.tracking as? CNBTrackingInfoNode)?.temporary?.put(key, value)
    }

    /**
     * Does nothing for a page without a tracking node.
     */
    fun putTrackingInfoInCommon(pageNode: CNBPageNode, key: String, value: Any) {
        (pageNode.tracking as? CNBTrackingInfoNode)?.updateCommonTracking(mapOf(key to value))
    }
}

/*
 * Gives the host one entry point into tracking. The manager owns a single CNBTrackingManager2Impl,
 * made together with it and never replaced, and passes every argument and result through to it.
 * Each event call brings the caller's CNBPageNaviManager, so this class keeps no navigation state
 * of its own.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback

/**
 * A thin facade. Every call is forwarded unchanged to CNBTrackingManager2Impl.
 */
class CNBTrackingManager {

    /**
     * Each CNBTrackingManager has its own impl, so two managers share nothing through this field.
     */
    private val trackingManagerImpl = CNBTrackingManager2Impl()

    /**
     * A null vendorFactory is passed on as is; this class does not check it.
     */
    fun initializeTrackingManager(vendorFactory: CNBTrackingVendorFactory?) {
        trackingManagerImpl.initializeTrackingManager(vendorFactory)
    }

    /**
     * The host's receiver of the tracking calls the vendors make.
     */
    fun setVendorCallback(callback: CNBTrackingVendorCallback) {
        trackingManagerImpl.setVendorCallback(callback)
    }

    fun notifiedUIEvent(eventName: String, params: Map<String, Any?>?, pageNaviManager: CNBPageNaviManager) {
        trackingManagerImpl.notifiedUIEvent(eventName, params, pageNaviManager)
    }

    fun notifiedVideoEvent(eventName: String, params: Map<String, Any?>?, videoItem: CNBVideoItem, pageNaviManager: CNBPageNaviManager) {
        trackingManagerImpl.notifiedVideoEvent(eventName, params, videoItem, pageNaviManager)
    }

    fun notifiedAppEvent(event: String, operationInfoObj: Map<String, Any?>?, pageNaviMgrRef: CNBPageNaviManager) {
        trackingManagerImpl.notifiedAppEvent(event, operationInfoObj, pageNaviMgrRef)
    }

    fun didStartAutoNextVideoPlay() {
        trackingManagerImpl.didStartAutoNextVideoPlay()
    }

    /**
     * The page is given as a node here but looked up by its pageId string in getPageTracking.
     */
    fun needToUpdateTracking(pageNode: CNBPageNode, trackingMap: Map<String, Any>) {
        trackingManagerImpl.needToUpdateTracking(pageNode, trackingMap)
    }

    /**
     * A null result from the impl reaches the caller unchanged.
     */
    fun getPageTracking(pageId: String): Map<String, Any?>? {
        return trackingManagerImpl.getPageTracking(pageId)
    }
}

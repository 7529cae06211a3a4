/*
 * Routes tracking events from the app to a set of tracking vendors chosen for the platform.
 * initializeTrackingManager must run first: it builds the vendor map from a factory (the default
 * factory when none is given), creates the platform's tracking-info creator and seeds it with the
 * navigation root page if an app is running. Each notify method takes the current page node and
 * forwards the event, with the shared tracking-info creator, to the vendors subscribed to the
 * matching id. Video events go to videoEvent subscribers, while UI and app events both go to
 * uiEvent subscribers. The vendor callback is stored for page-tracking lookups and pushed into
 * every vendor that already exists.
 */
package com.caldelin.cnbbusinesslogic.tracking

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoCreator
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfoNode
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingSubscribeId
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorBase
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingVendorCallback
import com.caldelin.cnbbusinesslogic.tracking.vendors.mobile.CNBTrackingInfoCreatorMobile
import com.caldelin.cnbbusinesslogic.tracking.vendors.ott.CNBTrackingInfoCreatorOTT

class CNBTrackingManager2Impl {

    private var delegate: CNBTrackingManager2Delegate? = null
    private var trackingInfo: CNBTrackingInfoCreator? = null
    private var vendorCallback: CNBTrackingVendorCallback? = null
    /**
     * Keyed by vendor id and null until initializeTrackingManager runs. While it is null, every
     * notify method returns without doing anything.
     */
    private var vendors: Map<String, CNBTrackingVendorBase>? = null

    fun initializeTrackingManager(vendorFactory: CNBTrackingVendorFactory?) {
        val factory = vendorFactory ?: CNBTrackingVendorFactoryDefault()
        vendors = factory.createTrackingVendors(CNBSettings.platformType, CNBSettings.platformName)

        createTrackingInfoCreator()
        // Tracking info is seeded only when an app with a navigation root node exists; otherwise
        // the creator stays unseeded.
        CNBAppManager.app?.pageNavManager
            ?.getRootNode()?.let { rootPage ->

            trackingInfo?.let {
                it.createTrackingInfo(rootPage)
            }
        }
    }

    /**
     * Vendors receive the callback only if they already exist, so this must be called after
     * initializeTrackingManager to reach them.
     */
    fun setVendorCallback(callback: CNBTrackingVendorCallback) {
        vendorCallback = callback

        vendors?.let { vendorMap ->
            vendorMap.forEach { vendor ->
                vendor.value.callback = callback
            }
        }
    }

    fun notifiedVideoEvent(eventName: String, params: Map<String, Any?>?, videoItem: CNBVideoItem, pageNaviManager: CNBPageNaviManager) {

        // Both must be set; the trackingInfo!! below depends on this check.
        if(vendors == null || trackingInfo == null) return
        val pageNode = pageNaviManager.getCurrentPageNode()

        vendors?.forEach { vendor ->
            if(vendor.value.isSubscriber(CNBTrackingSubscribeId.videoEvent)) {
                vendor.value.notifiedVideoEvent(eventName, params, pageNode, videoItem, pageNaviManager, trackingInfo!!)
            }
        }
    }

    fun notifiedUIEvent(eventName: String, params: Map<String, Any?>?, pageNaviManager: CNBPageNaviManager) {

        // initializeTrackingManager sets vendors and trackingInfo together, so once vendors is
        // non-null, the trackingInfo!! below has a value.
        if(vendors == null) return
        val pageNode = pageNaviManager.getCurrentPageNode()

        vendors?.forEach { vendor ->
            if(vendor.value.isSubscriber(CNBTrackingSubscribeId.uiEvent)) {
                vendor.value.notifiedUIEvent(eventName, params, pageNode, pageNaviManager, trackingInfo!!)
            }
        }
    }

    fun notifiedAppEvent(eventName: String, params: Map<String, Any?>?, pageNaviManager: CNBPageNaviManager) {

        if(vendors == null) return
        val pageNode = pageNaviManager.getCurrentPageNode()

        vendors?.forEach { vendor ->
            if(vendor.value.isSubscriber(CNBTrackingSubscribeId.uiEvent)) {
                vendor.value.notifiedAppEvent(eventName, params, pageNode, pageNaviManager, trackingInfo!!)
            }
        }
    }

    /**
     * There is no subscription check here, so every vendor is told; before initialization this
     * does nothing.
     */
    fun didStartAutoNextVideoPlay() {
        vendors?.forEach { vendor ->
            vendor.value.didStartAutoNextVideoPlay()
        }
    }

    /**
     * Pages whose tracking is not a CNBTrackingInfoNode are silently skipped.
     */
    fun needToUpdateTracking(pageNode: CNBPageNode, trackingMap: Map<String, Any>) {
        val trackingNode = pageNode.tracking as? CNBTrackingInfoNode
        trackingNode ?:return
        trackingNode.updateCommonTracking(trackingMap)
    }

    /**
     * Returns null when there is no app, no root node, no node with this pageId under the root, or
     * no tracking info yet. The stored vendor callback is passed along with the lookup.
     */
    fun getPageTracking(pageId: String) : Map<String, Any?>? {
        val app = CNBAppManager.app ?: return null
        app.pageNavManager?.getRootNode()?.let {
            val pageNode = it.findChildNode(pageId) ?: return null
            trackingInfo?.let {curTrackingInfo ->
                return curTrackingInfo.getPageTracking(pageNode, null, vendorCallback)
            }
        }
        return null
    }

    private fun createTrackingInfoCreator() {
        val platformType = CNBSettings.platformType
        // The when covers both platform types, so a creator is always chosen and assigned.
        val trackingInfo = when(platformType) {
            CNB_PLATFORM_TYPE.ott -> CNBTrackingInfoCreatorOTT()
            CNB_PLATFORM_TYPE.mobile -> CNBTrackingInfoCreatorMobile()
        }

        this.trackingInfo = trackingInfo
    }
}

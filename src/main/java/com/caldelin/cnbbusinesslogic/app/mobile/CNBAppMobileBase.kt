/*
 * Implements the mobile application: it owns the feature, page navigation and tracking managers
 * and turns navigation, video and app callbacks into named tracking events. Most handlers get the
 * navigation manager through pageNaviManager and return silently when it is absent, so
 * initialzePageNaviManager must run before these events can be tracked. Tracking calls are also
 * skipped while trackingManager is null. Video and ad start events record the now-playing item on
 * the navigation manager before tracking, and didFinishVideo clears it.
 */
package com.caldelin.cnbbusinesslogic.app.mobile

import com.caldelin.cnbbusinesslogic.app.common.CNBAppCallback
import com.caldelin.cnbbusinesslogic.app.common.CNBAppEventReceiver
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManagerForAppCallback
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviManagerMobile
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageNaviMobileForAppCallback
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPagesHierarchyMobile
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingVendorFactory

/**
 * The CNBBusinessLogic Mobile Application Base Class.
 */
open class CNBAppMobileBase : CNBAppMobile, CNBPageNaviMobileForAppCallback, CNBAppEventReceiver {

    /**
     * common Mobile Application Internal Classes
     */
    override var featureManager: CNBFeatureManager? = null
    /**
     * This is the stored manager; pageNaviManager exposes it only as a CNBPageNaviManagerMobile.
     */
    override var pageNavManager: CNBPageNaviManager? = null
    override var trackingManager: CNBTrackingManager? = null
    override var appCallback: CNBAppCallback? = null

    /**
     * Yields null when the stored manager is of any other type, and every handler that needs it
     * then returns early.
     */
    override val pageNaviManager: CNBPageNaviManager? get() {
        return pageNavManager as? CNBPageNaviManagerMobile
    }

    override val trackingMgr: CNBTrackingManager? get() {
        return trackingManager
    }

    /**
     * Initializes the page navigation manager with the given root page node,
     * or with the default mobile pages hierarchy when none is given.
     */
    override fun initialzePageNaviManager(rootPageNode: CNBPageNode?) {
        var curNode = rootPageNode
        // A null root falls back to the default mobile hierarchy, so the new manager always gets a
        // root node.
        if (curNode == null) {
            curNode = CNBPagesHierarchyMobile.generateDefaultPagesHierarchy()
        }
        val naviManager = CNBPageNaviManagerMobile(curNode)
        // Registers this object so the manager's callbacks reach the pageNaviMobile_ handlers
        // below.
        naviManager.appDelegate = this
        // Each call replaces any existing navigation manager, unlike the tracking and feature
        // managers, which are created only once.
        this.pageNavManager = naviManager
    }

    override fun initializeTrackingManager(factory: CNBTrackingVendorFactory?) {
        // Only the first call creates the manager, so a factory passed to any later call is
        // ignored.
        if (trackingManager == null) {
            trackingManager = CNBTrackingManager()
            trackingManager?.initializeTrackingManager(factory)
        }
    }

    override fun initializeFeatureManager() {
        if (featureManager == null) {
            // The cast relies on a supertype supplying CNBFeatureManagerForAppCallback; its
            // featureManagerDebugLog, overridden at the end of this class, forwards
            // feature-manager logs to appCallback.
            featureManager = CNBFeatureManager(this as CNBFeatureManagerForAppCallback)
        }
    }

    override fun setAppCallback(callback: CNBAppMobileCallback) {
        // The stored callback is what every appDebugLog call in this class goes through.
        this.appCallback = callback
    }

    override fun pageNaviMobile_applicationDidBecomeActive(params: Map<String, Any>?) {
        val naviManager = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent("appBecomeActive", params, naviManager)
    }

    override fun pageNaviMobile_GotoNewPage(params: Map<String, Any>?, pageNode: CNBPageNode) {
        // This is logged before any check, so it appears even when the method then fails.
        appCallback?.appDebugLog("- pageNavi_GotoNewPage()  start.. pageId: " + pageNode.pageId)

        val naviManager = pageNaviManager
        if (naviManager == null) {
            appCallback?.appDebugLog("- pageNavi_GotoNewPage()  Error.  pageNaviManager is null.")
            return
        } else {
            val curNode = naviManager.getCurrentPageNode()
            // A missing current page is only logged; the viewWillAppear event is still sent below.
            if (curNode == null) {
                appCallback?.appDebugLog("- pageNavi_GotoNewPage()  Error.  curNode is null.")
            }
            trackingManager?.notifiedUIEvent("viewWillAppear", params, naviManager)
            return
        }
    }

    override fun pageNaviMobile_PodSelected(item: CNBBaseItem, rowIndex: Int?, colIndex: Int?) {
        val naviManager = pageNaviManager ?: return
        val params = mutableMapOf<String, Any>("selectedItem" to item)
        if (colIndex != null) {
            // The column is reported 1-based, so colIndex 0 becomes position "1". With no column,
            // only the selected item is sent.
            params.put("position", (colIndex + 1).toString())
        }
        trackingManager?.notifiedUIEvent("podSelected", params, naviManager)
    }

    override fun pageNaviMobile_executeDeepLink(item: CNBDeeplinkItem) {
        val naviManager = pageNaviManager ?: return
        // The event is sent with no parameters.
        trackingManager?.notifiedUIEvent("executeDeeplink", null, naviManager)
    }

    override fun pageNaviMobile_needToUpdateTracking(pageNode: CNBPageNode, trackingMap: Map<String, Any>) {
        // Unlike the other handlers, this one does not need a navigation manager and forwards
        // straight to tracking.
        trackingManager?.needToUpdateTracking(pageNode, trackingMap)
    }

    override fun videoEvent_didStartVideo(videoItem: CNBVideoItem) {
        val naviManager = pageNaviManager ?: return
        (naviManager as? CNBPageNaviManagerMobile)?.setNowPlayingVideoItem(videoItem)
        trackingManager?.notifiedVideoEvent("didStartVideo", null, videoItem, naviManager)
    }

    override fun videoEvent_didFinishVideo(videoItem: CNBVideoItem) {
        val naviManager = pageNaviManager ?: return
        (naviManager as? CNBPageNaviManagerMobile)?.setNowPlayingVideoItem(null)
        // The now-playing item has already been cleared when this event is sent.
        trackingManager?.notifiedVideoEvent("didFinishVideo", null, videoItem, naviManager)
    }

    override fun videoEvent_didPauseVideo(videoItem: CNBVideoItem) {
        val naviManager = pageNaviManager ?: return
        // Pause and resume leave the now-playing item unchanged.
        trackingManager?.notifiedVideoEvent("didPauseVideo", null, videoItem, naviManager)
    }

    override fun videoEvent_didResumeVideo(videoItem: CNBVideoItem) {
        val naviManager = pageNaviManager ?: return
        trackingManager?.notifiedVideoEvent("didResumeVideo", null, videoItem, naviManager)
    }

    override fun videoEvent_didStartAd(videoItem: CNBVideoItem) {
        val naviManager = pageNaviManager ?: return
        (naviManager as? CNBPageNaviManagerMobile)?.setNowPlayingVideoItem(videoItem)
        trackingManager?.notifiedVideoEvent("didStartAd", null, videoItem, naviManager)
    }

    override fun videoEvent_didEndAd(videoItem: CNBVideoItem) {
        val naviManager = pageNaviManager ?: return
        // Ending an ad does not reset the now-playing item set by didStartAd. Only didFinishVideo
        // clears it.
        trackingManager?.notifiedVideoEvent("didEndAd", null, videoItem, naviManager)
    }

    override fun appEvent_ChromeCast(params: Map<String, Any>) {
        val naviManager = pageNaviManager ?: return
        // Each app event maps to one fixed UI event name, and the caller's params are passed
        // through as given.
        trackingManager?.notifiedUIEvent("chromeCast", params, naviManager)
    }

    override fun appEvent_Belsario(params: Map<String, Any>) {
        val naviManager = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent("belsario", params, naviManager)
    }

    override fun appEvent_PictureInPicture(params: Map<String, Any>) {
        val naviManager = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent("pictureInPicture", params, naviManager)
    }

    override fun featureManagerDebugLog(log: String) {
        // The log is dropped when no app callback has been set.
        this.appCallback?.appDebugLog(log)
    }
}

/*
 * Holds the OTT app's navigation, tracking, feature and VPA managers and reports navigation,
 * video, viewability and VPA events to the tracking manager. initialzePageNaviManager builds an
 * OTT navigation manager over the given or default page hierarchy and sets itself as that
 * manager's appDelegate, so the pageNavi_* callbacks come back into this class. Each event handler
 * first reads pageNaviManager and returns without tracking when it is null, so the navigation
 * manager must be set up before events are counted. The tracking and feature managers are created
 * once, on the first initialize call. The request scheduler callbacks do nothing or return fixed
 * values, and the top-level string constants name the UI events sent to the tracking manager.
 */
package com.caldelin.cnbbusinesslogic.app.ott

import com.caldelin.cnbbusinesslogic.app.common.CNBAppCallback
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManagerForAppCallback
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviManagerOTT
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNaviOTTForAppCallback
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPagesHierarchyOTT
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBFeedSchedulerErrorCode
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestScheduler
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCallback
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingManager2Delegate
import com.caldelin.cnbbusinesslogic.tracking.CNBTrackingVendorFactory
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAManager

/**
 * Implements the app interface, the navigation manager's app callback and the request scheduler
 * callback in one object, so one instance receives all three kinds of calls.
 */
open class CNBAppOTTBase: CNBAppOTT, CNBPageNaviOTTForAppCallback, CNBRequestSchedulerCallback {

    private val TAG = "CNBAppOTTBase"

    /**
     * Set by initialzePageNaviManager; typed as the base manager, so the handlers below reach it
     * through pageNaviManager, which yields null unless it is the OTT subclass.
     */
    override var pageNavManager: CNBPageNaviManager? = null
    override var trackingManager: CNBTrackingManager? = null
    override var featureManager: CNBFeatureManager? = null
    override var appCallback: CNBAppCallback? = null
    override var vpaManager: CNBVPAManager? = null

    private var trackingDelegate: CNBTrackingManager2Delegate? = null

    override fun setAppCallback(callback: CNBAppOTTCallback) {
        this.appCallback = callback
    }

    /**
     * Unlike the tracking and feature managers there is no null guard, so each call replaces the
     * previous navigation manager; a null root falls back to the default OTT hierarchy.
     */
    override fun initialzePageNaviManager(rootPageNode: CNBPageNode?) {

        val rootNode = (rootPageNode ?: CNBPagesHierarchyOTT.generateDefaultOTTPagesHierarchy())
        val pageNav = CNBPageNaviManagerOTT(rootNode)
        pageNav.appDelegate = this

        this.pageNavManager = pageNav
    }

    override fun initializeTrackingManager(trackingFactory: CNBTrackingVendorFactory?) {

        // The guard keeps the first manager, so a factory passed on a later call is ignored.
        if(trackingManager == null) {
            trackingManager = CNBTrackingManager()
            trackingManager?.initializeTrackingManager(trackingFactory)
        }
    }

    override fun initializeFeatureManager() {

        if(this.featureManager == null){
            // The explicit cast throws ClassCastException at runtime if the object does not
            // implement CNBFeatureManagerForAppCallback.
            this.featureManager = CNBFeatureManager(this as CNBFeatureManagerForAppCallback)
        }
    }

    override fun registerFeedScheduler(feedScheduler: CNBRequestScheduler) {

        // After registration the scheduler calls the CNBRequestSchedulerCallback methods below on
        // this object.
        feedScheduler.addCallback(this)
    }

    override val trackingMgr: CNBTrackingManager?
        get() = trackingManager

    /**
     * The safe cast turns any non-OTT manager into null, which makes every tracking handler in
     * this class return early.
     */
    override val pageNaviManager: CNBPageNaviManager?
        get() = (pageNavManager as? CNBPageNaviManagerOTT)


    /**
     * Debug text from the feature manager goes to the app callback and is dropped while no
     * callback is set.
     */
    override fun featureManagerDebugLog(strLog: String) {
        appCallback?.appDebugLog(strLog)
    }

    override fun someFunctionHere() {
    }


    /**** CNBRequestSchedulerCallback. ********************/

    override fun getRequestSchedulerCallbackId(requestSchedulerId: String?): String {

        // The same id is returned whatever requestSchedulerId is passed.
        return "CNBAppOTTBase"
    }

    /**
     * This and the scheduler callbacks that follow, up to feedScheduler_degugLog, have empty
     * bodies or return constants (false, null); as overrides in an open class they can be replaced
     * by subclasses.
     */
    override fun didStartFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask) {
    }

    override fun requestNetworkCall(requestSchedulerId: String?, requestTask: CNBRequestTask): Boolean {
        return false
    }

    override fun didFailFeedRequest(
            requestSchedulerId: String?,
            requestTask: CNBRequestTask?,
            tag: Int,
            errorCode: CNBFeedSchedulerErrorCode) {
    }

    override fun didCompleteFeedRequest(
            requestSchedulerId: String?, requestTask: CNBRequestTask, mainMethodReturnValue: Int) {
    }

    override fun didReceiveMainFeed(
            requestSchedulerId: String?, requestTask: CNBRequestTask, feedParser: CNBFeedParserInterface?) {
    }

    override fun injectRequestUrlForComponent(requestSchedulerId: String?, componentItem: CNBComponentItem): String? {
        return null
    }

    override fun didReceiveNextRowFeed(
            requestSchedulerId: String?, requestTask: CNBRequestTask, rowIndex: Int, componentItem: CNBComponentItem) {
    }

    override fun didReceiveInjectedRowFeedAt(
            requestSchedulerId: String?, requestTask: CNBRequestTask, rowIndex: Int, itemList: List<CNBBaseItem>) {
    }

    override fun didReceiveMoreItemsFeed(
        requestSchedulerId: String?,
        requestTask: CNBRequestTask,
        moreItemsComponentItem: CNBComponentItem) {
    }

    override fun didFailLoadMoreFeedRequest(requestSchedulerId: String?, requestTask: CNBRequestTask?, tag: Int) {
    }

    override fun didBannerAdFeedParse(
            requestSchedulerId: String?, requestTask: CNBRequestTask?, bannerAdComponentItem: CNBComponentItem) {
    }

    override fun feedScheduler_degugLog(strLog: String) {
    }

    override fun didFinishVideo() {
        // Fall back to the default video (live) when there is no next video
        var nextVideoItem = CNBVideoPlaybackManager.getNextVideo()
        var isDefaultVideo = false
        if (nextVideoItem == null) {
            nextVideoItem = CNBVideoPlaybackManager.getDefaultVideoItem()
            isDefaultVideo = true
        }

        // Tracking and the app callback only hear about playback when some item was found;
        // navigation by item happens only for a real next video, since the default item is reached
        // through the live deeplink below.
        if (nextVideoItem != null) {
            trackingManager?.didStartAutoNextVideoPlay()
            if (!isDefaultVideo) {
                (pageNavManager as? CNBPageNaviManagerOTT)?.startPageNavigationByItem(nextVideoItem, null, null, null)
            }
            (appCallback as? CNBAppOTTCallback)?.didStartAutoNextVideoPlay(nextVideoItem, isDefaultVideo)
        }

        // Runs whenever getNextVideo returned null, even if getDefaultVideoItem also returned null
        // and nothing was announced above.
        if (isDefaultVideo) {
            val liveDeeplinkUrl = CNBDeeplinkItem.getLiveDeeplinkUrl()
            (pageNavManager as? CNBPageNaviManagerOTT)?.executeDeepLink(liveDeeplinkUrl)
        }
    }


    /**
     * Going back reports the same viewWillAppear event as arriving on a new page, with no
     * parameter map.
     */
    override fun pageNavi_GotoPrevPage(prevPageNode: CNBPageNode, visitHistoryNode: CNBVisitHistoryNode) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VIEW_WILL_APPEAR, null, naviMgr)
    }

    override fun pageNavi_GotoNewPage(destPageNode: CNBPageNode, selectedItem: CNBBaseItem?, isFinalDest: Boolean) {

        // When navigation passes through intermediate pages, only the last hop reaches the
        // tracking call, so one navigation yields one viewWillAppear.
        if (! isFinalDest) return     // Only the final destination is tracked

        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VIEW_WILL_APPEAR, null, naviMgr)
    }

    override fun pageNavi_GotoExit() {
    }

    override fun pageNavi_executeDeepLink(deepLinkItem: CNBDeeplinkItem) {
        val naviMgr = pageNaviManager ?: return
        // The tracking manager receives the deeplink item itself under "deeplinkItem" along with
        // the flag set below.
        var paramDict = mutableMapOf<String, Any?>()
        paramDict["deeplinkItem"] = deepLinkItem
        // True only for belsario deeplinks; every other type sends false, never null.
        paramDict["isBelsarioVideoStart"] = (deepLinkItem.deeplinkType == CNBDeeplinkType.belsario)
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_EXECUTE_DEEPLINK, paramDict, naviMgr)
    }

    override fun pageNavi_PodSelected(selectedItem: CNBBaseItem, selectedRowIndex: Int?, selectedColIndex: Int?) {
        val naviMgr = pageNaviManager ?: return
        var paramDict = mutableMapOf<String, Any?>()
        paramDict["selectedItem"] = selectedItem
        if (selectedRowIndex != null && selectedColIndex != null) {
            // Builds a 1-based "row:col" string, e.g. row 0, column 2 gives "1:3"; the key is left
            // out when either index is null.
            paramDict["position"] = "${(selectedRowIndex + 1)}:${(selectedColIndex + 1)}"
        }
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_POD_SELECTED, paramDict, naviMgr)

    }

    /**
     * The caller's map is passed through unchanged and may be null.
     */
    override fun pageNavi_applicationDidBecomeActive(paramDict: Map<String, Any>?) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_APP_BECOME_ACTIVE, paramDict, naviMgr)
    }


    /**
     * Video events go through notifiedVideoEvent with a literal event name and no parameter map,
     * unlike the UI events that use the constants at the end of the file.
     */
    override fun videoEvent_didStartVideo(videoItem: CNBVideoItem) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedVideoEvent("didStartVideo", null, videoItem, naviMgr)
    }

    override fun videoEvent_didFinishVideo(videoItem: CNBVideoItem) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedVideoEvent("didFinishVideo", null, videoItem, naviMgr)
    }

    override fun videoEvent_didPauseVideo(videoItem: CNBVideoItem) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedVideoEvent("didPauseVideo", null, videoItem, naviMgr)
    }

    override fun videoEvent_didResumeVideo(videoItem: CNBVideoItem) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedVideoEvent("didResumeVideo", null, videoItem, naviMgr)
    }

    override fun videoEvent_didStartAd(videoItem: CNBVideoItem) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedVideoEvent("didStartAd", null, videoItem, naviMgr)
    }

    override fun videoEvent_didEndAd(videoItem: CNBVideoItem) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedVideoEvent("didEndAd", null, videoItem, naviMgr)
    }

    /**
     * The three viewability dialog handlers forward the caller's non-null map under their own
     * event constant.
     */
    override fun videoEvent_ViewabilityDialogForIdle(paramDict: Map<String, Any>) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VIEWABILITY_DIALOG_FOR_IDLE, paramDict, naviMgr)
    }

    override fun videoEvent_ViewabilityDialogForPlayback(paramDict: Map<String, Any>) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VIEWABILITY_DIALOG_FOR_PLAYBACK, paramDict, naviMgr)
    }

    override fun videoEvent_ViewabilityDialogUserDismissed(paramDict: Map<String, Any>) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VIEWABILITY_DIALOG_USER_DISMISSED, paramDict, naviMgr)
    }

    /**
     * The display handlers forward the caller's map, which may be null, while the two dismiss
     * handlers always send null.
     */
    override fun vpaEvent_autoDisplay(paramDict: Map<String, Any>?) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VPA_AUTODISPLAY, paramDict, naviMgr)
    }

    override fun vpaEvent_autoDismiss() {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VPA_AUTODISMISS, null, naviMgr)
    }

    override fun vpaEvent_manualDisplay(paramDict: Map<String, Any>?) {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VPA_MANUALDISPLAY, paramDict, naviMgr)
    }

    override fun vpaEvent_manualDismiss() {
        val naviMgr = pageNaviManager ?: return
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VPA_MANUALDISMISS, null, naviMgr)
    }

    override fun vpaEvent_manualSelect(vpaItem: CNBVPAItem, buttonIndex: Int) {
        val naviMgr = pageNaviManager ?: return

        // buttonIndex is stored as given, without the +1 applied to pod positions in
        // pageNavi_PodSelected.
        val paramDict = mutableMapOf<String, Any>()
        paramDict["vpaItem"] = vpaItem
        paramDict["position"] = buttonIndex
        trackingManager?.notifiedUIEvent(TRACKMGR_CALLBACK_VPA_MANUALSELECT, paramDict, naviMgr)
    }

}

 /*** Constant Values *******************************************************/

// - For CNBTrackingManager calls.
val TRACKMGR_CALLBACK_VIEW_WILL_APPEAR = "viewWillAppear"
/**
 * Top-level vals in the package, so any class in it can use them; the string values are what the
 * tracking manager receives as the event name.
 */
val TRACKMGR_CALLBACK_APP_BECOME_ACTIVE = "appBecomeActive"
val TRACKMGR_CALLBACK_POD_SELECTED = "podSelected"
val TRACKMGR_CALLBACK_EXECUTE_DEEPLINK = "executeDeeplink"

/**
 * Event names sent by the videoEvent_ViewabilityDialog handlers.
 */
val TRACKMGR_CALLBACK_VIEWABILITY_DIALOG_FOR_IDLE = "viewabilityDialogForIdle"
val TRACKMGR_CALLBACK_VIEWABILITY_DIALOG_FOR_PLAYBACK = "viewabilityDialogForPlayback"
val TRACKMGR_CALLBACK_VIEWABILITY_DIALOG_USER_DISMISSED = "viewabilityDialogUserDismissed"

/**
 * Event names sent by the vpaEvent handlers, one per handler.
 */
val TRACKMGR_CALLBACK_VPA_AUTODISPLAY = "vpaAutoDisplay"
val TRACKMGR_CALLBACK_VPA_AUTODISMISS = "vpaAutoDismiss"
val TRACKMGR_CALLBACK_VPA_MANUALDISPLAY = "vpaManualDisplay"
val TRACKMGR_CALLBACK_VPA_MANUALDISMISS = "vpaManualDismiss"
val TRACKMGR_CALLBACK_VPA_MANUALSELECT = "vpaManualSelect"

/*
 * Wraps one CNBPageNaviManagerMobileImpl built from the given root node and forwards every call to
 * it. The node-tree queries satisfy CNBPageNaviManager, and the callback properties read and write
 * fields on that object. The navigation, lifecycle and JSON entry points pass their arguments
 * through unchanged, so any navigation state lives in that object and not here.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageNaviManagerMobile(node: CNBPageNode) : CNBPageNaviManager{

    override fun getRootNode(): CNBPageNode? {
        return pageNaviManagerImpl.getRootNode()
    }

    override fun getCurrentPageNode(): CNBPageNode? {
        return pageNaviManagerImpl.getCurrentPageNode()
    }

    override fun getNowPlayingVideoItem(): CNBVideoItem? {
        return pageNaviManagerImpl.getNowPlayingVideoItem()
    }

    /**
     * Built once at construction and never reassigned; the methods declared above it can only be
     * called after construction, so they always see it initialised.
     */
    private var pageNaviManagerImpl = CNBPageNaviManagerMobileImpl(node)

    var delegate: CNBPageNaviMobileCallback?
        get() = pageNaviManagerImpl.callback
        set(value) {
            pageNaviManagerImpl.callback = value
        }

    var appDelegate: CNBPageNaviMobileForAppCallback?
        get() = pageNaviManagerImpl.appDelegate
        set(value) {
            pageNaviManagerImpl.appDelegate = value
        }

    /**
     * Writes the same callback field as the delegate setter, so whichever of the two runs last
     * wins.
     */
    fun setCallback(callback: CNBPageNaviMobileCallback?) {
        pageNaviManagerImpl.callback = callback
    }

    /**
     * Stores the object itself, not a copy, so later changes the caller makes to data are visible
     * through the impl.
     */
    fun setResponseData(data: CNBPageMobileNaviResponseData) {
        pageNaviManagerImpl.responseData = data
    }


    //public functions
    fun applicationDidBecomeActive(params: Map<String, Any>?) {
        pageNaviManagerImpl.applicationDidBecomeActive(params)
    }

    fun applicationWillResignActive() {
        pageNaviManagerImpl.applicationWillResignActive()
    }

    fun startPageNavigation(pageId: String) {
        pageNaviManagerImpl.startPageNavigation(pageId)
    }

    fun startPageNavigationByItem(item: CNBBaseItem) {
        pageNaviManagerImpl.startPageNavigationByItem(item)
    }

    fun setNowPlayingVideoItem(videoItem: CNBVideoItem?) {
        pageNaviManagerImpl.nowPlayingVideoItem = videoItem
    }

    fun startPageNavigationToFrontDoorTab(tabId: Int, item: CNBBaseItem) {
        pageNaviManagerImpl.startPageNavigationToFrontDoorTab(tabId, item)
    }

    fun startPageNavigationToSettings(category: String, item: CNBBaseItem) {
        pageNaviManagerImpl.startPageNavigationToSettings(category, item)
    }

    fun podSelected(item: CNBBaseItem, colIndex: Int?) {
        pageNaviManagerImpl.podSelected(item, colIndex)
    }

    fun didReceiveJsonData(requestUrl: String, json: Map<String, Any?>?, statusCode: Int) {
        pageNaviManagerImpl.didReceiveJsonData(requestUrl, json, statusCode)
    }

}

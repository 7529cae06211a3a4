/*
 * Wraps one CNBPageNaviManagerOTTImpl that init builds from the root node. Every call, property
 * read and property write is forwarded to it through a safe call. Reads that must return a
 * non-null value fall back to 0 or false. Because the impl exists once construction ends, those
 * fallbacks would only apply if it were missing.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNaviManager
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog

class CNBPageNaviManagerOTT (rootPageNode: CNBPageNode): CNBPageNaviManager {
    /**
     * Starts null and is set once by initWithRootNode from init; Kotlin runs initializers and init
     * blocks in declaration order, so this initializer runs before init.
     */
    private var pageNaviOTT: CNBPageNaviManagerOTTImpl? = null
    /**
     * Prefix for the log line written in init.
     */
    val TAG = "CNBPageNaviManagerOTT"

    /**
     * Has no backing field: the value is kept on the impl, so a read returns whatever the impl
     * currently holds.
     */
    var delegate: CNBPageNaviOTTCallback?
        get() = pageNaviOTT?.delegate
        set(value) {
            pageNaviOTT?.delegate = value
        }

    var appDelegate: CNBPageNaviOTTForAppCallback?
        get() = pageNaviOTT?.appDelegate
        set(value) {
            pageNaviOTT?.appDelegate = value
        }

    //PageNaviManager protocol
    override fun getRootNode(): CNBPageNode? {
        return pageNaviOTT?.getRootNode()
    }

    override fun getCurrentPageNode(): CNBPageNode? {
        return pageNaviOTT?.getCurrentPageNode()
    }

    override fun getNowPlayingVideoItem(): CNBVideoItem? {
        return pageNaviOTT?.getNowPlayingVideoItem()
    }

    init {
        CNBLog.printLog("${TAG} : constructor ")
        initWithRootNode(rootPageNode)
    }

    /**
     * Creates the impl only when none exists, so calling this again after construction with
     * another node changes nothing and the original root stays in place.
     */
    fun initWithRootNode(node: CNBPageNode) {
        if (pageNaviOTT == null) {
            pageNaviOTT = CNBPageNaviManagerOTTImpl(node)
        }
    }

    fun applicationDidBecomeActive(params: Map<String, Any>?) {
        pageNaviOTT?.applicationDidBecomeActive(params)
    }

    fun applicationWillResignActive() {
        pageNaviOTT?.applicationWillResignActive()
    }

    fun startPageNavigation(pageId: String) {
        pageNaviOTT?.startPageNavigation(pageId)
    }

    /**
     * Returns the impl's integer result unchanged, or 0 when the impl is absent; unlike the mobile
     * variant, it also passes the owning page id and the row and column indexes.
     */
    fun startPageNavigationByItem(item: CNBBaseItem, ownerPageId: String?, rowIndex: Int?, colIndex: Int?): Int {
        return pageNaviOTT?.startPageNavigationByItem(item, ownerPageId, rowIndex, colIndex) ?: 0
    }

    fun executeBackButtonProcess() {
        pageNaviOTT?.executeBackButtonProcess()
    }

    fun executeDeepLink(deeplinkUrl: String) {
        pageNaviOTT?.executeDeepLink(deeplinkUrl)
    }

    fun feedHasBeenUpdated(pageId: String, url: String) {
        pageNaviOTT?.feedHasBeenUpdated(pageId, url)
    }

    fun setSingleVODTargetPageNode(pageNode: CNBPageNode?) {
        this.pageNaviOTT?.setSingleVODTargetPageNode(pageNode)
    }

    fun getDeeplinkItem(): CNBDeeplinkItem? {
        return this.pageNaviOTT?.getDeeplinkItem()
    }

    fun getCurrentPageId(): String? {
        return this.pageNaviOTT?.getCurrentPageId()
    }

    fun getStartPageNode(): CNBPageNode? {
        return this.pageNaviOTT?.getStartPageNode()
    }

    fun getNowPlayingPageNode(): CNBPageNode? {
        return this.pageNaviOTT?.getNowPlayingPageNode()
    }

    fun getNowPlayingRowIndex(): Int? {
        return this.pageNaviOTT?.getNowPlayingRowIndex()
    }

    fun isCurrentFirstPage(): Boolean {
        return this.pageNaviOTT?.isCurrentFirstPage() ?: false
    }

    fun isCurrentPageFromBackButton(): Boolean {
        return this.pageNaviOTT?.isCurrentPageFromBackButton() ?: false
    }

    fun resetIsCurrentPageFromBackButton() {
        this.pageNaviOTT?.resetIsCurrentPageFromBackButton()
    }

    fun refreshFeedIfItHasBeenExpired() {
        this.pageNaviOTT?.refreshFeedIfItHasBeenExpired()
    }

    /**
     * Stored on the impl; a write made while the impl is absent is lost, and the next read then
     * returns false.
     */
    var isFirstNavigtion: Boolean
        get() = this.pageNaviOTT?.isFirstNavigtion ?: false
        set(value) {
            this.pageNaviOTT?.isFirstNavigtion = value
        }

}

package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkPage
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBPlaylistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBShowlistItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryManager
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBSystem

/**
 * Page navigation of the TV apps, driven through CNBPageNaviManagerOTT.
 *
 * Pages are reached by id (the doors) or by selecting an item, which follows the first matching
 * edge of the owner page (or of its ancestors). Each page reached is pushed on the visit history,
 * which the back button walks back; back on the first page exits. The delegate (the host's
 * screens) is told what to show, play and load; the app delegate is told for tracking.
 */
class CNBPageNaviManagerOTTImpl(private val rootNode: CNBPageNode) {

    private val TAG = "CNBPageNaviManagerOTTImpl"

    var delegate: CNBPageNaviOTTCallback? = null
    var appDelegate: CNBPageNaviOTTForAppCallback? = null

    /**
     * True until the first page has been shown.
     */
    var isFirstNavigtion: Boolean = true

    private val visitHistory = CNBVisitHistoryManager()

    private var currentNode: CNBPageNode? = null
    private var startNode: CNBPageNode? = null
    private var nowPlayingItem: CNBVideoItem? = null
    private var nowPlayingNode: CNBPageNode? = null
    private var nowPlayingRow: Int? = null
    private var lastDeeplinkItem: CNBDeeplinkItem? = null
    private var singleVODTargetNode: CNBPageNode? = null
    private var isFromBackButton = false

    // when the app went to the background, in seconds; null while it is active
    private var resignActiveTime: Long? = null

    fun getRootNode(): CNBPageNode? = rootNode

    fun getCurrentPageNode(): CNBPageNode? = currentNode

    fun getNowPlayingVideoItem(): CNBVideoItem? = nowPlayingItem

    fun getCurrentPageId(): String? = currentNode?.pageId

    fun getStartPageNode(): CNBPageNode? = startNode

    fun getNowPlayingPageNode(): CNBPageNode? = nowPlayingNode

    fun getNowPlayingRowIndex(): Int? = nowPlayingRow

    fun getDeeplinkItem(): CNBDeeplinkItem? = lastDeeplinkItem

    /**
     * The page single-video (vod) deeplinks open, instead of the video player page.
     */
    fun setSingleVODTargetPageNode(pageNode: CNBPageNode?) {
        singleVODTargetNode = pageNode
    }

    fun isCurrentFirstPage(): Boolean {
        return currentNode != null && visitHistory.count <= 1
    }

    fun isCurrentPageFromBackButton(): Boolean = isFromBackButton

    fun resetIsCurrentPageFromBackButton() {
        isFromBackButton = false
    }

    /**
     * Tracks the return, reloads the current page's feed if it expired meanwhile, and resumes the
     * video that was playing when the app comes back within the resume interval.
     */
    fun applicationDidBecomeActive(params: Map<String, Any>?) {
        appDelegate?.pageNavi_applicationDidBecomeActive(params)

        val resignTime = resignActiveTime
        resignActiveTime = null
        refreshFeedIfItHasBeenExpired()

        val videoItem = nowPlayingItem ?: return
        val pageNode = nowPlayingNode ?: return
        if (resignTime != null && CNBSettings.enableVideoResumeWhenAppDidBecomeActive &&
            nowSeconds() - resignTime <= CNBSettings.videoResumeTimeIntervalWhenAppResume) {
            delegate?.pageNaviOTT_playVideo(pageNode, videoItem)
        }
    }

    fun applicationWillResignActive() {
        resignActiveTime = nowSeconds()
    }

    /**
     * Opens a page of the hierarchy by id, e.g. a door. Unknown ids are ignored.
     */
    fun startPageNavigation(pageId: String) {
        val pageNode = findPageNode(pageId)
        if (pageNode == null) {
            CNBLog.printLog("$TAG : startPageNavigation(), unknown pageId: $pageId")
            return
        }
        gotoPage(pageNode, null, null, null)
    }

    /**
     * Follows the item selected at (rowIndex, colIndex) of the owner page (the current page when
     * ownerPageId is null). Returns NAVI_RESULT_PLAY_VIDEO when a video starts,
     * NAVI_RESULT_NEW_PAGE when a page opens and NAVI_RESULT_NONE when no edge leads anywhere.
     */
    fun startPageNavigationByItem(item: CNBBaseItem, ownerPageId: String?, rowIndex: Int?, colIndex: Int?): Int {
        val ownerNode = ownerPageId?.let { findPageNode(it) } ?: currentNode ?: rootNode

        appDelegate?.pageNavi_PodSelected(item, rowIndex, colIndex)

        // remember where the selection was, to restore the focus when coming back
        visitHistory.peek()?.let { history ->
            if (history.pageNode === ownerNode) {
                history.rowIndex = rowIndex
                history.colIndex = colIndex
            }
        }

        if (item is CNBVideoItem) {
            val playerNode = findDestNode(ownerNode, item)
            nowPlayingItem = item
            nowPlayingNode = playerNode ?: ownerNode
            nowPlayingRow = rowIndex

            // a player page already shown just switches its video
            if (playerNode != null && playerNode !== currentNode) {
                gotoPage(playerNode, item, rowIndex, colIndex)
            }
            delegate?.pageNaviOTT_playVideo(nowPlayingNode!!, item)
            return NAVI_RESULT_PLAY_VIDEO
        }

        val destNode = findDestNode(ownerNode, item)
        if (destNode == null) {
            CNBLog.printLog("$TAG : startPageNavigationByItem(), no page for ${item::class.simpleName}")
            return NAVI_RESULT_NONE
        }

        // show and playlist pages load the feed of the item that leads to them
        getItemFeedUrl(item)?.let { feedUrl ->
            destNode.feedUrl = feedUrl
            destNode.lastFeedUpdatedTime = 0
        }
        gotoPage(destNode, item, rowIndex, colIndex)
        return NAVI_RESULT_NEW_PAGE
    }

    /**
     * Back to the previous page of the visit history; on the first page this exits the app.
     */
    fun executeBackButtonProcess() {
        if (visitHistory.count <= 1) {
            appDelegate?.pageNavi_GotoExit()
            delegate?.pageNaviOTT_exit()
            return
        }

        if (currentNode === nowPlayingNode) {
            nowPlayingItem = null
            nowPlayingNode = null
            nowPlayingRow = null
        }
        visitHistory.popHistory()
        val prevHistory = visitHistory.peek() ?: return
        val prevNode = prevHistory.pageNode
        currentNode = prevNode
        isFromBackButton = true

        appDelegate?.pageNavi_GotoPrevPage(prevNode, prevHistory)
        delegate?.pageNaviOTT_showPrevPage(prevNode, prevHistory.rowIndex, prevHistory.colIndex)
        refreshFeedIfItHasBeenExpired()
    }

    /**
     * Opens the page a deeplink url names (see CNBDeeplinkItem.updateWithUrl). A url that does not
     * parse is ignored; one no page matches goes back to the host.
     */
    fun executeDeepLink(deeplinkUrl: String) {
        val deeplinkItem = CNBDeeplinkItem()
        if (!deeplinkItem.updateWithUrl(deeplinkUrl)) {
            CNBLog.printLog("$TAG : executeDeepLink(), invalid deeplink: $deeplinkUrl")
            return
        }
        lastDeeplinkItem = deeplinkItem
        appDelegate?.pageNavi_executeDeepLink(deeplinkItem)

        var destNode = rootNode.findDestNodeFromEdges(deeplinkItem)
        if (deeplinkItem.type == CNBDeeplinkPage.vod.toString() && singleVODTargetNode != null) {
            destNode = singleVODTargetNode
        }
        if (destNode == null) {
            delegate?.pageNaviOTT_unhandledDeepLink(deeplinkItem)
            return
        }

        // every deeplink but live names its feed (built from the slug)
        if (!deeplinkItem.isLiveDeeplink()) {
            deeplinkItem.urlString?.let { feedUrl ->
                destNode.feedUrl = feedUrl
                destNode.lastFeedUpdatedTime = 0
            }
        }
        gotoPage(destNode, deeplinkItem, null, null)
    }

    /**
     * The host loaded a page's feed by itself: the page keeps the url and its refresh time starts
     * again.
     */
    fun feedHasBeenUpdated(pageId: String, url: String) {
        val pageNode = findPageNode(pageId) ?: return
        pageNode.feedUrl = url
        pageNode.feedWillBeUpdated()
    }

    /**
     * Asks the host to reload the current page's feed when it is older than the page's update
     * interval.
     */
    fun refreshFeedIfItHasBeenExpired() {
        if (!CNBSettings.enableAutoPageFeedRefresh) return
        val pageNode = currentNode ?: return
        requestFeedIfNeeded(pageNode)
    }

    private fun gotoPage(destNode: CNBPageNode, item: CNBBaseItem?, rowIndex: Int?, colIndex: Int?) {
        CNBLog.printLog("$TAG : gotoPage(), pageId: ${destNode.pageId}")
        if (startNode == null) startNode = destNode

        destNode.pageSelectedItem = item
        currentNode = destNode
        isFromBackButton = false
        visitHistory.pushHistory(CNBVisitHistoryNode(destNode, item))

        appDelegate?.pageNavi_GotoNewPage(destNode, item, true)
        delegate?.pageNaviOTT_showPage(destNode, item, rowIndex, colIndex)
        isFirstNavigtion = false

        requestFeedIfNeeded(destNode)
    }

    private fun requestFeedIfNeeded(pageNode: CNBPageNode) {
        val feedUrl = pageNode.feedUrl ?: return
        if (pageNode.doesFeedNeedToBeUpdated()) {
            pageNode.feedWillBeUpdated()
            delegate?.pageNaviOTT_requestFeed(pageNode, feedUrl)
        }
    }

    private fun findPageNode(pageId: String): CNBPageNode? {
        if (rootNode.pageId == pageId) return rootNode
        return rootNode.findChildNode(pageId)
    }

    // The owner page's edges first, then those of its ancestors up to the root.
    private fun findDestNode(ownerNode: CNBPageNode, item: CNBBaseItem): CNBPageNode? {
        var node: CNBPageNode? = ownerNode
        while (node != null) {
            node.findDestNodeFromEdges(item)?.let { return it }
            node = node.parent
        }
        return startNode?.findDestNodeFromEdges(item)
    }

    private fun getItemFeedUrl(item: CNBBaseItem): String? {
        return when (item) {
            is CNBShowlistItem -> item.apiEndpoint
            is CNBPlaylistItem -> item.apiEndpoint
            is CNBComponentItem -> item.apiEndpoint
            else -> null
        }
    }

    private fun nowSeconds(): Long = CNBSystem.getSystemTimeInMillis() / 1000

    companion object {
        const val NAVI_RESULT_NONE = 0
        const val NAVI_RESULT_NEW_PAGE = 1
        const val NAVI_RESULT_PLAY_VIDEO = 2
    }
}

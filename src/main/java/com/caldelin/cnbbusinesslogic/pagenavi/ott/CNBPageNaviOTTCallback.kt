package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

/**
 * Implemented by the TV host's screens: CNBPageNaviManagerOTT tells them which page to show,
 * which video to play and which feed to (re)load.
 */
interface CNBPageNaviOTTCallback {
    /**
     * Show destPageNode, reached by selecting selectedItem (null for a page started by id).
     * rowIndex/colIndex tell which row and item to focus, when known.
     */
    fun pageNaviOTT_showPage(destPageNode: CNBPageNode, selectedItem: CNBBaseItem?, rowIndex: Int?, colIndex: Int?)

    /** Go back to prevPageNode, restoring the focus it had. */
    fun pageNaviOTT_showPrevPage(prevPageNode: CNBPageNode, rowIndex: Int?, colIndex: Int?)

    /** Play videoItem on pageNode's player. */
    fun pageNaviOTT_playVideo(pageNode: CNBPageNode, videoItem: CNBVideoItem)

    /** Load (or reload) the feed of pageNode. */
    fun pageNaviOTT_requestFeed(pageNode: CNBPageNode, feedUrl: String)

    /** A deeplink could not be matched to a page; the host may handle it itself. */
    fun pageNaviOTT_unhandledDeepLink(deeplinkItem: CNBDeeplinkItem)

    /** Back was pressed on the first page: leave the app. */
    fun pageNaviOTT_exit()
}

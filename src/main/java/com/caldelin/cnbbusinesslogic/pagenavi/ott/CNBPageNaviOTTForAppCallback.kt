package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import com.caldelin.cnbbusinesslogic.pagenavi.ott.visithistory.CNBVisitHistoryNode

/**
 * Navigation events the TV page navigation manager reports to the application object
 * (CNBAppOTTBase), which tracks them.
 */
interface CNBPageNaviOTTForAppCallback {
    fun pageNavi_GotoPrevPage(prevPageNode: CNBPageNode, visitHistoryNode: CNBVisitHistoryNode)

    /** isFinalDest is false for the pages passed through on the way to the destination. */
    fun pageNavi_GotoNewPage(destPageNode: CNBPageNode, selectedItem: CNBBaseItem?, isFinalDest: Boolean)

    fun pageNavi_GotoExit()

    fun pageNavi_executeDeepLink(deepLinkItem: CNBDeeplinkItem)

    fun pageNavi_PodSelected(selectedItem: CNBBaseItem, selectedRowIndex: Int?, selectedColIndex: Int?)

    fun pageNavi_applicationDidBecomeActive(paramDict: Map<String, Any>?)
}

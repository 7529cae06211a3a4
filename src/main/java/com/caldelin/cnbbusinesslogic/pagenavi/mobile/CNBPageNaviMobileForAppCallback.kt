package com.caldelin.cnbbusinesslogic.pagenavi.mobile

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

/**
 * Navigation events the mobile page navigation manager reports to the application object
 * (CNBAppMobileBase), which tracks them.
 */
interface CNBPageNaviMobileForAppCallback {
    fun pageNaviMobile_applicationDidBecomeActive(params: Map<String, Any>?)

    /** A new page is shown; pageNode is the page the user is on now. */
    fun pageNaviMobile_GotoNewPage(params: Map<String, Any>?, pageNode: CNBPageNode)

    /** An item (pod) of the current page was selected. */
    fun pageNaviMobile_PodSelected(item: CNBBaseItem, rowIndex: Int?, colIndex: Int?)

    fun pageNaviMobile_executeDeepLink(item: CNBDeeplinkItem)

    /** The loaded page brought its own tracking values (e.g. an article's custom tracking). */
    fun pageNaviMobile_needToUpdateTracking(pageNode: CNBPageNode, trackingMap: Map<String, Any>)
}

/*
 * Matches only deeplink items whose type equals the content type given at construction, and points
 * them at dest.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageEdgeDeepLink(dest: CNBPageNode, type: String): CNBPageEdgeInterface {
    override val destNode: CNBPageNode = dest
    private var contentType: String = type

    /**
     * A non-deeplink item fails the safe cast and yields false, and the type comparison is exact
     * string equality.
     */
    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        val deeplinkItem = item as? CNBDeeplinkItem
        return (deeplinkItem != null && deeplinkItem.type == contentType)
    }
}

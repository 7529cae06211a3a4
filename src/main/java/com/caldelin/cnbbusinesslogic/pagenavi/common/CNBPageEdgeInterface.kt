package com.caldelin.cnbbusinesslogic.pagenavi.common

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

/**
 * An edge of the pages hierarchy: selecting an item for which the condition holds leads to
 * destNode.
 */
interface CNBPageEdgeInterface {
    val destNode: CNBPageNode

    fun isConditionTrue(item: CNBBaseItem): Boolean
}

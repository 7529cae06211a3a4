/*
 * Routes every item that is a CNBVideoItem or a subclass of it to the destination page, whether it
 * is live or not, and no other item ever matches.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageEdgeForVideoItem(dest: CNBPageNode) : CNBPageEdgeInterface {
    override val destNode: CNBPageNode = dest

    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        return (item is CNBVideoItem)
    }
}

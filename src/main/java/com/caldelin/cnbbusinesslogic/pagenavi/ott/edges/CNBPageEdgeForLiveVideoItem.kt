/*
 * Routes video items that report themselves as live to the destination page, and every other item,
 * video or not, fails the check.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageEdgeForLiveVideoItem(dest: CNBPageNode) : CNBPageEdgeInterface {
    override val destNode: CNBPageNode = dest

    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        // The safe cast turns non-video items into null, so they return false.
        val videoItem = item as? CNBVideoItem
        return (videoItem != null && videoItem.isLiveItem())
    }
}

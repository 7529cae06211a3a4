/*
 * Routes the video items that the live-video edge rejects, those whose isLiveItem is false, to the
 * destination page.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

class CNBPageEdgeForNoneLiveVideoItem(dest: CNBPageNode) : CNBPageEdgeInterface {
    override val destNode: CNBPageNode = dest

    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        // Non-video items fail the cast, so they match neither this edge nor the live one.
        val videoItem = item as? CNBVideoItem
        return (videoItem != null && !videoItem.isLiveItem())
    }
}

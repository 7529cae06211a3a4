/*
 * A renderable item with an optional video item, which the inherited parse does not set.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

class CNBUpdatingStoryItem : CNBRenderableItem() {
    var videoItem: CNBVideoItem? = null
}

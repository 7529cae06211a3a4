/*
 * Channel video item adding a component view type; its update only forwards to the video item
 * parsing and fails when that fails.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

import com.caldelin.cnbbusinesslogic.items.base.CNBViewType

open class CNBChannelItem: CNBVideoItem() {
    var componentViewType: CNBViewType? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) return false

        return true
    }
}

package com.caldelin.cnbbusinesslogic.items.componentitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

/**
 * Represents video shelf component data
 */
class CNBVideoShelfComponentItem : CNBComponentItem() {
    var leadItem: CNBVideoItem? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        // remove the first item from the list and set it as a lead item
        leadItem = items?.get(0) as? CNBVideoItem ?: return false
        // From here on the lead lives only in leadItem.
        items?.removeAt(0)
        return true
    }
}

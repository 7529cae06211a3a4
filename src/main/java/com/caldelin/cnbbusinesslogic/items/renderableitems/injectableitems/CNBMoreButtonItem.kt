/*
 * More-button item: runs the base parsing first, then reads minItemsCount from the same nested
 * map.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.injectableitems

class CNBMoreButtonItem: CNBInjectableItem() {
    var minItemsCount: Int = 0

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        val injectableItemDic = dic["injectableItemDic"] as? Map<String, Any?>
        // Accepts Int or Long; absent or other types give 0 rather than failing.
        minItemsCount = (injectableItemDic?.get("minItemsCount") as? Int)
            ?: ((injectableItemDic?.get("minItemsCount") as? Long)?.toInt() ?: 0)
        return true
    }
}

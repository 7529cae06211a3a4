/*
 * Ad slot item: after the base injectable parsing succeeds, it also needs the row index taken from
 * the top-level sectionIndex.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.injectableitems

class CNBInjectableAdItem: CNBInjectableItem() {
    var adUnitId: String? = null
    var flexSizeWidth: Float = 0f
    var flexSizeHeight: Float = 0f
    var rowIndex: Int = -1
    var columnIndex: Int = -1

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        // Accepts Int or Long; a missing or non-integer sectionIndex fails the whole update.
        rowIndex = (dic["sectionIndex"] as? Int)
            ?: ((dic["sectionIndex"] as? Long)?.toInt() ?: return false)
        return true
    }
}

/*
 * Base for items placed among renderable content. Parsing reads the nested injectableItemDic map,
 * and a name-based factory picks the matching concrete subclass.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems.injectableitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem

open class CNBInjectableItem: CNBRenderableItem() {
    var itemSize: CNBInjectableItemSize? = null
    var isRepeat: Boolean = false
    var gotoSecondPage: Boolean = false

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        (dic["injectableItemDic"] as? Map<String, Any?>)?.let { safeInjectableItemDic ->
            val itemName = (safeInjectableItemDic["itemName"] as? String) ?: return false
            // A missing size string or a failed size lookup returns false before itemTitle is set.
            this.itemSize = (safeInjectableItemDic["itemSize"] as? String)?.let {
                CNBInjectableItemSize.getItemSizeByString(it)
            } ?: return false
            this.itemTitle = itemName
            // repeat and gotoSecondPage default to false when absent or not Boolean.
            this.isRepeat = safeInjectableItemDic["repeat"] as? Boolean ?: false

            this.gotoSecondPage = safeInjectableItemDic["gotoSecondPage"] as? Boolean ?: false

            return true
        }
        return false
    }

    companion object {
        /**
         * Any other name yields null.
         */
        fun getInjectableItemObjectByName(name: String): CNBInjectableItem? = when (name) {
            "MoreButton" -> CNBMoreButtonItem()
            "AdSlot" -> CNBInjectableAdItem()
            else -> null
        }
    }
}

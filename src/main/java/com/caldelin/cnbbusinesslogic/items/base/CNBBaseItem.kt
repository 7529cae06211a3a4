package com.caldelin.cnbbusinesslogic.items.base

/**
 * Every item the feeds produce: components, renderable items and the items that only carry data
 * (deeplinks, ads, tracking).
 */
interface CNBBaseItem {
    /**
     * Free-form data the parsers and the app attach to an item, e.g. list-stack positions or
     * tracking values. Null until someone sets it.
     */
    var userInfo: MutableMap<String, Any>?

    /**
     * A stable id of the item, e.g. the content id; null when the item has none.
     */
    fun getItemIdentifier(): String?

    /**
     * Fills the item from its feed dictionary. Returns false when the dictionary does not make a
     * usable item.
     */
    fun updateWithDictionary(dic: Map<String, Any?>): Boolean
}

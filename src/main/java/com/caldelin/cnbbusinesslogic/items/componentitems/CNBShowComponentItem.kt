/*
 * Parses sub-shows out of a component dictionary's metaData after the base parse succeeds, keeping
 * them in list order so callers can find the current one or fetch one by index.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

import com.caldelin.cnbbusinesslogic.utils.CNBUrl

class CNBShowComponentItem : CNBComponentItem() {
    var subShows: MutableList<CNBSubShow> = mutableListOf()

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) return false
        return parseShowComponent(dic)
    }

    /**
     * Any missing or mistyped field returns false at once, and sub-shows parsed before it stay in
     * the list.
     */
    fun parseShowComponent(dic: Map<String, Any?>): Boolean {
        val metaData = dic["metaData"] as? Map<*, *> ?: return false
        @Suppress("UNCHECKED_CAST")
        val subShowList = metaData["subShows"] as? List<Map<String, Any?>> ?: return false
        for (subShowDic in subShowList) {
            val name = subShowDic["name"] as? String ?: return false
            val slug = subShowDic["slug"] as? String ?: return false
            val subSlug = subShowDic["subSlug"] as? String ?: return false
            val isCurrent = subShowDic["isCurrent"] as? Boolean ?: return false
            val apiEndpoint = subShowDic["apiEndpoint"] as? String ?: return false
            val url = CNBUrl(apiEndpoint)
            // Passes a limit of 12 through appendingQueryParams, and the result becomes the stored
            // endpoint.
            val newSubShow = CNBSubShow(
                name,
                slug,
                subSlug,
                isCurrent,
                url.appendingQueryParams(mutableMapOf("limit" to "12"))
            )
            subShows.add(newSubShow)
        }
        return true
    }

    /**
     * The first sub-show flagged current wins, and with none flagged, or an empty list, 0 is
     * returned.
     */
    fun getActiveSubShowIndex(): Int {
        var index = 0
        for (subShow in subShows) {
            if (subShow.isCurrent) return index
            index++
        }
        return 0
    }

    fun getSubShowItem(atIndex: Int): CNBSubShow? {
        return if (atIndex in subShows.indices) subShows[atIndex] else null
    }
}

package com.caldelin.cnbbusinesslogic.items.componentitems

import com.caldelin.cnbbusinesslogic.CNBSettings

open class CNBSubNavComponentItem(navList: List<Map<String, String>>, hasDMA: Boolean) {
    var subNavItems: MutableList<CNBSubNavItem> = mutableListOf()

    init {
        for (navDic in navList) {
            // Each map entry becomes one item, with the key as the label and the value as the
            // endpoint.
            for ((labelName, apiEndpoint) in navDic) {
                val newItem = CNBSubNavItem(labelName, apiEndpoint, null)
                subNavItems.add(newItem)
            }
        }
        // If the viewer doesn't have DMA information, inject the local sub-nav item
        if (!hasDMA) {
            val localSubNavItem = CNBSettings.localSubNavItem
            if (localSubNavItem != null) {
                // Inserted as the second item, or as the first when the list is still empty.
                subNavItems.add(minOf(1, subNavItems.size), localSubNavItem)
            }
        }
    }

    fun getSubNavItem(atIndex: Int): CNBSubNavItem? {
        return if (atIndex in subNavItems.indices) subNavItems[atIndex] else null
    }
}

/*
 * Holds an optional market name and title for a component item, plus a mutable loaded flag that
 * starts false.
 */
package com.obrirel.apps.caldelin.ui.components

import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem

class CustomIconPromptComponentItem(
    customMarketName: String?,
    customMarketTitle: String?,
) : CNBComponentItem() {
    var isLoaded: Boolean = false
    var marketName = customMarketName
    var marketTitle = customMarketTitle
}

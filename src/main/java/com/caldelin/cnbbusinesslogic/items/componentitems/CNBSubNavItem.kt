/*
 * A sub-nav entry holding a label and an endpoint; it has no identifier and accepts any dictionary
 * without changing.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

data class CNBSubNavItem(
    val name: String,
    val apiEndpoint: String,
    override var userInfo: MutableMap<String, Any>?
) : CNBBaseItem {
    override fun getItemIdentifier(): String? {
        return null
    }

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        return true
    }
}

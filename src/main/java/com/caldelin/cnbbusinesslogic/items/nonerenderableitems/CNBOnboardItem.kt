/*
 * Data item holding a fixed name and action plus a mutable userInfo map; it has no identifier and
 * accepts any dictionary without reading it.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

data class CNBOnboardItem (

        val name: String,
        val action: String,
        override var userInfo: MutableMap<String, Any>?

) : CNBBaseItem {

    override fun getItemIdentifier(): String? {
        return null
    }

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        return true
    }
}

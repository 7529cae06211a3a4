/*
 * Extends the component item with a nullable web view height and leaves all parsing to the parent.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

open class CNBBulkComponentItem: CNBComponentItem()
{
    var webViewHeight: Float? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean
    {
        if (!super.updateWithDictionary(dic))
            return false

        return true
    }
}

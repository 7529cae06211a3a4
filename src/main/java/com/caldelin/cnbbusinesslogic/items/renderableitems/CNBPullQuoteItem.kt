/*
 * Turns a pull quote into a renderable item: the author, first letter capitalized, becomes the
 * title and the body the description, overriding what the base parse set.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType

class CNBPullQuoteItem:CNBRenderableItem() {

    private val TAG = "CNBPullQuoteItem"
    var apiEndpoint :String? = null

    override fun updateWithDictionary(dic :Map<String, Any?>) :Boolean {
        if(!super.updateWithDictionary(dic)) return false
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        val body = metaData["body"] as? String ?: return false
        val author = metaData["author"] as? String ?: return false

        itemTitle = author.capitalize()
        itemDescription = body

        val slug = dic["slug"] as? String
        val typeName = dic["typeName"] as? String

        // An endpoint is built only when slug and typeName are both strings and typeName maps to a
        // content type; otherwise apiEndpoint stays null and the item still counts as parsed.
        if(slug != null && typeName != null ){
            val contentType = CNBContentType.createContentType(typeName)
            if(contentType != null){
                apiEndpoint = CNBSettings.getApiUrlBy(contentType,slug,null)
            }
        }

        return true
    }


}

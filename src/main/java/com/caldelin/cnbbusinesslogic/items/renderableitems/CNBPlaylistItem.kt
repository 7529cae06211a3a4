/*
 * Parses a playlist entry after the base item, requiring metaData but leaving apiEndpoint null
 * when it holds no string endpoint.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBPlaylistItem:CNBRenderableItem(){

    private val TAG = "CNBPlaylistItem"
    var apiEndpoint :String? = null

    override fun updateWithDictionary(dic :Map<String, Any?>) :Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        apiEndpoint = metaData["apiEndpoint"] as? String
        return true
    }
}

/*
 * Adds show-list data on top of the base parse. The metaData map is required. It supplies an API
 * endpoint and an optional ottShowMetaData block, which can replace the base background color and
 * thumbnail.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBShowlistItem : CNBRenderableItem() {
    private val TAG = "CNBShowlistItem"
    var apiEndpoint: String? = null
    var componentId: String? = null
    var showMetaName: String? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }

        // Without metaData this returns false, although super has already filled the base fields.
        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        apiEndpoint = metaData["apiEndpoint"] as? String
        val ottShowMetaData = metaData["ottShowMetaData"] as? Map<String, Any>
        if (ottShowMetaData != null) {
            componentId = ottShowMetaData["componentId"] as? String
            val theBackgroundColor = ottShowMetaData["color"] as? String
            // A 7-character color has a leading '#', which is dropped
            if (theBackgroundColor != null && theBackgroundColor.length == 7) {
                backgroundColor = theBackgroundColor.substring(1)
            }
            showMetaName = ottShowMetaData["name"] as? String
            val showMetaLocal = ottShowMetaData["logo"] as? Map<String, Any>
            (showMetaLocal?.get("path") as? String)?.let {
                thumbnailImageUrl = it
            }

        }
        return true
    }
}

package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBGalleryItem:CNBRenderableItem(){
    var photoCount :Int? = 0
    /**
     * Fails only when the base parse fails. A missing metaData still succeeds, with photoCount 0.
     */
    override fun updateWithDictionary(dic :Map<String, Any?>) :Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }
        val metaData = dic["metaData"] as? Map<String, Any>
        // photoCount may arrive as Int or Long; anything else counts as 0
        val number= metaData?.get("photoCount") as? Int
        photoCount= (number ?: (metaData?.get("photoCount") as? Long)?.toInt() ?: 0)
        return true
    }
}

/*
 * Extends the base renderable parse with a required contentType and an optional nested video item.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

class CNBArticleItem : CNBRenderableItem() {
    var videoItem: CNBVideoItem? = null
    var redirectedURL: String? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) return false

        // contentType comes from the superclass parse, and an article without one is rejected.
        val contentType = this.contentType
        if (contentType == null) {
            return false
        }

        // Video parsing cannot fail the article; at worst it leaves videoItem null.
        this.updateWithDictionaryForVideo(dic)


        return true
    }

    private fun updateWithDictionaryForVideo(dic: Map<String, Any?>) {
        // A missing or non-map "video" keeps any earlier videoItem, while an invalid map clears
        // it.
        if (dic["video"] !is Map<*, *>) return
        val videoDictionary: Map<String, Any?>  = dic["video"] as Map<String, Any?>

        val item = CNBVideoItem()
        if (item.updateWithDictionary(videoDictionary)) {
            this.videoItem = item
        } else {
            this.videoItem = null
        }
    }
}

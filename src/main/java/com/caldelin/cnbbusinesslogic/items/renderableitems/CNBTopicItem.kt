/*
 * A topic item is accepted only when the base parse succeeds and it has a metaData map, a title
 * and a metaData apiEndpoint string.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBTopicItem : CNBRenderableItem() {
    var apiEndpoint: String? = null
    var apiObjectKey: String? = null
    var label: String? = null
    var typeLabel: String? = null

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) {
            return false
        }

        val metaData = dic["metaData"] as? Map<String, Any> ?: return false
        if (itemTitle == null) {
            return false
        }

        // A missing endpoint returns false with earlier fields already assigned. typeLabel and
        // apiObjectKey come from the top-level map.
        apiEndpoint = metaData["apiEndpoint"] as? String ?: return false
        typeLabel = dic["typeLabel"] as? String
        apiObjectKey = dic["apiObjectKey"] as? String
        label = metaData["label"] as? String
        return true
    }
}

/*
 * Builds a displayable content item from a parsed key-value map. It reads the top-level fields,
 * then the nested topic, image, displayDate and metaData maps. updateWithDictionary is the entry
 * point. Related items listed in metaData are created through the CNBContentType factory and
 * filled with their own updateWithDictionary. The stored image map later feeds CNBSettings to
 * produce resized thumbnail URLs, so the update must run first. Subclasses call this update first
 * and then read their own metaData fields.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType

open class CNBRenderableItem : CNBBaseItem {
    var typeName: String? = null
    var contentType: CNBContentType? = null
    override var userInfo: MutableMap<String, Any>? = null
    var id: String? = null

    var itemTitle: String? = null
    var promoTitle: String? = null
    var topicName: String? = null
    var topicId: String? = null
    var topicSlug: String? = null
    var itemDescription: String? = null
    var itemPromoDescription: String? = null
    var thumbnailImageUrl: String? = null
    var publishedDate: String? = null
    var publishedTimeZone: String? = null
    var isUpdated: Boolean = false
    var slug: String? = null
    var market: String? = null
    var permalink: String? = null
    var backgroundColor: String? = null

    var relatedItemsSubHeading: String? = null
    var relatedItems: List<CNBBaseItem>? = null

    var imageDic: Map<String, Any>? = null

    init {
        // The default color has no leading '#', the same six-character form CNBShowlistItem stores
        // after it strips one.
        backgroundColor = "304155"
    }

    override fun getItemIdentifier(): String? {
        return id
    }

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        id = dic["id"] as? String
        typeName = dic["typeName"] as? String
        // contentType is set only when typeName is present, so a missing typeName leaves any
        // earlier contentType in place.
        typeName?.let {
            contentType = CNBContentType.createContentType(it)
        }
        itemTitle = dic["title"] as? String
        promoTitle = dic["promoTitle"] as? String
        val topicDic = dic.get("topic") as? Map<String, Any>
        topicId = topicDic?.get("id") as? String
        topicName = topicDic?.get("name") as? String
        topicSlug = topicDic?.get("slug") as? String
        slug = dic["slug"] as? String
        itemDescription = dic["description"] as? String
        itemPromoDescription = dic["promoDescription"] as? String
        permalink = dic["permalink"] as? String
        @Suppress("UNCHECKED_CAST")
        imageDic = dic["image"] as? Map<String, Any>
        thumbnailImageUrl = imageDic?.get("path") as? String
        val displayDateDic = dic.get("displayDate") as? Map<String, Any>
        publishedDate = displayDateDic?.get("date") as? String
        publishedTimeZone = displayDateDic?.get("timezone") as? String
        // A missing or non-Boolean "updated" value falls back to false.
        isUpdated = displayDateDic?.get("updated") as? Boolean ?: false

        val theMetaData = dic["metaData"] as? Map<String, Any>
        if (theMetaData != null) {
            relatedItemsSubHeading = theMetaData.get("subHead") as? String

            val theList = theMetaData.get("relatedItems") as? List<Map<String, *>>

            // An entry is skipped if it has no typeName string, if the factory returns null for
            // its type, or if its own update returns false.
            if (theList != null && theList.size > 0) {
                val relatedItemList = mutableListOf<CNBBaseItem>()
                for (item in theList) {
                    val currentItemType = item.get("typeName") as? String
                    if (currentItemType == null) {
                        continue
                    }
                    val theItem = CNBContentType.createItemByTypeName(currentItemType)

                    if (theItem != null && theItem.updateWithDictionary(item as Map<String, Any>)) {
                        relatedItemList.add(theItem)
                    }
                }
                // If no entry survives, relatedItems keeps its previous value (null on a fresh
                // item) instead of becoming an empty list.
                if (relatedItemList.size > 0) {
                    relatedItems = relatedItemList
                }
            }
        }

        // The base parse always succeeds, and absent keys leave their fields null.
        return true
    }

    /**
     * Returns null until updateWithDictionary has stored an "image" map.
     */
    fun getResizeThumbnailImageUrl(width: Int?, height: Int?): String? {
        return imageDic?.let {
            CNBSettings.getResizeThumbnailUrl(it, width, height)
        }
    }

}

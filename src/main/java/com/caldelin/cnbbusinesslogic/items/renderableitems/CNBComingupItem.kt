/*
 * Parses an upcoming-program entry with from/to strings, a dek and images, and marks it live when
 * a "metaData" key is present.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBComingupItem : CNBRenderableItem() {
    var from: String? = null
    var to: String? = null
    var dek: String? = null
    var bannerImage: String? = null
    var iconicImage: String? = null
    var isLive: Boolean = false
    var timezone: String? = null

    /**
     * Runs the full parse first, and the timezone is stored only if that parse succeeds.
     */
    fun updateWithTimeZone(dic: Map<String, Any?>, timezone: String?): Boolean {
        if (!this.updateWithDictionary(dic)) return false

        this.timezone = timezone

        return true
    }

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (!super.updateWithDictionary(dic)) return false

        this.from = dic["from"] as? String
        this.to = dic["to"] as? String
        this.dek = dic["dek"] as? String

        this.bannerImage = dic["bannerImage"] as? String
        this.iconicImage = dic["iconicImage"] as? String

        // Assigned after the superclass parse, so this value replaces any title set there.
        this.itemTitle = dic["title"] as? String

        // Only presence of the key matters, so even a null value marks the item live.
        this.isLive = dic.containsKey("metaData")

        return true
    }
}

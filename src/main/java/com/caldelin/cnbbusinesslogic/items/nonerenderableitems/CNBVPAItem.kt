/*
 * Holds a destination link, headline and video and ad details read from a dictionary.
 * updateWithDictionary fills every field in one pass and returns whether the required strings were
 * present and any "type" matched. getItemIdentifier reports the id captured by that pass, so it
 * stays null until a dictionary supplies an Int or Long "id".
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType

open class CNBVPAItem : CNBBaseItem {
    /**
     * Returns null until an update has seen a numeric id; for example, an id of 42 yields "42".
     */
    override fun getItemIdentifier(): String? = itemID
    var destinationChannel: String = ""
    var destinationChannelSlug: String = ""
    var destinationURL: String = ""
    /**
     * Optional: a missing or non-String value sets it to null, replacing the "" default.
     */
    var omitFromChannel: String? = ""
    var headline: String = ""
    private var itemID: String? = null
    var label: String? = null
    var previewUri: String? = null
    var status: String? = null
    var iu: String? = null
    var dai_assetId: String? = null
    var mpxRefId: String? = null
    var imageUrl: String? = null
    var type: CNBVideoType? = null
    /**
     * Holds the "fw" map nested under "ad"; it is left unchanged when "ad" is absent.
     */
    var freewheel: Map<String, Any>? = null

    override var userInfo: MutableMap<String, Any>? = null

    /**
     * Returns false at the first of destinationChannel, destinationChannelSlug, destinationURL or
     * headline that is missing or not a String. Fields assigned before that point stay set. A
     * "type" string that is not a CNBVideoType constant name also returns false.
     */
    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        val destinationChannel = dic["destinationChannel"]
        if (destinationChannel !is String) return false
        this.destinationChannel = destinationChannel

        val destinationChannelSlug = dic["destinationChannelSlug"]
        if (destinationChannelSlug !is String) return false
        this.destinationChannelSlug = destinationChannelSlug

        val destinationURL = dic["destinationURL"]
        if (destinationURL !is String) return false
        this.destinationURL = destinationURL


        this.omitFromChannel = dic["omitFromChannel"] as? String

        val headline = dic["headline"]
        if (headline !is String) return false
        this.headline = headline

        // id may arrive as Int or Long; a Long is narrowed to Int
        val idLong = (dic["id"] as? Int) ?: (dic["id"] as? Long)?.toInt()

        // A missing or non-numeric id leaves itemID at its earlier value instead of clearing it.
        idLong?.let { id ->
            itemID = id.toString()
        }

        // These optional fields are overwritten on each call, so a missing key or a non-String
        // value sets them to null.
        label = dic["label"] as? String
        previewUri= dic["previewUri"] as? String
        status= dic["status"] as? String
        iu = dic["iu"] as? String
        dai_assetId = dic["dai_assetId"] as? String
        mpxRefId = dic["mpxRefId"] as? String

        (dic["image"] as? Map<String, Any?>)?.let { image ->
            this.imageUrl = image["url"] as? String
        }

        (dic["type"] as? String)?.let { type ->
            this.type = CNBVideoType.values().firstOrNull { it.name == type } ?: return false
        }

        (dic["ad"] as? Map<String, Any?>)?.let { ad ->
            @Suppress("UNCHECKED_CAST")
            this.freewheel = ad["fw"] as? Map<String, Any>
        }

        // The image, type and ad blocks above leave their fields untouched when their keys are
        // absent, so values from an earlier call survive.
        return true
    }
}

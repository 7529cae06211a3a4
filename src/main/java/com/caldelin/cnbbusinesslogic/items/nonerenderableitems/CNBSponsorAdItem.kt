/*
 * Parses a sponsor ad dictionary into an id, an ad type and click, creative and impression URLs.
 * updateWithDictionary returns false in retail store mode, or when id, type or image is missing or
 * of the wrong type. It also returns false when CNBAdType.createAdType returns null for the type
 * text. The nested clickurl, creative, imp and 3pImp1 maps are optional.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem

open class CNBSponsorAdItem : CNBBaseItem {
    override var userInfo: MutableMap<String, Any>? = null

    var adId: String? = null
    var adType: CNBAdType? = null
    var adClickUrl: String? = null
    var adClickTrackingUrl: String? = null
    var adCreativeUrl: String? = null
    /**
     * Width and height are read only as strings, so a numeric value in the dictionary leaves them
     * null.
     */
    var adCreativeWidth: String? = null
    var adCreativeHeight: String? = null
    var adImpUrl: String? = null
    var ad3pImpUrl: String? = null

    override fun getItemIdentifier(): String? {
        return adId
    }

    override fun updateWithDictionary(dic: Map<String, Any?>): Boolean {
        if (CNBSettings.isRetailStoreMode) {
            return false // don't show ads in the retail store
        }

        // adId and adType stay set if a later check returns false.
        adId = dic["id"] as? String ?: return false

        val adTypeRaw = dic["type"] as? String ?: return false

        adType = CNBAdType.createAdType(adTypeRaw) ?: return false

        val imageItem = dic["image"] as? Map<String, Any?> ?: return false

        // A missing clickurl or creative map leaves those fields unchanged. A missing imp or
        // 3pImp1 map sets its URL to null.
        val clickUrl = imageItem["clickurl"] as? Map<String, Any?>
        if (null != clickUrl) {
            adClickUrl = clickUrl["path"] as? String
            adClickTrackingUrl = clickUrl["tracking"] as? String
        }

        val creative = imageItem["creative"] as? Map<String, Any?>
        if (null != creative) {
            adCreativeUrl = creative["path"] as? String
            adCreativeWidth = creative["width"] as? String
            adCreativeHeight = creative["height"] as? String
        }

        val imp = imageItem["imp"] as? Map<String, Any?>
        adImpUrl = imp?.get("path") as? String

        val imp3p = imageItem["3pImp1"] as? Map<String, Any?>
        ad3pImpUrl = imp3p?.get("path") as? String

        return true
    }
}

/*
 * A video item filled from a guide entry by updateWithDictionaryForEPG, which does not run the
 * video parse and never reports failure.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

class CNBEPGLiveItem : CNBVideoItem() {

    var rundownUrl: String? = null
    var thumbnailUrl: String? = null

    override var userInfo: MutableMap<String, Any>? = null

    override fun getItemIdentifier(): String = "CNBEPGLiveItem"

    fun updateWithDictionaryForEPG(dic: Map<String, Any?>): Boolean {
        // The title comes from "edition"; this and the two fields below become null when their
        // keys are missing.
        this.itemTitle = dic["edition"] as? String
        this.channelSlug = dic["channelSlug"] as? String
        this.rundownUrl = dic["fusionRundown"] as? String

        (dic["images"] as? Map<String, Any?>)?.let{images ->
            this.thumbnailUrl = images["epg_banner"] as? String
        }

        // thumbnailUrl keeps its old value when "images" is absent.
        return true
    }
}

/*
 * Renderable link item identified by its linkId; linkUrl and isInternalLink are plain nullable
 * fields left for callers to fill.
 */
package com.caldelin.cnbbusinesslogic.items.nonerenderableitems

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem

class CNBLinkItem : CNBRenderableItem() {
    override var userInfo: MutableMap<String, Any>? = null

    var linkId: String? = null
    var linkUrl: String? = null
    var isInternalLink: Boolean? = null

    override fun getItemIdentifier(): String? = linkId
}

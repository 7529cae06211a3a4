/*
 * Holds image URLs and a colour string for a header cover, adding no parsing of its own.
 */
package com.caldelin.cnbbusinesslogic.items.renderableitems

class CNBHeaderCoverItem:CNBRenderableItem() {
    var squreImageUrl :String? = null
    var wordmarkImageUrl :String? = null
    var showColor :String? = null
    var mobileHeaderImageUrl :String? = null
    var tabletHeaderLandscapeImageUrl :String? = null
    var tabletHeaderPortraitImageUrl :String? = null
}

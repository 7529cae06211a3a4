package com.caldelin.cnbbusinesslogic.pagenavi.common

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

/**
 * What tracking and the feature manager read from a page navigation manager, mobile or TV.
 */
interface CNBPageNaviManager {
    /** The root of the pages hierarchy. */
    fun getRootNode(): CNBPageNode?

    /** The page the user is on; null before the first navigation. */
    fun getCurrentPageNode(): CNBPageNode?

    /** The video playing now; null when none is. */
    fun getNowPlayingVideoItem(): CNBVideoItem?
}

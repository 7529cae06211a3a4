package com.caldelin.cnbbusinesslogic.app.ott

import com.caldelin.cnbbusinesslogic.app.common.CNBAppCallback
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

/**
 * Implemented by the TV host app to hear from CNBAppOTT.
 */
interface CNBAppOTTCallback : CNBAppCallback {
    /**
     * A video ended and the next one starts by itself; isDefaultVideo is true when no next video
     * was queued and the default (live) video plays instead.
     */
    fun didStartAutoNextVideoPlay(videoItem: CNBVideoItem, isDefaultVideo: Boolean)
}

package com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems

/**
 * A video card of the live door, built from a rundown feed entry. It remembers the feed of the
 * live channel it came from.
 */
class CNBLiveDoorCardItem : CNBVideoItem() {

    var liveChannelFeedId: String? = null
        private set

    fun setLiveChannelFeedId(feedId: String?) {
        liveChannelFeedId = feedId
    }
}

package com.caldelin.cnbbusinesslogic.app.common

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

/**
 * Video player events the host reports to the application object (CNBAppManager
 * .getVideoEventReceiver()), which passes them on to tracking.
 */
interface CNBVideoEventReceiver {
    fun videoEvent_didStartVideo(videoItem: CNBVideoItem)
    fun videoEvent_didFinishVideo(videoItem: CNBVideoItem)
    fun videoEvent_didPauseVideo(videoItem: CNBVideoItem)
    fun videoEvent_didResumeVideo(videoItem: CNBVideoItem)
    fun videoEvent_didStartAd(videoItem: CNBVideoItem)
    fun videoEvent_didEndAd(videoItem: CNBVideoItem)
}

/*
 * Declares six video lifecycle events: start, pause, resume, finish, ad start and ad end, each
 * naming the affected CNBVideoItem and none with a default body.
 */
package com.obrirel.apps.caldelin.ui.videoplayers

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

interface VideoPlayerCallback {
    fun videoEvent_didStartVideo(videoItem: CNBVideoItem)
    fun videoEvent_didPauseVideo(videoItem: CNBVideoItem)
    fun videoEvent_didResumeVideo(videoItem: CNBVideoItem)
    fun videoEvent_didFinishVideo(videoItem: CNBVideoItem)
    fun videoEvent_didStartAd(videoItem: CNBVideoItem)
    fun videoEvent_didEndAd(videoItem: CNBVideoItem)
}

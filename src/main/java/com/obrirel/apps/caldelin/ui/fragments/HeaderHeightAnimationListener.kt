/*
 * Applies the end of a header height animation to the ArticleFragment's video state. from > to
 * means the header collapsed. In that case a cancelled pinned video is stopped and hidden;
 * otherwise the fragment is marked collapsed and gets the pinned click handler, the inline mute
 * state and, if there is a title, a marquee. Growth marks the fragment expanded and restores
 * inline clicks. Both paths then update the live label and clear isTransferring.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.animation.Animator
import android.view.View
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus

class HeaderHeightAnimationListener (private val from: Int, private val to: Int, private val fragment: ArticleFragment): Animator.AnimatorListener{

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Header collapsed
        if (from > to) {
            // A cancelled pinned video leaves isCollapsed unchanged, so the live-label check below
            // sees its earlier value.
            if (fragment.isPinnedVideoCancelled) {
                fragment.articleVideoPlayer?.let { if (it.isPlaying) { it.stop() }}
                fragment.videoPlayerView?.visibility = View.GONE
            } else {
                fragment.isCollapsed = true
                // Show Pinned View
                if (fragment.isOnPreview) {
                    fragment.setPreviewClickListener()
                } else {
                    fragment.setPinnedSurfaceClickListener()
                }
                // Show the Mute same as inline video
                fragment.setPinnedVideoMuteButton(AviaStatus.isMutedInline)
                // The marquee starts only when there is a headline or promo title to scroll.
                if (fragment.articleVideo?.headline != null || fragment.articleVideo?.promoTitle != null ) {
                    fragment.startMarquee(fragment.pinnedVideoTitleView)
                }
            }
            // Header expanded
        } else {
            fragment.isCollapsed = false
            fragment.setInlineSurfaceClickListener()
            if (fragment.isOnPreview) {
                fragment.showPreview(true)
            }
        }
        // Runs after either branch: while expanded and live, the live label replaces the progress
        // control.
        if ( !fragment.isCollapsed && fragment.isPlayingLive ){
            fragment.binding.articleVideoLiveLabel.visibility = View.VISIBLE
            fragment.videoControlProgress?.visibility = View.GONE
        }
        // Cleared in every outcome. Animator.cancel also delivers onAnimationEnd, so a cancelled
        // animation clears it too.
        fragment.isTransferring = false
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}

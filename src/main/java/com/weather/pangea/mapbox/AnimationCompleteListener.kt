/*
 * Reports the end of an Android animation once: an end reports true and a cancel reports false. A
 * flag drops whichever event comes second, since Android follows a cancel with an end. The
 * callback runs in a coroutine launched on the given scope, not inside the listener call itself.
 */
package com.weather.pangea.mapbox

import android.animation.Animator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Animation listener that just uses a callback for when the animation is completed (or canceled)
 */
internal class AnimationCompleteListener(
    private val onComplete: (Boolean) -> Unit,
    private val scope: CoroutineScope,
) : Animator.AnimatorListener {

    /**
     * Cleared by the first end or cancel and never reset, so one listener reports only one
     * animation run.
     */
    private var sendMessage = true

    override fun onAnimationEnd(animation: Animator) {
        if (sendMessage) {
            sendMessage = false
            scope.launch { onComplete(true) }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        if (sendMessage) {
            sendMessage = false
            scope.launch { onComplete(false) }
        }
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}

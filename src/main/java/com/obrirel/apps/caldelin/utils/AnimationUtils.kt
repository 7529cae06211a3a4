package com.obrirel.apps.caldelin.utils

import android.view.View

object AnimationUtils {
    /**
     * Fades the view in from transparent over durationMs; it is made visible first.
     */
    fun crossFadeAnimation(view: View, durationMs: Long) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate()
            .alpha(1f)
            .setDuration(durationMs)
            .setListener(null)
    }
}

/*
 * Hides the given view with View.GONE once its animation ends, so a collapsed view stops taking
 * layout space; start and repeat callbacks do nothing.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.view.View
import android.view.animation.Animation

class CollapseAnimationListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
    }
}

/*
 * Resolves the drawable that the MediaRouteButton style gives for an enabled external route, using
 * the MediaRouter theme wrapped around the given context.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper

import androidx.mediarouter.R

object ColorCastUtil {
    fun getMediaRouteButtonDrawable(context: Context?): Drawable? {
        val wrapper = ContextThemeWrapper(context, R.style.Theme_MediaRouter)
        val array =
                wrapper.obtainStyledAttributes(
                        null,
                        R.styleable.MediaRouteButton,
                        R.attr.mediaRouteButtonStyle,
                        0
                )
        val drawable =
                array.getDrawable(R.styleable.MediaRouteButton_externalRouteEnabledDrawable)
        // The TypedArray must be recycled after reading, and the drawable has already been taken
        // out of it.
        array.recycle()
        return drawable
    }
}

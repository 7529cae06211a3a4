/*
 * Counts available cast routes in the shared CastSettings.castRouteCount and shows or hides the
 * optional media route button to match. When a route that matches the selector changes, the button
 * is made visible, tinted white and slid back into place. Selecting a route starts cast controls
 * if a player is active and sets readyToCast and startToCast. Unselecting clears both flags and
 * isCasting. The button and selector come through setters. castCallback is lateinit and must be
 * set before a route is selected.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastCallback
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.ColorCastUtil
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.Logging

class MediaRouterCallback(context:Context?) : MediaRouter.Callback() {
    private val TAG = "MediaRouterCallback"
    /**
     * Optional; while unset, route events still update the count and flags but change no
     * visibility.
     */
    private var mMediaRouteButton: MediaRouteButton? = null
    /**
     * While this is null, onRouteChanged does nothing beyond logging.
     */
    private var mMediaRouteSelector: MediaRouteSelector? = null
    private var mContext: Context? = context
    lateinit var castCallback: CastCallback

    fun setMediaRouteButton(mediaRouteButton: MediaRouteButton?) {
        mMediaRouteButton = mediaRouteButton
    }

    fun setMediaRouteSelector(mediaRouteSelector: MediaRouteSelector?) {
        mMediaRouteSelector = mediaRouteSelector
    }

    override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {

        super.onRouteAdded(router, route)
        // The count lives in CastSettings, not in this instance, so it persists beyond this
        // callback.
        CastSettings.addRouteCount()
        Logging.d(TAG,"onRouteAdded, mRouteCount=${CastSettings.castRouteCount}")
        if(CastSettings.castRouteCount>0)
            mMediaRouteButton?.visibility = View.VISIBLE
    }

    override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
        super.onRouteRemoved(router, route)
        CastSettings.removeRouteCount()
        Logging.d(TAG,"onRouteRemoved, mRouteCount=${CastSettings.castRouteCount}")
        // For example, a count of 1 that drops to 0 hides the button and clears readyToCast.
        if(CastSettings.castRouteCount<=0)
        {
            mMediaRouteButton?.visibility = View.GONE
            CastSettings.readyToCast=false
        }
        // If the count has fallen below zero, it is reset to 0, so the next added route can make
        // it positive and show the button again.
        if(CastSettings.castRouteCount<0)
            CastSettings.castRouteCount=0

    }

    override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
        super.onRouteChanged(router, route)
        Logging.d(TAG,"MediaRouterCallback onRouteChanged, castRouteCount=${CastSettings.castRouteCount}")
        if(mMediaRouteSelector!=null) {
            if (route.matchesSelector(mMediaRouteSelector!!)){
                Logging.d(TAG,"  -- route name=${route.name}, match=${route.matchesSelector(mMediaRouteSelector!!)}")
                // A matching route seen only through a change still lifts a zero count, so the
                // count agrees with the button being shown.
                if(CastSettings.castRouteCount<=0)
                    CastSettings.addRouteCount()
                mMediaRouteButton?.let {
                    it.visibility=View.VISIBLE
                    val buttonIcon =
                        ColorCastUtil.getMediaRouteButtonDrawable(mContext)
                    // The non-null assertion throws if this callback was built with a null
                    // context.
                    val color = ContextCompat.getColor(mContext!!, R.color.white)
                    // Adds color filter to the drawable
                    buttonIcon?.colorFilter = BlendModeColorFilterCompat
                        .createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
                    // Slides the button back to its resting position over a decelerating
                    // animation, in case it was moved out of view.
                    it.animate().translationY(0f).setInterpolator(DecelerateInterpolator(2f)).start()
                    // Updates the media route button
                    buttonIcon?.state = it.drawableState
                    it.setRemoteIndicatorDrawable(buttonIcon)
                }
            }
        }
    }

    override fun onRouteSelected(router: MediaRouter, info: MediaRouter.RouteInfo) {
        Logging.d(TAG, "onRouteSelected")
        super.onRouteSelected(router, info)
        // Controls start only while AviaStatus reports an active player, but both flags below are
        // set either way.
        if (AviaStatus.isPlayerActive)
            castCallback.startCastControls()
        else
            Logging.d(TAG, "  -- Avia player is not active")
        CastSettings.readyToCast=true
        CastSettings.startToCast=true // casting is on/pressed...
    }

    /**
     * Unlike selection, unselection also clears isCasting.
     */
    override fun onRouteUnselected(router: MediaRouter, info: MediaRouter.RouteInfo) {
        super.onRouteUnselected(router, info)
        Logging.d(TAG, "onRouteUnselected")
        CastSettings.readyToCast=false
        CastSettings.startToCast=false
        CastSettings.isCasting = false
    }

}

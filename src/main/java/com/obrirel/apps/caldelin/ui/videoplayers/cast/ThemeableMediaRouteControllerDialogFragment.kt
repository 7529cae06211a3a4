/*
 * Builds the media route controller dialog with the app's cast controller theme, with volume
 * control and cancel turned on, and keeps a reference to the most recently built dialog.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast

import android.content.Context
import android.os.Bundle

import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

import com.obrirel.apps.caldelin.R

class ThemeableMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment() {
    private var mControllerDialog: MediaRouteControllerDialog? = null

    override fun onCreateControllerDialog(
            context: Context,
            savedInstanceState: Bundle?
    ): MediaRouteControllerDialog {
        // Each call replaces the stored dialog, and the theme style comes from the app's own
        // resources.
        mControllerDialog = MediaRouteControllerDialog(context, R.style.CastControllerDialogTheme)
        mControllerDialog!!.setVolumeControlEnabled(true)
        mControllerDialog!!.setCancelable(true)
        return mControllerDialog!!
    }
}

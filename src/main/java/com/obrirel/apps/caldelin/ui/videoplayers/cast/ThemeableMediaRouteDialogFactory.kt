/*
 * Supplies the media router with its chooser and controller dialog fragments and logs each
 * request. Creating the chooser also sets the shared CastSettings flag castDialogOpened to true,
 * so other code can tell that the device picker was shown.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast

import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory

import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings
import com.obrirel.apps.caldelin.utils.Logging

class ThemeableMediaRouteDialogFactory : MediaRouteDialogFactory() {

    private val TAG = "ThemeableMediaRouteDialogFactory"

    override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
        Logging.d(TAG, "onCreateChooserDialogFragment")
        // The flag is set before the fragment is returned, and nothing in this class resets it.
        CastSettings.castDialogOpened = true
        return MediaRouteChooserDialogFragment()
    }

    override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {
        Logging.d(TAG, "onCreateControllerDialogFragment")
        return MediaRouteControllerDialogFragment()
    }
}

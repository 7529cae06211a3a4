/*
 * Callbacks a cast host implements to react to session connection changes and control display.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast.utils

import com.google.android.gms.cast.framework.CastSession

interface CastCallback {
    fun onConnected(session: CastSession)
    fun onDisconnected()
    fun startCastControls()
    fun animatedHideControls()
}

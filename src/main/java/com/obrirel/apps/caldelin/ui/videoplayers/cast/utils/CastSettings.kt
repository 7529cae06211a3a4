/*
 * A singleton holds process-wide cast state: the receiver app ids, the custom message namespace,
 * the selected app id, the route count, the dialog and connection flags, the last player state,
 * and the CastContext and SessionManager references. The fields are plain mutable vars with no
 * synchronization, and callers read and update them directly.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast.utils

import com.obrirel.apps.caldelin.utils.Logging
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.SessionManager

object CastSettings {

    private const val TAG = "CastSettings"

    const val DEV_CAST_APP_ID = "DEV_CAST_APP_ID_PLACEHOLDER"

    const val QA_CAST_APP_ID_OLD = "QA_CAST_APP_ID_OLD_PLACEHOLDER"

    const val QA_CAST_APP_ID = "QA_CAST_APP_ID_PLACEHOLDER"

    const val LOCAL_DEV_CAST_APP_ID = "LOCAL_DEV_CAST_APP_ID_PLACEHOLDER"

    const val PRODUCTION_CAST_APP_ID = "PRODUCTION_CAST_APP_ID_PLACEHOLDER"

    const val castNameSpace = "urn:x-cast:com.caldelin:cast"

    /**
     * Fixed at class load to the production id; the other ids are only declared constants.
     */
    val castAppId: String = PRODUCTION_CAST_APP_ID

    var castRouteCount: Int = 0

    var castDialogOpened = false

    var castPlayerState = 0

    var startToCast = false

    var readyToCast = false

    var isCasting = false

    var isCastConnecting = false

    var castContext: CastContext? = null

    var sessionManager: SessionManager? = null

    fun setRouteCount(routeCount: Int) {
        castRouteCount = routeCount
    }

    fun addRouteCount() {
        castRouteCount++
    }

    /**
     * There is no lower bound, so calling this when the count is 0 leaves it at -1.
     */
    fun removeRouteCount() {
        castRouteCount--
    }

    // Numeric states match the Cast media player states logged below
    fun logCastPlayerState(state: Int) {
        // The value is stored even when it is outside 0..4; such a state is simply not logged.
        castPlayerState = state
        when (state) {
            0 -> Logging.d(TAG, "CastPlayerState = PLAYER_STATE_UNKNOWN")
            1 -> Logging.d(TAG, "CastPlayerState = PLAYER_STATE_IDLE")
            2 -> Logging.d(TAG, "CastPlayerState = PLAYER_STATE_PLAYING")
            3 -> Logging.d(TAG, "CastPlayerState = PLAYER_STATE_PAUSED")
            4 -> Logging.d(TAG, "CastPlayerState = PLAYER_STATE_BUFFERING")
        }
    }

}

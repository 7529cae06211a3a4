/*
 * Keeps CastSettings.readyToCast in step with the Cast session: it becomes true when a session
 * starts or resumes and false when starting fails, resuming fails or the session ends. A started
 * or resumed session is handed to callback.onConnected. Device selection, connection,
 * disconnection and drops are reported through OmnitureTracking. The callback property is
 * lateinit, so it must be assigned before a session starts, is starting or resumes; otherwise
 * those handlers throw UninitializedPropertyAccessException.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastCallback
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.OmnitureTracking
import com.obrirel.apps.caldelin.utils.Logging

class CastSessionManagerListener<Session> : SessionManagerListener<CastSession> {
    private val TAG = "CastSessionManagerListener"
    lateinit var callback: CastCallback

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        Logging.d(TAG,"onSessionStarted, sessionId=$sessionId")
        CastSettings.readyToCast = true
        callback.onConnected(session)
        OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,
            OmnitureTracking.CAST_STATE_CONNECT)

    }

    /**
     * Device selection is tracked here, before any connection exists. The player controls are
     * hidden while the session comes up.
     */
    override fun onSessionStarting(session: CastSession) {
        Logging.d(TAG,"onSessionStarting")
        OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,
            OmnitureTracking.CAST_STATE_SELECT_DEVICE)
        callback.animatedHideControls()
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        Logging.d(TAG,"onSessionStartFailed, error=$error")
        CastSettings.readyToCast = false
    }

    /**
     * A resumed session is treated like a new one for readiness and the callback, but no connect
     * event is tracked.
     */
    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        Logging.d(TAG,"onSessionResumed, wasSuspended=$wasSuspended")
        CastSettings.readyToCast = true
        callback.onConnected(session)
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        Logging.d(TAG,"onSessionResumeFailed, error=$error")
        CastSettings.readyToCast = false
    }

    /**
     * Resuming changes no state; readiness waits for onSessionResumed or onSessionResumeFailed.
     */
    override fun onSessionResuming(session: CastSession, sessionId: String) {
        Logging.d(TAG,"onSessionResuming, sessionId=$sessionId")
    }

    /**
     * A disconnect is tracked for every ending, whatever its cause.
     */
    override fun onSessionEnding(session: CastSession) {
        Logging.d(TAG,"onSessionEnding")
        OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,
            OmnitureTracking.CAST_STATE_DISCONNECT)
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        Logging.d(TAG,"onSessionEnded, error=$error")
        CastSettings.readyToCast = false
        // a non-zero error means the session was dropped
        if(error!=0) {
            // Disconnect is recorded before drop, so a dropped session reports both states in that
            // order.
            OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,
                OmnitureTracking.CAST_STATE_DISCONNECT)
            OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,
                OmnitureTracking.CAST_STATE_DROP)
        }
    }

    /**
     * Suspension leaves readyToCast untouched, so it stays true until the session ends or a resume
     * fails.
     */
    override fun onSessionSuspended(session: CastSession, error: Int) {
        Logging.d(TAG,"onSessionSuspended, error=$error")
    }
}

/*
 * Relays player lifecycle events to an optional activity-side listener. Each notify method
 * forwards to the matching ActivityCallback method through activityCallback and does nothing while
 * that property is null. ActivityCallback methods default to writing a debug log line under one
 * shared tag, so an implementer overrides only the events it handles.
 */
package com.obrirel.apps.caldelin.ui.videoplayers

import com.obrirel.apps.caldelin.utils.Logging

interface VideoPlayerActivityInterface {
    object Constants{
        const val TAG = "Avia Event Callback"
    }
    interface ActivityCallback{
        fun videoFinishPlay()
        {
            Logging.d(Constants.TAG, "onEvent - Video Finished Play")
        }

        fun adEnded()
        {
            Logging.d(Constants.TAG, "onEvent - Video Ad Ended")
        }

        fun basePlayerStart()
        {
            Logging.d(Constants.TAG, "onEvent - BasePlayerStart")
        }

        fun videoReadyToPlay()
        {
            Logging.d(Constants.TAG, "onEvent - Video Ready To Play")
        }

        fun updateMuteStatus(isMuted:Boolean)
        {
            Logging.d(Constants.TAG, "onEvent - updateMuteStatus mute=$isMuted")
        }
    }

    /**
     * The implementing class provides the storage for this listener; while it is null, every event
     * below is dropped without error.
     */
    var activityCallback: ActivityCallback?
    fun notifyActivityFinishPlay()
    {
        activityCallback?.videoFinishPlay()
    }
    fun notifyActivityAdEnded()
    {
        activityCallback?.adEnded()
    }

    fun notifyActivityBasePlayerStart()
    {
        activityCallback?.basePlayerStart()
    }
    fun notifyActivityReadyToPlay()
    {
        activityCallback?.videoReadyToPlay()
    }
    /**
     * The name matches the callback method it forwards to, so an implementer of both interfaces
     * must keep the two apart.
     */
    fun updateMuteStatus(isMuted:Boolean)
    {
        activityCallback?.updateMuteStatus(isMuted)
    }

}

/*
 * Keeps consent-flow state in a singleton: an activity and a follow-up action, both set together
 * by initializeConsentListener, plus a CMP event listener that only logs. Because thisActivity is
 * lateinit, reading it before initializeConsentListener runs throws.
 */
package com.obrirel.apps.caldelin.ui.service

import android.app.Activity
import com.brileren.android.configuration.EventListener
import com.obrirel.apps.caldelin.utils.Logging

object ConsentListener {

    private const val TAG = "ConsentListener"

    lateinit var thisActivity: Activity
    var nextAction: NextAction? = null

    val cmpEventListener: EventListener = object : EventListener {

        override fun handleEvent(type: String) {
            Logging.d(TAG, "handle CMP event")
        }
    }


    fun initializeConsentListener(activity: Activity, nextActivity: NextAction) {
        thisActivity = activity
        nextAction = nextActivity
    }


    interface NextAction {
        operator fun next()
    }

}

/*
 * Callbacks for reporting a radio player's play, pause and stop states.
 */
package com.obrirel.apps.caldelin.ui.service

interface RadioPlayerStateChangeListener {

    fun onStatePlay()
    fun onStatePause()
    fun onStateStop()
}

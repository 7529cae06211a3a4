/*
 * Declares one hook through which an implementer learns that its window gained or lost focus.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast

interface CastFragmentFocusListenable {
    fun onWindowFocusChanged(hasFocus:Boolean)

}

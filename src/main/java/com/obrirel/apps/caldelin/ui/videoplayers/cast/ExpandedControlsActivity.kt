/*
 * Full-screen Cast controller, which CastOptionsProvider names as the target of both the
 * notification and the expanded controls. It adds a media route button to its menu and sets a 16:9
 * background. On every resume it also switches CastSettings.startToCast on and logs whether the
 * first control button is an enabled closed-caption button. The other lifecycle overrides only log
 * and defer to the framework.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings
import com.obrirel.apps.caldelin.utils.Logging

class ExpandedControlsActivity : ExpandedControllerActivity() {
    private val TAG = "ExpandedControlsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        Logging.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        Logging.d(TAG, "onCreateOptionsMenu")
        super.onCreateOptionsMenu(menu)
        // The inflated menu must contain media_route_menu_item for setUpMediaRouteButton to find.
        // The non-null assertion throws if the framework passes a null menu.
        menuInflater.inflate(R.menu.cast_expanded_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu!!, R.id.media_route_menu_item)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        Logging.d(TAG, "onOptionsItemSelected")
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        Logging.d(TAG, "onResume")
        super.onResume()
        // Applied on each resume rather than once in onCreate, so the background is set again
        // every time the activity returns to the foreground.
        window.decorView.background=
            ResourcesCompat.getDrawable(resources, R.drawable.chromecast_bgd_16_9,null)

        //  this will force cast to be on if expanded controls page is opened.
        CastSettings.startToCast=true

        //log closed caption button state
        val ccView = getButtonImageViewAt(0)
        // Slot 0 is checked by its view ID, and the state is logged only when that slot holds the
        // closed-caption button.
        val ccId = ccView.id
        if (com.google.android.gms.cast.framework.R.id.cast_button_type_closed_caption == ccId) {
            Logging.d(TAG,"ccView id is = cast_button_type_closed_caption, ccView Enabled = ${ccView.isEnabled}")
        }
    }

    override fun onPause() {
        Logging.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Logging.d(TAG, "onStop")
        super.onStop()
    }

}

/*
 * Supplies the menu's media route item with a ThemeableMediaRouteButton instead of the library's
 * default button, logging construction and each button creation.
 */
package com.caldelin.uvpplayer.cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

public class ThemeableMediaRouteActionProvider extends MediaRouteActionProvider {
    
	public ThemeableMediaRouteActionProvider(Context context) {
	    super(context);
	    CaldeLinLogs.d("ThemeableMediaRouteActionProvider constructor");
	}

	@Override
    public MediaRouteButton onCreateMediaRouteButton() {
    	CaldeLinLogs.d("ThemeableMediaRouteActionProvider onCreateMediaRouteButton");
	    // getContext returns the context passed to the constructor, so the button is built with
	    // that context's theme.
	    return new ThemeableMediaRouteButton(getContext());
    }	
}

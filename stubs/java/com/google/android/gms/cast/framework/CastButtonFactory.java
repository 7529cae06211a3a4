// Stand-in for the Google Cast SDK (play-services-cast-framework is not served by the registry).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.app.MediaRouteButton;

/**
 * Finds the cast menu item but attaches nothing to it.
 */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        return item;
    }

    /**
     * This stub does nothing here; the Cast SDK sets the button's route selector.
     */
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}

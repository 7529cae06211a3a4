/*
 * Tells the media router which dialog fragments to show: the themed chooser fragment for picking a
 * route, and the themed controller fragment for an active route. Each creation is logged.
 */
package com.caldelin.uvpplayer.cast;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;

public class ThemeableMediaRouteDialogFactory extends MediaRouteDialogFactory {
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        CaldeLinLogs.d("ThemeableMediaRouteDialogFactory onCreateChooserDialogFragment");
        // Only the chooser path sets the cast-dialog-opened flag in CommonUtils. The controller
        // path leaves that flag unchanged.
        CommonUtils.setCastDialogOpened(true);
        return new ThemeableMediaRouterChooserDialogFragment();
    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        CaldeLinLogs.d("ThemeableMediaRouteDialogFactory onCreateControllerDialogFragment");
        return new ThemeableMediaRouteControllerDialogFragment();
    }
}

/*
 * Shows the cast device chooser in the same dialog theme the cast controller dialog uses, instead
 * of the default chooser theme.
 */
package com.caldelin.uvpplayer.cast;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import com.caldelin.uvpplayer.R;

/**
 * Cast chooser dialog built with the CastControllerDialogTheme style, like the controller dialog.
 */
public class ThemeableMediaRouterChooserDialogFragment extends MediaRouteChooserDialogFragment {

    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        // The uvpplayer R forwards this style id to the app's own CastControllerDialogTheme
        // resource.
        return new MediaRouteChooserDialog(context, R.style.CastControllerDialogTheme);
    }
}

/*
 * Supplies the controller dialog the media router shows for a connected route, built with the
 * CastControllerDialogTheme style, with volume control enabled and set cancelable.
 */
package com.caldelin.uvpplayer.cast;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

import com.caldelin.uvpplayer.R;

public class ThemeableMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {
    /**
     * Holds the dialog last returned by onCreateControllerDialog, replaced on each call.
     */
    private MediaRouteControllerDialog mControllerDialog;

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(
            Context context, Bundle savedInstanceState) {
        mControllerDialog = new MediaRouteControllerDialog(context, R.style.CastControllerDialogTheme);
        mControllerDialog.setVolumeControlEnabled(true);
        mControllerDialog.setCancelable(true);
        return mControllerDialog;
    }

}

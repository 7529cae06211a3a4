package com.obrirel.apps.caldelin.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the front door's component rows. Rows with a video preview start it when they come to
 * rest on screen and stop it when they scroll away (FrontDoorScrollListener); other rows ignore
 * both calls.
 */
public abstract class FrontDoorViewHolder extends RecyclerView.ViewHolder {

    public FrontDoorViewHolder(View itemView) {
        super(itemView);
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }
}

/*
 * Caches the views of one inflated tray item so the adapter can size and fill them on each bind
 * without repeating the lookups.
 */
package com.caldelin.uvpplayer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.R;

/**
 * view holder class used by tray item adapter
 */
class RegularViewHolder extends RecyclerView.ViewHolder {

    View rootView;

    ImageView trayImage;
    RelativeLayout rlInfoPanel;
    TextView trayMetadata;
    TextView trayHeadline;

    public RegularViewHolder(final View itemView) {
        super(itemView);

        this.rootView = itemView;

        trayImage = (ImageView) itemView.findViewById(R.id.tray_item_image);
        // The info panel and both text views are looked up from rootView, which is the same view
        // as itemView.
        rlInfoPanel = (RelativeLayout) rootView.findViewById(R.id.rlInfoPanel);

        trayMetadata = (TextView) rootView.findViewById(R.id.tray_item_metadata);
        trayHeadline = (TextView) rootView.findViewById(R.id.tray_item_headline);
    }
}

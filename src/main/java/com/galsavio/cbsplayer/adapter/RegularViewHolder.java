/*
 * Caches the views of one tray item, looked up once by id from the inflated tray_item layout, so
 * binding does not search the view tree again.
 */
package com.galsavio.cbsplayer.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavio.cbsplayer.R;

/**
 * Holds the views of a single tray item.
 *
 */
class RegularViewHolder extends RecyclerView.ViewHolder {

	ImageView trayImage;
	RelativeLayout rlInfoPanel;
	TextView trayMetadata;
	TextView trayHeadline;
	View rootView;

	/**
	 * The lookups assume the item view contains every one of the four ids.
	 */
	public RegularViewHolder(View itemView) {
		super(itemView);
		rootView = itemView;
		trayImage = (ImageView) rootView.findViewById(R.id.tray_item_image);
		rlInfoPanel = (RelativeLayout) rootView.findViewById(R.id.rlInfoPanel);
		trayMetadata = (TextView) rootView.findViewById(R.id.tray_item_metadata);
		trayHeadline = (TextView) rootView.findViewById(R.id.tray_item_headline);
	}
}

/*
 * Fills a grid with images, one ImageView per string, each handed to ImageLoader to display. The
 * cell size is fixed in the constructor from the device width. Landscape uses four columns after
 * taking 70 off the width, portrait uses three after taking 56 off, and each cell is 74% as tall
 * as it is wide.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import java.util.ArrayList;

public class GalleryGridAdapter_Tab extends ArrayAdapter<String> {
    Context context;
    ArrayList<String> grids;
    int gridWidth, gridHeight;

    public GalleryGridAdapter_Tab(Context context, ArrayList<String> objects, boolean isLandscape) {
        super(context, 0, objects);
        this.context = context;
        this.grids = objects;

        int widthDevice = ConfigUtils.getDeviceWidth(context);
        if (isLandscape) {
            // For example, a 1200 px wide portrait screen gives (1200 - 56) / 3 = 381 wide and 381
            // * 74 / 100 = 281 tall.
            gridWidth = (widthDevice - 70) / 4;
            gridHeight = gridWidth * 74 / 100;
        } else {
            gridWidth = (widthDevice - 56) / 3;
            gridHeight = gridWidth * 74 / 100;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;
        // Only new views get the cell size; a recycled view keeps the size it was given when it
        // was created.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(gridWidth, gridHeight));
        } else {
            imageView = (ImageView) convertView;
        }
        // The image is requested again on every bind, so a recycled cell is pointed at its new
        // string.
        ImageLoader.getInstance().displayImage(grids.get(position), imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        if (grids == null) {
            return 0;
        } else {
            return grids.size();
        }
    }

    @Override
    public String getItem(int position) {
        if (grids == null) {
            return null;
        } else {
            return grids.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item has id 0.
        return 0;
    }
}

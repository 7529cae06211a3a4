/*
 * Lists gallery cards, each with a title over a tall image, using a holder object kept in the
 * row's tag so views are looked up only when a row is first inflated. The image height comes from
 * the device height: 200 less than the full height in landscape, a third of it in portrait. Each
 * bind tags the image with the item's topic name, slug and content type, and sets the single
 * shared listener that passes the tapped view to LoadAssets.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.GalleryItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;

import java.util.ArrayList;

public class GalleryItemAdapter_Tab extends ArrayAdapter<GalleryItem> {

    Context context;
    CaldeLinDBHandler cbsnewsdb;
    int galleryItemHeight;
    boolean isLandscape;
    private Typeface proximoNovaReg, publicoHeadlineBold;
    /**
     * One listener serves every row; it works out which gallery to open from the tags on the
     * tapped view.
     */
    private View.OnClickListener openGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtils.LoadAssets(context, cbsnewsdb, v, 4, "", true, false);
        }
    };

    public GalleryItemAdapter_Tab(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<GalleryItem> objects, boolean isLandscape) {
        super(context, 0, objects);
        this.context = context;
        this.cbsnewsdb = cbsnewsdb;
        this.isLandscape = isLandscape;

        int heightDevice = ConfigUtils.getDeviceHeight(context);
        if (isLandscape) {
            // For example, a 1200 px tall landscape screen gives 1000, and a 1920 px portrait
            // screen gives 640.
            galleryItemHeight = heightDevice - 200;
        } else {
            galleryItemHeight = heightDevice / 3;
        }
        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
        proximoNovaReg = Fonts.getProximaNovaReg(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryItemHolder holder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate
                    (R.layout.gallery_item_tab, parent, false);
            holder = new GalleryItemHolder();
            holder.ivGalleryImage = (ImageView) convertView.findViewById(R.id.ivGalleryImage);
            holder.ivGalleryImageCover = (ImageView) convertView.findViewById(R.id.ivGalleryImageCover);
            holder.vGalleryImageGradient = convertView.findViewById(R.id.vGalleryGradient);
            holder.tvGalleryTitle = (TextView) convertView.findViewById(R.id.tvGalleryTitle);
            // The holder is stored in the row's tag so a recycled row can skip the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (GalleryItemHolder) convertView.getTag();
        }
        GalleryItem item = getItem(position);
        String slug;
        // For a null item the row is returned as it is, so a recycled row keeps whatever it showed
        // before.
        if (item != null) {
            slug = item.getSlug();
            FrameLayout.LayoutParams rlLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, galleryItemHeight);
            holder.ivGalleryImage.setLayoutParams(rlLp);
            // Without a title photo the image view is cleared, so a recycled row does not keep the
            // picture it last showed.
            if (item.getTitlePhoto() != null) {
                FrontDoorUtils.displayImage(item.getTitlePhoto(), true, true, holder.ivGalleryImage);
            } else {
                holder.ivGalleryImage.setImageDrawable(null);
            }

            // The cover and gradient are resized by changing their existing layout params, so they
            // match the image height.
            holder.ivGalleryImageCover.getLayoutParams().height = galleryItemHeight;
            holder.vGalleryImageGradient.getLayoutParams().height = galleryItemHeight;
            holder.tvGalleryTitle.setText(item.getTitle());
            holder.tvGalleryTitle.setTypeface(publicoHeadlineBold);
            // item.getTopic() must not be null here, or this line throws.
            holder.ivGalleryImage.setTag(R.id.tag_asset_topic, item.getTopic().getName());
            holder.ivGalleryImage.setTag(R.id.tag_asset_slug, slug);
            holder.ivGalleryImage.setTag(R.id.tag_asset_content_type, "content_gallery");
            // Setting the listener after the tags means every tap carries this item's slug, topic
            // and content type.
            holder.ivGalleryImage.setOnClickListener(openGallery);
        }

        return convertView;
    }

    /**
     * Holds a row's views so a recycled row can reuse them without looking them up again.
     */
    private static class GalleryItemHolder {
        ImageView ivGalleryImage;
        ImageView ivGalleryImageCover;
        View vGalleryImageGradient;
        TextView tvGalleryTitle;
    }

}

/*
 * Shows gallery cards and ad slots in a RecyclerView, with card images sized from the screen. The
 * constructor works out imageHeight and pageHeightRatio once, and every holder made in
 * onCreateViewHolder gets that height plus the same three click listeners. onBindViewHolder binds
 * each item with its bookmark state from the database. An item with no slug is an ad slot: it
 * loads one medium-rectangle ad the first time it is bound and keeps that ad view on the item, so
 * later binds of the same item reuse it. The bookmark listener flips the bookmark state kept in
 * the view's tag and updates the icon to match.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.GalleryItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;

import java.util.ArrayList;

public class GalleryDoorItemsAdapter extends AbsDoorItemsAdapter<GalleryItem> {

    private static final String TAG = "GalleryDoorItemsAdapter";

    public GalleryDoorItemsAdapter(Activity activity, CaldeLinDBHandler cbsnewsdb, ArrayList<GalleryItem> galleryList) {
        super(activity, cbsnewsdb, galleryList);

        //--Calculate image height for fixed image height
        int actionBarHeight = ConfigUtils.getActionBarHeight(activity);
        int statusBarHeight = ConfigUtils.getStatusBarHeight(activity);
        // The starting image height is half the space left after two action bars and the status
        // bar. For example, a 1920 px screen with a 168 px action bar and a 72 px status bar gives
        // (1920 - 336 - 72) / 2 = 756.
        int deviceHeight = ConfigUtils.getDeviceHeight(activity);

        //--Then we calculate at half of remaining device height
        imageHeight = (int) ((deviceHeight - 2f * actionBarHeight - statusBarHeight) / 2);

        //--Calculate gallery panel height
        int galleryPanelHeight = ConfigUtils.getDevicePixels(activity, 220);
        // When the panel (the value getDevicePixels returns for 220) is taller than that half, the
        // image and the panel split the space instead. With the numbers above and an 800 px panel,
        // the image gets 1920 - 336 - 72 - 800 = 712.
        if (galleryPanelHeight > imageHeight) {
            //--If panel height is greater than image height
            // we just push the panel down
            CaldeLinLogs.d(TAG, "gallery panel height=" + galleryPanelHeight + " > original image height=" + imageHeight);

            imageHeight = deviceHeight - 2 * actionBarHeight - statusBarHeight - galleryPanelHeight;
            CaldeLinLogs.d(TAG, "adjusted image height=" + imageHeight);

            // When the panel wins, the page ratio is pinned at 1.
            pageHeightRatio = 1;
        } else {
            // The numerator takes off two action bars but the denominator only one. With the
            // example numbers that is 1512 / 1680 = 0.9, and any value above 1 is cut back to 1.
            pageHeightRatio = (2f * imageHeight) / (deviceHeight - actionBarHeight - statusBarHeight);
            if (pageHeightRatio > 1) {
                pageHeightRatio = 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets the same image height and shares the three listener instances below.
        ItemGalleryDoorViewHolder viewHolder = ItemGalleryDoorViewHolder.newInstance(LayoutInflater.from(parent.getContext()), parent);
        viewHolder.setImageHeight(imageHeight);
        viewHolder.setBookmarkClickListener(bookmarkClickListener);
        viewHolder.setGalleryClickListener(galleryClickListener);
        viewHolder.setShareClickListener(shareClickListener);
        return viewHolder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is looked up by the holder's adapter position, not by the position argument.
        GalleryItem item = doorItems.get(holder.getAdapterPosition());
        String slug = item.getSlug();
        //--If the item has no slug and no ad yet,
        // we create and load its ad
        //<editor-fold desc="Gallery Ad Loader">
        Integer galleryBookmarked = cbsnewsdb.isAssetBookmarked(slug);
        ItemGalleryDoorViewHolder galleryHolder = (ItemGalleryDoorViewHolder) holder;
        // The Integer from isAssetBookmarked is passed straight to the holder, which uses it to
        // set up the bookmark control.
        galleryHolder.bindTo(item, galleryBookmarked);

        if (slug == null) {
            // The ad view is kept on the model item, not on the holder, so it survives holder
            // recycling and is loaded only once per item.
            if (item.getAdView() == null) {
                //--Prepare layout for the ad
                RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // The row wraps its content, so an ad row takes the height of the ad rather than
                // the fixed image height.
                galleryHolder.rlGalleryItem.setLayoutParams(rlLp);

                //--Set ad banner in the layout
                final PublisherAdView newAdView =
                        AdvertiseHelper.loadCustomTargetedAds(
                                activity,
                                galleryHolder.getRlAdsView(),
                                ConfigUtils.getAdUnitId(4, ""),
                                AdSize.MEDIUM_RECTANGLE,
                                1,
                                "Gallery",
                                "http://www.caldelin.com/pictures/"
                        );

                item.setAdView(newAdView);
                // The "ADS" tag marks this root view as an ad row.
                galleryHolder.rootView.setTag("ADS");
                // Tracking starts only after the ad has loaded.
                newAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        startMoatAdTracker(newAdView);
                    }
                });
            }
        }
        //</editor-fold>

    }

    //================================================================================================================//
    //--Click listeners for all door items--//
    //<editor-fold desc="Listener block">
    private View.OnClickListener bookmarkClickListener = (view) -> {
        // The bookmark state is read from the view's tag, which this listener rewrites after every
        // tap.
        int asset_bookmarked = (Integer) view.getTag(R.id.tag_asset_bookmark);

        // Any value other than DB_BOOKMARKED counts as not bookmarked, so the tap saves the
        // bookmark. After an unbookmark the tag becomes DB_SAVED, and the next tap saves the
        // bookmark again.
        if (asset_bookmarked != Constants.DB_BOOKMARKED) {
            ActivityUtils.bookmarkAsset(view, cbsnewsdb);
            ((ImageView) view).setImageResource(R.drawable.ic_action_bookmarks_dark_on);
            view.setContentDescription(activity.getString(R.string.action_saved_bookmark));
            view.setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);
        } else {
            ActivityUtils.unbookmarkAsset(view, cbsnewsdb);
            ((ImageView) view).setImageResource(R.drawable.ic_action_bookmarks_dark);
            view.setContentDescription(activity.getString(R.string.action_bookmark));
            view.setTag(R.id.tag_asset_bookmark, Constants.DB_SAVED);
        }
    };
    private View.OnClickListener shareClickListener = view -> {
        // The share listener takes its GalleryItem model from the view's tag.
        GalleryItem item = ((GalleryItem) view.getTag(R.string.news_bookmark_tag_key_model));
        com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(activity, item.getTitle(), item.getPermalink());
    };
    private View.OnClickListener galleryClickListener = view -> {
        // Opening a gallery hands the tapped view to LoadAssets, which gets whatever tags that
        // view carries.
        ActivityUtils.LoadAssets(activity, cbsnewsdb, view, 4, "", false, false);
    };
    //</editor-fold>
}

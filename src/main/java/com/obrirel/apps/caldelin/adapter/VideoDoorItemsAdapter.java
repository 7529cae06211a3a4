/*
 * Binds VideoItem entries to video card holders in a RecyclerView. Every card image gets the same
 * height, computed once in the constructor from the screen height. Each holder receives the
 * adapter's three shared listeners for bookmark, play and share, and each bind looks up the item's
 * bookmark state in the database handler. An entry with no slug and no ad view yet gets a
 * medium-rectangle ad loaded into its holder. The ad is kept on the item, and Moat tracking starts
 * once it loads.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.ActivityUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.VideoItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class VideoDoorItemsAdapter extends AbsDoorItemsAdapter<VideoItem> {

    private static final String TAG = "VideoDoorItemsAdapter";

    /**
     * imageHeight is half of the height left after two action-bar heights and the status bar. If
     * 220 dp of text would not fit in that half, the image instead gets whatever remains after the
     * text. For example, take height 1024, action bar 96, status bar 48, and getDevicePixels(220)
     * returning 440: (1024-192-48)/2 = 392, and 440 > 392, so the image gets 1024-192-48-440 =
     * 344.
     */
    public VideoDoorItemsAdapter(Activity activity, CaldeLinDBHandler cbsnewsdb, ArrayList<VideoItem> doorItems) {
        super(activity, cbsnewsdb, doorItems);
        final int actionBatHeight = ConfigUtils.getActionBarHeight(activity);
        final int statusBarHeight = ConfigUtils.getStatusBarHeight(activity);
        final int deviceHeight = ConfigUtils.getDeviceHeight(activity);

        imageHeight = (int) ((deviceHeight - (actionBatHeight * 2) - statusBarHeight)  / 2f);
        final int maxTextHeight = ConfigUtils.getDevicePixels(activity, 220);
        if (maxTextHeight > imageHeight) {
            imageHeight = deviceHeight - (actionBatHeight * 2) - statusBarHeight - maxTextHeight;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder shares the same height and the same listener instances; the listeners find
        // their item through view tags.
        ItemVideoDoorViewHolder holder = ItemVideoDoorViewHolder.newInstance(LayoutInflater.from(parent.getContext()), parent);
        holder.setImageHeight(imageHeight);
        holder.setBookmarkClickListener(bookmarkClickListener);
        holder.setVideoClickListener(videoClickListener);
        holder.setShareClickListener(shareClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read at the holder's current adapter position.
        final VideoItem videoItem = doorItems.get(holder.getAdapterPosition());
        Integer bookmarkStatus = cbsnewsdb.isAssetBookmarked(videoItem.getSlug());

        final ItemVideoDoorViewHolder videoHolder = (ItemVideoDoorViewHolder) holder;
        videoHolder.bindTo(videoItem, bookmarkStatus, position);

        // items without a slug are ad slots
        if (videoItem.getSlug() == null && videoItem.getAdView() == null) {
            // An ad slot wraps its height to the ad instead of keeping the card layout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            videoHolder.rlVideoItem.setLayoutParams(lp);

            final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(activity, videoHolder.getRlAdsView(),
                    ConfigUtils.getAdUnitId(3, ""),
                    AdSize.MEDIUM_RECTANGLE, 1, "Listing", videoItem.getPermaLink());
            // Storing the ad view on the item makes the check above fail on later binds, so each
            // slot loads its ad only once.
            videoItem.setAdView(newAdView);
            videoHolder.rootView.setTag("ADS");

            newAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // webAdTracker is a single field for the whole adapter, so each loaded ad
                    // replaces the previous tracker reference.
                    webAdTracker = MoatTrackingHelper.startWebAdTracker(newAdView);
                }
            });
        }
    }

    private final View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The cast requires the tapped view to carry its VideoItem under this string-resource
            // key.
            final VideoItem item = (VideoItem) v.getTag(R.string.news_bookmark_tag_key_model);
            ActivityUtils.startShareChooserActivity(activity, item.getTitle(), item.getPermaLink());
        }
    };

    private final View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must hold a non-null Integer, since it is unboxed here. Any state other than
            // DB_BOOKMARKED counts as not bookmarked, so the first tap bookmarks.
            int bookmarkStatus = (int) v.getTag(R.id.tag_asset_bookmark);
            if (bookmarkStatus != Constants.DB_BOOKMARKED) {
                com.obrirel.apps.caldelin.util.ActivityUtils.bookmarkAsset(v, cbsnewsdb);
                ((ImageView) v).setImageResource(R.drawable.ic_action_bookmarks_dark_on);
                // Updating the tag right after the database call makes the next tap toggle the
                // other way.
                v.setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);
            } else {
                com.obrirel.apps.caldelin.util.ActivityUtils.unbookmarkAsset(v, cbsnewsdb);
                ((ImageView) v).setImageResource(R.drawable.ic_action_bookmarks_dark);
                v.setTag(R.id.tag_asset_bookmark, Constants.DB_SAVED);
            }
        }
    };

    private final View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Section 3 and the component "videos" are fixed, and the position is reported
            // 1-based.
            TrackingHelper.assetClickAction(3, "", "videos", (int) v.getTag(R.id.tag_asset_position) + 1, (String) v.getTag(R.id.tag_asset_title));
            com.obrirel.apps.caldelin.util.ActivityUtils.LoadAssets(activity, cbsnewsdb, v, 3, "", false, false);
        }
    };

}

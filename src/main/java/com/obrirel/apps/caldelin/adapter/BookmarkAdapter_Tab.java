/*
 * Backs the tablet bookmark list and must be created with a BookmarkListActivity_Tab as its
 * context. Each row shows an image through Universal Image Loader, the title, a date, an HTML
 * description, a type label and a play overlay for videos. A row tap works in one of two modes
 * chosen by setBinEnabled. When bin mode is on, the tap toggles the item's checked flag and
 * toggleBin shows the action bar delete button if any item is checked. When it is off, the tap
 * opens the asset through ActivityUtils.LoadAssets. The check mark shows only while the activity
 * reports editing and the item is checked.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.BookmarkListActivity_Tab;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.SingleAssetShow;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.ArrayList;

public class BookmarkAdapter_Tab extends ArrayAdapter<SingleAssetShow> {

    private Context context;
    private Typeface hedFont;
    private Typeface descFont;
    private Typeface tagFont;
    CaldeLinDBHandler cbsnewsdb;
    View actionbarView;
    private boolean isBinEnabled;

    public BookmarkAdapter_Tab(Context context, CaldeLinDBHandler cbsnewsdb,View actionbarView, ArrayList<SingleAssetShow> bookmarsShowItems) {
        // Resource id 0 is passed because getView inflates its own layout, and ArrayAdapter keeps
        // this list object, so checked flags are set on the caller's items.
        super(context, 0, bookmarsShowItems);
        this.context = context;
        this.cbsnewsdb = cbsnewsdb;
        this.actionbarView = actionbarView;
        hedFont = Fonts.getPublicoHeadlineBold(context);
        descFont = Fonts.getProximaNovaReg(context);
        tagFont = Fonts.getProximaNovaReg(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final View v;

        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate the view if it is not recycled
        if (view == null) {
            v = inflater.inflate(R.layout.bookmark_search_item_tab, null);
        } else {
            v = view;
        }

        RelativeLayout rlBookmarkItem = (RelativeLayout)v.findViewById(R.id.rlBookmarkItem);
        // The row's position is stored on its container and read back in the click handler.
        rlBookmarkItem.setTag(position);

        ImageView imageView = (ImageView)v.findViewById(R.id.ivBookmarkItemImage);
        ImageView playVideoView = (ImageView)v.findViewById(R.id.ivSearchPlayVideo);
        final ImageView checkBokView = (ImageView)v.findViewById(R.id.ivBookmarkItemCheck);
        TextView titleView = (TextView)v.findViewById(R.id.tvBookmarkItemTitle);
        TextView publishedDateView = (TextView)v.findViewById(R.id.tvBookmarkItemPublishDate);
        TextView contentView = (TextView)v.findViewById(R.id.tvBookmarkItemContent);
        ImageView contentIcon = (ImageView)v.findViewById(R.id.ivBookmarkItemContentIcon);

        TextView descView = (TextView)v.findViewById(R.id.tvivBookmarkItemDesc);

        // Get the value for this position in the array

        final SingleAssetShow asset = getItem(position);

        if (asset != null) {
            // With no URL, any pending load for this recycled ImageView is cancelled and the image
            // is cleared, so a previous row's picture cannot appear.
            if (asset.getImageUrl() != null) {
                ImageLoader.getInstance().displayImage(asset.getImageUrl(), imageView);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageDrawable(null);
            }
            titleView.setTypeface(hedFont);
            titleView.setText(asset.getTitle());

            publishedDateView.setTypeface(tagFont);
            if (asset.getPublishDate() != null) {
                // Uses the same rule as the phone list: "Updated:" only when the updated date
                // compares after the publish date, a fallback to the updated date, then empty.
                if (asset.getUpdatedDate() != null && asset.getUpdatedDate().compareTo(asset.getPublishDate()) > 0) {
                    publishedDateView.setText("Updated: " + DateUtils.formatDateForAsset(asset.getUpdatedDate()).toUpperCase());
                } else {
                    publishedDateView.setText(DateUtils.formatDateForAsset(asset.getPublishDate()).toUpperCase());
                }
            } else {
                if (asset.getUpdatedDate() != null) {
                    publishedDateView.setText("Updated: " + DateUtils.formatDateForAsset(asset.getUpdatedDate()).toUpperCase());
                } else {
                    publishedDateView.setText("");
                }
            }


            descView.setTypeface(descFont);
            // From Android N the flags overload is used, and 0 is the legacy parsing mode,
            // matching the older single-argument call.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                descView.setText(Html.fromHtml(asset.getDesc(), 0));
            } else {
                descView.setText(Html.fromHtml(asset.getDesc()));
            }

            // Handle check icon showing or hidden
            if (((BookmarkListActivity_Tab)context).isEditingFlag() && asset.isChecked()) {
                checkBokView.setVisibility(View.VISIBLE);
            } else {
                checkBokView.setVisibility(View.GONE);
            }

            rlBookmarkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (Integer)v.getTag();

                    // In bin mode both the item's flag and the visible check mark are changed
                    // here, without a full rebind.
                    if (isBinEnabled()) {
                        if (asset.isChecked()) {
                            setAssetChecked(position, false);
                            checkBokView.setVisibility(View.GONE);
                        } else {
                            setAssetChecked(position, true);
                            checkBokView.setVisibility(View.VISIBLE);
                        }
                        // Rescans every item after each toggle, so unchecking the last checked
                        // item hides the bin again.
                        toggleBin();
                    } else {
                        // Open the asset
                        SingleAssetShow asset = getItem(position);
                        v.setTag(R.id.tag_asset_slug, asset.getSlug());
                        // Send feed item content type
                        v.setTag(R.id.tag_asset_content_type, asset.getContentType());
                        if (asset != null) {
                            ActivityUtils.LoadAssets(context, cbsnewsdb, v, 42, "", true, true);
                        }
                    }
                }
            });

            if (asset.getContentType().equalsIgnoreCase("content_video")) {
                contentView.setVisibility(View.VISIBLE);
                contentIcon.setVisibility(View.VISIBLE);
                contentView.setText("VIDEO");
                contentIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_video_play_dark, null));
                // The play overlay appears only for videos, and it is hidden for the other cases
                // because rows are recycled.
                playVideoView.setVisibility(View.VISIBLE);
            } else if (asset.getContentType().equalsIgnoreCase("content_gallery")) {
                contentView.setVisibility(View.VISIBLE);
                contentIcon.setVisibility(View.VISIBLE);
                contentView.setText("PHOTOS");

                contentIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_gallery_dark, null));
                playVideoView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.GONE);
                contentIcon.setVisibility(View.GONE);
                playVideoView.setVisibility(View.GONE);
            }
        }

        return v;
    }

    public boolean isBinEnabled() {
        return isBinEnabled;
    }

    /**
     * Set by the caller to switch row taps between selecting items and opening them.
     */
    public void setBinEnabled(boolean isBinEnabled) {
        this.isBinEnabled = isBinEnabled;
    }

    /*
    Mark asset in checked
     */
    void setAssetChecked(int index, boolean isChecked) {
        // Changes only the in-memory item; nothing is saved and no refresh is requested.
        getItem(index).setChecked(isChecked);
    }

    /**
     * Stops at the first checked item. With five items where only index 2 is checked, the loop
     * ends at i = 2 and the bin shows; with an empty list or no checked items it is hidden.
     */
    void toggleBin() {

        boolean isBinOn = false;

        for (int i = 0; i < getCount(); i++) {
            SingleAssetShow asset1 = getItem(i);
            if (asset1.isChecked()) {
                isBinOn = true;
                break;
            }
        }

        // The delete button is looked up in the action bar view given to the constructor, not in
        // the row.
        ImageButton ibBookmarkDelete = (ImageButton) actionbarView.findViewById(R.id.ibBookmarkDelete);

        if (isBinOn) {

            // Turn bin on
            ibBookmarkDelete.setVisibility(View.VISIBLE);

        } else {

            // Turn bin off
            ibBookmarkDelete.setVisibility(View.GONE);
        }
    }

}

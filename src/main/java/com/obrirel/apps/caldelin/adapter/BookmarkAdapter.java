/*
 * Backs a phone ListView of bookmarked assets, read from the database once when the adapter is
 * built. Each row shows the title, a publish or updated date, a type label and icon for video or
 * gallery, and a delete button. The delete button is visible only while the static
 * BookmarkListActivity.deletingFlag is set. Tapping delete removes the bookmark from the database
 * and from the in-memory list, records a tracking event, refreshes this list and tells
 * CaldeLinActivity that the bookmarks changed.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.BookmarkListActivity;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.SingleAssetShow;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter {

    /**
     * The empty list is replaced in the constructor by the database result.
     */
    private List<SingleAssetShow> assetShowList = new ArrayList<SingleAssetShow>();
    private Activity activity;
    private Typeface publicoHeadlineBold;
    private Typeface proximoNovaReg;

    CaldeLinDBHandler cbsnewsdb;

    public BookmarkAdapter(Activity a, CaldeLinDBHandler db) {
        CaldeLinLogs.d("BookmarkAdapter constructor");
        activity = a;
        cbsnewsdb = db;
        // The list is a snapshot, so bookmarks added later appear only in a newly built adapter.
        assetShowList = cbsnewsdb.getAllBookmarkAssetsShow();

        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(activity);
        proximoNovaReg = Fonts.getProximaNovaReg(activity);
        
        CaldeLinLogs.d("  -- assetShowList size=" + assetShowList.size());
    }

    @Override
    public int getCount() {
        return assetShowList.size();
    }

    @Override
    public Object getItem(int position) {
        return assetShowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift for every row after a deleted one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CaldeLinLogs.d("BookmarkAdapter getView");
        View se = convertView;

        if (se == null) {
            se = LayoutInflater.from(activity).inflate(R.layout.bookmark_list_row, null);
        }

        SingleAssetShow asset = (SingleAssetShow) getItem(position);

        if (asset != null) {
            
            CaldeLinLogs.d("position=" + position + ", title=" + asset.getTitle() + ", type=" + asset.getContentType() + ", date=" + asset.getPublishDate());
            TextView tvTitle = (TextView) se.findViewById(R.id.bookmark_title);
            TextView tvPublishDate = (TextView) se.findViewById(R.id.bookmark_date);
            TextView tvAssetType = (TextView) se.findViewById(R.id.bookmark_type);
            ImageView ivDelete = (ImageView) se.findViewById(R.id.bookmark_delete_button);
            ImageView ivAssetTypeIcon = (ImageView) se.findViewById(R.id.bookmark_type_icon);

            // Title
            tvTitle.setText(asset.getTitle());

            // Published Date
            if (asset.getPublishDate() != null) {
                // "Updated:" with the updated date is shown only when that date compares after the
                // publish date. If both hold the same value, the publish date is shown instead.
                if (asset.getUpdatedDate() != null && asset.getUpdatedDate().compareTo(asset.getPublishDate()) > 0) {
                    tvPublishDate.setText("Updated: " + DateUtils.formatDateForAsset(asset.getUpdatedDate()).toUpperCase());
                } else {
                    tvPublishDate.setText(DateUtils.formatDateForAsset(asset.getPublishDate()).toUpperCase());
                }
            } else {
                // With no publish date the row falls back to the updated date, and it shows an
                // empty string when both are missing.
                if (asset.getUpdatedDate() != null) {
                    tvPublishDate.setText("Updated: " + DateUtils.formatDateForAsset(asset.getUpdatedDate()).toUpperCase());
                } else {
                    tvPublishDate.setText("");
                }
            }

            // Set Font
            tvTitle.setTypeface(publicoHeadlineBold);

            tvPublishDate.setTypeface(proximoNovaReg);
            tvAssetType.setTypeface(proximoNovaReg);

            //Setup for Accessibility
            ViewCompat.setAccessibilityLiveRegion(ivDelete, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);

            // The static flag is read only at bind time, so switching delete mode needs a data-set
            // refresh before rows change.
            if (BookmarkListActivity.deletingFlag) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
            // Delete button
            ivDelete.setTag(position);
            ivDelete.setOnClickListener(new View.OnClickListener() {

                int positionDelete;

                @Override
                public void onClick(View v) {
                    positionDelete = (Integer) (v.getTag());
                    SingleAssetShow asset = (SingleAssetShow)getItem(positionDelete);

                    // The database row is removed by slug, while the in-memory list removes the
                    // first element equal to the asset.
                    cbsnewsdb.removeBookmark(asset.getSlug());
                    assetShowList.remove(asset);
                    TrackingHelper.removeBookmarkAction("/bookmarks", "bookmarks", "bookmarks", "category_door", 
                    		asset.getId(), asset.getContentType(), asset.getTitle(), "", "", "", asset.getTopic(), null, null);

                    // Rebinds the rows so later positions and their tags shift down by one.
                    notifyDataSetChanged();

                    // notify BookmarkList has changed, CaldeLinActivity should show/hide button
                    CaldeLinActivity.notifyDataSetChangedFromOutside();
                }
            });

            // The content type is matched ignoring case, and any other type hides both the label
            // and the icon.
            if (asset.getContentType().equalsIgnoreCase("content_video")) {
                tvAssetType.setVisibility(View.VISIBLE);
                ivAssetTypeIcon.setVisibility(View.VISIBLE);
                tvAssetType.setText("VIDEO");
                ivAssetTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(se.getResources(), R.drawable.ic_metadata_video_play_dark, null));
            } else if (asset.getContentType().equalsIgnoreCase("content_gallery")) {
                tvAssetType.setVisibility(View.VISIBLE);
                ivAssetTypeIcon.setVisibility(View.VISIBLE);
                tvAssetType.setText("PHOTOS");
                ivAssetTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(se.getResources(), R.drawable.ic_metadata_gallery_dark, null));
            } else {
                tvAssetType.setVisibility(View.GONE);
                ivAssetTypeIcon.setVisibility(View.GONE);
            }
        }
        return se;
    }

}

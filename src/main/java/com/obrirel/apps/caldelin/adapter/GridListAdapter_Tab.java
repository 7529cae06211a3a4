/*
 * Binds content assets (videos, galleries, media posts, articles) into RecyclerView rows inflated
 * from one grid item layout, and opens the matching screen when a row is tapped. onBindViewHolder
 * takes title, date, image, icon and a duration or photo-count label from each asset according to
 * its type. It then stores slug, topic slug, type, title, position and component title as view
 * tags. One shared click listener reads those tags back, reports the click to tracking and
 * dispatches to the video, gallery or article loader. getItemViewType always returns the hero
 * type, and that is the only type for which the holder looks up its child views.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.ArticleData;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.GalleryData;
import com.obrirel.apps.caldelin.models.ImageObj;
import com.obrirel.apps.caldelin.models.MediaPostData;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class GridListAdapter_Tab extends RecyclerView.Adapter<GridListAdapter_Tab.GridListViewHolder>{

    private static final String TAG = GridListAdapter_Tab.class.getSimpleName();
    private static int mPreviewAssetPosition;
    private ArrayList<Asset> mAssetsList; //List of assets
    private String mComponentTitle; //Title of the component
    private Context mContext;
    private boolean mWithBackground;

    // fonts
    private Typeface proximoNovaReg;
    private Typeface publicoHeadlineBold;

    //text color
    private int textColor;
    /**
     * Grid layout view type holder.
     */
    private static final int VIEW_TYPE_SIMPLE_GRID = 101;

    /**
     * Grid with Hero layout view type holder.
     */
    private static final int VIEW_TYPE_GRID_WITH_HERO = 102;

    /**
     * Passed unchanged to the tracking call and to every ActivityUtils loader when a row is
     * clicked.
     */
    int section;
    String subtopic;

    public GridListAdapter_Tab(Context context, int section, String subtopic, ArrayList<Asset> assetsList, boolean withBackground, String componentTitle) {
        mContext = context;
        this.section = section;
        this.subtopic = subtopic;
        // Copies the list, so later changes to the caller's list do not change the rows shown; a
        // null assetsList throws here.
        mAssetsList = new ArrayList<>(assetsList);
        mWithBackground = withBackground;
        mComponentTitle = componentTitle;

        // fonts
        proximoNovaReg = Fonts.getProximaNovaReg(context);
        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
        // Resolved once for the "list_grid" component and applied to the title, time and duration
        // in each bind, but updateColors runs at the end of every bind and replaces these colors.
        textColor = context.getResources().getColor(ConfigUtils.getComponentTextColor(withBackground, "list_grid"));
    }

    @Override
    public GridListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        GridListViewHolder viewHolder = null;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; the viewType passed
        // on decides whether the holder looks up its child views.
        v = layoutInflater.inflate(R.layout.list_grid_item, parent, false);
        if (v != null) {
            viewHolder = new GridListViewHolder(v, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GridListViewHolder holder, int position) {
        // getTypeName must not be null, because switching on a null String throws
        // NullPointerException.
        Asset asset = mAssetsList.get(position);
        String contentAssetType = asset.getTypeName();

        ImageObj image = null;
        String title = null;
        String date = null;
        String duration = null;
        String slug = null;
        String topicSlugString = null;
        // These defaults hide the play icon, the content icon and the duration label, so only the
        // video and gallery cases below make them visible.
        int contentIcon = -1;
        int visibilityPlayIcon = View.INVISIBLE;
        int visibilityContentIcon = View.INVISIBLE;

        switch (contentAssetType) {
            case "content_video":
                VideoData videoAsset = (VideoData) asset;
                image = videoAsset.getImage();
                title = videoAsset.getDisplayTitle();
                date = videoAsset.getDisplayDate().showDate();
                // A video whose type is "live" in any letter case shows "LIVE"; any other video
                // shows its formatted duration.
                duration = videoAsset.getMetadata().getVideoType().equalsIgnoreCase("live")?"LIVE":videoAsset.getMetadata().showDuration();
                contentIcon = mWithBackground ? R.drawable.vs_meta_play : R.drawable.ic_metadata_video_play_dark;
                slug = videoAsset.getSlug();
                visibilityPlayIcon = View.VISIBLE;
                visibilityContentIcon = View.VISIBLE;
                break;

            case "content_gallery":
                GalleryData galleryAsset = (GalleryData) asset;
                image = galleryAsset.getImage();
                title = galleryAsset.getDisplayTitle();
                date = galleryAsset.getDisplayDate().showDate();
                slug = galleryAsset.getSlug();
                // The photo count becomes the label, e.g. a count of 12 gives "12 PHOTOS".
                duration = galleryAsset.getMetadata().getPhotoCount() + " PHOTOS";
                contentIcon =  mWithBackground ? R.drawable.ic_metadata_gallery_light : R.drawable.ic_metadata_gallery_dark;
                visibilityContentIcon = View.VISIBLE;
                break;

            case "content_media_post":
            case "content_live_blog":
            case "content_updating_story":
                MediaPostData mediaPostAsset = (MediaPostData) asset;
                image = mediaPostAsset.getImage();
                title = mediaPostAsset.getDisplayTitle();
                date = mediaPostAsset.getDisplayDate().showDate();
                slug = mediaPostAsset.getSlug();
                topicSlugString = mediaPostAsset.getTopicSlug();
                break;

            case "content_article":
                ArticleData articleAsset = (ArticleData) asset;
                image = articleAsset.getImage();
                title = articleAsset.getDisplayTitle();
                date = articleAsset.getDisplayDate().showDate();
                slug = articleAsset.getSlug();
                topicSlugString = articleAsset.getTopicSlug();
                break;

            default:
                CaldeLinLogs.d(TAG, "setListGridData invalid asset type " + asset.getTypeName());
                // Unknown types bind empty values, so no earlier row's content or slug remains.
                break;
        }

        //Set text for textviews
        holder.tvGridItemTitle.setTextColor(textColor);
        holder.tvGridItemTitle.setText(title);
        holder.tvGridItemTitle.setTypeface(publicoHeadlineBold);
        holder.tvGridItemTime.setTextColor(textColor);
        holder.tvGridItemTime.setText(date);
        holder.tvGridItemTime.setTypeface(proximoNovaReg);

        //Set play button visibility
        holder.ivGridListPlayButton.setVisibility(visibilityPlayIcon);
        if (visibilityPlayIcon == View.VISIBLE) {
            // Raises the play overlay above its siblings so that the thumbnail does not cover it.
            holder.ivGridListPlayButton.bringToFront();
        }
        holder.ivGridItemContentIcon.setVisibility(visibilityContentIcon);
        holder.tvGridItemDuration.setVisibility(visibilityContentIcon);

        //Set icon and duration for textviews; video duration/photo count
        holder.ivGridItemContentIcon.setVisibility(visibilityContentIcon);
        // The icon and label are only filled when shown; for other types they keep whatever a
        // recycled row held, but stay invisible.
        if(visibilityContentIcon == View.VISIBLE) {
            holder.ivGridItemContentIcon.setImageResource(contentIcon);
            holder.tvGridItemDuration.setTextColor(textColor);
            holder.tvGridItemDuration.setText(duration);
            holder.tvGridItemDuration.setTypeface(proximoNovaReg);
        }

        if (image != null) {
            FrontDoorUtils.displayImage(image, true, false, holder.ivGridItem);
        } else {
            // Clearing the drawable stops a recycled row from showing the previous asset's
            // thumbnail.
            holder.ivGridItem.setImageDrawable(null);
        }

        //Set last item divider to invisible
        if (position == mAssetsList.size() - 1) {
            // With 5 assets, only position 4 hides its divider; the else branch restores the
            // divider on rows that are recycled from the last position.
            holder.gridItemDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.gridItemDivider.setVisibility(View.VISIBLE);
        }

        //Set tag for on click listener
        holder.rootView.setTag(R.id.tag_grid_slug, slug);
        holder.rootView.setTag(R.id.tag_asset_topic_slug,topicSlugString);
        holder.rootView.setTag(R.id.tag_grid_asset_type, contentAssetType);

        // getItemViewType always returns the hero type, so this tag is 0 and tracking receives 1;
        // a simple grid row would store its 1-based position, e.g. position 2 is stored as 3.
        if (holder.getItemViewType() == VIEW_TYPE_SIMPLE_GRID)
            holder.rootView.setTag(R.id.tag_asset_position, position + 1);
        else
            holder.rootView.setTag(R.id.tag_asset_position, 0);

        holder.rootView.setTag(R.id.tag_asset_title, title);
        holder.rootView.setTag(R.id.tag_asset_section, mComponentTitle);

        holder.rootView.setOnClickListener(listener);

        // Runs last, so its colors win: the title is white with a background and black without,
        // and time and duration are grey.
        updateColors(holder, mWithBackground);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return mAssetsList != null && !mAssetsList.isEmpty() ? mAssetsList.size() : 0;
    }

    /**
     * Updates the colors in the UI.
     *
     * @param withBackground whether the component is shown with a background
     */

    private void updateColors(GridListViewHolder holder, boolean withBackground) {
        int textColor = withBackground ? R.color.color_door_white : R.color.color_door_black;

        holder.tvGridItemTitle.setTextColor(ContextCompat.getColor(mContext, textColor));
        holder.tvGridItemTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_info_date_grey));
        holder.tvGridItemDuration.setTextColor(ContextCompat.getColor(mContext, R.color.color_info_date_grey));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the hero type, so the holder always finds its child views; any other
        // value would leave those fields null and onBindViewHolder would throw
        // NullPointerException.
        return VIEW_TYPE_GRID_WITH_HERO;
    }

    /**
     * Recycler view holder class to be used in RecyclerAdapter.
     */

    public static class GridListViewHolder extends RecyclerView.ViewHolder {

        TextView tvGridItemTitle;
        TextView tvGridItemTime;
        ImageView ivGridItem;
        ImageView ivGridListPlayButton;
        ImageView ivGridItemContentIcon;
        TextView tvGridItemDuration;
        View gridItemDivider;
        View rootView;

        public GridListViewHolder(View itemView, int viewType){
            super(itemView);
            rootView = itemView;

            // Child views are only looked up for the hero type; for any other type only rootView
            // is set.
            if (viewType == VIEW_TYPE_GRID_WITH_HERO) {
                tvGridItemTitle=(TextView) itemView.findViewById(R.id.tvGridItemTitle);
                tvGridItemTime=(TextView) itemView.findViewById(R.id.tvGridItemTime);
                ivGridItem=(ImageView) itemView.findViewById(R.id.ivGridItem);
                ivGridListPlayButton=(ImageView) itemView.findViewById(R.id.ivGridListPlayButton);
                ivGridItemContentIcon=(ImageView) itemView.findViewById(R.id.ivGridItemContentIcon);
                tvGridItemDuration=(TextView) itemView.findViewById(R.id.tvGridItemDuration);
                gridItemDivider=itemView.findViewById(R.id.gridItemDivider);
            }
        }
    }

    /**
     * One listener shared by every row; it reads the tags written in onBindViewHolder rather than
     * holding any per-row state.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String slug = (String) v.getTag(R.id.tag_grid_slug);
            String topicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
            String assetType = (String) v.getTag(R.id.tag_grid_asset_type);
            String assetTitle = (String) v.getTag(R.id.tag_asset_title);
            // Unboxing is safe only because onBindViewHolder always sets this tag before attaching
            // the listener.
            int position = (int) v.getTag(R.id.tag_asset_position);
            String listType = (String) v.getTag(R.id.tag_asset_section);

            // A null or empty slug, as bound for unknown types, makes the click do nothing,
            // including no tracking.
            if (slug != null && !slug.isEmpty()) {
                //Call tracking method to capture analytics
                TrackingHelper.assetClickAction(GridListAdapter_Tab.this.section, GridListAdapter_Tab.this.subtopic, listType, position + 1, assetTitle);

                // Media posts, live blogs and updating stories open the article screen with their
                // topic slug; a type matching no case is ignored.
                switch (assetType) {
                    case "content_video":
                        ActivityUtils.loadVideo(mContext, slug, section, subtopic, false,null);
                        break;
                    case "content_gallery":
                        ActivityUtils.loadGallery(mContext, slug, section, true, false,0);
                        break;
                    case "content_article":
                    case "content_media_post":
                    case "content_live_blog":
                    case "content_updating_story":
                        ActivityUtils.loadArticle(mContext, slug, null, topicSlug, assetType, section, "", false);
                        break;
                }
            }
        }
    };

}
